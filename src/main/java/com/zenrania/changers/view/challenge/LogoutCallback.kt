/*
 * Handles the outcome of a logout request. On failure it passes an error to the profile-read
 * callback. On success it clears local stores and preferences, reloads the profile through
 * ReadProfile and zeroes the success timestamps of the sync tasks. In every case
 * readProfileCallback ends up receiving the result, either directly as an error or through
 * ReadProfile.
 */
package com.zenrania.changers.view.challenge

import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.challenge.ChallengeMapper
import com.zenrania.changers.data.challenge.CharityDao
import com.zenrania.changers.data.challenge.OrganisationStatisticsDao
import com.zenrania.changers.data.challenge.UserStatisticsStore
import com.zenrania.changers.data.couchbase.profile.ProfileDocumentMapper
import com.zenrania.changers.data.shared.ConnectionError
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.service.sync.SyncTaskFactory
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.view.shared.AppModule
import com.pusher.pushnotifications.PushNotifications
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LogoutCallback(private val readProfileCallback: ReadEntity.EntityCallback<Profile>) : BaseCallback<Any>() {

    /**
     * The repository ReadProfile reads the profile from after local data has been cleared.
     */
    private val userRepository = AppModule.provideCommunityRepository()

    override fun isSilentFailure(): Boolean {
        // Connection failures reach the profile callback as a ConnectionError, and the method
        // returns false.
        readProfileCallback.onError(ConnectionError("connection error"))
        return false
    }

    override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
        // Falls back to the status code as the message; for example, a null error with status 500
        // gives "500".
        val message = error?.message ?: httpStatusCode.toString()
        readProfileCallback.onError(RuntimeException(message))
        return false
    }

    // Clears local data and stored flags, then reloads the profile.
    override fun onSuccess(result: Any) {
        PushNotifications.clearDeviceInterests()

        ProfileDocumentMapper(App.database).clear()
        ChallengeMapper(App.database).clear()
        OrganisationStatisticsDao(App.database).clear()
        UserStatisticsStore(App.database).clear()
        CharityDao(App.database).clear()
        App.prefs.isLoggedIn = false
        App.prefs.isOnboardingFinished = false
        App.prefs.undefinedTutorialShown = false
        App.prefs.undefinedTutorialShown = false
        App.prefs.challengeJoined = false
        App.prefs.profileSynced = false
        // The launch count is reset to 0 rather than cleared, so counting starts again from the
        // beginning.
        App.prefs.launchCount = 0
        App.prefs.notificationsPromptShown = false
        App.prefs.trackingEnabled = false
        App.prefs.ratingPromptShown = false
        App.prefs.walletIntroShown = false
        App.prefs.challengeIntroShown = false
        App.prefs.teamIntroShown = false
        // Both timestamp stores are emptied before ReadProfile is created, so it starts with no
        // recorded success or failure times.
        LastSuccessTimeRepository.database.deleteAll()
        LastFailureTimeRepository.database.deleteAll()
        // An IO-dispatcher scope and a Main-dispatcher scope are passed to ReadProfile.
        val bgScope = CoroutineScope(Dispatchers.IO)
        val callScope = CoroutineScope(Dispatchers.Main)
        ReadProfile(
            readProfileCallback,
            bgScope,
            callScope,
            userRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            true
        ).perform()

        // Runs on GlobalScope, apart from this callback and at the same time as ReadProfile, with
        // no order between them; it sets the success timestamp of each submit and update task to
        // 0L.
        GlobalScope.launch(Dispatchers.IO) {
            SyncTaskFactory(EntityIdStore)
                .let { it.getSubmitTasks() + it.getUpdateTasks() }
                .forEach {
                    LastSuccessTimeRepository.setTimestamp(it.name, 0L)
                }
        }
    }
}
