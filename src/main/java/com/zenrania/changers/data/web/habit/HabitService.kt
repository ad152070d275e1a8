/*
 * Wraps the habit-builder endpoints: listing habits page by page, and creating, updating and
 * deleting their reminders. Each public method takes a raw token, passes it through
 * AuthHeaders.toBearerHeader into the Authorization header, and forwards its other arguments to
 * the matching HabitApi method. Every method returns an unexecuted Retrofit Call, so the caller
 * chooses whether to run it synchronously or asynchronously and reads the ResponseData envelope
 * itself.
 */
package com.zenrania.changers.data.web.habit

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.Paged
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.activity.ReminderSettings
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

class HabitService(sstClient: Retrofit) : BaseApiService<HabitService.HabitApi>(sstClient) {

    /**
     * Built from the same Retrofit instance that is handed to BaseApiService, so these calls share
     * its base URL and converters.
     */
    override val api: HabitApi = sstClient.create(HabitApi::class.java)
    interface HabitApi {
        // Retrofit leaves a null date out of the query string, so passing null asks for habits
        // with no date filter.
        @GET("habit-builder")
        @Headers("Content-Type: application/json")
        fun listHabits(
            @Header("Authorization") authorization: String,
            @Query("page") page: Int,
            @Query("limit") limit: Int = 50,
            @Query("action_type") actionType: String,
            @Query("date") date: String? = null,
        ): Call<ResponseData<Paged<List<HabitResponse>>>>

        // The reminder id is placed in the path; the generic Any body means only the envelope's
        // status matters to callers.
        @DELETE("habit-builder/reminder/{id}")
        @Headers("Content-Type: application/json")
        fun deleteReminder(
            @Header("Authorization") authorization: String,
            @Path("id") reminderId: Long
        ): Call<ResponseData<Any>>

        // Sends the full ReminderSettings as the body and expects the stored settings back,
        // wrapped in ResponseData.
        @PUT("habit-builder/reminder/{id}")
        @Headers("Content-Type: application/json")
        fun updateReminder(
            @Header("Authorization") authorization: String,
            @Path("id") reminderId: Long,
            @Body body: ReminderSettings
        ): Call<ResponseData<ReminderSettings>>

        // Same body as the update call but with no id, since the server assigns one.
        @POST("habit-builder/reminder")
        @Headers("Content-Type: application/json")
        fun createReminder(
            @Header("Authorization") authorization: String,
            @Body body: ReminderSettings
        ): Call<ResponseData<ReminderSettings>>
    }

    fun deleteReminder(authorization: String, reminderId: Long): Call<ResponseData<Any>> {
        return api.deleteReminder(
            AuthHeaders.toBearerHeader(authorization),
            reminderId
        )
    }
    fun updateReminder(authorization: String, reminderId: Long, reminderSettings: ReminderSettings): Call<ResponseData<ReminderSettings>> {
        return api.updateReminder(
            AuthHeaders.toBearerHeader(authorization),
            reminderId,
            reminderSettings
        )
    }
    /**
     * limit is not passed, so the interface default applies and every page requests 50 habits.
     */
    fun listHabits(authorization: String, page: Int, actionType: String, date: String?): Call<ResponseData<Paged<List<HabitResponse>>>> {
        return api.listHabits(
            AuthHeaders.toBearerHeader(authorization),
            page = page,
            actionType = actionType,
            date = date,
        )
    }

    fun createReminder(authorization: String, reminderSettings: ReminderSettings): Call<ResponseData<ReminderSettings>> {
        return api.createReminder(
            AuthHeaders.toBearerHeader(authorization),
            reminderSettings
        )
    }

}
