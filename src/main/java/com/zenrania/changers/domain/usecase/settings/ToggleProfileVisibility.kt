/*
 * Sets whether the stored user profile is publicly visible and reports the outcome through a
 * callback. perform starts work on the executor scope: it loads the Profile, saves a copy whose
 * user.publicProfileVisible equals the constructor flag, refreshes user statistics, then hands the
 * saved copy to onSuccess on the mainThread scope. Any throwable raised along the way is printed
 * and passed to onError on the mainThread scope.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ToggleProfileVisibility(
        private val callback: ProfileVisibilityCallback,
        private val executor: CoroutineScope,
        private val mainThread: CoroutineScope,
        private val profileRepository: ValueStore<Profile>,
        private val userStatisticsRepository: ValueStore<UserStatistics>,
        private val visible: Boolean
) : Performable {

    interface ProfileVisibilityCallback {
        fun onSuccess(profile: Profile)

        fun onError(throwable: Throwable)
    }

    override fun perform() {
        executor.launch {
            try {
                // The !! turns a missing stored profile into a NullPointerException, which the
                // catch below routes to onError.
                val profile = profileRepository.load()!!

                val copy = profile.copy(
                        user = profile.user.copy(
                                publicProfileVisible = visible
                        )
                )
                profileRepository.save(copy)
                // This runs after the save, so if the refresh fails, onError is called even though
                // the new visibility is already stored.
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
