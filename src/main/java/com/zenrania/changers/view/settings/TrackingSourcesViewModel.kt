/*
 * Backs a settings screen where the user turns automatic motion-tag tracking on for all activity
 * types or only motorized ones. A checkbox tap goes to setSourceEnabled: turning on emits a
 * RequestPermissions event, and the screen later calls onPermissionsGranted to run EnableSolvaRen;
 * turning off emits a RequestConfirmation event and runs DisconnectSources only if the user
 * confirms. Every use case reports to one shared callback, which stores the latest status list and
 * recomputes the two observable toggle flags. Until loadTrackingSources or another use case
 * delivers a list, the stored list is null and both toggles stay false.
 */
package com.zenrania.changers.view.settings

import android.text.Spanned
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.settings.SourcesApiImpl
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.DisconnectSource
import com.zenrania.changers.domain.usecase.settings.DisconnectSources
import com.zenrania.changers.domain.usecase.settings.EnableSolvaRen
import com.zenrania.changers.domain.usecase.settings.ReadTrackingSources
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings.getString
import com.zenrania.changers.localization.ApplangaStrings.getStringWithArgs
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.EventViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * All events, including dialog requests carrying callbacks, go out through eventChannel, which
 * comes from EventViewModel.
 */
class TrackingSourcesViewModel @Inject constructor(val savedStateHandle: SavedStateHandle) :
    EventViewModel<TrackingSourcesViewModel.Event2>() {

    /**
     * Last status list received from any use case; a cancelled dialog and refreshToggles rebuild
     * the toggles from it.
     */
    private var sources: List<TrackingStatus>? = null
    /**
     * One instance is passed to the read, enable and disconnect use cases, so whichever finishes
     * last decides the toggle state.
     */
    private val callback = object : SourcesCallback {
        override fun onSuccess(newSources: List<TrackingStatus>) {
            sources = newSources
            updateToggleStates(newSources)
        }

        // Only clears the spinner and does not recompute the toggles, so a checkbox the user just
        // tapped keeps its tapped state.
        override fun onError(throwable: Throwable) {
            ErrorReporter.reportThrowable(throwable)
            loading.set(false)
        }
        override fun onFailure(throwable: Throwable) {
            ErrorReporter.reportThrowable(throwable)
            loading.set(false)
        }

        // Cached data is treated exactly like a fresh result, replacing the stored list and the
        // toggles.
        override fun onErrorWithCached(throwable: Throwable, cachedVersion: List<TrackingStatus>) {
            sources = cachedVersion
            updateToggleStates(cachedVersion)
        }
    }

    private val trackingSettingsRepository = AppModule.provideTrackingStatusSettingsRepository()
    private val sourcesApi = SourcesApiImpl(EntityIdStore, RetrofitProvider.activityRetrofit)

    /**
     * At most one of allMotionTagsEnabled and someMotionTagsEnabled is true at a time, because
     * updateToggleStates derives both from the same cycling check.
     */
    val allMotionTagsEnabled = ObservableBoolean()
    val someMotionTagsEnabled = ObservableBoolean()
    val loading = ObservableBoolean()

    /**
     * send suspends, so it runs in a coroutine on viewModelScope.
     */
    private fun sendShowInfo(source: TrackingSource) {
        viewModelScope.launch {
            eventChannel.send(Event2.ShowInfo(source))
        }
    }
    val allOption = TrackingOptionViewModel(
        title = getString(App.context, R.string.motion_tag_all_option),
        description = ValueFormatter.toSpanned(getString(App.context, R.string.motion_tag_all_description)),
        image = R.drawable.more_all_mob,
        hasInfo = true,
        infoClickListener = View.OnClickListener { sendShowInfo(TrackingSource.MOTION_TAG) },
        checkboxClickListener = View.OnClickListener { v ->
            val enable = (v as? AppCompatCheckBox)?.isChecked ?: false
            AppLogger.logRaw(AppLogger.getTag(this), "CLICKED: MOTION TAG ALL. ENABLE? $enable")
            // The enable path later reduces this list to whether it contains ACTIVITY_CYCLING, and
            // that is what makes the "all" toggle come on.
            setSourceEnabled(TrackingSource.MOTION_TAG, TransactionType.typesWithCycling(), enable)
        }
    )
    val motorizedOption = TrackingOptionViewModel(
        title = getString(App.context, R.string.motion_tag_motorized_option),
        description = ValueFormatter.toSpanned(getString(App.context, R.string.motion_tag_motorized_description)),
        image = R.drawable.more_motorized,
        hasInfo = true,
        infoClickListener = View.OnClickListener { sendShowInfo(TrackingSource.MOTION_TAG) },
        checkboxClickListener = View.OnClickListener { v ->
            val enable = (v as? AppCompatCheckBox)?.isChecked ?: false
            AppLogger.logRaw(AppLogger.getTag(this), "CLICKED: MOTION TAG MOTORIZED. ENABLE? $enable")
            // Both options share the MOTION_TAG source and differ only in the type list, so the
            // server side tells them apart by whether cycling is included.
            setSourceEnabled(TrackingSource.MOTION_TAG, TransactionType.getMotorisedTypes(), enable)
        }
    )

    private fun setSourceEnabled(
        source: TrackingSource,
        types: List<TransactionType>,
        enable: Boolean
    ) {
        // Enabling does not change anything yet; it waits for the screen to report granted
        // permissions, while disabling first asks for confirmation.
        if (enable) {
            viewModelScope.launch {
                val event = Event2.RequestPermissions(source, types)
                AppLogger.logRaw(AppLogger.getTag(this), "WILL SEND EVENT $event")
                eventChannel.send(event)
            }
        } else {
            disableSource(source, types)
        }
    }

    // Motion Tag tracking cycling means all types are on, otherwise only some of them.
    private fun updateToggleStates(sources: List<TrackingStatus>) {
        // Example: an entry (MOTION_TAG, CYCLING) gives all=true, some=false; MOTION_TAG present
        // but the first cycling entry belongs to another source, or no cycling entry exists, gives
        // all=false, some=true; no MOTION_TAG entry gives both false.
        val solvaRen = sources.any { it.sourceId == TrackingSource.MOTION_TAG }
        val cyclingOn =
            solvaRen && sources.firstOrNull { it.activityId == TransactionType.ACTIVITY_CYCLING }?.sourceId == TrackingSource.MOTION_TAG
        allMotionTagsEnabled.set(solvaRen && cyclingOn)
        someMotionTagsEnabled.set(solvaRen && !cyclingOn)
        // ObservableBoolean.set notifies only when the value changes, so these explicit
        // notifications push the model state back onto a checkbox the user toggled even when the
        // flag itself did not change.
        allMotionTagsEnabled.notifyChange()
        someMotionTagsEnabled.notifyChange()
        loading.set(false)
    }

    private fun confirmDisable(
        oldSource: TrackingSource,
        types: List<TransactionType>,
        onConfirm: () -> Unit
    ) {
        // With exactly one type, the message names the source and that activity, falling back to
        // an empty activity name when no resources are found; with any other count, including
        // zero, a generic message is used.
        val text = if (types.size == 1) {
            getStringWithArgs(
                App.context,
                R.string.dialog_message_disable_source_for_activity,
                getString(App.context, ActivityResourceProvider.getTrackingSourceName(oldSource)),
                ActivityResourceProvider.findActivityResources(types.first())?.nameOfTrack?.let { getString(App.context, it) } ?: ""
            )
        } else {
            getStringWithArgs(
                App.context,
                R.string.dialog_message_disable_source_for_multiple_activities,
                getString(App.context, ActivityResourceProvider.getTrackingSourceName(oldSource))
            )
        }
        // The dialog callbacks run later on the UI side, so onConfirm may run long after this
        // method returns.
        viewModelScope.launch {
            eventChannel.send(
                Event2.RequestConfirmation(
                    title = getString(App.context, R.string.dialog_title_disable_tracking_source),
                    text = text,
                    positive = getString(App.context, R.string.action_disable),
                    positiveCallback = onConfirm,
                    negative = getString(App.context, R.string.dialog_cancel),
                    negativeCallback = {
                        AppLogger.logRaw(AppLogger.getTag(this), "CANCELLED!")
                        sources?.let {
                            // Cancelling reverts the checkboxes to the stored list; if nothing was
                            // ever loaded, they stay as the user left them.
                            AppLogger.logRaw(AppLogger.getTag(this), "FALLING BACK TO $it, $types")
                            updateToggleStates(it)
                        }
                    }
                )
            )
        }
    }

    private fun disableSource(source: TrackingSource, types: List<TransactionType>) {
        confirmDisable(source, types) {
            // Shows the spinner before the request; the callback clears it on success, error or
            // cached fallback.
            loading.set(true)
            // Only the types reach DisconnectSources, not the source, and its results arrive on
            // the Main scope through callback.
            DisconnectSources(
                callback,
                types,
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                sourcesApi,
                trackingSettingsRepository
            ).perform()
        }
    }

    private fun enableSolvaRen(types: List<TransactionType>) {
        loading.set(true)
        // EnableSolvaRen receives only whether types contains ACTIVITY_CYCLING, not the list
        // itself.
        EnableSolvaRen(
            callback,
            CoroutineScope(Dispatchers.Main),
            viewModelScope,
            AppModule.provideSettingsRepositoryExtended(),
            trackingSettingsRepository,
            types.contains(TransactionType.ACTIVITY_CYCLING),
            SourcesApiImpl(
                EntityIdStore,
                RetrofitProvider.activityRetrofit
            )
        ).perform()
    }

    /**
     * Entry point for the screen once RequestPermissions has been satisfied; only MOTION_TAG is
     * handled, and any other source throws NotImplementedError.
     */
    fun onPermissionsGranted(source: TrackingSource, types: List<TransactionType>) {
        AppLogger.logRaw(AppLogger.getTag(this), "PERMISSIONS GRANTED FOR $source, $types")
        when (source) {
            TrackingSource.MANUAL, TrackingSource.MOVES, TrackingSource.FITBIT, TrackingSource.STEP_COUNTER,
            TrackingSource.WEB, TrackingSource.MISFIT, TrackingSource.JAWBONE, TrackingSource.GARMIN,
            TrackingSource.GOOGLE_FIT, TrackingSource.APPLE_HEALTH -> throw NotImplementedError()
            TrackingSource.MOTION_TAG -> enableSolvaRen(types)
            TrackingSource.RUNTASTIC -> throw NotImplementedError()
        }
    }

    /**
     * Both parameters are ignored; the stored list is re-applied, and nothing happens if none has
     * arrived yet.
     */
    fun refreshToggles(source: TrackingSource, types: List<TransactionType>) {
        sources?.let { updateToggleStates(it) }
    }

    /**
     * Fetches the current statuses, and the shared callback then stores them and sets the toggles;
     * the repository here comes from a fresh AppModule call rather than the stored field.
     */
    fun loadTrackingSources() {
        ReadTrackingSources(
            callback,
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            AppModule.provideTrackingStatusSettingsRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            true
        ).perform()
    }

    /**
     * Read on every access, so the label follows the current localized strings.
     */
    val automaticTrackingLabel
        get() = getString(App.context, R.string.fully_automatic_tracking)
    val connectedAppsLabel
        get() = getString(App.context, R.string.connected_apps_and_devices)

    /**
     * Display data and click handlers for one checkbox row; without a checkbox handler, a tap does
     * nothing.
     */
    data class TrackingOptionViewModel(
        val title: String,
        val description: Spanned,
        @DrawableRes val image: Int?,
        val hasInfo: Boolean = false,
        val infoClickListener: View.OnClickListener,
        val checkboxClickListener: View.OnClickListener = View.OnClickListener { }
    )

    /**
     * Merges the three use-case callback contracts so a single object can be passed to all of
     * them.
     */
    interface SourcesCallback : EnableSolvaRen.Callback, DisconnectSource.Callback,
        ReadEntity.EntityCallback<List<TrackingStatus>>

    /**
     * The events the screen must handle: ask for permissions, show source info, or show a
     * two-button confirmation whose choices run the supplied callbacks.
     */
    sealed class Event2 {
        data class RequestPermissions(val source: TrackingSource, val types: List<TransactionType>) : Event2()
        data class ShowInfo(val source: TrackingSource) : Event2()
        data class RequestConfirmation(
            val title: String,
            val text: String,
            val positive: String,
            val positiveCallback: () -> Unit,
            val negative: String,
            val negativeCallback: () -> Unit
        ) : Event2()
    }
}
