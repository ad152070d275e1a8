/*
 * Serializable team holding an id, a name, and its numeric type with that type's name.
 */
package com.zenrania.changers.domain.model.community

import java.io.Serializable

data class Team(
    val id:Long,
    val name: String,
    val teamTypeId: Int,
    val teamTypeName: String
):Serializable{

    companion object{
        private const val serialVersionUID = -6491278341659043
    }
}
