/*
 * Pairs a list of posts with an overall total count.
 */
package com.zenrania.changers.domain.model.community

data class WallData(
    val total: Int,
    val posts: List<Post>
)
