/*
 * Decides, each time an activity calls showPrompts, whether to show one prompt: a Play update
 * flow, a screen for a recently ended challenge, a lottery win or loss screen, or a rate dialog.
 * The checks run in that order and stop at the first one that returns true, and build flags gate
 * the last three. Challenge and lottery ids already shown are kept as sets in PreferencesService,
 * so each one is offered only once. The update check time and the flags set after a review go
 * through App.prefs instead. The lottery, update and review paths finish asynchronously, so a true
 * result means a prompt was started, not that it was seen.
 */
package com.zenrania.changers.preferences

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.challenge.ChallengeMapper
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.ratedialog.RateUsDialog
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.view.challenge.ChallengeEndedActivity
import com.zenrania.changers.view.marketplace.myvouchers.LotteryNotWonActivity
import com.zenrania.changers.view.marketplace.myvouchers.LotteryWonActivity
import com.zenrania.changers.view.shared.AppModule
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

/**
 * Holds the PreferencesService shared across calls; showPrompts fills it from the first activity it
 * receives if nothing was assigned before.
 */
object AppPrompts {

    /**
     * Stays null until showPrompts or the prefs setter assigns it.
     */
    private var prefsInstance: PreferencesService? = null

    /**
     * Assigning here replaces the instance showPrompts uses. Assigning null makes the next
     * showPrompts build a new one from its activity.
     */
    var prefs: PreferencesService?
        get() = prefsInstance
        set(value) {
            prefsInstance = value
        }

    /**
     * Passed with both the flexible and the immediate update flow.
     */
    private const val REQUEST_CODE = 71213

    // Shows at most one prompt: update, ended challenge, lottery result or rate dialog, in that order.
    fun showPrompts(context: BaseTrackingActivity?) {
        // A null or destroyed activity shows nothing and leaves prefsInstance untouched.
        if (context != null && !context.isDestroyed) {
            val prefs = prefsInstance ?: PreferencesService(context)
            if (prefsInstance == null) {
                prefsInstance = prefs
            }

            // True whenever a daily check was started, even if Play then reports no update, so on
            // that call no other prompt appears.
            if (checkForUpdate(context)) return

            if (BuildConfig.SUPPORTS_ORGANISATIONS && showChallengeEnded(context, prefs)) return

            if (BuildConfig.SUPPORTS_LOTTERY && showLotteryResult(context, prefs)) return

            if (BuildConfig.RATE_US_ENABLED) showRateDialog(context, prefs)
        }
    }

    /**
     * Example: at Friday 10:00, a challenge that ended Wednesday 12:00 qualifies. One that ended
     * Monday 09:00 is outside the three days and does not.
     */
    private fun showChallengeEnded(context: Context, prefs: PreferencesService): Boolean {
        val now = DateTime.now()
        val minus3Days = now.minusDays(3)

        // Keeps challenges whose current flag is false or null.
        val current = ChallengeMapper(App.database).findAll()
            .filter { it.current != true }
        val alreadyShownList: Set<Long> = prefs.challengeResultsDisplayed

        // Sorting newest end first means the latest unseen ended challenge wins. A null endDate
        // never passes the check.
        val challenge = current.sortedByDescending { it.endDate }
            .firstOrNull { challenge ->
                challenge.endDate?.let { DateTime(it).isBetween(minus3Days, now) } == true &&
                        !alreadyShownList.contains(challenge.id)
            }

        return if (challenge != null) {
            context.startActivity(ChallengeEndedActivity.createIntent(context, challenge))
            // Recording the id keeps this challenge from being chosen again.
            challenge.id?.let { prefs.challengeResultsDisplayed = alreadyShownList + it.toLong() }
            true
        } else false
    }

    private fun showLotteryResult(context: BaseTrackingActivity, prefs: PreferencesService): Boolean {
        val now = DateTime.now()
        val minus3Days = now.minusDays(3)
        val purchasedLotteries = MarketplaceCache.getPurchasedLotteries()
        val alreadyShownList = prefs.lotteryResultsDisplayed
        AppLogger.logRaw(AppPrompts::class.simpleName, "DISPLAYED LOTS: $alreadyShownList")

        // Results count as visible at 08:00 on the day after endDate, in TrackingApi.timeZone.
        // Example: a lottery ending on the 10th qualifies from 08:00 on the 11th until 08:00 on
        // the 14th, but only if it has results and its id is unseen.
        val lottery = purchasedLotteries.sortedByDescending { lotteryOf(it)?.endDate }
            .firstOrNull {
                // Results are shown from 8:00 on the day after the lottery ended
                lotteryOf(it)?.endDate?.let { endDate -> DateTime(endDate).plusDays(1) }
                    ?.toDateTime(TrackingApi.timeZone)?.withTime(8, 0, 0, 0)
                    ?.isBetween(minus3Days, now) == true
                        && !lotteryOf(it)?.results.isNullOrEmpty() && !alreadyShownList.contains(it.lotteryId)
            }

        // The profile is read asynchronously and true is returned at once. The id is stored only
        // inside the callback, so the lottery stays eligible until that callback runs.
        if (lottery != null) {
            ReadProfile(
                FunctionReadCallback { profile ->
                    if (lotteryOf(lottery)?.results?.any { it.userId == profile.user.id } == true) {
                        context.startActivity(LotteryWonActivity.createIntent(context, lottery))
                    } else {
                        context.startActivity(LotteryNotWonActivity.createIntent(context, lottery))
                    }
                    // The id is stored after either screen, so each lottery result opens once.
                    prefs.lotteryResultsDisplayed = alreadyShownList + lottery.lotteryId
                },
                CoroutineScope(Dispatchers.Main),
                context.lifecycleScope,
                AppModule.provideCommunityRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository
            ).perform()
            return true
        } else return false
    }

