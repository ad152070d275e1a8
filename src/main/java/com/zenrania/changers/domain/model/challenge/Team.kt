/*
 * Serializable team record whose identity rests on its id alone.
 */
package com.zenrania.changers.domain.model.challenge

import java.io.Serializable

data class Team(
    val id: Long,
    val name: String,
    val organisationId: Long,
    val teamTypeId: Long,
    val teamType: TeamType? = null
) : Serializable {
    /**
     * Name, organisation and type are ignored, so two Teams with the same id are equal, which
     * matches hashCode below.
     */
    override fun equals(o: Any?): Boolean {
        return o is Team && o.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Returns just the name instead of the data-class field listing.
     */
    override fun toString(): String {
        return name
    }
}
