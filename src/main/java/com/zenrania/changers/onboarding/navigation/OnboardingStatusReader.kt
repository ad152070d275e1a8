package com.zenrania.changers.onboarding.navigation

import com.zenrania.changers.BuildConfig
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.TrackingStatusRepository
import com.zenrania.changers.data.couchbase.profile.ProfileDocumentMapper
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.presentation.login.LoginAuthenticator
import com.zenrania.changers.shared.formatting.UiUtils

/**
 * Reads the saved account and onboarding state that the onboarding routes decide on: the account
 * in AccountManager, the preferences and the stored tracking statuses and profile. Every member
 * reads the current value.
 */
class OnboardingStatusReader {

    private fun isConnected(source: TrackingSource) =
        TrackingStatusRepository(App.database).findAll().any { it.sourceId == source }

    fun isSignedIn() = LoginAuthenticator.hasAccounts()

    val isAuthenticated: Boolean get() = isSignedIn()

    fun isSetUpComplete() = App.prefs.isOnboardingFinished

    val isOnboardingFinished: Boolean get() = App.prefs.isOnboardingFinished

    fun isOrganisationEnabled() = App.prefs.userHasTeamsToChoose

    val hasTeam: Boolean get() = App.prefs.userHasTeamsToChoose

    // The global organisation is the one of users without a company.
    fun hasOrganisation() =
        ProfileDocumentMapper(App.database).findAll().firstOrNull()?.organisation?.isGlobal == false

    fun hasSolvaRenSetUp() = isConnected(TrackingSource.MOTION_TAG)

    val isSolvaRenLinked: Boolean get() = isConnected(TrackingSource.MOTION_TAG)

    val isAutoTrackingEnabled: Boolean get() = isConnected(TrackingSource.MOTION_TAG)

    val isEnabled: Boolean get() = isConnected(TrackingSource.MOTION_TAG)

    val isGoogleFitConnected: Boolean get() = isConnected(TrackingSource.GOOGLE_FIT)

    val isPedometerEnabled: Boolean get() = isConnected(TrackingSource.STEP_COUNTER)

    fun isFitnessSetUp() = isGoogleFitConnected || isPedometerEnabled

    fun needsGoogleFit() = BuildConfig.ENABLE_GOOGLE_FIT

    fun needsStepCounter() = UiUtils.hasStepSensors(App.context)

    fun hasFuelTypeSetUp() = App.prefs.isFuelTypeSet

    fun hasCarPoolingSetUp() = App.prefs.isCarpoolingSet
}
