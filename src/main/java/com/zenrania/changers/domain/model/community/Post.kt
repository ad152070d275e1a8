/*
 * Serializable feed post with author, team labels in separate arrays, like and comment counters
 * and optional likes; identity rests on id alone.
 */
package com.zenrania.changers.domain.model.community

import java.io.Serializable

data class Post(
    val id: Long,
    val user: CommunityUser,
    val post:String,
    val teamIds:Array<Long>,
    val teamNames: Array<String>,
    val teamTypeNames: Array<String>,
    val image: String?,
    var like:Boolean,
    var likeCount:Int,
    val comment:Boolean,
    val commentCount: Int,
    val createdAt: String,
    val updatedAt: String,
    val likes: Array<Like>?
):Serializable{

    /**
     * Posts sharing an id are equal even when like or likeCount differ; null or a non-Post gives
     * false.
     */
    override fun equals(other: Any?): Boolean {
        return id == (other as? Post)?.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object{
        private const val serialVersionUID = -6499591761257477
    }

}
