/*
 * Holds one participant's identity, contact, image and organisation references in a Serializable
 * data class.
 */
package com.zenrania.changers.domain.model.kudos

import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so an instance can be built from any subset of
 * values, including none.
 */
data class KudosParticipant(
    val id: Long? = null,
    val firstname: String? = null,
    val lastname: String? = null,
    val email: String? = null,
    val image: String? = null,
    val companyEmail: String? = null,
    val companyEmailVerified: Boolean? = null,
    val organisationEntityId: Long? = null,
    val organisationAreaId: Long? = null,
) : Serializable
