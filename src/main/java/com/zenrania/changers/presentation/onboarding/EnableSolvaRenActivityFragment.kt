/*
 * Asks the user to enable automatic tracking and acts as the View for SolvaRenPresenter. The
 * activate and skip buttons call the presenter. The presenter answers through showTrackingSource,
 * which stores the source and transaction types in pendingSources and starts a permission request.
 * The launcher's result goes to handlePermissionResult, which enables tracking, asks once more, or
 * reports a denial. showSuccess finishes this activity and moves to the next onboarding screen;
 * the other callbacks show snackbars or toggle the buttons and progress indicator.
 */
package com.zenrania.changers.presentation.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.binding.FragmentEnableSolvaRenBinding
import com.zenrania.changers.data.permissions.PermissionManager
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.onboarding.navigation.OnboardingScreen
import com.zenrania.changers.onboarding.navigation.ScreenProvider
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.shared.SnackbarMessage
import de.solvaren.tracker.SolvaRen

class EnableSolvaRenActivityFragment : ChallengeBaseFragment(), SolvaRenPresenter.View,
    ScreenProvider {

    private lateinit var presenter: SolvaRenPresenter
    private var binding: FragmentEnableSolvaRenBinding? = null
    /**
     * Written by showTrackingSource before the permission request starts, and read when the result
     * comes back; while it is null, a permission result does nothing.
     */
    private var pendingSources: Pair<TrackingSource, List<TransactionType>>? = null

    /**
     * Lets handlePermissionResult ask a second time only once per fragment instance; it is never
     * set back to false.
     */
    private var permissionRequested = false

    override val currentScreen: OnboardingScreen
        get() = OnboardingScreen.MOTION_TAG_PROMPT

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * created, before it is started, as the Activity Result API requires.
     */
    private val permissionLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions()
    ) { grants ->
        // An empty result counts as granted; the actual permissions are checked again afterwards
        val allGranted = grants.all { it.value }
        handlePermissionResult(allGranted)
    }

    override fun hasActivityPermission(): Boolean = SolvaRen.hasRequiredLocationSettings()

    override fun requestPermission(requestCode: Int) {
        lifecycleActivity?.let { SolvaRen.requestRequiredLocationSettings(it, requestCode) }
    }

    override val isFeatureAvailable: Boolean get() = SolvaRen.hasRequiredPermissions()

    /**
     * Both buttons stay disabled until hideProgress enables them again, so neither can be pressed
     * while the presenter is working.
     */
    override fun showProgress() {
        binding?.skipButton?.isEnabled = false
        binding?.activateButton?.isEnabled = false
    }

    override fun hideProgress() {
        binding?.skipButton?.isEnabled = true
        binding?.activateButton?.isEnabled = true
    }

    override fun setLoading(isLoading: Boolean) {
        // INVISIBLE hides the indicator but keeps its layout space, so the surrounding views do
        // not shift when loading starts or stops.
        binding?.progress?.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    override fun showTrackingSource(source: TrackingSource, types: List<TransactionType>) {
        // Stored before launching, because the launcher callback only receives the grant map and
        // must look up the source and types here.
        pendingSources = Pair(source, types)
        lifecycleActivity?.let {
            PermissionManager.launchPermissionRequest(it, permissionLauncher, source)
        }
    }

    override fun showSuccess() {
        lifecycleActivity?.let {
            // The current activity is finished before the next onboarding screen starts, so going
            // back does not return to this prompt; the slide animation replaces the default
            // transition.
            it.finish()

            it.startActivity(OnboardingController.intentFor(it, EnableSolvaRenActivity))
            it.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * If the host activity is not a BaseTrackingActivity, the cast yields null and no message is
     * shown; the same holds for showFailure and dismissDialog.
     */
    override fun showError(throwable: Throwable) {
        (lifecycleActivity as? BaseTrackingActivity)?.showMessage(
            SnackbarMessage(
                LocalizedStrings.getString(lifecycleActivity, R.string.cannot_save_sources),
                LocalizedStrings.getString(
                    lifecycleActivity,
                    R.string.may_be_a_connection_problem
                )
            )
        )
    }

    /**
     * Uses the same second line as showError, but with the auto-tracking title instead of the
     * save-sources title.
     */
    override fun showFailure(throwable: Throwable) {
        (lifecycleActivity as? BaseTrackingActivity)?.showMessage(
            SnackbarMessage(
                LocalizedStrings.getString(
                    lifecycleActivity,
                    R.string.cannot_enable_auto_tracking
                ),
                LocalizedStrings.getString(lifecycleActivity, R.string.may_be_a_connection_problem)
            )
        )
    }

    /**
     * Despite its name, this shows a snackbar saying that fine location permission is required.
     */
    override fun dismissDialog() {
        (lifecycleActivity as? BaseTrackingActivity)?.showMessage(
            SnackbarMessage(
                LocalizedStrings.getString(
                    lifecycleActivity,
                    R.string.cannot_enable_auto_tracking
                ),
                LocalizedStrings.getString(
                    lifecycleActivity,
                    R.string.fine_location_permission_required
                )
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEnableSolvaRenBinding.inflate(inflater, container, false)
        // The binding was assigned on the previous line, so the non-null assertion cannot fail
        // here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created before the click listeners are attached, so a click always
        // reaches an initialized lateinit presenter.
        initPresenter()
        bindText()
        bindClickListeners()
    }

    private fun initPresenter() {
        presenter = SolvaRenPresenter(this)
    }

    private fun bindClickListeners() {
        binding?.activateButton?.setOnClickListener { presenter.onToggleClicked() }
        binding?.skipButton?.setOnClickListener { presenter.onRefresh() }
    }

    private fun bindText() {
        binding?.run {
            title?.let { Applanga.setText(it, LocalizedStrings.getString(context, R.string.motion_tag_prompt_title)) }
            infoText?.let { Applanga.setText(it, LocalizedStrings.getString(context, R.string.motion_tag_prompt_info)) }
            // The skip label goes through ValueFormatter.toSpanned first, so the button gets a
            // Spanned instead of the raw string.
            skipButton?.let { Applanga.setText(it, ValueFormatter.toSpanned(LocalizedStrings.getString(context, R.string.motion_tag_prompt_skipAction))) }
            activateButton?.let { Applanga.setText(it, LocalizedStrings.getString(context, R.string.motion_tag_prompt_activate_action)) }
            // The plural coin name is fetched separately and passed as the format argument of the
            // message string.
            message?.let { Applanga.setText(
                it, LocalizedStrings.getStringWithArgs(context,
                    R.string.motion_tag_prompt_message_coin, LocalizedStrings.getString(context, R.string.coin_name_plural_no_quantity)
                )
            ) }
        }
    }

    /**
     * For example: if allGranted is true and PermissionManager confirms the permissions, tracking
     * is enabled with the stored types. If allGranted is true but a permission is still missing,
     * the request is launched once more; if that happens again, the presenter is told permissions
     * were denied. If allGranted is false, the denial is reported at once.
     */
    private fun handlePermissionResult(allGranted: Boolean) {
        AppLogger.logRaw(TAG, "allGranted? $allGranted, source? ${pendingSources?.first}}, types? ${pendingSources?.second}}")

        // If no source is pending or the fragment is no longer attached to an activity, the result
        // is dropped.
        pendingSources?.let { (source, types) ->
            lifecycleActivity?.let {
                if (allGranted && PermissionManager.hasPermissions(it, source)) {
                    AppLogger.logRaw(TAG, "GOT ALL PERMISSIONS")

                    presenter.onEnableRequested(types)
                } else {
                    if (!permissionRequested && allGranted) {
                        AppLogger.logRaw(TAG, "ALL GRANTED BUT SOMETHING MISSING")

                        PermissionManager.launchPermissionRequest(it, permissionLauncher, source)

                        permissionRequested = true
                    } else {
                        AppLogger.logRaw(TAG, "DENIED")

                        presenter.onPermissionsDenied()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Log tag used by every AppLogger.logRaw call in handlePermissionResult.
         */
        private const val TAG = "EnableSolvaRenActivityFragment"
    }
}
