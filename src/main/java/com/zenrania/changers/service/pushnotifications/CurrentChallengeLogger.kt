/*
 * Callback for challenge reads that ignores the received challenges and logs one fixed line under
 * the PushEventHandler tag.
 */
package com.zenrania.changers.service.pushnotifications

import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.shared.AppLogger

internal object CurrentChallengeLogger : (List<Challenge>) -> Unit {
    override fun invoke(challenges: List<Challenge>) {
        AppLogger.logRaw(PushEventHandler::class.java.simpleName, "Got current challenge.")
    }
}
