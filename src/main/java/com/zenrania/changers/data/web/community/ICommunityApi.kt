/*
 * Declares the Retrofit contract for the social endpoints: posts, post images, likes, comments and
 * a count of new activity, along with the JSON bodies it sends and the comment shapes it receives.
 * Every call takes the full Authorization header value as its first argument, and every result is
 * wrapped in ResponseData. List calls page with limit and offset as path segments, not as query
 * parameters. The nested data classes map Kotlin property names to the server's snake_case keys
 * through Gson's SerializedName, so a property can be renamed only while its annotation keeps the
 * wire name.
 */
package com.zenrania.changers.data.web.community

import androidx.annotation.Keep

import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.community.CommunityUser
import com.zenrania.changers.domain.model.community.Post
import com.zenrania.changers.domain.model.community.WallData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import okhttp3.MultipartBody

import org.joda.time.DateTime

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Keep stops code shrinking from removing or renaming this interface, which Retrofit reads by
 * reflection when it builds the proxy.
 */
@Keep
interface ICommunityApi {

    /**
     * The path order is limit then offset, so fetchPosts(token, 20, 40) requests
     * social/post/list/20/40, which is the third page of 20.
     */
    @Headers("Content-Type: application/json")
    @GET("social/post/list/{limit}/{offset}")
    fun listPosts(
        @Header("Authorization") authorization: String,
        @Path(value = "limit") limit: Int,
        @Path(value = "offset") offset: Int,
    ): Call<ResponseData<WallData>>

    /**
     * Pages the same way as listPosts but on the user route, and no user id appears in the path.
     */
    @Headers("Content-Type: application/json")
    @GET("social/post/user/{limit}/{offset}")
    fun listOwnPosts(
        @Header("Authorization") authorization: String,
        @Path(value = "limit") limit: Int,
        @Path(value = "offset") offset: Int,
    ): Call<ResponseData<WallData>>

    @Headers("Content-Type: application/json")
    @GET("social/post/{id}")
    fun getPost(
        @Header("Authorization") authorization: String,
        @Path(value = "id") id: Long,
    ): Call<ResponseData<Post>>

    @Headers("Content-Type: application/json")
    @DELETE("social/post/{post_id}")
    fun deletePost(
        @Header("Authorization") authorization: String,
        @Path(value = "post_id") postId: Long,
    ): Call<ResponseData<Unit>>

    @Headers("Content-Type: application/json")
    @POST("social/post/")
    fun createPost(
        @Header("Authorization") authorization: String,
        @Body data: NewPostData,
    ): Call<ResponseData<Post>>

    @Headers("Content-Type: application/json")
    @PUT("social/post/{post_id}")
    fun editPost(
        @Header("Authorization") authorization: String,
        @Path(value = "post_id") postId: Long,
        @Body data: EditPostData,
    ): Call<ResponseData<Post>>

    /**
     * Multipart replaces the fixed JSON Content-Type that the other calls use, and the single part
     * carries the image file.
     */
    @Multipart
    @POST("social/post/{id}/image/")
    fun attachImage(
        @Header("Authorization") authorization: String,
        @Path(value = "id") postId: Long,
        @Part image: MultipartBody.Part,
    ): Call<ResponseData<Post>>

    @Headers("Content-Type: application/json")
    @DELETE("social/post/{id}/image/")
    fun deleteImage(
        @Header("Authorization") authorization: String,
        @Path(value = "id") postId: Long,
    ): Call<ResponseData<Post>>

    /**
     * type is a free string placed in the path before the id, so this one method serves any kind
     * the server accepts. The LikeData reply holds a single boolean.
     */
    @Headers("Content-Type: application/json")
    @POST("social/like/{type}/{id}")
    fun like(
        @Header("Authorization") authorization: String,
        @Path(value = "type") type: String,
        @Path(value = "id") postId: Long,
    ): Call<ResponseData<LikeData>>

    /**
     * The reply pairs one page of comments with a total count, so a caller can tell whether more
     * pages remain.
     */
    @Headers("Content-Type: application/json")
    @GET("social/comment/{post_id}/list/{limit}/{offset}")
    fun listComments(
        @Header("Authorization") authorization: String,
        @Path(value = "post_id") postId: Long,
        @Path(value = "limit") limit: Int,
        @Path(value = "offset") offset: Int,
    ): Call<ResponseData<ListCommentsResponse>>

    @Headers("Content-Type: application/json")
    @DELETE("social/comment/{comment_id}")
    fun deleteComment(
        @Header("Authorization") authorization: String,
        @Path(value = "comment_id") commentId: Long,
    ): Call<ResponseData<Unit>>

    /**
     * Both create and edit send EditCommentData, whose text goes out under the key comment.
     */
    @Headers("Content-Type: application/json")
    @POST("social/comment/{post_id}")
    fun createComment(
        @Header("Authorization") authorization: String,
        @Path(value = "post_id") postId: Long,
        @Body data: EditCommentData,
    ): Call<ResponseData<Comment>>

    @Headers("Content-Type: application/json")
    @PUT("social/comment/{comment_id}")
    fun editComment(
        @Header("Authorization") authorization: String,
        @Path(value = "comment_id") commentId: Long,
        @Body data: EditCommentData,
    ): Call<ResponseData<Comment>>

    /**
     * Returns a bare integer count wrapped in ResponseData.
     */
    @GET("social/activity/new")
    @Headers("Content-Type: application/json")
    fun countCommunityActivity(
        @Header("Authorization") authorization: String,
    ): Call<ResponseData<Int>>

    /**
     * team_ids serializes as a JSON array of numbers, so an empty list is sent as [].
     */
    data class NewPostData(
        @SerializedName("post") val post: String,
        @SerializedName("team_ids") val teamIds: List<Long>,
    )

    data class EditPostData(
        @SerializedName("post") val post: String,
    )

    data class EditCommentData(
        @SerializedName("comment") val text: String,
    )

    data class LikeData(
        @SerializedName("like") val like: Boolean,
    )

    data class ListCommentsResponse(
        @SerializedName("total") val total: Int,
        @SerializedName("comments") val comments: List<Comment>,
    )

    /**
     * like is the only var and is nullable, so a response that lacks the key yields null rather
     * than false. The class is Serializable, which lets it be written to Java serialization
     * streams.
     */
    data class Comment(
        @SerializedName("id") val id: Long,
        @SerializedName("user") val user: CommunityUser,
        @SerializedName("comment") val text: String,
        @SerializedName("post_id") val postId: Long,
        @SerializedName("like_count") val likeCount: Int,
        @SerializedName("created_at") val createdAt: DateTime,
        @SerializedName("updated_at") val updatedAt: DateTime,
        @SerializedName("like") var like: Boolean?,
    ) : Serializable {

        companion object {
            /**
             * A fixed serialVersionUID keeps previously serialized Comment objects readable as
             * long as the field set stays compatible.
             */
            private const val serialVersionUID: Long = -6499947629548308L
        }
    }
}
