/*
 * Serializable community member with a profile image and team memberships; its hash mixes in teams
 * by element contents, so users whose team arrays hold equal teams hash alike.
 */
package com.zenrania.changers.domain.model.community

import java.io.Serializable

data class CommunityUser(
    val id: Long,
    val image: String?,
    val teams: Array<Team>,
    val lastname: String,
    val firstname: String
):Serializable{

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null image adds 0 to the hash.
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + teams.contentHashCode()
        result = 31 * result + lastname.hashCode()
        result = 31 * result + firstname.hashCode()
        return result
    }

    companion object{
        private const val serialVersionUID = -6491278363711207
    }


}
