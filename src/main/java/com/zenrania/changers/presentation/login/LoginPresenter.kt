/*
 * Drives the login screen. updateEmail and updatePassword fill two fields, and authenticate sends
 * them with a passphrase to LoginService. The login callback turns each outcome into a view
 * message plus a login analytics event whose "success" value is 0 or 1. When a token arrives, it
 * clears push notification state and stores the token in EntityIdStore, then syncAccountData
 * starts four reads together. Those reads share a success counter and a one-shot failure flag, and
 * only when the counter reaches four is the Android account replaced, onboarding reset and the
 * logged-in state shown.
 */
package com.zenrania.changers.presentation.login

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Bundle
import com.zenrania.changers.app.App
import com.zenrania.changers.ui.base.ScreenView
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.core.analytics.logLoginEvent
import com.zenrania.changers.tracking.sync.TrackingSourceSync
import com.zenrania.changers.data.couchbase.ActivityInfoDocumentMapper
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.data.repository.activity.ActivityInfoRepo
import com.zenrania.changers.data.repository.challenge.ProfileRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.activity.ActivityInfo
import com.zenrania.changers.domain.model.carsettings.MobilitySettings
import com.zenrania.changers.domain.model.challenge.ChallengeCredentials
import com.zenrania.changers.domain.model.challenge.TeamType
import com.zenrania.changers.domain.model.challenge.UserTeam
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.EntityRepository
import com.zenrania.changers.domain.usecase.ReadActivityInfo
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.ReadMobilitySettings
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.settings.ReadTrackingSources
import com.zenrania.changers.presentation.login.AuthService.LoginCallback
import com.zenrania.changers.presentation.login.LoginAuthenticator.AccountHelper
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.service.sync.SyncWorker
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.service.webapi.LoginService
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.organisation.OrganisationWebApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.SharedUiUtils
import com.pusher.pushnotifications.PushNotifications
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

/**
 * Abstract so that subclasses supply the view. The credentials repository is read only by
 * getSavedCredentials, and prefs has its token-invalid flag cleared whenever a token is stored.
 */
