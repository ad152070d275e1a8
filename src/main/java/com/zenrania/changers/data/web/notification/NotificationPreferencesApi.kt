/*
 * Wraps the Retrofit endpoints for reading and updating push notification preferences. Each public
 * method turns a raw auth token into an Authorization header value and returns an unexecuted Call,
 * so the caller chooses whether to run it synchronously or enqueue it.
 */
package com.zenrania.changers.data.web.notification

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import com.zenrania.changers.domain.model.notification.NotificationPrefsResponse
import com.zenrania.changers.domain.model.notification.PushNotification
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT

class NotificationPreferencesApi(sstClient: Retrofit) : BaseApiService<NotificationPreferencesApi.PreferencesService>(sstClient) {

    /**
     * The service proxy is built once, when the instance is created, from the Retrofit client that
     * the base class holds.
     */
    override val api: PreferencesService = retrofit.create(PreferencesService::class.java)

    fun getPushPreferences(authToken: String) = api.getPreferences(toBearerHeader(authToken))

    /**
     * The whole PushNotification object is sent as the JSON body, and the response payload is
     * typed as Any.
     */
    fun updatePushPreferences(authToken: String, pushNotification: PushNotification) = api.putPushPreferences(
        toBearerHeader(authToken),
        pushNotification
    )

    interface PreferencesService {
        @PUT("notification-preference/push")
        @Headers("Content-Type: application/json")
        fun putPushPreferences(
            @Header("Authorization") authorization: String,
            @Body pushNotificationPreferences: PushNotification
        ): Call<ResponseData<Any>>

        // Reads from the base preferences path rather than the push sub-path that updates use.
        @GET("notification-preference")
        @Headers("Content-Type: application/json")
        fun getPreferences(@Header("Authorization") authorization: String): Call<ResponseData<NotificationPrefsResponse>>
    }
}
