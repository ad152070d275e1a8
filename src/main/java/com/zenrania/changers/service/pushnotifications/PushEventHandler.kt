/*
 * Turns push events into background data refreshes. handle() lets each event type through at most
 * once per minute, using LastSuccessTimeRepository keyed by the event name. It then sends the
 * payload to a private handler. The handlers parse JSON with a shared Gson instance and start
 * forced reads of profile, transactions, statistics or challenges. Each read is built with its own
 * IO and Main coroutine scopes, and its result is either discarded through EmptyReadCallback or
 * only logged. Profile refreshes share lastRefreshMillis, which is guarded by the object's
 * monitor, so that at most one forced profile read happens every 30 seconds.
 */
package com.zenrania.changers.service.pushnotifications

import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.challenge.ChallengeMapper
import com.zenrania.changers.data.challenge.CharityDao
import com.zenrania.changers.data.web.shared.GsonFactory
import com.zenrania.changers.domain.model.activity.ActivityRecord
import com.zenrania.changers.domain.model.activity.CreateCustomActivityResponse
import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.transaction.ReadTransactions
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.statistics.ReadChallenges
import com.zenrania.changers.domain.usecase.statistics.ReadCurrentUserStatistics
import com.zenrania.changers.domain.usecase.statistics.ReadOrganisationStatistics
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.EmptyReadCallback
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.ISODateTimeFormat
import java.util.concurrent.TimeUnit

object PushEventHandler {

    /**
     * Starts at 0, so the first profile refresh after startup always exceeds the 30 second window
     * and is forced.
     */
    private var lastRefreshMillis = 0L
    private val gson = GsonFactory.createGson()

    /**
     * Forces a reload of organisation statistics and discards the result.
     * LastSuccessTimeRepository and LastFailureTimeRepository are passed in, so the use case can
     * record the outcome.
     */
    private fun refreshOrganisationStatistics() {
        val repository = AppModule.provideOrganisationStatisticsRepository()
        ReadOrganisationStatistics(
            EmptyReadCallback(),
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            repository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            isForceRefresh = true
        ).perform()
    }

    // A forced refresh happens at most once every 30 seconds.
    private fun refreshProfile() {
        // The check and the update run under one lock, so two calls inside the same window cannot
        // both force a refresh. Example: last refresh at 10000 ms and now at 35000 ms gives 25000
        // ms, which is not over 30000, so mustRepeat is false. ReadProfile still runs, but without
        // forcing.
        val mustRepeat = synchronized(this) {
            val time = (System.currentTimeMillis() - lastRefreshMillis) > TimeUnit.SECONDS.toMillis(30)
            if (time) {
                lastRefreshMillis = System.currentTimeMillis()
            }
            time
        }

        ReadProfile(EmptyReadCallback(),
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            AppModule.provideCommunityRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            forceRefresh = mustRepeat
        ).perform()
    }

    private fun fetchTransactions(createdAt: String) {
        val repository = AppModule.provideActivityTrackingRepository()

        // Create a DateTime object from the activity's created date.
        val startDate = DateTime(createdAt).minusDays(1).toLocalDate().toString("yyyy-MM-dd")
        // Get today's date.
        val endDate = LocalDate.now().toString("yyyy-MM-dd")

        // Forces a transaction reload from fromDate through today. It is filtered to every
        // mobility activity type code and every custom category slug.
        ReadTransactions(EmptyReadCallback(),
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            repository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            fromDate = startDate,
            toDate = endDate,
            mobilityFilter = TransactionType.getActivityTypes().map { it.code },
            customCategoryFilter = ActivityResourceProvider.getCustomCategorySlugs(),
            isForceRefresh = true
        ).perform()
    }

    /**
     * Forces a reload of the current user's statistics and discards the result.
     */
    private fun refreshCurrentUserStatistics() {
        val repository = AppModule.provideTrackingDataRepository()
        ReadCurrentUserStatistics(
            EmptyReadCallback(),
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            repository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            isForceRefresh = true
        ).perform()
    }

    /**
     * Handles added custom activities.
     * Expecting JSON:
     * ```json
     * {"activities": [CreateCustomActivityResponse]}
     * ```.
     */
    private fun handleCustomActivities(data: String) {
        // Any failure while parsing or starting the refreshes is caught and logged along with the
        // raw payload, so a bad push cannot propagate out of handle().
        try {
            val json = gson.fromJson<UserCustomActivitiesAddedResponse>(data, UserCustomActivitiesAddedResponse::class.java)
            // A payload without an activities field parses to null here and triggers no refresh at
            // all.
            if (json.activities != null) {
                AppLogger.logRaw(PushEventHandler::class.java.simpleName, "Saved custom activities: ${json.activities}")

                // The earliest date among all received activities is formatted as an ISO
                // date-time, because fetchTransactions parses a string again.
                val createdAt = ValueFormatter.getEarliestActivityDate(json.activities)
                fetchTransactions(createdAt.toString(ISODateTimeFormat.dateTime()))
                refreshChallengesForActivities(json.activities)
                refreshProfileForCharity(json.activities)
            }
        }
        catch (t: Throwable) {
            AppLogger.logRaw(PushEventHandler::class.java.simpleName, "Cannot parse activities data from: $data")
            AppLogger.logException(PushEventHandler::class.java.simpleName, t)
        }
    }

