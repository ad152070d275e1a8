/*
 * Sets the user's general visibility flag in the stored profile and reports the outcome through a
 * callback. On the executor scope, perform loads the Profile, saves a copy with user.visible set
 * to the constructor value, refreshes user statistics, and then passes the saved copy to onSuccess
 * on the mainThread scope. Failures are printed and sent to onError on that same scope.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ToggleVisibility(
        private val callback: VisibilityCallback,
        private val executor: CoroutineScope,
        private val mainThread: CoroutineScope,
        private val profileRepository: ValueStore<Profile>,
        private val userStatisticsRepository: ValueStore<UserStatistics>,
        private val visible: Boolean
) : Performable {

    interface VisibilityCallback {
        fun onSuccess(profile: Profile)

        fun onError(throwable: Throwable)
    }

    override fun perform() {
        executor.launch {
            try {
                // If load returns null, the !! throws, and the failure ends up in onError with
                // nothing saved.
                val profile = profileRepository.load()!!

                val copy = profile.copy(
                        user = profile.user.copy(
                                visible = visible
                        )
                )
                profileRepository.save(copy)
                // Because the save has already finished, an error thrown here reaches onError
                // while the changed flag stays persisted.
                userStatisticsRepository.fetchFresh()
                mainThread.launch {
                    callback.onSuccess(copy)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                mainThread.launch {
                    callback.onError(throwable)
                }
            }
        }
    }
}
