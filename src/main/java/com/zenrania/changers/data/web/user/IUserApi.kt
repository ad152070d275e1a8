/*
 * Declares the account and profile endpoints as a Retrofit interface, along with the Gson request
 * and response shapes they use. Callers get a Call from a method, then execute or enqueue it once.
 * Most responses are wrapped in ResponseData. Signup and login return UserData and
 * OrganisationData. Authenticated endpoints take the full Authorization header value from the
 * caller and, for per-user routes, the numeric user id for the path. The error classes are not
 * referenced by any endpoint here and must be parsed by the caller from failed response bodies.
 */
package com.zenrania.changers.data.web.user

import androidx.annotation.Keep
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.profile.Profile
import com.google.gson.annotations.SerializedName
import okhttp3.MultipartBody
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
 * Keep tells shrinkers to retain the interface, which Retrofit reads by reflection at runtime.
 */
@Keep
interface IUserApi {

    /**
     * Every field is optional and defaults to null. With Gson's default settings, null fields are
     * left out of the JSON, so one instance can carry a partial update such as only the about
     * text.
     */
    data class UpdateProfileRequestData(
        @SerializedName("firstname") val firstName: String? = null,
        @SerializedName("lastname") val lastName: String? = null,
        @SerializedName("email") val email: String? = null,
        @SerializedName("password") val password: String? = null,
        @SerializedName("password_confirmation") val passwordConfirmation: String? = null,
        @SerializedName("visible") val visible: Boolean? = null,
        @SerializedName("public_profile_visible") val publicProfileVisible: Boolean? = null,
        @SerializedName("about") val about: String? = null,
        @SerializedName("organisation_entity_id") val organisationEntityId: Long? = null,
        @SerializedName("organisation_area_id") val organisationAreaId: Long? = null,
        @SerializedName("company_email") val companyEmail: String? = null,
    )

    /**
     * JvmOverloads generates Java constructors that drop the trailing defaulted parameters, so a
     * Java caller can pass just the four required fields.
     */
    data class CreateUserRequestData @JvmOverloads constructor(
        @SerializedName("firstname") val firstName: String,
        @SerializedName("lastname") val lastName: String,
        @SerializedName("email") val email: String,
        @SerializedName("password") val password: String,
        @SerializedName("passphrase") val passphrase: String? = null,
        @SerializedName("organisation_email") val organisationEmail: String? = null,
        @SerializedName("email_opt_in") val marketingEmailOptIn: Boolean = false,
        @SerializedName("referee_id") val refereeId: String = "",
    )

    data class CreateUserResponseData(
        @SerializedName("user") val user: UserData,
        @SerializedName("organisation") val organisation: OrganisationData,
    )

    data class LogUserInRequestData(
        @SerializedName("email") val email: String,
        @SerializedName("password") val password: String,
        @SerializedName("passphrase") val passphrase: String?,
    )

    data class LogUserInResponseData(
        @SerializedName("token") val token: String,
        @SerializedName("user") val user: UserData,
        @SerializedName("organisation") val organisation: OrganisationData,
    )

    data class ForgotPasswordRequestData(
        @SerializedName("email") val email: String,
    )

    data class UserData(
        @SerializedName("id") val id: Long,
        @SerializedName("firstname") val firstName: String,
        @SerializedName("lastname") val lastName: String,
        @SerializedName("email") val email: String,
    )

    data class OrganisationData(
        @SerializedName("id") val id: Long,
        @SerializedName("name") val name: String,
        @SerializedName("logo") val logoUrl: String? = null,
    )


     /**
      * Because every parameter has a default, Kotlin also emits a no-argument constructor. Gson
      * uses it, so a status or _details key missing from the body stays UNKNOWN_ERROR.
      */
     data class LoginErrorResponse(
        @SerializedName("status") val status: ErrorCode = ErrorCode.UNKNOWN_ERROR,
        @SerializedName("_details") val details: ErrorCode = ErrorCode.UNKNOWN_ERROR
    )

    /**
     * The _details key here is an object whose email entry lists several ErrorCode values, while
     * login errors carry a single code.
     */
    data class RegisterErrorResponse(
        @SerializedName("status") val status: ErrorCode = ErrorCode.UNKNOWN_ERROR,
        @SerializedName("_details") val details: Details
    ) {
        data class Details(
            @SerializedName("email") val email: List<ErrorCode> = emptyList()
        )
    }


    /**
     * Paths have no leading slash, so Retrofit resolves them against the base URL's path rather
     * than the host root.
     */
    @Headers("Content-Type: application/json")
    @POST("user/")
    fun createUser(@Body data: CreateUserRequestData): Call<ResponseData<CreateUserResponseData>>

    @Headers("Content-Type: application/json")
    @POST("login/")
    fun logUserIn(@Body data: LogUserInRequestData): Call<ResponseData<LogUserInResponseData>>

    /**
     * The header value is sent exactly as passed, so any scheme prefix must already be part of the
     * string.
     */
    @Headers("Content-Type: application/json")
    @POST("logout/")
    fun logUserOut(@Header("Authorization") authorization: String): Call<ResponseData<Any>>

    @Headers("Content-Type: application/json")
    @POST("forgot-password")
    fun requestResetUserPassword(@Body data: ForgotPasswordRequestData): Call<ResponseData<Any>>

    /**
     * This call reuses the forgot-password body, so only an email is sent, together with the
     * caller's authorization.
     */
    @Headers("Content-Type: application/json")
    @POST("change-password")
    fun requestChangeUserPassword(
        @Header("Authorization") authorization: String,
        @Body data: ForgotPasswordRequestData,
    ): Call<ResponseData<Any>>

    /**
     * The body is deserialized straight into the domain Profile model rather than a transport
     * class.
     */
    @Headers("Content-Type: application/json")
    @GET("user/me/")
    fun readProfile(@Header("Authorization") authorization: String): Call<ResponseData<Profile>>

    /**
     * The user id fills the {user_id} segment, and the response holds only the updated
     * Profile.User.
     */
    @Headers("Content-Type: application/json")
    @PUT("user/{user_id}/")
    fun updateProfile(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Long,
        @Body data: UpdateProfileRequestData,
    ): Call<ResponseData<Profile.User>>

    @Headers("Content-Type: application/json")
    @DELETE("user/{user_id}")
    fun deleteUser(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Long,
    ): Call<ResponseData<Any>>

    /**
     * There is no JSON Content-Type header here, which lets the multipart body set its own content
     * type and boundary. The image part must be built by the caller, including its form name and
     * file name.
     */
    @Multipart
    @POST("user/{user_id}/image/")
    fun uploadProfilePicture(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Long,
        @Part image: MultipartBody.Part,
    ): Call<ResponseData<Profile.User>>

    /**
     * Deleting the picture returns the updated user, so the caller can refresh its state without
     * another read.
     */
    @Headers("Content-Type: application/json")
    @DELETE("user/{user_id}/image/")
    fun removeProfilePicture(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Long,
    ): Call<ResponseData<Profile.User>>

    @Multipart
    @POST("user/{user_id}/background-image/")
    fun uploadBackgroundImage(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Long,
        @Part image: MultipartBody.Part,
    ): Call<ResponseData<Profile.User>>

    /**
     * Mirrors removeProfilePicture, but for the background image path.
     */
    @Headers("Content-Type: application/json")
    @DELETE("user/{user_id}/background-image/")
    fun removeBackgroundImage(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Long,
    ): Call<ResponseData<Profile.User>>
}
