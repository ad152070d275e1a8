/*
 * Presents the screen for enabling SolvaRen and holds its view only through a weak reference, so
 * each view call goes through a null-safe getView(). The toggle checks feature availability, then
 * activity permission, and starts EnableSolvaRen only when both hold; onEnableRequested starts it
 * directly with a chosen list. Each run first puts the view in a busy state, and each of the
 * callback's three outcomes clears that state before showing success, failure or error.
 */
package com.zenrania.changers.presentation.onboarding

import com.zenrania.changers.ui.base.WeakViewPresenter
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.data.web.settings.SourcesApiImpl
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.settings.EnableSolvaRen
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.view.shared.AppModule
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

/**
 * Presenter for displaying the SolvaRen feature.
 */
class SolvaRenPresenter
(
    viewImpl: SolvaRenPresenter.View
)
    : WeakViewPresenter<SolvaRenPresenter.View>(WeakReference(viewImpl))
{
    // Toggle / detail methods ///////////////////////////////////////////////////////

    private val settingsRepository = AppModule.provideSettingsRepositoryExtended()
    private val trackingSettingsRepository = AppModule.provideTrackingStatusSettingsRepository()

    fun onToggleClicked()
    {
        // The body runs only while a view is present; when the feature is unavailable, the view is
        // shown the MOTION_TAG tracking source with typesWithCycling instead of enabling anything.
        getView()?.also { v ->
            if (v.isFeatureAvailable) {
                // Check for permission
                if (!v.hasActivityPermission()) {
                    // Nothing is enabled on this path; 707 is passed as the request code, and
                    // onEnableRequested or onPermissionsDenied are this presenter's entry points
                    // for continuing.
                    v.requestPermission(707)
                } else {
                    // Have permission.
                    runEnableSolvaRen(TransactionType.typesWithCycling())
                }
            }
            else {
                // Show dialog if necessary.
                getView()?.showTrackingSource(TrackingSource.MOTION_TAG, TransactionType.typesWithCycling())
            }
        }
    }

    fun onRefresh() {
        getView()?.showSuccess()

    }

    fun onEnableRequested(activities: List<TransactionType>) = runEnableSolvaRen(activities)

    // This only dismisses the dialog; an EnableSolvaRen run that has already started is not
    // cancelled here.
    override fun onDetach() {
        // dismiss any existing dialog
        viewReference.get()?.dismissDialog()
    }

    // Without the permissions the tracker cannot run, so enabling ends as a failure.
    fun onPermissionsDenied() {
        getView()?.setLoading(false)
        getView()?.hideProgress()
        // The denial reaches the view through showFailure, like a failed enable, after the same
        // busy state the callback clears has been cleared.
        getView()?.showFailure(SecurityException("Permissions denied"))
    }

    private fun runEnableSolvaRen(activities: List<TransactionType>) {
        // Every callback outcome undoes showProgress and setLoading(true), and so does
        // onPermissionsDenied.
        getView()?.showProgress()
        getView()?.setLoading(true)

        // The boolean is true only when the list contains ACTIVITY_CYCLING. New IO and Main scopes
        // are created for each run, so repeated requests each start their own use case.
        EnableSolvaRen(
            callback,
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            settingsRepository,
            trackingSettingsRepository,
            activities.contains(TransactionType.ACTIVITY_CYCLING),
            SourcesApiImpl(
                EntityIdStore,
                RetrofitProvider.activityRetrofit
            )
        ).perform()
    }

    // Callbacks, local members ///////////////////////////////////////////////////////

    private val callback = object : EnableSolvaRen.Callback {
        override fun onSuccess(newSources: List<TrackingStatus>) {
            getView()?.setLoading(false)
            getView()?.hideProgress()


            // Display a success page.
            getView()?.showSuccess()
        }

        // Failure and error differ only in which view method receives the throwable.
        override fun onFailure(throwable: Throwable) {
            getView()?.setLoading(false)
            getView()?.hideProgress()
            getView()?.showFailure(throwable)
        }

        override fun onError(throwable: Throwable) {
            getView()?.setLoading(false)
            getView()?.hideProgress()
            getView()?.showError(throwable)
        }

    }

    // View contract ///////////////////////////////////////////////////////

    interface View : WeakViewPresenter.ViewContract
    {
        fun dismissDialog()
        fun hasActivityPermission(): Boolean
        fun requestPermission(reqCode: Int)
        fun showSuccess()
        fun showTrackingSource(trackingSource: TrackingSource, activities : List<TransactionType>)
        // Picks the branch in onToggleClicked: the permission-and-enable path when true, the
        // tracking-source display when false.
        val isFeatureAvailable: Boolean
        fun setLoading(state: Boolean)
        fun showError(throwable: Throwable)
        fun showFailure(throwable: Throwable)
        fun showProgress()
        fun hideProgress()
    }

}
