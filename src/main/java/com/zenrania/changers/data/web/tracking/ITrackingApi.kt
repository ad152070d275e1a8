/*
 * Declares the Retrofit HTTP contract for tracking sources, third-party account links, activity
 * creation and journey handling, together with the Gson request and response models these calls
 * carry. Every call takes the caller's Authorization value as a header and returns a Retrofit
 * Call, so nothing is sent until the caller executes or enqueues it. Most bodies are wrapped in
 * RequestData and most results in ResponseData. The authenticate, connect, disconnect and
 * source-change calls decode a list of TrackingStatus that reflects the source state after the
 * change. TrackingSourceMap turns such a status list into a per-type source map, fills gaps with
 * MANUAL and converts it back into the ActivateListData payload.
 */
package com.zenrania.changers.data.web.tracking

import androidx.annotation.Keep
import com.zenrania.changers.data.web.shared.RequestData
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.activity.CreateCustomActivityResponse
import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.tracking.ActivitySource
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Kept from shrinking and renaming because Retrofit builds its implementation by reflecting over
 * these annotated methods at runtime.
 */
@Keep
interface ITrackingApi {
    /**
     * This GET has no body, so the headers declare a zero length explicitly; the result is the
     * full list of current TrackingStatus entries.
     */
    @Headers("Content-Type: application/json", "Content-Length: 0")
    @GET("tracking-source/list/")
    fun listTrackingSources(
        @Header("Authorization") accessToken: String
    ): Call<ResponseData<ArrayList<TrackingStatus>>>

    /**
     * Sends one ActivitySource pair and receives the whole updated status list, which fromStatuses
     * can turn into a fresh TrackingSourceMap.
     */
    @Headers("Content-Type: application/json")
    @POST("tracking-source/activate-source/")
    fun activateSource(
        @Header("Authorization") accessToken: String,
        @Body body: RequestData<ActivitySource>
    ): Call<ResponseData<ArrayList<TrackingStatus>>>

    @Headers("Content-Type: application/json")
    @POST("tracking-source/deactivate-source/")
    fun deactivateSource(
        @Header("Authorization") accessToken: String,
        @Body body: RequestData<ActivitySource>
    ): Call<ResponseData<ArrayList<TrackingStatus>>>

    /**
     * Shares its path and body type with createCustomActivity; the two differ only in the type
     * Gson decodes the response into, and the request itself is told apart only by the
     * customActivity flag inside CreateActivityData.
     */
    @Headers("Content-Type: application/json")
    @POST("activity/create/")
    fun createMobilityActivity(
        @Header("Authorization") accessToken: String,
        @Body activityData: RequestData<CreateActivityData>
    ): Call<ResponseData<ArrayList<CreateMobilityActivityResponse>>>

    @Headers("Content-Type: application/json")
    @POST("activity/create/")
    fun createCustomActivity(
        @Header("Authorization") accessToken: String,
        @Body activityData: RequestData<CreateActivityData>
    ): Call<ResponseData<ArrayList<CreateCustomActivityResponse>>>

    @Headers("Content-Type: application/json")
    @POST("fitbit/authenticate/")
    fun authenticateFitbit(
        @Header("Authorization") accessToken: String,
        @Body fitbitAuthRequest: RequestData<AuthenticateFitbitRequest>
    ): Call<ResponseData<AuthenticateFitbitResponse>>

    /**
     * Fitbit, Misfit and Runtastic disconnect by GET with no body. Garmin and SolvaRen disconnect
     * by POST with a request body.
     */
    @GET("fitbit/disconnect/")
    @Headers("Content-Type: application/json")
    fun disconectFitbit(
        @Header("Authorization") accessToken: String
    ): Call<ResponseData<DisconnectThirdPartResponse>>

    /**
     * Sends the token and its secret; the response holds the stored user record plus the updated
     * status list.
     */
    @Headers("Content-Type: application/json")
    @POST("garmin/authenticate/")
    fun authenticateGarmin(
        @Header("Authorization") accessToken: String,
        @Body fitbitAuthRequest: RequestData<AuthenticateGarminRequest>
    ): Call<ResponseData<AuthenticateGarminResponse>>

    /**
     * DisconnectGarminRequest names a single activity_id, whereas DisconnectSolvaRenRequest
     * carries a list of codes.
     */
    @Headers("Content-Type: application/json")
    @POST("garmin/disconnect/")
    fun disconectGarmin(
        @Header("Authorization") accessToken: String,
        @Body disconnectGarminRequest: RequestData<DisconnectGarminRequest>
    ): Call<ResponseData<DisconnectThirdPartResponse>>

