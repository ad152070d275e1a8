/*
 * Wipes the signed-in session and sends the user to a logged-out screen. logOut runs a fixed
 * sequence under a shared lock: push interests, syncs and tracking services are stopped, accounts
 * and credentials removed, preferences and database stores cleared, static state dropped and
 * SolvaRen data erased, then a prompt activity starts in a fresh task. The companion owns the
 * state these steps share: a lazily built instance whose init loads App.prefs into preferences,
 * the callback, and an AtomicBoolean that stops a second logout while one runs. showTrackingPrompt
 * reads preferences, so get() must have run since the last logout nulled it.
 */
package com.zenrania.changers.logout

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.access.TransactionMapper
import com.zenrania.changers.data.couchbase.ActivityInfoDocumentMapper
import com.zenrania.changers.data.couchbase.LastSyncTimeStore
import com.zenrania.changers.data.couchbase.TrackingStatusRepository
import com.zenrania.changers.data.challenge.ChallengeMapper
import com.zenrania.changers.data.challenge.CharityDao
import com.zenrania.changers.data.challenge.OrganisationStatisticsDao
import com.zenrania.changers.data.challenge.UserStatisticsStore
import com.zenrania.changers.data.dao.customactivity.CustomActivitySpecDao
import com.zenrania.changers.data.dao.customactivity.HabitBuilderRepository
import com.zenrania.changers.data.couchbase.profile.ProfileDocumentMapper
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.googlefit.SolvaRenManager
import com.zenrania.changers.data.couchbase.marketplace.LotteryDocument
import com.zenrania.changers.data.couchbase.marketplace.PurchasedLotteryDocument
import com.zenrania.changers.data.couchbase.marketplace.PurchasedVoucherDocument
import com.zenrania.changers.data.couchbase.marketplace.VoucherDocumentMapper
import com.zenrania.changers.stepcounter.store.StepsDocumentMapper
import com.zenrania.changers.challenge.cache.ChallengeCredentialsCache
import com.zenrania.changers.presentation.login.LoginAuthenticator
import com.zenrania.changers.service.pushnotifications.PusherManager
import com.zenrania.changers.service.stepcounter.StepCounterService
import com.zenrania.changers.service.sync.SyncWorker
import com.zenrania.changers.service.sync.TimetableStore
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.view.login.AccountDeletedPromptActivity
import com.zenrania.changers.view.login.LoggedOutPromptActivity
import com.zenrania.changers.view.stepsgoal.StepsGoalFragment
import com.zenrania.changers.view.tracking.TrackingActivity
import com.pusher.pushnotifications.PushNotifications
import de.solvaren.tracker.SolvaRen
import java.util.concurrent.atomic.AtomicBoolean

class SessionReset private constructor() {

    /**
     * Loads App.prefs into the companion's preferences under the same lock logOut uses.
     */
    fun init(context: Context?) {
        synchronized(lock) {
            preferences = App.prefs
        }
    }

