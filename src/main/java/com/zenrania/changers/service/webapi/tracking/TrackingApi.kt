/*
 * Sends tracking data to the activity backend and manages tracking sources through a Retrofit
 * service. Each public method turns domain inputs into a request body and sends it with a bearer
 * header built from an auth token. Most methods pass a service method reference to the withAuth
 * helper. listTrackingSources and sendSteps instead return the service result without enqueuing
 * it, and sendActivities uses a token supplied by the caller. The mutable retrofit and service
 * fields are shared by every method, and reloadRetrofit replaces both. Journey times are sent in a
 * fixed server zone, while step days are anchored to UTC.
 */
package com.zenrania.changers.service.webapi.tracking

import android.os.Bundle
import android.util.Log

import com.zenrania.changers.analytics.logEvent2 as logEvent
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.shared.RequestData
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import com.zenrania.changers.data.web.tracking.ITrackingApi
import com.zenrania.changers.data.web.tracking.ITrackingApi.ActivityData
import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.tracking.ActivitySource
import com.zenrania.changers.domain.model.tracking.Journey
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.service.stepcounter.StepsData
import com.zenrania.changers.service.webapi.BackendUrl
import com.zenrania.changers.service.webapi.IWebApi
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.ValueFormatter

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

@androidx.annotation.Keep
class TrackingApi(val authTokenRepository: ValueStore<String>) :
    IWebApi {

    companion object {

        private const val serverZone = "Europe/Berlin"

        // Falls back to UTC when the server zone cannot be resolved
        val timeZone: DateTimeZone = try {
            // An unknown ID makes TimeZone.getTimeZone return GMT rather than throw, so the catch
            // runs only if the conversion itself fails. In that case the stack trace is logged as
            // an analytics event.
            DateTimeZone.forTimeZone(TimeZone.getTimeZone(serverZone))
        } catch (e: Throwable) {
            logEvent("NO_SUCH_TIMEZONE: $serverZone", Bundle().apply {
                putString("stacktrace", Log.getStackTraceString(e))
            })
            DateTimeZone.UTC
        }

        const val DATE_FORMAT = "yyyy-MM-dd"
        /**
         * Joda pattern with a literal T; ZZ prints the offset with a colon, for example
         * 08:30:00+01:00.
         */
        const val DATETIME_FORMAT = DATE_FORMAT + "'T'HH:mm:ssZZ"
    }

    override fun endpoint(): String {
        return BackendUrl.of("https://activity.example/api/")
    }

    /**
     * Built during construction; service is derived from it, so the two must always be replaced
     * together, as reloadRetrofit does.
     */
    var retrofit = newRetrofitClient()
    var service = retrofit.create(ITrackingApi::class.java)

    /**
     * The !! throws when no token is stored, so every method that reads the stored token fails
     * before any request is made.
     */
    override fun authToken() = authTokenRepository.load()!!

    override fun newRetrofitClient() = super.newRetrofitClient()

    override fun reloadRetrofit() {
        retrofit = newRetrofitClient()
        service = retrofit.create(ITrackingApi::class.java)
    }

    fun listTrackingSources() =
        service.listTrackingSources(toBearerHeader(authToken()))

    fun activateSource(data: ActivitySource, callback: BaseCallback<ArrayList<TrackingStatus>>) {
        withAuth(callback, RequestData(data), service::activateSource)
    }

    fun deactivateSource(data: ActivitySource, callback: BaseCallback<ArrayList<TrackingStatus>>) {
        withAuth(callback, RequestData(data), service::deactivateSource)
    }

    fun disconnectSolvaRen(
        activities: List<TransactionType>,
        callback: BaseCallback<ITrackingApi.DisconnectThirdPartResponse>
    ) {
        // Keeps the input order and presizes the list; an empty input sends an empty code list.
        val activityCodes = activities.mapTo(ArrayList(activities.size), TransactionType::code)
        withAuth(
            callback,
            RequestData(ITrackingApi.DisconnectSolvaRenRequest(activityCodes)),
            service::disconectSolvaRen
        )
    }

    fun solvaRenListSettings(callback: BaseCallback<ITrackingApi.SolvaRenSettings>) {
        // This withAuth overload takes the token directly and sends no request body.
        withAuth(authToken(), callback, service::solvaRenListSettings)
    }

    fun solvaRenSaveSettings(
        callback: BaseCallback<ITrackingApi.SolvaRenSettings>,
        solvaRenSettings: ITrackingApi.SolvaRenSettings
    ) {
        withAuth(callback, RequestData(solvaRenSettings), service::solvaRenSaveSettings)
    }

    fun solvaRenDeleteJourneys(
        callback: BaseCallback<Any>,
        deleteJourneysRequest: ITrackingApi.DeleteJourneysRequest
    ) {
        withAuth(
            callback,
            RequestData(deleteJourneysRequest),
            service::solvaRenDeleteJourneys
        )
    }

    fun solvaRenDefineJourneys(
        callback: BaseCallback<ArrayList<CreateMobilityActivityResponse>>,
        defineJourneysRequest: ITrackingApi.DefineJourneysRequestData
    ) {
        withAuth(
            callback,
            RequestData(defineJourneysRequest),
            service::solvaRenDefineJourneys
        )
    }

    fun solvaRenCoordinates(
        callback: BaseCallback<ArrayList<Array<Double>>>,
        journeyId: Long
    ) {

        // The journey ID is passed as the request argument itself rather than wrapped in
        // RequestData.
        withAuth(
            callback,
            journeyId,
            service::solvaRenCoordinates
        )
    }

    /**
     * One instance is shared by every call that uses the default callback.
     */
    private val requestWearablesDataCallback = WearablesDataCallback()

    /**
     * JvmOverloads also generates a no-argument method for Java callers that uses the shared
     * logging callback.
     */
    @JvmOverloads
    fun requestWearablesData(callback: BaseCallback<String> = requestWearablesDataCallback): Unit =
        service.fetchWearablesData(toBearerHeader(authToken())).enqueue(callback)


    private class WearablesDataCallback : BaseCallback<String>() {
        override fun onSuccess(result: String) {
            AppLogger.logRaw(
                TrackingApi::class.simpleName,
                "Requested wearables data. It should come in next summary."
            )
        }

        override fun isSilentFailure(): Boolean {
            AppLogger.logRaw(
                TrackingApi::class.simpleName,
                "Can't request wearables data"
            ); return true
        }

        // Like isSilentFailure, this returns true for any error and status code, after logging the
        // same message.
        override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
            AppLogger.logRaw(
                TrackingApi::class.simpleName,
                "Can't request wearables data"
            ); return true
        }
    }

    fun sendActivities(
        data: List<ActivityData>,
        callback: BaseCallback<ArrayList<CreateMobilityActivityResponse>>,
        authToken: String
    ) {
        // Uses the caller-supplied token instead of the stored one and enqueues the call directly.
        service.createMobilityActivity(
            toBearerHeader(authToken),
            RequestData(ITrackingApi.CreateActivityData(data, false))
        ).enqueue(callback)
    }

    fun sendJourneys(
        journeys: List<Journey>,
        callback: BaseCallback<ArrayList<CreateMobilityActivityResponse>>
    ) {
        // Each journey becomes a manual-source entry. toInt truncates the distance, so 1234.9 m is
        // sent as 1234. Start and end times are shifted into the server zone and formatted without
        // milliseconds.
        val events = journeys.mapTo(ArrayList(journeys.size)) { journey ->
            ActivityData(
                sourceId = TrackingSource.MANUAL.code,
                activityId = journey.activity.code.toLong(),
                distance = journey.distance.toMeters().toInt(),
                startTime = DateTime(journey.startTime)
                    .withZone(timeZone).toString(ISODateTimeFormat.dateTimeNoMillis()),
                endTime = DateTime(journey.endTime)
                    .withZone(timeZone).toString(ISODateTimeFormat.dateTimeNoMillis()),
                seconds = journey.duration
            )
        }
        // Builds the same body as sendActivities, but the token comes from withAuth rather than
        // the caller.
        withAuth(
            callback,
            RequestData(ITrackingApi.CreateActivityData(events, false)),
            service::createMobilityActivity
        )
    }

    // Sends all days in a single request
    fun sendSteps(stepsData: Iterable<StepsData>) = service.createMobilityActivity(
        toBearerHeader(authToken()),
        RequestData(
            ITrackingApi.CreateActivityData(
                stepsData.map { day ->
                    val timestamp = with(ValueFormatter) {
                        // Midnight UTC of the step day, in Unix seconds; this timestamp replaces
                        // start and end times for step entries.
                        day.date.toDateTimeAtStartOfDay(DateTimeZone.UTC).toUnixSeconds()
                    }

                    // amount carries the raw step count. distance is the step-derived distance
                    // rounded to the nearest metre. seconds truncates active time, so 90500 ms
                    // becomes 90.
                    ActivityData(
                        sourceId = TrackingSource.STEP_COUNTER.code,
                        activityId = TransactionType.ACTIVITY_WALKING.code.toLong(),
                        amount = day.steps.toInt(),
                        distance = Distance.fromSteps(day.steps.toDouble()).toMeters().roundToInt(),
                        startTime = null, endTime = null,
                        timeStamp = timestamp, seconds = TimeUnit.MILLISECONDS.toSeconds(
                            day.activeMillis
                        )
                    )
                }, customActivity = false
            )
        )
    )

}