    @Headers("Content-Type: application/json")
    @POST("misfit/authenticate/")
    fun authenticateMisfit(
        @Header("Authorization") accessToken: String,
        @Body misfitAuthRequest: RequestData<AuthenticateMisfitRequest>
    ): Call<ResponseData<AuthenticateMisfitResponse>>

    @GET("misfit/disconnect/")
    @Headers("Content-Type: application/json")
    fun disconectMisfit(
        @Header("Authorization") accessToken: String
    ): Call<ResponseData<DisconnectThirdPartResponse>>

    /**
     * The payload is decoded as a plain String inside ResponseData rather than as a typed model.
     */
    @GET("wearables/fetch-data/")
    @Headers("Content-Type: application/json")
    fun fetchWearablesData(
        @Header("Authorization") accessToken: String
    ): Call<ResponseData<String>>

    /**
     * This is the only body here not wrapped in RequestData, so the JSON is the bare code and
     * activity_types object.
     */
    @Headers("Content-Type: application/json")
    @POST("runtastic/authenticate/")
    fun authenticateRuntastic(
        @Header("Authorization") accessToken: String,
        @Body authenticateRuntasticRequest: AuthenticateRuntasticRequest
    ): Call<ResponseData<AuthenticateRuntasticResponse>>

    @GET("runtastic/disconnect/")
    @Headers("Content-Type: application/json")
    fun disconnectRuntastic(
        @Header("Authorization") accessToken: String
    ): Call<ResponseData<DisconnectThirdPartResponse>>

    /**
     * This POST sends no body; the token and user id come back in AuthenticateSolvaRenResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("motion-tag/authenticate/")
    fun authenticateSolvaRen(
        @Header("Authorization") accessToken: String
    ): Call<ResponseData<AuthenticateSolvaRenResponse>>

    /**
     * The JSON key motion_tag_user_id is decoded into the property uuid.
     */
    data class AuthenticateSolvaRenResponse(
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("motion_tag_user_id") val uuid: String
    )

    /**
     * The activities are integer activity codes sent under the JSON key list.
     */
    @Headers("Content-Type: application/json")
    @POST("motion-tag/connect/")
    fun connectSolvaRen(
        @Header("Authorization") accessToken: String,
        @Body connectSolvaRenRequest: RequestData<ConnectSolvaRenRequest>
    ): Call<ResponseData<ConnectSolvaRenResponse>>

    @Headers("Content-Type: application/json")
    @POST("motion-tag/disconnect/")
    fun disconectSolvaRen(
        @Header("Authorization") accessToken: String,
        @Body disconnectGarminRequest: RequestData<DisconnectSolvaRenRequest>
    ): Call<ResponseData<DisconnectThirdPartResponse>>

    /**
     * Immutable mapping from activity type to tracking source. The private constructor forces
     * construction through fromStatuses or fromSourceMap, and addSources returns new instances, so
     * keys outside TransactionType.getActivityTypes() are dropped on every path.
     */
    class TrackingSourceMap private constructor(
        val sources: Map<TransactionType, TrackingSource>
    ) {
        companion object {
            /**
             * Pairs each status's activityId with its sourceId; toMap keeps the last pair for a
             * repeated activityId, so two statuses for the same type leave only the later one's
             * source.
             */
            fun fromStatuses(statuses: Collection<TrackingStatus>): TrackingSourceMap {
                val sourceMap = statuses.map { status ->
                    status.activityId to status.sourceId
                }.toMap()
                // Delegates so the result also gets the MANUAL defaults and the activity-type
                // filter.
                return this.fromSourceMap(sourceMap)
            }

            /**
             * Example: if getActivityTypes() returns [A, B, C] and map is {A→X, D→Y}, defaultTypes
             * is [B, C] and existingSourceMap is {A→X}. The result is {A→X, B→MANUAL, C→MANUAL},
             * and D is discarded.
             */
            fun fromSourceMap(map: Map<TransactionType, TrackingSource>): TrackingSourceMap {
                // Types without an entry in the map fall back to manual tracking
                val defaultTypes = TransactionType.getActivityTypes()
                    .filter { !map.keys.contains(it) }
                val existingSourceMap =
                    map.filter { TransactionType.getActivityTypes().contains(it.key) }
                // defaultTypes and existingSourceMap share no keys, so the plus only appends and
                // never overwrites; Kotlin's map plus keeps insertion order, with existing entries
                // first.
                val sources: Map<TransactionType, TrackingSource> = existingSourceMap + defaultTypes.map { it to TrackingSource.MANUAL }
                return TrackingSourceMap(sources)
            }
        }

        // Produces one ActivitySource per entry in the map's iteration order; after fromSourceMap
        // this covers every activity type.
        fun toActivateListData(): ActivateListData {
            val list: List<ActivitySource> = sources
                .map { (mobilityType, sourceType) -> ActivitySource(mobilityType, sourceType) }
            return ActivateListData(list = list)
        }

        fun addSource(transactionType: TransactionType, trackingSource: TrackingSource): TrackingSourceMap =
            addSources(listOf(transactionType), trackingSource)

        fun addSources(
            mobilityTypes: Collection<TransactionType>,
            trackingSource: TrackingSource
        ): TrackingSourceMap {
            // An empty input returns this same instance rather than a copy.
            if (mobilityTypes.isEmpty()) return this
            // Re-filters the current entries against getActivityTypes() on each call, but unlike
            // fromSourceMap it adds no MANUAL defaults.
            val existingSources = sources
                .filterKeys { TransactionType.getActivityTypes().contains(it) }
            val sourcesToAdd = mobilityTypes
                .filter { TransactionType.getActivityTypes().contains(it) }
            // Later pairs in a map plus win, so the listed types are reassigned to trackingSource.
            // Example: with sources {A→MANUAL, B→X}, calling addSources([B, Z], Y) where Z is not
            // an activity type gives {A→MANUAL, B→Y}.
            val resultSources = existingSources + sourcesToAdd
                .map { it to trackingSource }
            return TrackingSourceMap(resultSources)
        }
    }