    /**
     * The payload is not read. The call forces a fetch of only the first challenge page with a
     * limit of 1, and the result is just logged by CurrentChallengeLogger.
     */
    private fun refreshChallenges(data: String) {
        val repository = AppModule.provideTrackingRepository()
        ReadChallenges(
            FunctionReadCallback(CurrentChallengeLogger),
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            repository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            isForceRefresh = true,
            isPreLoad = false,
            fromPage = 1,
            limit = 1
        )
            .perform()

    }

    /**
     * Handles added mobility activities.
     * Expecting JSON:
     * ```json
     * {"activities": [CreateMobilityActivityResponse]}
     * ```.
     */
    private fun handleMobilityActivities(data: String) {
        // Same flow as the custom activity handler, but for mobility activities. These can also
        // trigger a challenge refresh in refreshChallengesForActivities.
        try {
            val json = gson.fromJson<UserActivitiesAddedResponse>(data, UserActivitiesAddedResponse::class.java)
            if (json.activities != null) {
                AppLogger.logRaw(PushEventHandler::class.java.simpleName, "Saved mobility activities: ${json.activities}")

                val createdAt = ValueFormatter.getEarliestActivityDate(json.activities)
                fetchTransactions(createdAt.toString(ISODateTimeFormat.dateTime()))
                refreshChallengesForActivities(json.activities)
                refreshProfileForCharity(json.activities)
            }
        }
        catch (t: Throwable) {
            AppLogger.logRaw(PushEventHandler::class.java.simpleName, "Cannot parse activities data from: $data")
            AppLogger.logException(PushEventHandler::class.java.simpleName, t)
        }

    }

    /**
     * Refreshes the profile when the recoins were updated.
     */
    private fun handleRecoinsUpdated(data: String) {
        // The payload is ignored. Whether the profile read is forced depends on the 30 second
        // window in refreshProfile.
        refreshProfile()
    }

    /**
     * Handles a created transaction.
     * Expecting JSON:
     * ```json
     * {"transaction": Transaction}
     * ```.
     */
    private fun handleTransactionCreated(data: String) {
        // The raw payload is logged before parsing, so it is recorded even when parsing fails.
        AppLogger.logRaw(PushEventHandler::class.java.simpleName, data)
        try {
            val transaction = gson.fromJson<TransactionCreatedResponse>(data, TransactionCreatedResponse::class.java)
            if (transaction.transaction != null) {
                AppLogger.logRaw(PushEventHandler::class.java.simpleName, "A transaction was created: ${transaction.transaction}")

                // Transactions are fetched only when the transaction carries a creation time. Both
                // statistics refreshes run either way.
                transaction.transaction.createdAt?.let { fetchTransactions(it) }
                refreshOrganisationStatistics()
                refreshCurrentUserStatistics()
            }
        }
        catch (t: Throwable) {
            AppLogger.logRaw(PushEventHandler::class.java.simpleName, "Cannot parse activities data from: $data")
            AppLogger.logException(PushEventHandler::class.java.simpleName, t)
        }

    }

    /**
     * Refreshes user and organisation statistics when trees were planted.
     */
    private fun handleTreesPlanted(data: String) {
        // There is no payload to parse here, so the catch only covers exceptions thrown while the
        // two reads are built and started.
        try {
            AppLogger.logRaw(PushEventHandler::class.java.simpleName, "Got tree planted event. Refresh profile and user/org stats.")
            refreshCurrentUserStatistics()
            refreshOrganisationStatistics()
        }
        catch (t: Throwable) {
            AppLogger.logRaw(PushEventHandler::class.java.simpleName, "Cannot parse activities data from: $data")
            AppLogger.logException(PushEventHandler::class.java.simpleName, t)
        }

    }

    /**
     * The payload is ignored. Both voucher requests are delegated to MarketplaceCache.
     */
    private fun refreshMarketplace(data: String) {
        val marketplaceCache = MarketplaceCache
        marketplaceCache.requestPurchasedVouchersIfNeeded()
        marketplaceCache.requestVouchersIfNeeded()
    }

