/*
 * Wraps a credential string together with its integer type code.
 */
package com.zenrania.changers.domain.model.challenge

import com.zenrania.changers.identity.Identifiable

class ChallengeCredentials(
    val mCredentials: String,
    private val mCredentialType: Int
) : Identifiable {
    private val credentialType: Int
        get() = mCredentialType

    /**
     * True only when the type code is exactly 2.
     */
    val isTypeTwo: Boolean
        get() = credentialType == 2

    /**
     * Always null, so these credentials carry no identity.
     */
    override val id: Long?
        get() = null
}