    /**
     * Wraps the per-type sources under the JSON key list; toActivateListData builds it.
     */
    data class ActivateListData(
        @SerializedName("list") val list: List<ActivitySource>
    )

    /**
     * expiresIn is sent as an integer number.
     */
    data class AuthenticateFitbitRequest(
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("refresh_token") val refreshToken: String,
        @SerializedName("expires_in") val expiresIn: Int,
        @SerializedName("fitbit_user_id") val fitbitUserId: String
    )

    /**
     * Carries the stored account record and the updated status list.
     */
    data class AuthenticateFitbitResponse(
        @SerializedName("user") val user: FitbitUser,
        @SerializedName("list") val list: List<TrackingStatus>
    ) {
        data class FitbitUser(
            @SerializedName("access_token") val accessToken: String,
            @SerializedName("refresh_token") val refreshToken: String,
            @SerializedName("expires_in") val expiresIn: String,
            @SerializedName("fitbit_user_id") val fitbitUserId: String,
            @SerializedName("user_id") val userId: String,
            @SerializedName("updated_at") val updatedAt: String,
            @SerializedName("created_at") val createdAt: String,
            @SerializedName("id") val id: Int
        )
    }

    data class AuthenticateGarminRequest(
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("access_token_secret") val accessTokenSecret: String
    )

    data class AuthenticateGarminResponse(
        @SerializedName("user") val user: GarminUser,
        @SerializedName("list") val list: List<TrackingStatus>
    ) {
        data class GarminUser(
            @SerializedName("access_token") val accessToken: String,
            @SerializedName("access_token_secret") val accessTokenSecret: String,
            @SerializedName("user_id") val userId: String,
            @SerializedName("updated_at") val updatedAt: String,
            @SerializedName("created_at") val createdAt: String
        )
    }

    data class AuthenticateMisfitRequest(
        @SerializedName("access_token") val accessToken: String
    )

    /**
     * These properties have no SerializedName, so Gson matches the JSON keys user and list by
     * property name.
     */
    data class AuthenticateMisfitResponse(
        val user: MisfitUser,
        val list: List<TrackingStatus>
    ) {
        data class MisfitUser(
            @SerializedName("access_token") val accessToken: String,
            @SerializedName("misfit_user_id") val misfitUserId: String,
            @SerializedName("user_id") val userId: String,
            @SerializedName("updated_at") val updatedAt: String,
            @SerializedName("created_at") val createdAt: String,
            @SerializedName("id") val id: Int
        )
    }

    /**
     * activityTypes holds integer activity codes.
     */
    data class AuthenticateRuntasticRequest(
        @SerializedName("code") val code: String,
        @SerializedName("activity_types") val activityTypes: List<Int>
    )

    data class AuthenticateRuntasticResponse(
        val list: List<TrackingStatus>
    )

    /**
     * disconnect reports the outcome, and list gives the statuses after the change.
     */
    data class DisconnectThirdPartResponse(
        @SerializedName("disconnect") val disconnect: Boolean,
        @SerializedName("list") val list: List<TrackingStatus>
    )

    data class ConnectSolvaRenRequest(
        @SerializedName("list") val activities: List<Int>
    )

    data class ConnectSolvaRenResponse(
        @SerializedName("user") val user: User,
        @SerializedName("list") val list: List<TrackingStatus>
    ) {
        /**
         * Every field except accessToken is nullable, so absent ids and timestamps must be
         * handled; createdAt and updatedAt are typed as Joda DateTime values.
         */
        data class User(
            @SerializedName("id") val id: Long?,
            @SerializedName("motion_tag_user_id") val solvaRenUserId: String?,
            @SerializedName("user_id") val userId: Long?,
            @SerializedName("access_token") val accessToken: String,
            @SerializedName("created_at") val createdAt: DateTime?,
            @SerializedName("updated_at") val updatedAt: DateTime?
        )
    }

