/*
 * Drives the profile and visibility part of a settings screen through a weakly held view, where
 * every view call is skipped once the view is gone. loadProfile starts a ReadProfile use case,
 * guarded by an atomic flag so that only one load runs at a time. A single VisibilityCallback
 * instance receives the results of the profile read and of both toggle use cases. It updates the
 * view, reapplies the build-config section layout and clears the flag. onAttach applies only the
 * section layout, and onStop asks for a new load.
 */
package com.zenrania.changers.view.morescreen

import com.zenrania.changers.BuildConfig
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.repository.statistics.UserStatisticsRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.settings.ToggleProfileVisibility
import com.zenrania.changers.domain.usecase.settings.ToggleVisibility
import com.zenrania.changers.ui.base.WeakViewPresenter
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.view.shared.AppModule
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class MoreScreenPresenter(view: MoreScreenView) : WeakViewPresenter<MoreScreenPresenter.MoreScreenView>(WeakReference(view)) {


    interface MoreScreenView : WeakViewPresenter.ViewContract {

        fun showError(throwable: Throwable)

        fun showPublicProfileSection()

        fun hidePublicProfileSection()

        fun setPublicProfileVisible(publicProfileVisible: Boolean)

        fun showToggleProgress()

        fun hideSpinner()

        fun showProfileHiddenState()

        fun hideVisibilityToggle()

        fun showPublicProfileEnabled()

        fun showLoading()

        fun showPublicOptions()

        fun hideLoading()

        fun setVisibilityToggle(udsVisible: Boolean)

        fun showToggleError(throwable: Throwable)

        fun showProfileHidden()

        fun hideProfileSettings()

        fun showProfileFields()

        fun showProfileDetails()

        fun showProfileSettings()

        fun showProfile(it: Profile)

        fun showVisibilityToggle()


    }

    /**
     * The same instance is handed to ReadProfile, ToggleVisibility and ToggleProfileVisibility, so
     * these overrides run for whichever use case reports back. A toggle failure therefore also
     * hides the loading indicators and clears loadingFlag.
     */
    private inner class VisibilityCallback : ToggleVisibility.VisibilityCallback, ToggleProfileVisibility.ProfileVisibilityCallback, ReadEntity.EntityCallback<Profile> {

        override fun onError(t: Throwable) {
            this@MoreScreenPresenter.viewReference.get()?.hideLoading()
            this@MoreScreenPresenter.viewReference.get()?.hideSpinner()
            this@MoreScreenPresenter.viewReference.get()?.showError(t)
            // Clearing the flag here lets a later loadProfile start again; without it, one failed
            // load would block every later load.
            loadingFlag.set(false)
        }

        override fun onSuccess(entity: Profile) {
            handleProfileLoaded(entity)
        }

        // Falls back to the cached profile when loading fails.
        override fun onErrorWithCached(t: Throwable, cachedEntity: Profile) {
            handleProfileLoaded(cachedEntity)
        }

        /**
         * Nullable flags are compared with == true, so null counts as false: user.visible = null
         * sets the toggle off and shows the hidden state. Section layout and public options are
         * reapplied after the profile is drawn, and the flag is cleared last.
         */
        private fun handleProfileLoaded(entity: Profile) {
            viewReference.get()?.showProfile(entity)
            viewReference.get()?.setVisibilityToggle(entity.user.visible == true)
            if (entity.user.visible == true) {
                viewReference.get()?.showProfileDetails()
                viewReference.get()?.setPublicProfileVisible(entity.user.publicProfileVisible == true)
                viewReference.get()?.hideSpinner()

            } else {
                viewReference.get()?.hideSpinner()
                viewReference.get()?.showProfileHiddenState()
            }
            viewReference.get()?.hideLoading()
            refreshProfile()
            refreshPublicProfile()
            loadingFlag.set(false)
        }
    }

    private val userSettingsRepository = AppModule.provideCommunityRepository()
    /**
     * Public, and passed to both toggle use cases next to userSettingsRepository.
     */
    val profileRepository = UserStatisticsRepository(EntityIdStore, App.database, RetrofitProvider.activityRetrofit)
    private val visibilityCallback = VisibilityCallback()

    // Prevents overlapping profile loads.
    private val loadingFlag = AtomicBoolean(false)
    fun loadProfile() {
        // getAndSet returns the previous value. If a load is already in flight it returns true,
        // and the call exits before touching the view; for example, a second tap during a load
        // does nothing.
        if (loadingFlag.getAndSet(true)) return
        viewReference.get()?.showToggleProgress()
        viewReference.get()?.showLoading()

        // The result arrives on visibilityCallback through onSuccess, onErrorWithCached or
        // onError, each of which ends by clearing loadingFlag. The last success and failure time
        // tables are passed in for the use case's own bookkeeping.
        ReadProfile(
                callback = visibilityCallback,
                mainScope = CoroutineScope(Dispatchers.Main),
                backgroundScope = CoroutineScope(Dispatchers.IO),
                repository = userSettingsRepository,
                lastUpdateTable = LastSuccessTimeRepository,
                lastFailureTable = LastFailureTimeRepository).perform()
    }

    override fun onAttach() {
        super.onAttach()
        // Only the section layout is applied here; no profile load is started.
        refreshProfile()
    }

    private fun refreshPublicProfile() {
        // A build-time flag picks which one of the two public-profile view calls is made.
        if (BuildConfig.PUBLIC_OPTIONS_ENABLED) {
            viewReference.get()?.showPublicOptions()
        } else {
            viewReference.get()?.showPublicProfileEnabled()
        }
    }

    override fun onStop() {
        super.onStop()
        // Starts a reload on each stop unless a load is already running.
        loadProfile()
    }

    private fun refreshProfile() {
        // A build-time flag picks one of two fixed groups of show and hide calls for the profile
        // sections.
        if (BuildConfig.PROFILE_SETTINGS_HIDDEN) {
            viewReference.get()?.showPublicProfileSection()
            viewReference.get()?.hideVisibilityToggle()
            viewReference.get()?.hidePublicProfileSection()
            viewReference.get()?.hideProfileSettings()
        } else {
            viewReference.get()?.showProfileHidden()
            viewReference.get()?.showVisibilityToggle()
            viewReference.get()?.showProfileSettings()
            viewReference.get()?.showProfileFields()

        }

    }

    fun toggleVisibility(udsEnabled: Boolean) {
        viewReference.get()?.showToggleProgress()

        // Only the toggle progress is shown here; the outcome is reported to visibilityCallback.
        // These positional arguments put the IO scope before the Main scope, the reverse of the
        // order used for ReadProfile.
        ToggleVisibility(visibilityCallback, CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main), userSettingsRepository, profileRepository, udsEnabled).perform()
    }

    fun toggleProfileVisibility(visible: Boolean) {
        viewReference.get()?.showLoading()
        // Shows the general loading state, which the callback hides again on success or error.
        ToggleProfileVisibility(visibilityCallback, CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main), userSettingsRepository, profileRepository, visible)
              .perform()
    }


}
