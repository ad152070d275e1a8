/*
 * Holds the passphrase and organisation email for joining a challenge, each optional, under the
 * JSON keys named in their annotations.
 */
package com.zenrania.changers.data.web.request

import com.google.gson.annotations.SerializedName

data class JoinChallengeRequestData (
    @SerializedName("passphrase")
    val passphrase: String? = null,
    @SerializedName("organisation_email")
    val organisationEmail: String? = null
)
