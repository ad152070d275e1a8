/*
 * Holds three independent yes/no results, including whether a challenge is active.
 */
package com.zenrania.changers.domain.model.challenge

data class OrganisationMatchResponseData(
    val emailMatch: Boolean,
    val passphraseMatch: Boolean,
    val activeChallenge: Boolean
)
