/*
 * Builds the Misfit sign-in page address and swaps the code that comes back on the redirect for a
 * Misfit access token. The page URL and the token request send the same client id and redirect URI
 * from shared constants, because OAuth checks that the redirect URI matches between the two steps.
 * The Retrofit proxy is built only on the first exchange. Both Misfit hosts go through BackendUrl,
 * so a "backend.url" system property sends them to another server.
 */
package com.zenrania.changers.data.web.settings

import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.zenrania.changers.service.webapi.BackendUrl
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Misfit's OAuth: the user authorises on Misfit's page and comes back on the "/misfit" deep link
 * with a code, which is exchanged here for the access token handed to the backend.
 */
object MisfitOAuth {

    /**
     * This is the app's own scheme, so the browser hands the code back to the app rather than to a
     * web page.
     */
    private const val REDIRECT_URI = "com.zenrania.changers://connect/misfit"
    private const val CLIENT_ID = "YOUR_MISFIT_CLIENT_ID"

    fun getBaseUrl() = "https://misfit.com"

    fun getAuthorizationUrl(): String = BackendUrl.of(Uri.Builder()
        .scheme("https")
        .authority("api.misfitwearables.com")
        .appendEncodedPath("auth/dialog/authorize")
        .appendQueryParameter("response_type", "code")
        .appendQueryParameter("client_id", CLIENT_ID)
        .appendQueryParameter("redirect_uri", REDIRECT_URI)
        .appendQueryParameter("scope", "public,tracking")
        .build()
        .toString())

    /**
     * The lazy delegate builds the Retrofit client and proxy once, on the first exchangeCode call,
     * and reuses them afterwards.
     */
    private val api: IMisfitOAuth by lazy {
        Retrofit.Builder()
            .baseUrl(BackendUrl.of("https://api.misfitwearables.com/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(IMisfitOAuth::class.java)
    }

    /**
     * Only the code varies between calls; requestToken's defaults fill in the client id, redirect
     * URI and grant type. Nothing is sent until the returned Call is executed or enqueued.
     */
    fun exchangeCode(code: String): Call<AuthToken> = api.requestToken(code)

    /**
     * Both fields are nullable because Gson leaves a key that is missing from the reply as null.
     */
    data class AuthToken(
        @SerializedName("access_token") val accessToken: String?,
        @SerializedName("token_type") val tokenType: String?
    )

    interface IMisfitOAuth {
        // The fields are sent as a form-encoded body, not as JSON.
        @FormUrlEncoded
        @POST("auth/tokens/exchange")
        fun requestToken(
            @Field("code") code: String,
            @Field("client_id") clientId: String = CLIENT_ID,
            @Field("redirect_uri") redirectUri: String = REDIRECT_URI,
            @Field("grant_type") grantType: String = "authorization_code"
        ): Call<AuthToken>
    }
}