    companion object {
        private val lock = Any()
        // set while the logout sequence is running so it is not started twice
        private val clearing = AtomicBoolean()
        private var instance: SessionReset? = null
        /**
         * logOut resets it to null.
         */
        var callback: StepsGoalFragment.StepsGoalData? = null
        private var preferences: PreferencesService? = null

        @JvmOverloads
        fun get(context: Context = App.context): SessionReset {
            // Checked again inside the lock so two threads racing past the outer check create only
            // one instance.
            if (instance == null) {
                synchronized(lock) {
                    if (instance == null) {
                        instance = SessionReset()
                        instance!!.init(context)
                    }
                }
            }
            // After a logout nulls instance, the next call builds a new one and reloads
            // preferences.
            return instance!!
        }

        /**
         * Shows the dialog and returns true only when an activity is given and manual tracking is
         * on; its button opens TrackingActivity for the stored activity type with a slide-up
         * transition. Otherwise returns false with no UI. Throws if preferences is null, e.g.
         * after logOut and before get().
         */
        fun showTrackingPrompt(activity: Activity?): Boolean {
            if (activity != null && preferences!!.isManualTracking) {
                AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AppTheme_AlertDialogStyle))
                    .setTitle(R.string.empty_detailed_oops)
                    .setMessage(R.string.currently_trackng_dialog_content)
                    .setPositiveButton(R.string.challenge_settings_continue_btn, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // manualTrackingActivity must map to a known TransactionType, or the !! below throws
                            // when the button is tapped.
                            val type = TransactionType.fromCode(
                                preferences!!.manualTrackingActivity)
                            activity.startActivity(TrackingActivity.createIntent(activity, type!!))
                            activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim)
                            di.dismiss()
                        }
                    }).show()
                return true
            }
            return false
        }

        fun logOut(context: Context, accountDeleted: Boolean) {
            // Unlocked fast path so a concurrent call returns at once instead of waiting for the
            // running sequence.
            if (clearing.get()) return
            synchronized(lock) {
                // Needed besides the lock: synchronized is reentrant, so a call made on the same
                // thread while the sequence runs would get past the lock, and only this flag makes
                // it return.
                if (!clearing.get()) {
                    clearing.set(true)

                    AppLogger.logRaw(SessionReset::class.java.simpleName, "CLEAR DEVICE INTERESTS.")
                    PushNotifications.clearDeviceInterests()
                    AppLogger.logRaw(SessionReset::class.java.simpleName, "CANCELLING ONGOING SYNCS.")
                    SyncWorker.cancelSync()
                    AppLogger.logRaw(SessionReset::class.java.simpleName, "STOPPING ALL SERVICES.")
                    stopServices(context)
                    AppLogger.logRaw(SessionReset::class.java.simpleName, "REMOVE ACCOUNT")
                    removeAccounts()
                    AppLogger.logRaw(SessionReset::class.java.simpleName, "INVALIDATE AUTH TOKEN")
                    clearCredentials()
                    AppLogger.logRaw(SessionReset::class.java.simpleName, "CLEARING APP DATA.")
                    clearAppData(context)
                    AppLogger.logRaw(SessionReset::class.java.simpleName, "CLEAR ACCOUNT MANAGER")
                    clearAuthToken()
                    AppLogger.logRaw(SessionReset::class.java.simpleName, "CLEAR SHARED PREFS")
                    clearSharedPrefs()
                    AppLogger.logRaw(SessionReset::class.java.simpleName, "CLEAR PUSHER")
                    clearPushNotifications()
                    AppLogger.logRaw(SessionReset::class.java.simpleName, "CLEAR DB DATA")
                    clearDbData()
                    AppLogger.logRaw(SessionReset::class.java.simpleName, "CLEAR STATIC VALUES")
                    clearStaticValues()
                    AppLogger.logRaw(SessionReset::class.java.simpleName, "CLEAR MOTION TAG DATA")
                    clearSolvaRenData()

                    // Reset before restarting, so a later logOut can run the whole sequence again.
                    clearing.set(false)

                    AppLogger.logRaw(SessionReset::class.java.simpleName, "RESTARTING.")
                    restartApp(context, accountDeleted)
                }
            }
        }

        /**
         * Stops the step counter service and SolvaRen tracking; SolvaRen's stored data is erased
         * separately at the end of logOut.
         */
        private fun stopServices(context: Context) {
            StepCounterService.killForegroundService(context)
            StepCounterService.clearDataService(context)
            SolvaRenManager.stopSolvaRen()
        }

        private fun clearSolvaRenData() {
            SolvaRen.clearData()
        }

        /**
         * Nulls instance so the next get() creates a fresh SessionReset; preferences stays null
         * until then.
         */
        private fun clearStaticValues() {
            callback = null
            preferences = null
            instance = null
        }

        private fun clearPushNotifications() {
            // Must run before clearDbData, which deletes the profile documents this lookup reads;
            // with no profile stored, only the local Pusher state is cleared.
            val profile = ProfileDocumentMapper(App.database).findAll().firstOrNull()
            profile?.let {  PusherManager.disconnectUser(it) }
            PushNotifications.clearAllState()
        }

        private fun clearDbData() {
            // Sync is cancelled again just before the stores are emptied, in addition to the
            // cancel at the start of logOut.
            SyncWorker.cancelSync() // stop all syncing

            // Empties each document store and DAO listed below, plus the in-memory challenge
            // credentials cache.
            val database = App.database
            val habitBuilderRepo = HabitBuilderRepository(database)

            PurchasedVoucherDocument(database).clear()
            VoucherDocumentMapper(database).clear()
            ChallengeMapper(database).clear()
            LotteryDocument(database).clear()
            TrackingStatusRepository(database).clear()
            StepsDocumentMapper(database).clear()
            PurchasedLotteryDocument(database).clear()
            ProfileDocumentMapper(database).clear()
            CustomActivitySpecDao(database).clear()
            habitBuilderRepo.clear()
            ActivityInfoDocumentMapper(database).clear()
            LastSyncTimeStore(database).deleteAll()
            ChallengeCredentialsCache.getInstance().clear()
            CharityDao(database).clear()
            OrganisationStatisticsDao(database).clear()
            UserStatisticsStore(database).clear()
            TransactionMapper(database).clear()
            TimetableStore(database).deleteAll()
        }

        private fun clearCredentials() {
            LoginAuthenticator.invalidateToken()
            EntityIdStore.value = ""
        }

        private fun clearAuthToken() {
            val am = AccountManager.get(App.context)
            am.invalidateAuthToken("Full access", EntityIdStore.load())
        }

        private fun clearAppData(context: Context) {
            PreferencesService(context).clear()
        }

        private fun clearSharedPrefs() {
            // After the wipe, a few values are written back: three options turned on only for the
            // Changers brand, referee id and two labels emptied, and the token flagged invalid.
            App.prefs.clear()

            if (BrandChecks.isChangers()) {
                App.prefs.option13 = true
                App.prefs.option44 = true
                App.prefs.option39 = true
            }
            App.prefs.refereeId = ""
            App.prefs.isAuthenticationTokenInvalid = true
            App.prefs.label18 = ""
            App.prefs.label5 = ""
        }

        private fun removeAccounts() {
            val accountManager = AccountManager.get(App.context)
            var i = 0
            // i is compared before it is incremented, so at most 100 removals are tried; the cap
            // ends the loop even when an account keeps being found because removal fails.
            while (LoginAuthenticator.hasAccounts() && i++ < 100) {
                val account = LoginAuthenticator.findAccount(App.context)
                // A failed removal is logged and the loop moves on.
                try {
                    accountManager.removeAccountExplicitly(account)
                    AppLogger.logDebug("Removed account " + account?.name)
                } catch (e: Throwable) {
                    AppLogger.logException("Cannot remove account " + account?.name, e)
                }
            }

            // Then removes each account AccountManager still returns to this app, logging and
            // skipping failures.
            for (account in accountManager.accounts) {
                try {
                    accountManager.removeAccountExplicitly(account)
                    AppLogger.logDebug("Removed account " + account?.name)
                } catch (e: Throwable) {
                    AppLogger.logException("Cannot remove account " + account?.name, e)
                }
            }
        }

        private fun restartApp(context: Context, accountDeleted: Boolean) {
            // accountDeleted picks the prompt screen: AccountDeletedPromptActivity when true,
            // LoggedOutPromptActivity when false.
            val intent = when (accountDeleted) {
                true -> AccountDeletedPromptActivity.createIntent(context)
                false -> LoggedOutPromptActivity.createIntent(context)
            }
            // option13 is turned on here for every brand, not only for Changers as in
            // clearSharedPrefs.
            App.prefs.option13 = true
            App.prefs.isAuthenticationTokenInvalid = true
            // CLEAR_TASK with NEW_TASK finishes the activities of the existing task so the prompt
            // becomes its root; NEW_TASK also lets a non-activity context start it.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            AppLogger.logRaw(SessionReset::class.java.simpleName, "RESTARTING APP.")
        }
    }
}