    private fun refreshChallengesForActivities(activities: List<ActivityRecord>) {
        // The comparison with true treats a null from isCurrent() as not current. With no current
        // challenge, supportedActivities is empty and nothing is refreshed.
        val currentChallenge = ChallengeMapper(App.database).findAll().firstOrNull { it.isCurrent() == true }
        val supportedActivities = currentChallenge?.getSources() ?: emptyList()
        var challengesNeedRefresh = false

        // Only mobility responses are checked against the challenge sources, so custom activities
        // never cause a challenge refresh.
        activities.forEach {
            if ((it is CreateMobilityActivityResponse) && supportedActivities.contains(it.activityId)) {
                challengesNeedRefresh = true
                // return@forEach only ends the current iteration, so the loop still visits the
                // remaining activities. The flag simply stays true.
                return@forEach
            }
        }

        if (challengesNeedRefresh) {
            val repository = AppModule.provideTrackingRepository()
            ReadChallenges(
                FunctionReadCallback(CurrentChallengeAltLogger),
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                repository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                isForceRefresh = true,
                isPreLoad = false,
                fromPage = 1,
                limit = 1
            )
                .perform()
        }
    }

    private fun refreshProfileForCharity(activities: List<ActivityRecord>) {
        // Only the first stored charity is considered. With none stored, the profile is not
        // refreshed.
        val charity = CharityDao(App.database).findAll().firstOrNull()

        if (charity == null) return

        // Because && binds tighter than ||, a charity with a donation project refreshes when any
        // activity has positive recoins, or when walking or cycling occurred and the charity also
        // has a tree-planting project. Example: donation project only, one activity with recoins 5
        // gives true. Null recoins count as 0.0.
        val refresh = if (charity.hasDonationProject()) {
            activities.any { (it.recoins?.toDouble() ?: 0.0) > 0.0 } || activities.any { (it is CreateMobilityActivityResponse) && (it.activityId == TransactionType.ACTIVITY_WALKING || it.activityId == TransactionType.ACTIVITY_CYCLING) } && charity.hasTreePlantingProject()
        } else {
            // Without a donation project, only walking or cycling combined with a tree-planting
            // project triggers the refresh.
            activities.any { (it is CreateMobilityActivityResponse) && (it.activityId == TransactionType.ACTIVITY_WALKING || it.activityId == TransactionType.ACTIVITY_CYCLING) } && charity.hasTreePlantingProject()
        }

        if (refresh) {
            refreshProfile()
        }
    }

    /**
     * Central handling method. This determines the type of the event and dispatches the payload to the appropriate
     * handling method.
     *
     * @param event Push event type
     * @param data Payload
     */
    fun handle(event: PushEvent, data: String?) {
        // The event name is used as the key in LastSuccessTimeRepository, so each event type is
        // throttled independently of the others.
        val now = System.currentTimeMillis()

        // We only process one event of each type every minute.
        val lastSuccessTime = LastSuccessTimeRepository.get(event.name)
        // Example: if the last success was 40000 ms ago, 40000 < 60000 holds and the event is
        // dropped.
        if (now - lastSuccessTime < TimeUnit.MINUTES.toMillis(1)) return

        // Only four event types do work here. Any other event, or a null payload, falls through
        // without action.
        when (event) {

            PushEvent.EVENT_TREES_PLANTED -> if (data != null) {
                handleTreesPlanted(data)
            }

            PushEvent.EVENT_USER_RECOINS_UPDATED -> if (data != null) {
                handleRecoinsUpdated(data)
            }

            PushEvent.EVENT_TRANSACTION_CREATED -> if (data != null) {
                handleTransactionCreated(data)
            }

            PushEvent.EVENT_LEADERBOARD_UPDATED -> if (data != null) {
                refreshChallenges(data)
            }

            else -> {
            }

        }
        // The timestamp is stored after the when block whether or not a handler ran, so even
        // ignored events and null payloads restart the one-minute window for that event type.
        LastSuccessTimeRepository.setTimestamp(event.name, System.currentTimeMillis())
    }

    /**
     * Gson targets for push payloads. Every field is nullable and checked by the handlers, because
     * Gson leaves absent JSON fields null.
     */
    data class UserCustomActivitiesAddedResponse(val queue: String?, val userId: Long?, val activities: List<CreateCustomActivityResponse>?)
    data class UserActivitiesAddedResponse(val queue: String?, val userId: Long?, val activities: List<CreateMobilityActivityResponse>?)
    /**
     * Default values give every parameter a fallback, so an absent transaction field stays null
     * and is skipped in handleTransactionCreated.
     */
    data class TransactionCreatedResponse(val queue: String? = null, val transaction: Transaction? = null)

}
