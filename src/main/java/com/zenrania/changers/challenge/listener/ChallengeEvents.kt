/*
 * Declares the callbacks a challenge screen sends out: option picks, continuing, submitted
 * credentials and dismissal.
 */
package com.zenrania.changers.challenge.listener

import com.zenrania.changers.domain.model.challenge.ChallengeCredentials

interface ChallengeEvents {
    interface ChallengeListener {

        fun onOptionSelected(id: Int)

        fun onContinue()

        fun onCredentialsSubmitted(credentials: ChallengeCredentials)

        fun onDismissed()
    }
}