    data class DisconnectGarminRequest(
        @SerializedName("activity_id") val activityId: Int
    )

    data class DisconnectSolvaRenRequest(
        @SerializedName("list") val activities: List<Int>
    )

    /**
     * Only sourceId and seconds lack defaults, so every construction must pass a duration, even if
     * it is null; seconds is serialized under the key duration.
     */
    data class ActivityData(
        @SerializedName("source_id") val sourceId: Int,
        @SerializedName("activity_id") val activityId: Long? = null,
        @SerializedName("activity_token") val activityToken: String? = null,
        @SerializedName("distance") val distance: Int? = null,
        @SerializedName("amount") val amount: Int? = null,
        @SerializedName("start_time") val startTime: String? = null,
        @SerializedName("end_time") val endTime: String? = null,
        @SerializedName("timestamp") val timeStamp: Long? = null,
        @SerializedName("duration") val seconds: Long?
    ) {

        /**
         * Each check runs only for a non-null value, and zero passes. A negative value makes
         * require throw IllegalArgumentException with its message, which fails construction in
         * Kotlin code. Gson, when decoding a class without a no-argument constructor, skips the
         * constructor and therefore these checks.
         */
        init {
            distance?.let {
                require(it >= 0) { "Distance value cannot be negative" }
            }
            amount?.let {
                require(it >= 0) { "Amount value cannot be negative" }
            }
            seconds?.let {
                require(it >= 0) { "Seconds value cannot be negative" }
            }
        }
    }

    /**
     * customActivity travels with the whole batch, so all entries in list are sent under one flag
     * value.
     */
    data class CreateActivityData(
        @SerializedName("list") val list: List<ActivityData>,
        @SerializedName("custom_activity") val customActivity: Boolean
    )

    /**
     * Holds the journey ids to delete, sent under list.
     */
    data class DeleteJourneysRequest(
        @SerializedName("list") val list: List<Long>
    )

    data class DefineJourneysRequestData(
        @SerializedName("list") val list: List<JourneyDefinition>
    ) {
        /**
         * journeyId is sent as id and mobilityTypeCode as activity_id.
         */
        data class JourneyDefinition(
            @SerializedName("id") val journeyId: Long,
            @SerializedName("activity_id") val mobilityTypeCode: Int
        )
    }

    /**
     * _define is private but is still serialized under define because Gson reads fields directly.
     */
    data class SolvaRenSettings(
        @SerializedName("define") private val _define: Boolean,
        @SerializedName("new_value") val new_value: Boolean? = null
    ) {
        /**
         * new_value wins when present: define=false with new_value=true gives true, and with
         * new_value null the value falls back to define.
         */
        val effectiveDefine: Boolean
            get() = new_value ?: _define
    }

    @GET("motion-tag/settings/list")
    @Headers("Content-Type: application/json")
    fun solvaRenListSettings(
        @Header("Authorization") accessToken: String
    ): Call<ResponseData<SolvaRenSettings>>

    @Headers("Content-Type: application/json")
    @POST("motion-tag/settings")
    fun solvaRenSaveSettings(
        @Header("Authorization") accessToken: String,
        @Body settings: RequestData<SolvaRenSettings>
    ): Call<ResponseData<SolvaRenSettings>>

    /**
     * Decoded into the same response type as createMobilityActivity.
     */
    @Headers("Content-Type: application/json")
    @POST("motion-tag/journeys/define")
    fun solvaRenDefineJourneys(
        @Header("Authorization") accessToken: String,
        @Body journeys: RequestData<DefineJourneysRequestData>
    ): Call<ResponseData<ArrayList<CreateMobilityActivityResponse>>>

    /**
     * The id placeholder in the path is filled from journeyId, and each coordinate arrives as an
     * array of Doubles.
     */
    @GET("motion-tag/journey/{id}/coordinates/")
    @Headers("Content-Type: application/json")
    fun solvaRenCoordinates(
        @Header("Authorization") accessToken: String,
        @Path("id") journeyId: Long
    ): Call<ResponseData<ArrayList<Array<@JvmSuppressWildcards Double>>>>

    /**
     * The result type is Any, so Gson decodes the payload into generic maps, lists and primitives.
     */
    @Headers("Content-Type: application/json")
    @POST("motion-tag/journeys/delete")
    fun solvaRenDeleteJourneys(
        @Header("Authorization") accessToken: String,
        @Body journeys: RequestData<DeleteJourneysRequest>
    ): Call<ResponseData<Any>>
}
