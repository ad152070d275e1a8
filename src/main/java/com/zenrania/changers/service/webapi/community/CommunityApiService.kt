/*
 * Wraps the community endpoints of a Retrofit service in calls that attach a bearer token read
 * from a value store. The service proxy is built in init and rebuilt by reloadRetrofit. Most
 * methods hand the callback, their arguments and a method reference to withAuth. countActivity and
 * listComments instead build the header inline and return the API method's result directly.
 */
package com.zenrania.changers.service.webapi.community

import com.zenrania.changers.data.web.community.ICommunityApi
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import com.zenrania.changers.domain.model.community.Post
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.service.webapi.BackendUrl
import com.zenrania.changers.service.webapi.IWebApi
import com.zenrania.changers.service.webapi.callback.BaseCallback
import okhttp3.MultipartBody

class CommunityApiService(
    private val authRepo: ValueStore<String>,
): IWebApi {
    /**
     * Declared var so reloadRetrofit can swap in a fresh proxy; each request method reads the
     * current proxy when it runs.
     */
    var communityApi : ICommunityApi

    init {

        communityApi= newRetrofitClient().create(ICommunityApi::class.java)
    }

    override fun endpoint(): String = BackendUrl.of("https://service.example/api/")

    override fun authToken(): String {
        // The !! throws NullPointerException when the store holds no token, so every request
        // method fails here before any call is made.
        return authRepo.load()!!
    }

    override fun reloadRetrofit() {
        communityApi= newRetrofitClient().create(ICommunityApi::class.java)
    }

    fun countActivity() =
        communityApi.countCommunityActivity(toBearerHeader(authToken()))

    fun createComment(postId: Long, data: ICommunityApi.EditCommentData, callback: BaseCallback<ICommunityApi.Comment>)
        = withAuth(callback, postId, data, communityApi::createComment)

    fun createPost(data: ICommunityApi.NewPostData, callback: BaseCallback<Post>)
        = withAuth(callback, data, communityApi::createPost)

    fun deleteComment(commentId: Long, callback: BaseCallback<Unit>)
        = withAuth(callback, commentId, communityApi::deleteComment)

    fun editComment(commentId: Long, data: ICommunityApi.EditCommentData, callback: BaseCallback<ICommunityApi.Comment>)
        = withAuth(callback, commentId, data, communityApi::editComment)

    fun deletePost(postId: Long, callback: BaseCallback<Unit>)
        = withAuth(callback, postId, communityApi::deletePost)

    /**
     * The parameter order differs from editComment, but postId still goes to withAuth ahead of
     * data, as editComment does.
     */
    fun editPost(data: ICommunityApi.EditPostData, postId: Long, callback: BaseCallback<Post>)
        = withAuth(callback, postId, data, communityApi::editPost)

    fun getPost(id: Long, callback: BaseCallback<Post>)
        = withAuth(callback, id, communityApi::getPost)

    /**
     * limit has a default but offset does not, so callers skipping limit must name offset. For
     * example, listComments(7, offset = 100) asks for 50 comments of post 7 starting at 100.
     */
    fun listComments(postId: Long,  limit: Int = 50, offset: Int) =
        communityApi.listComments(toBearerHeader(authToken()), postId, limit, offset)

    // The like endpoint takes the kind of the liked item ("post" or "comment") and its id.
    fun likePost(postId: Long,  callback: BaseCallback<ICommunityApi.LikeData>)
        = withAuth(callback, "post", postId, communityApi::like)

    fun likeComment(commentId: Long,  callback: BaseCallback<ICommunityApi.LikeData>)
        = withAuth(callback, "comment", commentId, communityApi::like)

    /**
     * The image is passed to the API method as a single multipart part.
     */
    fun attachImage(postId: Long, image: MultipartBody.Part,  callback: BaseCallback<Post>)
        = withAuth(callback, postId, image, communityApi::attachImage)

    fun deleteImage(postId: Long,  callback: BaseCallback<Post>)
        = withAuth(callback, postId, communityApi::deleteImage)
}
