/*
 * Links a user to a team of a given type and can embed the Team itself.
 */
package com.zenrania.changers.domain.model.challenge

import java.io.Serializable

data class UserTeam(
    val userId: Long,
    val teamId: Long,
    val teamTypeId: Long,
    val team: Team? = null
) : Serializable
