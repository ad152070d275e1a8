/*
 * Builds Retrofit calls that log activities manually, either as a custom activity identified by
 * spec id or by token, or as a batch of mobility entries. Each method wraps a list of
 * ITrackingApi.ActivityData in CreateActivityData and RequestData. It then adds a bearer header
 * through AuthHeaders.toBearerHeader and returns the unexecuted Call. Custom activities are
 * stamped with the current time in the zone held by zone and formatted by the shared formatter,
 * while mobility entries keep the dates they carry.
 */
package com.zenrania.changers.data.web.activity

import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.RequestData
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.tracking.ITrackingApi
import com.zenrania.changers.domain.model.activity.CreateCustomActivityResponse
import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.usecase.manualentry.CreateManualEntries
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import retrofit2.Call
import retrofit2.Retrofit
import java.util.TimeZone

internal class TrackingClient(retrofitClient: Retrofit) : BaseApiService<ITrackingApi>(retrofitClient) {

    private val zoneId = "Europe/Berlin"
    /**
     * If converting the zone throws, the stack trace is printed and UTC is used instead, so the
     * client is still constructed.
     */
    private val zone = try {
        DateTimeZone.forTimeZone(TimeZone.getTimeZone(zoneId))!!
    }
    catch (th: Throwable) {
        th.printStackTrace()
        DateTimeZone.UTC!!
    }
    override val api: ITrackingApi = retrofitClient.create(ITrackingApi::class.java)

    fun createCustomActivityFromSpec(authorization: String, spec: CustomActivitySpec, seconds: Long?): Call<ResponseData<ArrayList<CreateCustomActivityResponse>>> {
        // Start and end are the same instant, so the entry is a single point in time with amount
        // 1. Any duration comes only from seconds, which may be null.
        val timestamp = DateTime.now().withZone(zone)

        val request = RequestData(ITrackingApi.CreateActivityData(listOf(ITrackingApi.ActivityData(
                sourceId = TrackingSource.MANUAL.code,
                activityId = spec.id,
                startTime = timestamp.toString(formatter),
                endTime = timestamp.toString(formatter),
                seconds = seconds,
                amount = 1
        )), true))

        return api.createCustomActivity(AuthHeaders.toBearerHeader(authorization), request)
    }

    fun createCustomActivityFromToken(authorization: String, token: String, seconds: Long?): Call<ResponseData<ArrayList<CreateCustomActivityResponse>>> {
        val timestamp = DateTime.now().withZone(zone)

        // Builds the same request as the spec variant, but identifies the activity by
        // activityToken instead of activityId.
        val request = RequestData(ITrackingApi.CreateActivityData(listOf(ITrackingApi.ActivityData(
            sourceId = TrackingSource.MANUAL.code,
            activityToken = token,
            startTime = timestamp.toString(formatter),
            endTime = timestamp.toString(formatter),
            seconds = seconds,
            amount = 1
        )), true))

        return api.createCustomActivity(AuthHeaders.toBearerHeader(authorization), request)
    }

    fun createMobilityActivities(authorization: String, entries: List<CreateManualEntries.ManualEntry>) : Call<ResponseData<ArrayList<CreateMobilityActivityResponse>>> {
        // Each entry becomes one ActivityData, and unlike the custom paths, the second
        // CreateActivityData argument here is false. An empty list still builds a request with no
        // activities.
        val request = RequestData(ITrackingApi.CreateActivityData(entries.map {
            ITrackingApi.ActivityData(
                sourceId = TrackingSource.MANUAL.code,
                activityId = it.activityType.code.toLong(),
                distance = it.distance.toMeters().toInt(),
                startTime = it.date,
                endTime = it.date,
                timeStamp = it.timestamp,
                seconds = it.seconds,
        ) }, false))

        return api.createMobilityActivity(AuthHeaders.toBearerHeader(authorization), request)
    }



    /**
     * The ZZ in this Joda pattern prints the offset with a colon, so a Berlin summer-time stamp
     * ends like ...T14:05:09+02:00.
     */
    companion object {
        // --- Date formatter ---
        private val formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ")
    }
}
