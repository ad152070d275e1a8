/*
 * Serializable team type that can hold an array of its teams.
 */
package com.zenrania.changers.domain.model.challenge

import java.io.Serializable

data class TeamType(
    val id: Long,
    val name: String,
    val organisationId: Long,
    val teams: Array<Team>? = null
) : Serializable {
    /**
     * Compares by id only, so the name and the teams array never affect equality.
     */
    override fun equals(o: Any?): Boolean {
        return o is TeamType && o.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
