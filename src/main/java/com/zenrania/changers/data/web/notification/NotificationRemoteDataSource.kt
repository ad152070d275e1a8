/*
 * Talks to the notification endpoints for an authenticated user. The two mark operations implement
 * use-case web APIs: each loads the stored token, runs its call synchronously on the calling
 * thread, and throws if the body is missing or not marked successful. Stats and paged listing
 * instead take the token as a parameter and return unexecuted Calls.
 */
package com.zenrania.changers.data.web.notification

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import com.zenrania.changers.domain.model.notification.Notification
import com.zenrania.changers.domain.model.notification.NotificationStats
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.notification.MarkAllNotificationsAsSeen
import com.zenrania.changers.domain.usecase.notification.MarkNotificationsAsRead
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * authRepository must hold a token before markAllAsSeen or markAsRead runs, because both
 * dereference the loaded value with !! and throw NullPointerException when it is null.
 */
class NotificationRemoteDataSource(sstClient: Retrofit, val authRepository: ValueStore<String>) : BaseApiService<NotificationRemoteDataSource.NotificationApi>(sstClient),
    MarkAllNotificationsAsSeen.WebApi,
    MarkNotificationsAsRead.WebApi {

    override val api: NotificationApi = retrofit.create(NotificationApi::class.java)

    override fun markAllAsSeen() {
        val authHeader = toBearerHeader(authRepository.load()!!)
        val call = api.clearUnseen(authHeader)
        val response = call.execute()
        val data = response.body()
        // A non-2xx Retrofit response has a null body, so HTTP errors reach this throw as well as
        // bodies whose isSuccess flag is false.
        if (data == null || !data.isSuccess) {
            throw toThrowable(response, call)
        }
    }

    override fun markAsRead(notifications: List<Notification>) {
        val authHeader = toBearerHeader(authRepository.load()!!)
        // Notifications without an id are dropped silently; if every id is null, an empty list is
        // still posted.
        val notificationIds = notifications.mapNotNull { it.id }
        val call = api.markAsRead(authHeader, MarkAsReadBody(notificationIds))
        val response = call.execute()
        val data = response.body()
        if (data == null || !data.isSuccess) {
            throw toThrowable(response, call)
        }
    }

    fun getNotificationStats(authToken: String) = api.getNotificationStats(toBearerHeader(authToken))

    /**
     * Only the page number is passed here, so the Kotlin default limit of 50 applies, meaning page
     * 2 asks the server for the next 50 items.
     */
    fun getNotifications(authToken: String, page: Int) = api.readNotifications(toBearerHeader(authToken), page)

    interface NotificationApi {

        @POST("notification/read")
        @Headers("Content-Type: application/json")
        fun markAsRead(@Header("Authorization") authorization: String, @Body notifications: MarkAsReadBody): Call<ResponseData<Any>>

        @GET("notification")
        @Headers("Content-Type: application/json")
        fun readNotifications(
            @Header("Authorization") authorization: String,
            @Query("page") page: Int,
            @Query("limit") limit: Int = 50
        ): Call<ResponseData<ResponseData<List<Notification>>>>

        @POST("notification/clear-unseen")
        @Headers("Content-Type: application/json")
        fun clearUnseen(@Header("Authorization") authorization: String): Call<ResponseData<Any>>

        @GET("notification/stats")
        @Headers("Content-Type: application/json")
        fun getNotificationStats(@Header("Authorization") authorization: String): Call<ResponseData<NotificationStats>>
    }

    /**
     * Serialised as the request body, with the id list under the field name notifications.
     */
    data class MarkAsReadBody(val notifications: List<String>)
}