abstract class LoginPresenter(
    val challengeCredentialsDatabase: EntityRepository<ChallengeCredentials>,
    val prefs: PreferencesService
) : ScreenView<LoginView> {

    abstract override val view: LoginView

    /**
     * Holds the latest input from updateEmail and updatePassword. authenticate reads these fields,
     * and syncAccountData reads them again when it registers the account, so a change made while
     * the reads are running changes the stored account.
     */
    var email = ""
    var password = ""

    /**
     * Removal runs before addition, so the device ends with only the new account; the thread
     * pauses for 1 ms between the two steps.
     */
    fun registerAccount(email: String, password: String, authToken: String) {
        removeExistingAccounts()
        Thread.sleep(1)
        addAccount(email, password, authToken)
    }

    /**
     * Each pass adds the account with its password, stores the token under the "Full access" token
     * type and marks the account authenticated. Passes repeat only while the manager's account
     * list is still empty, for at most 10 tries. After the tenth try the method returns without
     * signalling anything, even if the list is still empty.
     */
    private fun addAccount(email: String, password: String, authToken: String) {
        val accountManager = AccountManager.get(App.context)
        var tries = 0
        do {
            val account = Account(email, "com.zenrania.changers")

            accountManager.addAccountExplicitly(account, password, null)
            accountManager.setAuthToken(account, "Full access", authToken)
            accountManager.notifyAccountAuthenticated(account)
            tries++
        } while (accountManager.accounts.isEmpty() && tries < 10)
    }

    /**
     * Recomputed from the class's simple name on every access.
     */
    private val logTag get() = LoginPresenter::class.java.simpleName
    /**
     * Removes one account per pass, found through AccountHelper, until hasAccounts reports none.
     * The cap of 100 passes ends the loop even if removals never take effect. The log line runs
     * even when findAccount returned null, in which case it prints a null name. registerAccount
     * ignores the returned manager.
     */
    private fun removeExistingAccounts(): AccountManager {
        val accountManager = AccountManager.get(App.context)
        var tries = 0
        while (AccountHelper.hasAccounts() && tries < 100) {
            val account = AccountHelper.findAccount(App.context)
            if (account != null) {
                accountManager.removeAccountExplicitly(account)
            }
            AppLogger.logRaw(LoginPresenter::class.simpleName, "Account removed: ${account?.name}")
            tries++
        }
        return accountManager
    }


    /**
     * Only whether the token is empty, and whether reading the store back gives the same value,
     * reach the log; the token text itself is never logged.
     */
    private fun storeToken(token: String) {
        val store = EntityIdStore
        store.value = token
        prefs.isAuthenticationTokenInvalid = false
        AppLogger.logRaw(logTag, "TOKEN BEFORE: ${if (token.isEmpty()) "empty" else "set"}")
        AppLogger.logRaw(logTag, "TOKEN AFTER: ${if (store.load() == token) "stored" else "not stored"}")
    }

    /**
     * Looks only at the first stored credentials entry. If it is type two, its value goes in the
     * first slot and the second slot is null; otherwise the value goes in the second slot. For
     * example, a first entry with isTypeTwo false and credentials "x" gives (null, "x"), and an
     * empty store gives (null, null).
     */
    protected fun getSavedCredentials(): Pair<String?, String?> {
        var nonUkCredentials: String? = null
        val ukCredentials: String?
        val credentialsList = challengeCredentialsDatabase.findAll()

        if (credentialsList.isNotEmpty() && credentialsList[0].isTypeTwo) {
            nonUkCredentials = credentialsList[0].mCredentials
            ukCredentials = null
        } else {
            ukCredentials = if (credentialsList.isNotEmpty()) credentialsList[0].mCredentials else null
        }

        return Pair(nonUkCredentials, ukCredentials)
    }

    // Loads the user's data after login; the account is registered once all four reads have succeeded.
    private fun syncAccountData(token: String) {
        // Shared by the four read callbacks, which can finish in any order. incrementAndGet gives
        // each completion its own count, so exactly one completion sees the value 4.
        val successEvents = AtomicInteger(0)
        // Serves as a one-shot guard for the failure path: getAndSet returns false only on the
        // first call.
        val successfulLogin = AtomicBoolean(false)
        val expectedEvents = 4

        // Counts of 1 to 3 are only logged; the call that sees 4 registers the account with the
        // current email and password, resets onboarding and shows the logged-in screen. If any
        // read never reports success, the count stays below 4 and no account is registered.
        val onSuccessOfAll: (eventCount: Int) -> Unit = {
            AppLogger.logRaw(LoginPresenter::class.java.simpleName, "SUCCESSES: $it. EXPECTED: $expectedEvents")
            if (it == expectedEvents) {
                registerAccount(email, password, token)
                OnboardingController.resetFlow()
                view.showLoggedIn()
            }
        }
        // Only the first call hides progress and shows the connection problem; later calls do
        // nothing. It neither cancels the other reads nor touches the counter.
        val simulatedSuccess: () -> Unit = {
            val getAndSet = successfulLogin.getAndSet(true)
            if (!getAndSet) {
                view.hideProgress()
                view.showConnectionProblem()
            }
        }
        // Finds the entry whose activity type matches the car code. A missing car entry still
        // counts as a success.
        val readMobilitySettings = ReadMobilitySettings(
            FunctionReadCallback<List<MobilitySettings>> { entity ->
                val settings = entity.find { it.activityTypeId == TransactionType.ACTIVITY_CAR.code }
                settings?.let {
                    // takeIf(true::equals) passes only a value that is exactly true, so null or
                    // false leaves the preference alone. This code sets these two flags but never
                    // clears them.
                    it.poolingEnabled?.takeIf(true::equals)?.let {
                        App.prefs.isCarpoolingSet = true
                    }
                    it.fuelType?.let {
                        App.prefs.isFuelTypeSet = true
                    }
                }
                onSuccessOfAll(successEvents.incrementAndGet())
            },
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            AppModule.provideSettingsRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            true
        )
        // The four reads start one after another without waiting, so their callbacks can
        // interleave.
        readMobilitySettings.perform()

        // The profile counts as a single event, and only once the team lookup has finished.
        val readProfileEntityCallback = object : ReadEntity.EntityCallback<Profile> {
            override fun onError(throwable: Throwable) {
                simulatedSuccess()
            }

            override fun onCached(cachedVersion: Profile) {
                super.onCached(cachedVersion)
            }

            // The cached profile goes through the full success path, so it can still raise the
            // count to 4, and it also triggers the one-shot connection problem. Both the logged-in
            // screen and the error can therefore appear.
            override fun onErrorWithCached(throwable: Throwable, cachedVersion: Profile) {
                onSuccess(cachedVersion)
                simulatedSuccess()
            }

            // Sends the profile to crash reporting, then lists team types. If any team types
            // exist, the count waits for the user's teams to be fetched by profile id; otherwise
            // it increments at once.
            override fun onSuccess(entity: Profile) {
                AppLogger.logRaw(LoginPresenter::class.java.simpleName, "GOT PROFILE $entity")
                SharedUiUtils.setCrashlyticsProfile(entity)
                val webApi = OrganisationWebApi(EntityIdStore)

                webApi.listTeams(object : BaseCallback<Array<TeamType>>() {
                    override fun onSuccess(result: Array<TeamType>) {
                        AppLogger.logRaw(LoginPresenter::class.java.simpleName, "GOT TEAM TYPES: ${result.size}")
                        if (result.isNotEmpty()) {
                            AppLogger.logRaw(LoginPresenter::class.java.simpleName, "TEAM TYPES FOUND. WILL FETCH USER TEAMS")
                            webApi.userTeams(entity.id, object : BaseCallback<Array<UserTeam>>() {
                                // Both overrides return true and, as a side effect, run the
                                // failure guard each time BaseCallback asks them. The counter is
                                // not incremented, so the login does not complete along this path.
                                override fun isSilentFailure() = true.also {
                                    simulatedSuccess()
                                }

                                override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int) = true.also {
                                    simulatedSuccess()
                                }

                                override fun onSuccess(result: Array<UserTeam>) {
                                    AppLogger.logRaw(LoginPresenter::class.java.simpleName, "GOT USER TEAMS: ${result.size}")
                                    // Set to true when the user is in no team: 0 teams gives true,
                                    // and 2 teams gives false.
                                    App.prefs.userHasTeamsToChoose = result.isEmpty()
                                    onSuccessOfAll(successEvents.incrementAndGet())
                                }
                            })
                        } else {
                            AppLogger.logRaw(LoginPresenter::class.java.simpleName, "NO TEAM TYPES. NO NEED TO FETCH USER TEAMS")
                            onSuccessOfAll(successEvents.incrementAndGet())
                        }
                    }
                })
            }
        }

        // Reads through settingsRepository, which is the community repository from AppModule.
        val readProfile = ReadProfile(
            readProfileEntityCallback,
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            settingsRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            true
        )
        readProfile.perform()

        // The statuses are saved before syncTrackingSources runs, and only then is the read
        // counted.
        val readTrackingSources = ReadTrackingSources(
            FunctionReadCallback<List<TrackingStatus>> { entity ->
                AppLogger.logRaw(LoginPresenter::class.java.simpleName, "GOT TRACKING SOURCES: $entity")
                TrackingSourceSync.saveStatuses(entity)
                TrackingSourceSync.syncTrackingSources()
                onSuccessOfAll(successEvents.incrementAndGet())
            },
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            AppModule.provideTrackingStatusSettingsRepository(),
            LastSuccessTimeRepository, LastFailureTimeRepository, true
        )
        readTrackingSources.perform()

        // An error, with or without a cached copy, goes only to the failure guard. The cached
        // activity info is not inserted and the read is not counted.
        val readActivityInfo = ReadActivityInfo(
            object : ReadActivityInfo.Callback {
                override fun onError(throwable: Throwable) {
                    AppLogger.logError(LoginPresenter::class.java.simpleName, "CANNOT GET ACTIVITY INFO: ${throwable.message}", throwable)
                    simulatedSuccess()
                }

                override fun onCached(cachedVersion: Collection<ActivityInfo>) {
                    super.onCached(cachedVersion)
                }

                override fun onErrorWithCached(throwable: Throwable, cachedVersion: Collection<ActivityInfo>) {
                    AppLogger.logError(LoginPresenter::class.java.simpleName, "CANNOT GET ACTIVITY INFO: ${throwable.message}", throwable)
                    simulatedSuccess()
                }

                override fun onSuccess(entity: Collection<ActivityInfo>) {
                    AppLogger.logRaw(LoginPresenter::class.java.simpleName, "GOT ACTIVITY INFO: $entity")
                    val mapper = ActivityInfoDocumentMapper(App.database)
                    // The fetched entries are written to the local database before the read is
                    // counted.
                    mapper.insertAll(entity)

                    onSuccessOfAll(successEvents.incrementAndGet())
                }
            },
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            ActivityInfoRepo(EntityIdStore, App.database, RetrofitProvider.sstRetrofit),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            true
        )
        readActivityInfo.perform()

        // Scheduled right after the reads start, not after they finish.
        SyncWorker.scheduleSync()
    }

    /**
     * Uses the fields as they stand, which are empty strings unless updateEmail and updatePassword
     * were called first.
     */
    fun authenticate(passphrase: String) {
        LoginService.login(email, password, passphrase, createLoginCallback())
    }

    /**
     * Each failure branch shows its message, hides progress and logs success 0 with a cause.
     * Progress after a received token is left to syncAccountData.
     */
    private fun createLoginCallback(): LoginCallback = object : LoginCallback {
        override fun onNetworkFailure() {
            view.showConnectionProblem()
            view.hideProgress()
            val data = Bundle()
            data.putLong("success", 0)
            data.putString("cause", "network")
            logLoginEvent(data)
        }

        override fun onError(errorMessage: String) {
            view.showErrorMessage(errorMessage)
            view.hideProgress()
            val data = Bundle()
            data.putLong("success", 0)
            data.putString("cause", errorMessage)
            logLoginEvent(data)
        }

        override fun onRetryAfter(seconds: Long, retryTimestamp: Long) {
            view.showRateLimited(seconds, retryTimestamp)
            view.hideProgress()
            val data = Bundle()
            data.putLong("success", 0)
            data.putString("cause", "account blocked")
            logLoginEvent(data)
        }

        // Push state is cleared and the token stored before the reads are built with
        // EntityIdStore. The success event is logged as soon as the reads start, before any of
        // them finishes.
        override fun onTokenReceived(token: String) {
            PushNotifications.clearAllState()
            storeToken(token)
            syncAccountData(token)
            val data = Bundle()
            data.putLong("success", 1)
            logLoginEvent(data)
        }

        // The view shows its terms error, while the analytics cause is "invalid credentials".
        override fun onInvalidCredentials() {
            view.showTermsError()
            view.hideProgress()
            val data = Bundle()
            data.putLong("success", 0)
            data.putString("cause", "invalid credentials")
            logLoginEvent(data)
        }

        // Logged with the cause "outdated_app_version" and a fixed app version string, while the
        // view shows the password error.
        override fun onCancelled() {
            view.showPasswordError()
            view.hideProgress()
            val data = Bundle()
            data.putLong("success", 0)
            data.putString("cause", "outdated_app_version")
            data.putString("app_version", "7.17.0.4 (5036)")
            logLoginEvent(data)
        }
    }

    /**
     * Calls provideCommunityRepository again on every access.
     */
    private val settingsRepository: ProfileRepository get() = AppModule.provideCommunityRepository()

    /**
     * Only replaces the field; it takes effect at the next authenticate call.
     */
    fun updateEmail(email: String) {
        this.email = email
    }

    fun updatePassword(password: String) {
        this.password = password
    }

}