    private fun showRateDialog(context: BaseTrackingActivity, prefs: PreferencesService): Boolean {
        if (context.isFinishing) return false

        val rateCounter: Int = prefs.rateActionsCounter
        val rateEach: Int = 5
        val hasRated: Boolean = prefs.rated
        val neverRate: Boolean = prefs.neverRate

        AppLogger.logRaw(
            AppPrompts::class.simpleName,
            """
                |RATE COUNTER: $rateCounter
                |RATE EACH: $rateEach
                |HAS RATED: $hasRated
                |NEVER RATE: $neverRate
            """.trimMargin()
        )

        // Example: with a counter of 4 nothing shows, and with 5 it does. The counter is not
        // changed here, so the dialog is offered on each call that reaches this step until rated
        // or neverRate is set.
        return if (!hasRated && !neverRate && rateCounter >= 1 && rateCounter >= rateEach) {
            AppLogger.logRaw(AppPrompts::class.simpleName, "SHOW RATE DIALOG!!!")

            // The dialog is built inside the block given to runWhenResumed, while this method
            // still returns true.
            context.runWhenResumed {
                val dialog = RateUsDialog.newInstance()
                dialog.listener = (object : RateUsDialog.OnRateListener {
                    override fun onRateClicked() {
                        // Only the rate button starts the Play in-app review.
                        showReviewFlow(context)
                    }
                })
                dialog.show(context.supportFragmentManager, RateUsDialog::class.simpleName)
            }
            true
        } else false
    }

    /**
     * Example: a last check 20 hours ago returns false, while one 25 hours ago stores the current
     * time and queries Play.
     */
    private fun checkForUpdate(context: BaseTrackingActivity): Boolean {
        val now = System.currentTimeMillis()
        val time = App.prefs.lastUpdateCheck

        // Checks for an update at most once a day
        return if (now - time < TimeUnit.DAYS.toMillis(1)) {
            false
        } else {
            // The time is stored before the asynchronous query, so a failed query still waits a
            // full day before the next try.
            App.prefs.lastUpdateCheck = System.currentTimeMillis()
            val appUpdateManager = AppUpdateManagerFactory.create(context)
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                val daysSinceAvailability = appUpdateInfo.clientVersionStalenessDays()
                // Any other availability state starts no flow.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // Recent updates are offered flexibly, older ones are forced
                    if (daysSinceAvailability != null && daysSinceAvailability <= 3L && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // The flexible flow is used only when staleness is known, is at most 3
                        // days and is allowed. A null staleness or an older update takes the
                        // immediate flow.
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo, AppUpdateType.FLEXIBLE, context, REQUEST_CODE)
                    } else {
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo, AppUpdateType.IMMEDIATE, context, REQUEST_CODE)
                    }
                }
            }
            true
        }
    }

    /**
     * Looks up the cached lottery on every call. A null result makes the date and results checks
     * fail.
     */
    private fun lotteryOf(lottery: PurchasedLottery) = MarketplaceCache.getLottery(lottery.lotteryId)

    /**
     * Both ends are exclusive, so a time exactly at start or end does not match.
     */
    private fun DateTime.isBetween(start: DateTime, end: DateTime) = start.isBefore(this) && this.isBefore(end)

    private fun showReviewFlow(activity: BaseTrackingActivity) {
        activity.runWhenResumed {
            val manager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    AppLogger.logRaw("Rate", "Review requested: ${request.result}")
                    // The review flow is launched only with the result of a successful request.
                    val flow = manager.launchReviewFlow(activity, request.result)
                    flow.addOnCompleteListener { _ ->
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                        App.prefs.neverRate = true
                        // With neverRate now true, showRateDialog returns false from here on,
                        // whatever the counter holds.
                        App.prefs.rateActionsCounter = 5036
                    }
                } else {
                    // A failed request is only logged and the flags are unchanged, so the rate
                    // dialog can appear again later.
                    AppLogger.logWithTag("Rate", "Something went wrong: ${request.exception}")
                }
            }
        }
    }

}
