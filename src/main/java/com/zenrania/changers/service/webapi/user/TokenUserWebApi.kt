/*
 * Issues authenticated user-account calls through a Retrofit IUserApi service, using the token
 * read from the injected ValueStore. Most methods pass a callback, their arguments and a bound
 * reference to the current userApi method to withAuth from IWebApi. logUserOut builds the bearer
 * header itself, and readProfile returns the Call without enqueuing it. Calling reloadRetrofit
 * swaps in a fresh client, which later calls pick up.
 */
package com.zenrania.changers.service.webapi.user

import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.user.IUserApi
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.service.webapi.BackendUrl
import com.zenrania.changers.service.webapi.IWebApi
import com.zenrania.changers.service.webapi.callback.BaseCallback
import okhttp3.MultipartBody
import retrofit2.Call

class TokenUserWebApi(private val authTokenRepository: ValueStore<String>) : IWebApi {

    /**
     * Replaced by reloadRetrofit. Each method reads this field when it is called, so a bound
     * reference such as userApi::deleteUser targets whichever client is current at that moment.
     */
    var userApi: IUserApi = newRetrofitClient().create(IUserApi::class.java)

    override fun reloadRetrofit() {
        userApi = newRetrofitClient().create(IUserApi::class.java)
    }

    /**
     * Throws NullPointerException when the store holds no token, so these calls require a token to
     * have been saved first.
     */
    override fun authToken(): String = authTokenRepository.load()!!

    fun deleteUser(userId: Long, callback: BaseCallback<Any>) {
        withAuth(callback, userId, userApi::deleteUser)
    }

    fun logUserOut(callback: BaseCallback<Any>) {
        userApi.logUserOut(AuthHeaders.toBearerHeader(authToken()))
            .enqueue(callback)
    }

    /**
     * The caller must execute or enqueue the returned Call; nothing is sent here.
     */
    fun readProfile(): Call<ResponseData<Profile>> = userApi.readProfile(AuthHeaders.toBearerHeader(authToken()))

    fun removeBackgroundImage(userId: Long, callback: BaseCallback<Profile.User>) {
        withAuth(callback, userId, userApi::removeBackgroundImage)
    }

    fun removeProfilePicture(userId: Long, callback: BaseCallback<Profile.User>) {
        withAuth(callback, userId, userApi::removeProfilePicture)
    }

    fun requestChangeUserPassword(data: IUserApi.ForgotPasswordRequestData, callback: BaseCallback<Any>) {
        withAuth(callback, data, userApi::requestChangeUserPassword)
    }

    fun updateProfile(callback: BaseCallback<Profile.User>, userId: Long, data: IUserApi.UpdateProfileRequestData) {
        withAuth(callback, userId, data, userApi::updateProfile)
    }

    fun uploadBackgroundImage(userId: Long, body: MultipartBody.Part, callback: BaseCallback<Profile.User>) {
        withAuth(callback, userId, body, userApi::uploadBackgroundImage)
    }

    fun uploadProfilePicture(userId: Long, image: MultipartBody.Part, callback: BaseCallback<Profile.User>) {
        withAuth(callback, userId, image, userApi::uploadProfilePicture)
    }

    override fun endpoint(): String = BackendUrl.of("https://api.service.example/api/")
}
