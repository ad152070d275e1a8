/*
 * Sets up the Fitbit OAuth2 authorization-code flow: a browser authorization URL, and a Retrofit
 * client that trades the returned code for tokens. Both steps send the same app-scheme redirect
 * URI, as the token request must repeat the one used when authorizing. The Retrofit client is
 * built once, when the object is first used, and every token call carries the Basic credentials
 * from BasicAuthInterceptor.
 */
package com.zenrania.changers.data.web.settings

import android.net.Uri

import androidx.annotation.Keep

import com.zenrania.changers.service.webapi.BackendUrl

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object FitbitApi : ProviderConfig {

    override val baseUrl = "https://www.fitbit.com"

    override val authorizationUrl: String by lazy {
        BackendUrl.of(Uri.Builder()
            .scheme("https")
            .authority("www.fitbit.com")
            .appendPath("oauth2")
            .appendPath("authorize")
            .appendQueryParameter("client_id", "YOUR_FITBIT_CLIENT_ID")
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("scope", "activity location")
            .appendQueryParameter("redirect_uri", REDIRECT_URI)
            .build()
            .toString())
    }

    /**
     * Created eagerly with the object, so getApi and exchangeCode always share one client.
     */
    private val api: IFitbitApi = createFitbitApi()

    fun getApi() = api

    private fun createFitbitApi(): IFitbitApi {
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(BasicAuthInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(1, TimeUnit.MINUTES)
            .build()

        // Snake-case naming maps keys such as error_type onto ErrorType's camelCase properties;
        // AuthToken names its keys explicitly.
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

        return Retrofit.Builder()
            .baseUrl(BackendUrl.of("https://api.fitbit.com/"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(httpClient)
            .build()
            .create(IFitbitApi::class.java)
    }

    /**
     * Only the code is supplied; the other form fields come from requestToken's defaults. The
     * returned Call is not yet executed, so the caller must run or enqueue it.
     */
    fun exchangeCode(code: String): Call<IFitbitApi.AuthToken> {
        return api.requestToken(code = code)
    }

    @Keep
    interface IFitbitApi {

        data class AuthToken(
            @SerializedName("access_token") val accessToken: String,
            @SerializedName("expires_in") val expiresIn: Int,
            @SerializedName("refresh_token") val refreshToken: String,
            @SerializedName("token_type") val tokenType: String,
            @SerializedName("user_id") val userId: String,
            @SerializedName("success") val success: Boolean,
            @SerializedName("errors") val errors: List<ErrorType> = emptyList()
        )

        data class ErrorType(val errorType: String, val message: String)

        /**
         * Sent as a form-encoded POST body; every field except code has a default value.
         */
        @FormUrlEncoded
        @POST("oauth2/token")
        fun requestToken(
            @Field("code") code: String,
            @Field("client_id") clientId: String = "YOUR_FITBIT_CLIENT_ID",
            @Field("redirect_uri") redirectUri: String = FitbitApi.REDIRECT_URI,
            @Field("grant_type") grantType: String = "authorization_code",
            @Field("expires_in") expiresIn: String = FitbitApi.EXPIRES_IN_SECONDS
        ): Call<AuthToken>

    }

    private const val REDIRECT_URI = "com.zenrania.changers://connect/fitbit"

    /**
     * Requested token lifetime in seconds, 365 × 86400, kept as a String because form fields are
     * sent as text.
     */
    private const val EXPIRES_IN_SECONDS = "31536000"

}
