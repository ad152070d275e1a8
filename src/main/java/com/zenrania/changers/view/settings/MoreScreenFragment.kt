/*
 * Drives a settings screen as the View of a MoreScreenPresenter, which is built with this fragment
 * and receives every row click. onViewCreated fills the labels, builds one ThirdPartyViewHolder
 * per tracker row and wires the clicks last. The presenter then calls back to set checkbox states,
 * loading spinners, section visibility, dialogs and snackbars, and to start activities, permission
 * requests or Google Fit OAuth. Permission results return through permissionLauncher to
 * handlePermissionResult, which acts on the source and types stored by showEnableConfirmation,
 * while activity results are logged and forwarded to the presenter. The holder fields are lateinit
 * and set during onViewCreated, and the Runtastic holder exists only on brands that support it.
 */
package com.zenrania.changers.view.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.data.permissions.PermissionManager
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.binding.FragmentMoreBinding
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.info.ui.InfoFragment
import com.zenrania.changers.info.ui.MoreScreenPresenter
import com.zenrania.changers.service.stepcounter.StepCounterService
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.UtilityActivity
import com.zenrania.changers.shared.formatting.UiUtils
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.legal.LegalLinks
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.googlefit.GoogleFitManager
import com.zenrania.changers.googlefit.SolvaRenManager
import com.zenrania.changers.view.challenge.ChallengeResultsActivity
import com.zenrania.changers.view.challenge.ChallengeSettingsActivity
import com.zenrania.changers.view.customviews.StyleableCheckBox
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.customviews.StyleableView
import com.zenrania.changers.view.debug.EventLogActivity
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.morescreen.NotificationPreferencesActivity
import com.zenrania.changers.view.morescreen.UnitSettingsActivity
import com.zenrania.changers.view.profile.ProfileActivity
import com.zenrania.changers.view.qrcode.QrCodeFragment
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.BaseFragment
import com.zenrania.changers.view.shared.SnackbarMessage
import com.zenrania.changers.view.shared.TitleAndWebFragment
import com.zenrania.changers.view.shared.ViewUtils
import com.zenrania.changers.view.undefinedjourneys.UndefinedListActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import de.solvaren.tracker.SolvaRen

/**
 * The host found in onAttach must implement Listener, and the presenter keeps a reference to this
 * fragment from construction onward, so presenter callbacks land on the methods below.
 */
class MoreScreenFragment : BaseFragment(),
    MoreScreenPresenter.View {
    /**
     * One helper builds the fitness options used both when asking for Google Fit access in
     * startOAuthForResult and when checking it in isAuthorized, so the request and the check cover
     * the same option set.
     */
    private val googleFitHelper = GoogleFitManager(EntityIdStore)
    /**
     * Set in onAttach and cleared in onDetach, so the null-safe calls on it drop profile and
     * refresh events while the fragment is detached.
     */
    private var listener:  Listener? = null

    /**
     * scrollToTracking comes from the arguments in onCreate; scrollDone is set by the delayed
     * runnable posted in onStart, after which later starts skip that block.
     */
    private var scrollToTracking = false
    private var scrollDone = false

    /**
     * Written by showEnableConfirmation just before it launches a permission request, and read by
     * handlePermissionResult when the answer arrives; while it is null, permission results cause
     * no presenter call.
     */
    private var pendingSourceAndTypes: Pair<TrackingSource, List<TransactionType>>? = null

    /**
     * Callbacks the host activity must provide: onProfileUpdated is relayed from this fragment's
     * onProfileUpdated and onRefreshRequested from showSyncRequested.
     */
    interface Listener {
        fun onProfileUpdated(profile: Profile)
        fun onRefreshRequested()
    }

    /**
     * Created as a property initializer with this as its View, so it exists before any lifecycle
     * method runs and onStart can call presenter.onStart on every start.
     */
    private val presenter = MoreScreenPresenter(this)

    /**
     * Two rows shown for one boolean: the auto-define box shows the value and the keep-undefined
     * box shows its negation, as setSolvaRenAutoDefine sets them.
     */
    private lateinit var autoDefineHolder: ThirdPartyViewHolder
    private lateinit var keepUndefinedHolder: ThirdPartyViewHolder

    /**
     * Assigned by the setup methods in onViewCreated; setLoading and the set...Connected callbacks
     * read them without checks, so those calls need the view to be set up first or the lateinit
     * access throws.
     */
    private lateinit var fitbitHolder: ThirdPartyViewHolder
    private lateinit var misfitHolder: ThirdPartyViewHolder
    private lateinit var garminWalkingCounterHolder: ThirdPartyViewHolder
    private lateinit var garminCyclingCounterHolder: ThirdPartyViewHolder
    /**
     * Assigned only when BrandChecks.supportsRuntastic() is true; readers outside
     * setupRuntasticItem check ::runtasticHolder.isInitialized first.
     */
    private lateinit var runtasticHolder: ThirdPartyViewHolder
    private lateinit var gFitWalkingCounterHolder: ThirdPartyViewHolder
    private lateinit var gFitCyclingCounterHolder: ThirdPartyViewHolder

    private lateinit var stepCounterHolder: ThirdPartyViewHolder

    /**
     * Inflated in onCreateView; only the analytics layout and its divider are reached through it,
     * all other views are found with requireView().findViewById.
     */
    private lateinit var binding: FragmentMoreBinding

    /**
     * registerForActivityResult has to run before the fragment is created, which is why the
     * launcher is a property initializer rather than set up on demand; each answer arrives as a
     * map from permission name to granted flag.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results: Map<String, @JvmSuppressWildcards Boolean> ->
            // Check if all results are true; an empty result counts as granted
            val allGranted = results.all { it.value == true }
            // Collapses the whole map into one flag, so a single denied permission makes the
            // result count as denied.
            handlePermissionResult(allGranted)
        }

    /**
     * Steps run in a fixed order: labels first, then the challenge section, then one setup per
     * tracker row, and click wiring last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTopSectionTitles()
        setInviteFriendsText()

        // Build flag: when organisations are unsupported the whole challenge section is hidden and
        // its team, results and unit labels are left unset.
        if (BuildConfig.SUPPORTS_ORGANISATIONS) {
            showChallengeSettingsSection()
            setMyTeamsAndUnitTexts()
        } else {
            hideChallengeSettingsSection()
        }

        setDeviceSectionTitles()
        setLegalAndSupportTexts()
        setNotificationAndAnalyticsTexts()
        // Each setup call stores its holder in a lateinit field; the Runtastic setup may leave its
        // field unset.
        setupStepCounterItem(view)
        setupGoogleFitItems(view)
        setupRuntasticItem(view)
        setupFitbitItem(view)
        setupGarminItems(view)
        setupMisfitItem(view)
        setupAutoDefineItems(view)

        // Must stay last, because it reads autoDefineHolder and keepUndefinedHolder, which only
        // exist once setupAutoDefineItems has run; moving it earlier throws an
        // uninitialized-property error.
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // The avatar and the name text share one listener, so both open the same presenter profile
        // flow.
        val profileClickListener = View.OnClickListener { presenter.onProfileClicked() }
        requireView().findViewById<AvatarView>(R.id.fragmentMore_userPicture).setOnClickListener(profileClickListener)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_profileOption).setOnClickListener(profileClickListener)

        // Team, results and units rows sit inside the challenge section; when that section is
        // hidden they cannot be tapped even though their listeners are set.
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_myTeamsOption).setOnClickListener { openChallengeSettings() }
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_previousResults).setOnClickListener { openChallengeResults() }
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_unitsOption).setOnClickListener { presenter.onUnitsClicked() }

        requireView().findViewById<StyleableTextView>(R.id.fragment_more_notificationsTextView).setOnClickListener { openNotificationPreferences() }

        // Shared by the checkbox and its label; it reads the checkbox's checked state at click
        // time and sends that to the presenter instead of a fixed value.
        val analyticsClickListener: (View) -> Unit = {
            val checkbox = requireView().findViewById<StyleableCheckBox>(R.id.fragment_more_analyticsCheckBox)
            presenter.toggleAnalytics(checkbox.isChecked)
        }
        requireView().findViewById<StyleableCheckBox>(R.id.fragment_more_analyticsCheckBox).setOnClickListener(analyticsClickListener)
        requireView().findViewById<StyleableTextView>(R.id.fragment_more_analyticsTextView).setOnClickListener(analyticsClickListener)
        requireView().findViewById<StyleableImageButton>(R.id.fragment_more_analyticsInfo).setOnClickListener { presenter.onAnalyticsInfoClicked() }


        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_co2Balance).setOnClickListener { openHomeInfo() }
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_termsAndConditions).setOnClickListener { presenter.onTermsClicked() }
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_impressum).setOnClickListener { presenter.onImpressumClicked() }
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_privacyPolicy).setOnClickListener { presenter.onPrivacyPolicyClicked() }
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_emailSupport).setOnClickListener { presenter.onSupportEmailClicked() }

        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_faq).setOnClickListener { presenter.onFaqClicked() }

        // Sends the checked state the box holds after the click as the new auto-define value.
        autoDefineHolder.checkBox.setOnClickListener {
            presenter.toggleSolvaRenAutoDefine(autoDefineHolder.checkBox.isChecked)
        }

        // Inverted on purpose: checking keep-undefined means auto-define off. For example,
        // checking it sends false; when the presenter answers with setSolvaRenAutoDefine(false),
        // keep-undefined stays checked and auto-define is cleared.
        keepUndefinedHolder.checkBox.setOnClickListener {
            presenter.toggleSolvaRenAutoDefine(!keepUndefinedHolder.checkBox.isChecked)
        }

        // The logo tap is forwarded to the presenter, which decides what follows;
        // showDeveloperOptions is one View callback it can reach.
        requireView().findViewById<ImageView>(R.id.fragmentMore_changersLogo).setOnClickListener { presenter.onLogoClicked() }

        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_carPooling).setOnClickListener { openCarpooling() }
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_cartype).setOnClickListener { openFuelType() }

        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_organisationDetails).setOnClickListener { presenter.onOrganisationDetailsClicked() }
        // Only does something when the host also implements QrCodeFragment.Listener; with any
        // other host the safe cast yields null and the tap is ignored.
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_invite_friends).setOnClickListener { (listener as? QrCodeFragment.Listener)?.onScanRequested() }
    }

    /**
     * Tracker rows are set up the same way: name and description text, an icon when a context
     * exists, the spinner hidden, the checkbox forwarding its new state, and the info button wired
     * or hidden by brand.
     */
    private fun setupFitbitItem(view: View) {
        val holder = ThirdPartyViewHolder(view.findViewById(R.id.fragmentMore_fitbit))
        holder.appName.text = ApplangaStrings.getString(context, R.string.fitbit)
        holder.description.text = ApplangaStrings.getString(context, R.string.activity_tracker)

        // The icon is set only when both the fragment context and the holder's optional icon view
        // exist; otherwise the row keeps whatever its layout shows.
        context?.let { holder.icon?.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.fitbiticon)) }

        // The spinner starts hidden; setLoading later swaps it with the checkbox while the
        // presenter works.
        holder.progressBar.visibility = View.INVISIBLE
        // The listener reads isChecked after the click has toggled it, so the presenter gets the
        // state the user asked for, and setFitbitConnected can later set the box back from the
        // presenter's answer.
        holder.checkBox.setOnClickListener { presenter.toggleFitbitTracker(holder.checkBox.isChecked) }

        // INVISIBLE rather than GONE keeps the button's space in the row, so rows look the same
        // whether or not the brand hides device info.
        if (BrandChecks.hidesDeviceInfo()) {
            holder.infoButton.visibility = View.INVISIBLE
        } else {
            holder.infoButton.setOnClickListener { presenter.onFitbitInfoClicked() }
        }

        fitbitHolder = holder
    }

    /**
     * Builds the walking and cycling Google Fit rows on the same pattern, each sending its own
     * toggle and info event to the presenter.
     */
    private fun setupGoogleFitItems(view: View) {
        val walkingHolder = ThirdPartyViewHolder(view.findViewById(R.id.fragmentMore_googleFitWalking))
        walkingHolder.appName.text = ApplangaStrings.getString(context, R.string.google_fit_walking)
        walkingHolder.description.text = ApplangaStrings.getString(context, R.string.auto_track_google_fit)

        context?.let { walkingHolder.icon?.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.gfit_walking_1)) }

        walkingHolder.progressBar.visibility = View.INVISIBLE
        walkingHolder.checkBox.setOnClickListener {
            presenter.toggleWalkingGoogleFitTracker(walkingHolder.checkBox.isChecked)
        }

        if (BrandChecks.hidesDeviceInfo()) {
            walkingHolder.infoButton.visibility = View.INVISIBLE
        } else {
            walkingHolder.infoButton.setOnClickListener {
                presenter.onGoogleFitWalkingInfoClicked()
            }
        }

        // These two holders also receive setGoogleFit...Connected and setLoading; the section
        // itself is shown or hidden as a whole through getGoogleFitViews.
        gFitWalkingCounterHolder = walkingHolder

        val cyclingHolder = ThirdPartyViewHolder(view.findViewById(R.id.fragmentMore_googleFitCycling))
        cyclingHolder.appName.text = ApplangaStrings.getString(context, R.string.google_fit_cycling)
        cyclingHolder.description.text = ApplangaStrings.getString(context, R.string.auto_track_google_fit_cycling)

        context?.let { cyclingHolder.icon?.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.gfit_cycling_1)) }

        cyclingHolder.progressBar.visibility = View.INVISIBLE
        cyclingHolder.checkBox.setOnClickListener {
            presenter.toggleCyclingGoogleFitTracker(cyclingHolder.checkBox.isChecked)
        }

        if (BrandChecks.hidesDeviceInfo()) {
            cyclingHolder.infoButton.visibility = View.INVISIBLE
        } else {
            cyclingHolder.infoButton.setOnClickListener {
                presenter.onGoogleFitCyclingInfoClicked()
            }
        }

        gFitCyclingCounterHolder = cyclingHolder
    }

    /**
     * Misfit row on the tracker-row pattern; setMisfitConnected and setLoading work on the holder
     * stored here.
     */
    private fun setupMisfitItem(view: View) {
        val holder = ThirdPartyViewHolder(view.findViewById(R.id.fragmentMore_misfit))
        holder.appName.text = ApplangaStrings.getString(context, R.string.misfit)
        holder.description.text = ApplangaStrings.getString(context, R.string.activity_tracker)

        context?.let { holder.icon?.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_misfit)) }

        holder.progressBar.visibility = View.INVISIBLE
        holder.checkBox.setOnClickListener {
            presenter.toggleMisfitTracker(holder.checkBox.isChecked)
        }

        if (BrandChecks.hidesDeviceInfo()) {
            holder.infoButton.visibility = View.INVISIBLE
        } else {
            holder.infoButton.setOnClickListener {
                presenter.onMisfitInfoClicked()
            }
        }

        misfitHolder = holder
    }

    /**
     * The auto-define rows differ from tracker rows: they take their context from the row view, so
     * they do not depend on the fragment context being present, they hide the description, and
     * their info buttons open an InfoFragment with an image instead of going through the
     * presenter.
     */
    private fun setupAutoDefineItems(view: View) {
        val autoDefineTitle = requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_autoDefine)
        autoDefineTitle.text = ApplangaStrings.getString(autoDefineTitle.context, R.string.more_autotracking_autodefineTitle)

        val autoDefine = ThirdPartyViewHolder(view.findViewById(R.id.fragmentMore_autoDefine))
        autoDefine.appName.text = ApplangaStrings.getString(autoDefine.itemView.context, R.string.more_autotracking_autodefine)
        autoDefine.icon?.setImageDrawable(ContextCompat.getDrawable(autoDefine.itemView.context, R.drawable.more_icon_mt_asis))
        autoDefine.infoButton.setOnClickListener {
            showInfoFragment(
                R.string.automatic_tracking_settings_define_headline,
                R.string.automatic_tracking_settings_define_typo,
                R.drawable.more_icon_mt_asis
            )
        }
        // GONE here, unlike the INVISIBLE info buttons, so the row collapses to a single line of
        // text.
        autoDefine.description.visibility = View.GONE
        autoDefineHolder = autoDefine

        val keepUndefined = ThirdPartyViewHolder(view.findViewById(R.id.fragmentMore_keepAsUndefined))
        keepUndefined.appName.text = ApplangaStrings.getString(keepUndefined.itemView.context, R.string.more_autotracking_receive_undefinedjourney)
        keepUndefined.icon?.setImageDrawable(ContextCompat.getDrawable(keepUndefined.itemView.context, R.drawable.more_icon_mt_uj))
        keepUndefined.infoButton.setOnClickListener {
            showInfoFragment(
                R.string.automatic_tracking_settings_undefine_headline,
                R.string.automatic_tracking_settings_undefine_typo,
                R.drawable.more_icon_mt_uj
            )
        }
        keepUndefined.description.visibility = View.GONE
        keepUndefinedHolder = keepUndefined
    }

    /**
     * The Runtastic row exists only for brands that support it; setRuntasticConnected and
     * setLoading check for that through isInitialized.
     */
    private fun setupRuntasticItem(view: View) {
        if (BrandChecks.supportsRuntastic()) {
            val holder = ThirdPartyViewHolder(view.findViewById(R.id.fragmentMore_runtastic))
            holder.appName.text = ApplangaStrings.getString(context, R.string.runtastic)
            holder.description.text = ApplangaStrings.getString(context, R.string.runtastic_copy)

            context?.let { holder.icon?.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.adidas_icon)) }

            holder.progressBar.visibility = View.INVISIBLE
            holder.checkBox.setOnClickListener {
                // Reads runtasticHolder, which points to the same holder stored at the end of this
                // branch before any click can happen.
                presenter.toggleRuntasticTracker(runtasticHolder.checkBox.isChecked)
            }

            if (BrandChecks.hidesDeviceInfo()) {
                holder.infoButton.visibility = View.INVISIBLE
            } else {
                holder.infoButton.setOnClickListener {
                    presenter.onRuntasticInfoClicked()
                }
            }

            runtasticHolder = holder
        } else {
            // On other brands the row and its divider are removed from layout and runtasticHolder
            // stays unset.
            requireView().findViewById<View>(R.id.fragmentMore_runtastic).visibility = View.GONE
            requireView().findViewById<StyleableView>(R.id.runtastic_devider).visibility = View.GONE
        }
    }

    /**
     * Builds the Garmin walking and cycling rows on the tracker-row pattern, each sending its own
     * toggle and info event to the presenter.
     */
    private fun setupGarminItems(view: View) {
        val walkingHolder = ThirdPartyViewHolder(view.findViewById(R.id.fragmentMore_garminWalking))
        walkingHolder.appName.text = ApplangaStrings.getString(context, R.string.garmin_step_counter)
        walkingHolder.description.text = ApplangaStrings.getString(context, R.string.garmin_walking_subtitle)

        context?.let { walkingHolder.icon?.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.garmin_walking)) }

        walkingHolder.progressBar.visibility = View.INVISIBLE
        walkingHolder.checkBox.setOnClickListener {
            presenter.toggleGarminWalkingCounter(walkingHolder.checkBox.isChecked)
        }

        if (BrandChecks.hidesDeviceInfo()) {
            walkingHolder.infoButton.visibility = View.INVISIBLE
        } else {
            walkingHolder.infoButton.setOnClickListener {
                presenter.onGarminWalkingInfoClicked()
            }
        }

        garminWalkingCounterHolder = walkingHolder

        val cyclingHolder = ThirdPartyViewHolder(view.findViewById(R.id.fragmentMore_garminCycling))
        cyclingHolder.appName.text = ApplangaStrings.getString(context, R.string.garmin_cycling)
        cyclingHolder.description.text = ApplangaStrings.getString(context, R.string.garmin_cycling_subtitle)

        context?.let { cyclingHolder.icon?.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.garmin_cycling)) }

        cyclingHolder.progressBar.visibility = View.INVISIBLE
        cyclingHolder.checkBox.setOnClickListener {
            presenter.toggleGarminCyclingCounter(cyclingHolder.checkBox.isChecked)
        }

        if (BrandChecks.hidesDeviceInfo()) {
            cyclingHolder.infoButton.visibility = View.INVISIBLE
        } else {
            cyclingHolder.infoButton.setOnClickListener {
                presenter.onGarminCyclingInfoClicked()
            }
        }

        garminCyclingCounterHolder = cyclingHolder
    }

    /**
     * The step counter row always wires its info button to a local InfoFragment, without the brand
     * check the other rows use.
     */
    private fun setupStepCounterItem(view: View) {
        val frameLayout = view.findViewById<View>(R.id.fragmentMore_stepCounter)

        val holder = ThirdPartyViewHolder(frameLayout)
        holder.appName.text = ApplangaStrings.getString(context, R.string.use_step_counter)
        holder.description.text = ApplangaStrings.getString(context, R.string.phone_step_counter)

        context?.let { holder.icon?.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.stepcounter)) }

        holder.progressBar.visibility = View.INVISIBLE
        holder.checkBox.setOnClickListener {
            presenter.toggleStepCounter(holder.checkBox.isChecked)
        }

        holder.infoButton.setOnClickListener {
            showStepCounterInfoDialog()
        }

        stepCounterHolder = holder
    }

    /**
     * Returns the Google Fit heading, its divider, both rows and their dividers, so
     * showGoogleFitItems and hideGoogleFitItems always change all six together.
     */
    private fun getGoogleFitViews(): List<View> {
        return listOf<View>(
            requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_gfit),
            requireView().findViewById<StyleableView>(R.id.fragmentMore_title_gfit_divider),
            requireView().findViewById(R.id.fragmentMore_googleFitWalking),
            requireView().findViewById<StyleableView>(R.id.fragmentMore_googleFitWalkingDivider),
            requireView().findViewById(R.id.fragmentMore_googleFitCycling),
            requireView().findViewById<StyleableView>(R.id.fragmentMore_googleFitCyclingDivider)
        )
    }

    private fun hideChallengeSettingsSection() {
        requireView().findViewById<LinearLayout>(R.id.fragment_more_challengesettingssection).visibility = View.GONE
    }

    /**
     * Labels go through ApplangaStrings with the fragment context, looked up fresh from the view
     * on each call.
     */
    private fun setTopSectionTitles() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_profile).text = ApplangaStrings.getString(context, R.string.profile)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_challengeSettings).text = ApplangaStrings.getString(context, R.string.morescreen_challenge_settings)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_privacy).text = ApplangaStrings.getString(context, R.string.privacy)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_carsettings).text = ApplangaStrings.getString(context, R.string.more_section_carsettings)
    }

    private fun setDeviceSectionTitles() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_builtIn).text = ApplangaStrings.getString(context, R.string.built_in)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_gfit).text = ApplangaStrings.getString(context, R.string.google_fit)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_devices).text = ApplangaStrings.getString(context, R.string.devices)
    }

    /**
     * The snackbar shows only when the host is a BaseTrackingActivity; in any other host, or after
     * detach, the call does nothing. The title is the cannot-enable template filled with the
     * tracker name.
     */
    fun showGarminAccountInUse() {
        val fragmentActivity = activity
        if (fragmentActivity is BaseTrackingActivity) {
            fragmentActivity.showMessage(
                SnackbarMessage(
                    ApplangaStrings.getStringWithArgs(
                        activity,
                        R.string.dialog_title_cannotEnableThirdParty,
                        getString(R.string.garmin)
                    ),
                    ApplangaStrings.getString(activity, R.string.error_account_s_in_use)
                )
            )
        }
    }

    /**
     * The Throwable is not shown; the user sees a fixed title and a possible connection problem
     * text.
     */
    override fun showError(error: Throwable) {
        val fragmentActivity = activity
        if (fragmentActivity is BaseTrackingActivity) {
            fragmentActivity.showMessage(
                SnackbarMessage(
                    ApplangaStrings.getString(activity, R.string.dialog_tile_cannotReadAutotrackingSettings),
                    ApplangaStrings.getString(activity, R.string.may_be_a_connection_problem)
                )
            )
        }
    }

    /**
     * Returns when the fragment is not added, so late presenter answers do not touch views. The
     * two boxes always get opposite states: true checks auto-define and clears keep-undefined.
     */
    override fun setSolvaRenAutoDefine(hasAutoDefine: Boolean) {

        if (!isAdded) return

        autoDefineHolder.checkBox.isChecked = hasAutoDefine
        keepUndefinedHolder.checkBox.isChecked = !hasAutoDefine
    }

    /**
     * Swaps the checkbox and spinner of both auto-define rows at once, since both rows show the
     * same setting.
     */
    override fun setSolvaRenAutoDefineLoading(loading: Boolean) {

        if (!isAdded) return

        if (loading) {
            autoDefineHolder.progressBar.visibility = View.VISIBLE
            autoDefineHolder.checkBox.visibility = View.INVISIBLE
            keepUndefinedHolder.progressBar.visibility = View.VISIBLE
            keepUndefinedHolder.checkBox.visibility = View.INVISIBLE
        } else {
            autoDefineHolder.progressBar.visibility = View.INVISIBLE
            autoDefineHolder.checkBox.visibility = View.VISIBLE
            keepUndefinedHolder.progressBar.visibility = View.INVISIBLE
            keepUndefinedHolder.checkBox.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the support row together with its divider; hideSupportEmail hides the same pair.
     */
    override fun showSupportEmail() {
        val emailSupport = requireView().findViewById<StyleableTextView>(R.id.fragmentMore_emailSupport)
        emailSupport.visibility = View.VISIBLE
        val emailSupportDivider = requireView().findViewById<StyleableView>(R.id.fragmentMore_emailSupportDivider)
        emailSupportDivider.visibility = View.VISIBLE
    }

    /**
     * Answers false when the fragment has no context, which then hides the built-in section in
     * showStepCounterPlaceholder.
     */
    fun hasStepSensors(): Boolean {
        return context?.let { UiUtils.hasStepSensors(it) } ?: false
    }

    /**
     * Same snackbar shape as the Garmin case, with Fitbit as the template argument.
     */
    fun showFitbitAccountInUse() {
        val fragmentActivity = activity
        if (fragmentActivity is BaseTrackingActivity) {
            fragmentActivity.showMessage(
                SnackbarMessage(
                    ApplangaStrings.getStringWithArgs(
                        activity,
                        R.string.dialog_title_cannotEnableThirdParty,
                        getString(R.string.fitbit)
                    ),
                    ApplangaStrings.getString(activity, R.string.error_account_s_in_use)
                )
            )
        }
    }

    /**
     * Same snackbar shape as the Garmin case, with Misfit as the template argument.
     */
    fun showMisfitAccountInUse() {
        val fragmentActivity = activity
        if (fragmentActivity is BaseTrackingActivity) {
            fragmentActivity.showMessage(
                SnackbarMessage(
                    ApplangaStrings.getStringWithArgs(
                        activity,
                        R.string.dialog_title_cannotEnableThirdParty,
                        getString(R.string.misfit)
                    ),
                    ApplangaStrings.getString(activity, R.string.error_account_s_in_use)
                )
            )
        }
    }

    /**
     * Same snackbar shape and body as the account-in-use messages, with Runtastic as the template
     * argument.
     */
    fun showRuntasticFailure() {
        val fragmentActivity = activity
        if (fragmentActivity is BaseTrackingActivity) {
            fragmentActivity.showMessage(
                SnackbarMessage(
                    ApplangaStrings.getStringWithArgs(
                        activity,
                        R.string.dialog_title_cannotEnableThirdParty,
                        getString(R.string.runtastic)
                    ),
                    ApplangaStrings.getString(activity, R.string.error_account_s_in_use)
                )
            )
        }
    }

    /**
     * Pairs the cannot-enable text with the fine location permission text, shown only in a
     * BaseTrackingActivity host.
     */
    fun showAutoTrackingError() {
        val fragmentActivity = activity
        if (fragmentActivity is BaseTrackingActivity) {
            fragmentActivity.showMessage(
                SnackbarMessage(
                    ApplangaStrings.getString(activity, R.string.cannot_enable_auto_tracking),
                    ApplangaStrings.getString(activity, R.string.fine_location_permission_required)
                )
            )
        }
    }

    override fun showAuthError(error: Throwable) {
        val fragmentActivity = activity
        if (fragmentActivity is BaseTrackingActivity) {
            fragmentActivity.showMessage(
                SnackbarMessage(
                    ApplangaStrings.getString(activity, R.string.cannot_enable_auto_tracking),
                    ApplangaStrings.getString(activity, R.string.may_be_a_connection_problem)
                )
            )
        }
    }

    override fun showSourceError(error: Throwable) {
        val fragmentActivity = activity
        if (fragmentActivity is BaseTrackingActivity) {
            fragmentActivity.showMessage(
                SnackbarMessage(
                    ApplangaStrings.getString(activity, R.string.cannot_save_sources),
                    ApplangaStrings.getString(activity, R.string.may_be_a_connection_problem)
                )
            )
        }
    }

    override fun showSolvaRenAutoDefineFailure(error: Throwable) {
        val fragmentActivity = activity
        if (fragmentActivity is BaseTrackingActivity) {
            fragmentActivity.showMessage(
                SnackbarMessage(
                    ApplangaStrings.getString(activity, R.string.dialog_tile_cannotWriteAutotrackingSettings),
                    ApplangaStrings.getString(activity, R.string.may_be_a_connection_problem)
                )
            )
        }
    }

    override fun showAppVersion(version: String) {
        val versionStyleable = requireView().findViewById<StyleableTextView>(R.id.fragmentMore_version)
        versionStyleable.text = version
    }

    /**
     * These set...Connected callbacks only set the checkbox and need the holders from
     * onViewCreated; the presenter's value wins over any state the user clicked.
     */
    override fun setFitbitConnected(wantsTracking: Boolean) {
        fitbitHolder.checkBox.isChecked = wantsTracking
    }

    override fun setMisfitConnected(wantsTracking: Boolean) {
        misfitHolder.checkBox.isChecked = wantsTracking
    }

    override fun setGarminWalkingConnected(wantsTracking: Boolean) {
        garminWalkingCounterHolder.checkBox.isChecked = wantsTracking
    }

    override fun setGarminCyclingConnected(wantsTracking: Boolean) {
        garminCyclingCounterHolder.checkBox.isChecked = wantsTracking
    }

    override fun setGoogleFitWalkingConnected(wantsTracking: Boolean) {
        gFitWalkingCounterHolder.checkBox.isChecked = wantsTracking
    }

    override fun setGoogleFitCyclingConnected(wantsTracking: Boolean) {
        gFitCyclingCounterHolder.checkBox.isChecked = wantsTracking
    }

    override fun setStepCounterConnected(wantsTracking: Boolean) {
        stepCounterHolder.checkBox.isChecked = wantsTracking
    }

    /**
     * The isInitialized check makes this a no-op on brands where the Runtastic row was never
     * built.
     */
    override fun setRuntasticConnected(hasPermissions: Boolean) {
        if (::runtasticHolder.isInitialized) {
            runtasticHolder.checkBox.isChecked = hasPermissions
        }
    }

    /**
     * Loading shows every spinner and hides every checkbox, both with INVISIBLE so row layout does
     * not shift; for example setLoading(false) gives spinners INVISIBLE and checkboxes VISIBLE.
     * The Runtastic pair changes only when that row exists.
     */
    override fun setLoading(loading: Boolean) {
        val loadingVisibility = if(loading) View.VISIBLE else View.INVISIBLE
        val editingInvisibility = if(loading) View.INVISIBLE else View.VISIBLE

        misfitHolder.progressBar.visibility = loadingVisibility
        garminWalkingCounterHolder.progressBar.visibility = loadingVisibility
        garminCyclingCounterHolder.progressBar.visibility = loadingVisibility
        fitbitHolder.progressBar.visibility = loadingVisibility
        gFitWalkingCounterHolder.progressBar.visibility = loadingVisibility
        gFitCyclingCounterHolder.progressBar.visibility = loadingVisibility
        stepCounterHolder.progressBar.visibility = loadingVisibility

        misfitHolder.checkBox.visibility = editingInvisibility
        garminWalkingCounterHolder.checkBox.visibility = editingInvisibility
        garminCyclingCounterHolder.checkBox.visibility = editingInvisibility
        fitbitHolder.checkBox.visibility = editingInvisibility
        gFitWalkingCounterHolder.checkBox.visibility = editingInvisibility
        gFitCyclingCounterHolder.checkBox.visibility = editingInvisibility
        stepCounterHolder.checkBox.visibility = editingInvisibility

        if (::runtasticHolder.isInitialized) {
            runtasticHolder.progressBar.visibility = loadingVisibility
            runtasticHolder.checkBox.visibility = editingInvisibility
        }
    }

    /**
     * Unlike the tracker rows, the analytics spinner and checkbox switch with GONE, so the row's
     * layout changes while loading.
     */
    override fun setAnalyticsLoading(loading: Boolean) {
        if (!isAdded) return
        if (loading) {
            requireView().findViewById<ProgressBar>(R.id.fragment_more_analyticsLoading).visibility = View.VISIBLE
            requireView().findViewById<StyleableCheckBox>(R.id.fragment_more_analyticsCheckBox).visibility = View.GONE
        } else {
            requireView().findViewById<ProgressBar>(R.id.fragment_more_analyticsLoading).visibility = View.GONE
            requireView().findViewById<StyleableCheckBox>(R.id.fragment_more_analyticsCheckBox).visibility = View.VISIBLE
        }
    }

    /**
     * Puts the error message on the checkbox itself instead of a snackbar; nothing happens when
     * the fragment is not added.
     */
    override fun showAnalyticsError(error: Throwable) {
        if (!isAdded) return
        requireView().findViewById<StyleableCheckBox>(R.id.fragment_more_analyticsCheckBox).error = error.message
    }

    override fun setAnalyticsEnabled(checked: Boolean) {
        if (!isAdded) return
        requireView().findViewById<StyleableCheckBox>(R.id.fragment_more_analyticsCheckBox).isChecked = checked
    }

    /**
     * Stops the step counter foreground service when walking tracking is turned off; nothing
     * happens without a context.
     */
    override fun showWalkingDisconnected() {
        context?.let {
            StepCounterService.killForegroundService(it)
        }
    }

    /**
     * Permission state for auto tracking comes from SolvaRen's location settings check, not from
     * PermissionManager.
     */
    override fun hasActivityPermission(): Boolean {
        return SolvaRen.hasRequiredLocationSettings()
    }

    /**
     * The request code is passed through unchanged; when the fragment is detached and activity is
     * null, no request is made.
     */
    override fun startPermissionForResult(requestCode: Int) {
        activity?.let { SolvaRen.requestRequiredLocationSettings(it, requestCode) }
    }

    /**
     * Answers false without an activity; otherwise PermissionManager decides for the given source.
     * isSourceConnected below answers the same way.
     */
    override fun isSourceActive(source: TrackingSource): Boolean {
        return activity?.let { PermissionManager.hasPermissions(it, source) } ?: false
    }

    fun onProfileUpdated(profile: Profile) {
        listener?.onProfileUpdated(profile)
    }

    /**
     * Shows and hides the analytics row and its divider as a pair through the binding.
     */
    override fun showAnalyticsChecking() {
        binding.analyticsLayoutDivider.visibility = View.VISIBLE
        binding.analyticsLayout.visibility = View.VISIBLE
    }

    override fun showAnalyticsHidden() {
        binding.analyticsLayout.visibility = View.GONE
        binding.analyticsLayoutDivider.visibility = View.GONE
    }

    /**
     * Rows show only when both the argument and the build flag allow it: true with undefined
     * journeys supported gives VISIBLE, every other case gives GONE. The heading, divider and both
     * rows always share the same visibility.
     */
    override fun setSolvaRenConnected(undefinedJourneysVisible: Boolean) {

        if (!isAdded) return

        val visibility = if (undefinedJourneysVisible) {
            if (BuildConfig.SUPPORTS_UNDEFINED_JOURNEYS) View.VISIBLE else View.GONE
        } else View.GONE

        requireView().findViewById<StyleableView>(R.id.fragmentMore_divider_autoDefine).visibility =
            visibility
        requireView().findViewById<View>(R.id.fragmentMore_keepAsUndefined).visibility = visibility
        requireView().findViewById<View>(R.id.fragmentMore_autoDefine).visibility = visibility
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_autoDefine).visibility =
            visibility
    }

    /**
     * Shows or removes the heading, divider, step counter row and its divider together; it needs a
     * view, because requireView throws when there is none.
     */
    fun setBuiltInSectionVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE

        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_builtIn).visibility = visibility
        requireView().findViewById<StyleableView>(R.id.fragmentMore_title_builtInDivider).visibility = visibility
        requireView().findViewById<View>(R.id.fragmentMore_stepCounter).visibility = visibility
        requireView().findViewById<StyleableView>(R.id.fragmentMore_stepCounterDivider).visibility = visibility
    }

    /**
     * Reports through ErrorReporter with an action that opens the undefined journeys list; the
     * action does nothing if the fragment has no activity by then.
     */
    override fun showDefineJourneysFirst() {
        ErrorReporter.report(
            ErrorInfo(
                message = ApplangaStrings.getString(context, R.string.prompt_defineJourneysFirst_title),
                details = ApplangaStrings.getString(context, R.string.prompt_defineJourneysFirst_text),
                action = ApplangaStrings.getString(context, R.string.prompt_defineJourneysFirst_launchAction),
                actionListener = {
                    activity?.let { activity ->
                        val undefinedActivityIntent = UndefinedListActivity.createIntent(activity)
                        activity.startActivity(undefinedActivityIntent)
                    }
                }
            )
        )
    }

    /**
     * Checks only Google Fit permissions and launches a request when they are missing; when they
     * are granted, or the fragment is detached, nothing happens. The answer goes to
     * handlePermissionResult, which uses the stored pendingSourceAndTypes.
     */
    override fun requestConnection(types: List<TransactionType>) {

        val lifecycleActivity = activity

        if (lifecycleActivity != null) {
            val source = TrackingSource.GOOGLE_FIT
            val hasPermissions = PermissionManager.hasPermissions(lifecycleActivity, source)

            if (!hasPermissions) {
                context?.let {
                    PermissionManager.launchPermissionRequest(it, permissionLauncher, source)
                }
            }
        }
    }

    /**
     * Opens the pedometer info card without an image; the isAdded check keeps it from adding a
     * child fragment when detached.
     */
    fun showStepCounterInfoDialog() {
        if (!isAdded) return

        showInfoFragment(R.string.step_counter, R.string.info_pedometer_desc)
    }

    /**
     * The three legal links check isAdded and the activity, then hand the activity to LegalLinks
     * for the matching document.
     */
    override fun openPrivacyPolicy() {
        if(!isAdded) return

        val activity = activity

        if (activity != null) {
            LegalLinks.openPrivacyPolicy(activity)
        }
    }

    override fun showLegal() {
        if(!isAdded) return

        val activity = activity

        if (activity != null) {
            LegalLinks.openImprint(activity)
        }
    }

    override fun openTerms() {
        if(!isAdded) return

        val activity = activity

        if (activity != null) {
            LegalLinks.openTermsOfService(activity)
        }
    }

    /**
     * Stops SolvaRen tracking outright, while the connect case below starts it only if enabled.
     */
    override fun showSolvaRenDisconnected() {
        SolvaRenManager.stopSolvaRen()
    }

    override fun showSolvaRenConnected() {
        SolvaRenManager.startSolvaRenIfEnabled()
    }

    /**
     * presenter.onStart runs on every start. The scroll block runs only when the arguments asked
     * for it and no earlier runnable has finished.
     */
    override fun onStart() {
        super.onStart()
        presenter.onStart()

        if (scrollToTracking && !scrollDone) {
            // Clears every pending callback on this handler, so repeated starts within 300 ms
            // leave only one pending runnable.
            mainHandler()
                .removeCallbacksAndMessages(null)
            // The runnable checks isAdded before setting scrollDone, so a fragment removed during
            // the 300 ms delay never sets it.
            mainHandler().postDelayed(object : Runnable {
                override fun run() {
                    if (!isAdded) return
                    scrollDone = true
                }
            }, 300L)
        }
    }

    /**
     * Logs the raw result and passes only the request and result codes to the presenter; the
     * Intent data is logged but not forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.logRaw(
            "MoreScreenFragment",
            "#onActivityResult. RequestCode: $requestCode, ResultCode: $resultCode, Data: $data"
        )
        presenter.onActivityResult(requestCode, resultCode)
    }

    override fun showOAuthError() {
        val fragmentActivity = activity
        if (fragmentActivity is BaseTrackingActivity) {
            fragmentActivity.showMessage(
                SnackbarMessage(
                    ApplangaStrings.getString(activity, R.string.dialog_title_cannotEnableThirdParty),
                    ApplangaStrings.getString(activity, R.string.may_be_a_connection_problem)
                )
            )
        }
    }

    /**
     * With Google Fit installed, asks for the fitness options under requestCode, and the answer
     * reaches onActivityResult. Without it, shows a dialog whose OK opens the store listing for
     * the Google Fit package and whose Cancel only dismisses. Nothing happens without a context.
     */
    override fun startOAuthForResult(requestCode: Int) {
        AppLogger.logRaw(MoreScreenFragment::class.simpleName, "ASK FOR GOOGLE FIT PERMISSIONS")

        context?.let {
            if (GoogleFitManager.isGoogleFitInstalled(it)) {
                // This inner it is the activity, which shadows the context it used in the outer
                // let.
                activity?.let {
                    googleFitHelper.requestPermissions(it, googleFitHelper.buildFitnessOptions(), requestCode)
                }
            } else {
                AlertDialog.Builder(ContextThemeWrapper(it, R.style.AppTheme_AlertDialogStyle))
                    .setTitle(R.string.install_gfit_title)
                    .setMessage(
                        ApplangaStrings.getStringWithArgs(
                            it,
                            R.string.install_gfit_message,
                            ApplangaStrings.getString(it, R.string.action_ok)
                        )
                    )
                    .setPositiveButton(ApplangaStrings.getString(it, R.string.action_ok)) { dialog, _ ->
                        startActivity(ValueFormatter.createPlayStoreIntent("com.google.android.apps.fitness"))
                        dialog.dismiss()
                    }
                    .setNegativeButton(ApplangaStrings.getString(it, R.string.dialog_cancel)) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }
    }

    override fun openUrl(url: String) {
        activity?.let { ViewUtils.openUrl(it, url) }
    }

    /**
     * The fragment work is handed to ViewUtils.runWhenResumed. A null url picks the two-argument
     * newInstance, otherwise the url is passed on.
     */
    fun showWebPage(title: String, html: String, url: String?) {
        ViewUtils.runWhenResumed(this) {
            val webFragment = url?.let { TitleAndWebFragment.newInstance(title, html, it) }
                ?: TitleAndWebFragment.newInstance(title, html)

            // On close the fragment is found again by the tag used when it was added, so the tag
            // strings must match; the activity's top and bottom bars come back afterwards.
            webFragment.closeListener = object : TitleAndWebFragment.OnCloseListener {
                override fun onClose() {
                    val fragment = childFragmentManager.findFragmentByTag("TitleAndWeb")
                    if (fragment != null) {
                        childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                    }
                    (activity as? TopLevelActivity)?.showBottomBar()
                    (activity as? TopLevelActivity)?.showTopBar()
                }
            }

            // Added to the child manager over R.id.content with a back stack entry;
            // commitAllowingStateLoss lets the commit go through even after state has been saved.
            childFragmentManager.beginTransaction()
                .add(R.id.content, webFragment, "TitleAndWeb")
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitAllowingStateLoss()
            (activity as? TopLevelActivity)?.hideBottomBar()
            (activity as? TopLevelActivity)?.hideTopBar()
        }
    }

    /**
     * Shows the auto-tracking text as wrapped HTML in the web page overlay without a url; nothing
     * happens without a context.
     */
    fun showAutoTrackingInfo() {
        context?.let {
            showWebPage(
                ApplangaStrings.getString(it, R.string.autotracking_info_title),
                ViewUtils.wrapEditorialHtml(ApplangaStrings.getString(it, R.string.autotracking_info_text)),
                null
            )
        }
    }

    /**
     * onDismiss runs on every close of the dialog, whether through OK or otherwise, because
     * showDialog ties it to the dismiss listener.
     */
    override fun showPendingSource(onDismiss: () -> Unit) {
        showDialog(
            ApplangaStrings.getString(context, R.string.more_cannot_switch_while_tracking_title),
            ApplangaStrings.getString(context, R.string.more_cannot_switch_while_tracking_message),
            onDismiss
        )
    }

    /**
     * The open... methods check isAdded and the context, then start the target activity through
     * the fragment.
     */
    fun openChallengeResults() {
        if (!isAdded) return

        context?.let {
            val intent = ChallengeResultsActivity.createIntent(it)
            startActivity(intent)
        }
    }

    override fun openProfile() {
        if (!isAdded) return

        context?.let {
            val intent = ProfileActivity.createIntent(it)
            startActivity(intent)
        }
    }

    fun openChallengeSettings() {
        if (!isAdded) return

        context?.let {
            val intent = ChallengeSettingsActivity.createIntent(it)
            startActivity(intent)
        }
    }

    override fun openSettings() {
        if (!isAdded) return

        context?.let {
            val intent = UnitSettingsActivity.createIntent(it)
            startActivity(intent)
        }
    }

    /**
     * Starts the activity through the host activity rather than the fragment, and skips the
     * isAdded check the other open methods make.
     */
    fun openCarpooling() {
        activity?.let {
            val intent = CarpoolingActivity.createIntent(it, false)
            it.startActivity(intent)
        }
    }

    fun openNotificationPreferences() {
        if (!isAdded) return

        context?.let {
            val intent = NotificationPreferencesActivity.createIntent(it)
            startActivity(intent)
        }
    }

    /**
     * Starts the event log screen; no other check guards this beyond a non-null activity.
     */
    override fun showDeveloperOptions() {
        activity?.let {
            it.startActivity(EventLogActivity.createIntent(it))
        }
    }

    /**
     * Presenter calls that this screen receives without changing anything.
     */
    override fun setCyclingAvailable(enabled: Boolean) {
    }

    override fun showNotificationError(error: Throwable) {
    }

    override fun showProfileError(error: Throwable) {
    }

    override fun setWalkingAvailable(enabled: Boolean) {
    }

    override fun setNotificationLoading(loading: Boolean) {
    }

    override fun setNotificationEnabled(enabled: Boolean) {

    }

    override fun setAnalyticsVisible(forceRefresh: Boolean) {
    }

    // The screen has no rows or prompts for these, so they do nothing either.
    override fun showToc() {}
    override fun hideToc() {}
    override fun showAuthorizing() {}
    override fun showSourceSwitched() {}
    override fun showNoOrganisationContact() {}
    override fun showContact() {}
    override fun showHelp() {}
    override fun showFeedback() {}
    override fun confirmLogout() {}
    override fun openAppStore() {}
    override fun openWebsite() {}
    override fun showDeleteAccountDialog() {}
    override fun showMainContent() {}
    override fun showErrorDialog(throwable: Throwable) {}
    override fun showCodeEntry(code: String) {}
    override fun showCodePrompt(code: String) {}
    override fun showCodeRequest(code: String) {}
    /**
     * Answers from the build flag alone, so availability cannot change while the app runs.
     */
    override fun isAnalyticsAvailable(): Boolean = BuildConfig.ANALYTICS_ENABLED

    /**
     * Only switches loading on; setLoading(false) is the way back.
     */
    override fun showLoading() = setLoading(true)

    override fun showOAuthFailure() = showOAuthError()

    override fun showAuthorizationFailed() = showOAuthError()

    override fun editProfile(profile: Profile) = openProfile()

    /**
     * Ties the built-in section to hardware: no step sensor, or no context, hides it.
     */
    override fun showStepCounterPlaceholder() = setBuiltInSectionVisible(hasStepSensors())

    /**
     * The logo argument is passed on as the url parameter of showWebPage.
     */
    override fun showTitleAndWeb(title: String, html: String, logo: String?) = showWebPage(title, html, logo)

    /**
     * Opens the utility screen through showUtility, which passes the type by ordinal.
     */
    override fun openUtility(type: UtilityActivity.UtilityType) = showUtility(type)

    /**
     * Bound to the main looper, so the delayed runnable from onStart runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun mainHandler() = handler

    /**
     * requireContext throws when detached, so callers need an attached fragment. onDismiss runs
     * after OK as well as after any other way the dialog closes.
     */
    private fun showDialog(title: String, message: String, onDismiss: () -> Unit) {
        AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppTheme_AlertDialogStyle))
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(ApplangaStrings.getString(context, R.string.okay)) { dialog, _ -> dialog.dismiss() }
            .setOnDismissListener { onDismiss() }
            .show()
    }

    /**
     * Passes the refresh request on to the host; dropped when no listener is attached.
     */
    override fun showSyncRequested() {
        listener?.onRefreshRequested()
    }

    override fun hideCarPoolingEntry() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_carPooling).visibility = View.GONE
    }

    /**
     * Sets the label each time the entry is shown, since it is not set in onViewCreated.
     */
    override fun showCarPoolingEntry() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_carPooling).text = ApplangaStrings.getString(context, R.string.more_screen_car_pooling)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_carPooling).visibility = View.VISIBLE
    }

    override fun hideCarFuelEntry() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_cartype).visibility = View.GONE
        requireView().findViewById<StyleableView>(R.id.fragmentMore_cartypeDivider).visibility = View.GONE
    }

    /**
     * Shows the car type row with its divider and sets its label on each call.
     */
    override fun showCarFuelEntry() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_cartype).text = ApplangaStrings.getString(context, R.string.more_screen_car_type)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_cartype).visibility = View.VISIBLE
        requireView().findViewById<StyleableView>(R.id.fragmentMore_cartypeDivider).visibility = View.VISIBLE
    }

    /**
     * Terms and impressum rows are shown and hidden together with their dividers.
     */
    override fun hideTos() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_termsAndConditions).visibility = View.GONE
        requireView().findViewById<StyleableView>(R.id.fragmentMore_termsAndConditionsDivider).visibility = View.GONE
    }

    override fun showTos() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_termsAndConditions).visibility = View.VISIBLE
        requireView().findViewById<StyleableView>(R.id.fragmentMore_termsAndConditionsDivider).visibility = View.VISIBLE
    }

    override fun hideImpressum() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_impressum).visibility = View.GONE
        requireView().findViewById<StyleableView>(R.id.fragmentMore_impressumDivider).visibility = View.GONE
    }

    override fun showImpressum() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_impressum).visibility = View.VISIBLE
        requireView().findViewById<StyleableView>(R.id.fragmentMore_impressumDivider).visibility = View.VISIBLE
    }

    /**
     * Hides only one divider: the impressum divider when it is visible, else the privacy policy
     * divider. For example, with the impressum divider visible, only it becomes GONE and the
     * privacy divider stays.
     */
    fun hideImpressumDivider() {
        if (requireView().findViewById<StyleableView>(R.id.fragmentMore_impressumDivider).visibility == View.VISIBLE) {
            requireView().findViewById<StyleableView>(R.id.fragmentMore_impressumDivider).visibility = View.GONE
        } else {
            requireView().findViewById<StyleableView>(R.id.fragmentMore_privacyPolicy_devider).visibility = View.GONE
        }
    }

    /**
     * Impressum HTML from strings is wrapped by ViewUtils and shown in the same web overlay with
     * no url.
     */
    fun showImpressumDialog() {
        showWebPage(
            ApplangaStrings.getString(context, R.string.impressum_title),
            ViewUtils.wrapEditorialHtml(ApplangaStrings.getString(context, R.string.impressum_html)),
            null
        )
    }

    fun openFuelType() {
        val lifecycleActivity = activity
        if (lifecycleActivity != null) {
            val intent = FuelTypeActivity.createIntent(lifecycleActivity, false)
            lifecycleActivity.startActivity(intent)
        }
    }

    /**
     * Builds a dialog with a fixed title and connection text; the Throwable is not shown, and
     * nothing happens when the fragment is not added.
     */
    fun showSaveProfileError(throwable: Throwable) {
        if(!isAdded) return

        val dialog = AlertDialog.Builder(
            ContextThemeWrapper(context, R.style.AppTheme_AlertDialogStyle)
        )
            .setTitle(ApplangaStrings.getString(context, R.string.cannot_save_profile))
            .setMessage(ApplangaStrings.getString(context, R.string.may_be_a_connection_problem))
            .setPositiveButton(ApplangaStrings.getString(context, R.string.okay)) { dialog, _ -> dialog.dismiss() }

        dialog.show()
    }

    /**
     * Needs both an added fragment and a context. A missing first or last name becomes an empty
     * string in the two-part template, and the avatar gets the first name as its fallback text.
     */
    override fun showProfile(profile: Profile) {
        val mContext = context

        if (!isAdded || mContext == null) return

        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_profileOption).text =
            ApplangaStrings.getStringWithArgs(
                mContext,
                R.string.s_s,
                profile.user.firstname ?: "",
                profile.user.lastname ?: ""
            )

        requireView().findViewById<AvatarView>(R.id.fragmentMore_userPicture).setFallbackText(profile.user.firstname)
        requireView().findViewById<AvatarView>(R.id.fragmentMore_userPicture).setImageUrl(profile.user.image)
    }

    /**
     * Message arguments go in this order: new source name, the activity's track name (empty when
     * ActivityResourceProvider finds no resources for it), old source name; the template must
     * expect them in that order.
     */
    override fun confirmSourceSwitch(
        transactionType: TransactionType,
        oldSource: TrackingSource,
        newSource: TrackingSource,
        onAcceptCallback: () -> Unit,
        onCancelCallback: () -> Unit
    ) {
        context?.let { context ->
            val titlePrompt = ApplangaStrings.getString(context, R.string.dialog_title_switch_tracking_source)
            val templateArgs = arrayOf(
                ApplangaStrings.getString(context, ActivityResourceProvider.getTrackingSourceName(newSource)),
                ActivityResourceProvider.findActivityResources(transactionType)?.let { ApplangaStrings.getString(context, it.nameOfTrack) }
                    ?: "",
                ApplangaStrings.getString(context, ActivityResourceProvider.getTrackingSourceName(oldSource))
            )

            val message = ApplangaStrings.getStringWithArgs(
                context,
                R.string.dialog_message_switch_source_for_activity,
                *templateArgs
            )

            val confirmPrompt = ApplangaStrings.getString(context, R.string.action_switch)
            val cancelPrompt = ApplangaStrings.getString(context, R.string.dialog_cancel)

            // Pressing a button also dismisses the dialog, so onCancelCallback runs after every
            // close except after onAcceptCallback on Switch.
            var accepted = false
            AlertDialog.Builder(
                ContextThemeWrapper(context, R.style.AppTheme_AlertDialogStyle)
            )
                .setTitle(titlePrompt)
                .setMessage(message)
                .setPositiveButton(confirmPrompt) { _, _ ->
                    accepted = true
                    onAcceptCallback()
                }
                .setNegativeButton(cancelPrompt) { dialog, _ -> dialog.dismiss() }
                .setOnDismissListener { if (!accepted) onCancelCallback() }
                .show()
        }
    }

    /**
     * The message depends on transactionType: with a type it names the old source and that
     * activity's track, with null it names only the old source and uses the multiple-activities
     * template.
     */
    override fun confirmSourceChange(
        transactionType: TransactionType?,
        oldSource: TrackingSource,
        onAcceptCallback: () -> Unit,
        function: () -> Unit
    ) {

        context?.let { context ->
            val titlePrompt = ApplangaStrings.getString(context, R.string.dialog_title_disable_tracking_source)

            val message = if (transactionType != null) {
                val args = arrayOf(
                    ApplangaStrings.getString(context, ActivityResourceProvider.getTrackingSourceName(oldSource)),
                    ActivityResourceProvider.findActivityResources(transactionType)?.let {
                        ApplangaStrings.getString(context, it.nameOfTrack)
                    } ?: ""
                )

                ApplangaStrings.getStringWithArgs(context, R.string.dialog_message_disable_source_for_activity, *args)
            } else {
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.dialog_message_disable_source_for_multiple_activities,
                    ApplangaStrings.getString(context, ActivityResourceProvider.getTrackingSourceName(oldSource))
                )
            }

            val positivePrompt = ApplangaStrings.getString(context, R.string.action_disable)
            val negativePrompt = ApplangaStrings.getString(context, R.string.dialog_cancel)

            // As with the switch dialog, the dismiss listener `function` runs on every close
            // except after Disable.
            var accepted = false
            val dialog = AlertDialog.Builder(
                ContextThemeWrapper(context, R.style.AppTheme_AlertDialogStyle)
            )
                .setTitle(titlePrompt)
                .setMessage(message)
                .setPositiveButton(positivePrompt) { _, _ ->
                    accepted = true
                    onAcceptCallback()
                }
                .setNegativeButton(negativePrompt) { dialog, _ -> dialog.dismiss() }
                .setOnDismissListener { if (!accepted) function() }

            dialog.show()
        }
    }

    /**
     * Stores the pair before launching, so handlePermissionResult can act on this source and these
     * types when the answer arrives; nothing is launched without a context.
     */
    override fun showEnableConfirmation(
        source: TrackingSource,
        types: List<TransactionType>
    ) {
        pendingSourceAndTypes = source to types
        context?.let {
            PermissionManager.launchPermissionRequest(it, permissionLauncher, source)
        }
    }

    /**
     * Passes the Throwable straight to ErrorReporter, with no screen-specific text.
     */
    override fun showUnknownError(error: Throwable) {
        ErrorReporter.reportThrowable(error)
    }

    /**
     * Read failures for tracking sources get their own title; the body is the same connection
     * problem text as the other errors.
     */
    override fun showTrackingSourcesError(error: Throwable) {
        val fragmentActivity = activity
        if (fragmentActivity is BaseTrackingActivity) {
            fragmentActivity.showMessage(
                SnackbarMessage(
                    ApplangaStrings.getString(activity, R.string.cannot_read_sources),
                    ApplangaStrings.getString(activity, R.string.may_be_a_connection_problem)
                )
            )
        }
    }

    /**
     * Checks the last signed-in Google account against the same fitness options used in
     * startOAuthForResult.
     */
    override fun isAuthorized(): Boolean {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        return GoogleSignIn.hasPermissions(account, googleFitHelper.buildFitnessOptions())
    }

    /**
     * Three outcomes for the stored pair: all granted and PermissionManager agrees, the source is
     * enabled; all granted but PermissionManager still sees missing permissions, the request is
     * launched again; any denial disconnects the source. With no stored pair nothing happens.
     */
    private fun handlePermissionResult(allGranted: Boolean) {
        AppLogger.logRaw(MoreScreenFragment::class.simpleName, "allGranted? $allGranted, source? ${pendingSourceAndTypes?.first}}, types? ${pendingSourceAndTypes?.second}}")
        pendingSourceAndTypes?.let { (source, types) ->
            val activity = activity ?: return
            if (allGranted && PermissionManager.hasPermissions(activity, source)) {
                AppLogger.logRaw(MoreScreenFragment::class.simpleName, "GOT ALL PERMISSIONS")
                presenter.onSourceEnabled(source, types)
                return
            }
            // The relaunch answers through permissionLauncher again, so this repeats for as long
            // as the user grants what is asked and PermissionManager still reports something
            // missing.
            if (allGranted) {
                AppLogger.logRaw(MoreScreenFragment::class.simpleName, "ALL GRANTED BUT SOMETHING MISSING")
                context?.let {
                    // Launch again until all missing permissions get granted
                    PermissionManager.launchPermissionRequest(
                        it,
                        permissionLauncher,
                        source
                    )
                }
            } else {
                AppLogger.logRaw(MoreScreenFragment::class.simpleName, "DENIED")
                presenter.onSourceDisconnected(source, types)
            }
        }
    }

    override fun isSourceConnected(source: TrackingSource): Boolean {
        return activity?.let { PermissionManager.hasPermissions(it, source) } ?: false
    }

    /**
     * Shows the permissions dialog only when the host is a TopLevelActivity, the fragment is added
     * and the activity is not finishing.
     */
    override fun showSourceDisconnected() {
        val fragmentActivity = activity as? TopLevelActivity

        if (isAdded && activity != null && activity?.isFinishing == false) {
            fragmentActivity?.showPermissionsDialog()
        }
    }

    /**
     * Logs the address, subject and body, then needs an activity to send anything.
     */
    override fun composeEmail(mailto: String, subject: String, body: String) {
        AppLogger.logRaw(
            MoreScreenFragment::class.simpleName,
            """
            Send Email
            mailto:$mailto
            subject:$subject
            body:$body
        """.trimIndent()
        )

        val activity = activity

        if (activity != null) {

            // The SENDTO mailto selector narrows the chooser to apps that handle email, while the
            // SEND intent carries the recipient, subject and text.
            val selectorIntent = Intent(Intent.ACTION_SENDTO)
            selectorIntent.data = Uri.parse("mailto:")

            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailto))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, body)

            intent.selector = selectorIntent

            // When no app can take the intent, starting it throws; the catch reports a
            // no-email-app message instead of letting the exception escape.
            try {
                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        ApplangaStrings.getString(activity, R.string.email_support)
                    )
                )
            } catch (e: Exception) {
                ErrorReporter.report(
                    ErrorInfo(
                        message = ApplangaStrings.getString(activity, R.string.no_email_app)
                    )
                )
            }
        }
    }

    override fun hideSupportEmail() {
        requireView().findViewById<StyleableView>(R.id.fragmentMore_emailSupportDivider).visibility = View.GONE
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_emailSupport).visibility = View.GONE
    }

    /**
     * Shows the car settings heading and bottom divider, and sets the heading text again.
     */
    override fun showCarFuelSettings() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_carsettings).visibility = View.VISIBLE
        requireView().findViewById<StyleableView>(R.id.fragmentMore_title_carsettingsDividerBottom).visibility = View.VISIBLE
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_carsettings).text = ApplangaStrings.getString(context, R.string.more_section_carsettings)
    }

    override fun hideCarFuelSettings() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_title_carsettings).visibility = View.GONE
        requireView().findViewById<StyleableView>(R.id.fragmentMore_title_carsettingsDividerBottom).visibility = View.GONE
    }

    /**
     * Kudos rows map to the organisation details item; hide and show change its divider with it.
     */
    override fun hideKudos() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_organisationDetails).visibility = View.GONE
        requireView().findViewById<StyleableView>(R.id.fragmentMore_organisationDetailsDivider).visibility = View.GONE
    }

    /**
     * Show and hide Google Fit change all six views from getGoogleFitViews at once.
     */
    fun showGoogleFitItems() {
        getGoogleFitViews().forEach { it.visibility = View.VISIBLE }
    }

    fun hideGoogleFitItems() {
        getGoogleFitViews().forEach { it.visibility = View.GONE }
    }

    override fun showKudosAvailable() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_organisationDetails).visibility = View.VISIBLE
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_organisationDetails).text = ApplangaStrings.getString(context, R.string.profile_organisationdetails)
        requireView().findViewById<StyleableView>(R.id.fragmentMore_organisationDetailsDivider).visibility = View.VISIBLE
    }

    override fun showFaqs() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_faq).visibility = View.VISIBLE
        requireView().findViewById<StyleableView>(R.id.fragmentMore_faqs_devider).visibility = View.VISIBLE
    }

    override fun hideFaqs() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_faq).visibility = View.GONE
        requireView().findViewById<StyleableView>(R.id.fragmentMore_faqs_devider).visibility = View.GONE
    }

    /**
     * Asks a TopLevelActivity host for its battery optimisation prompt; other hosts do nothing.
     */
    override fun showAddSourceHint() {
        (activity as? TopLevelActivity)
            ?.promptBatteryOptimizations()
    }

    /**
     * Opens the home info utility screen, and only while the fragment is added.
     */
    fun openHomeInfo() {
        if (!isAdded) return

        showUtility(UtilityActivity.UtilityType.HOME_INFO)
    }

    /**
     * Starts the step counter service through StepCounterService.startIfSupported when walking
     * tracking is connected; nothing happens without a context.
     */
    override fun showWalkingConnected() {
        context?.let {
            StepCounterService.startIfSupported(it)
        }
    }

    /**
     * Forwards the code to the presenter, which finishes the Fitbit connection.
     */
    fun submitFitbitCode(code: String) {
        presenter.onFitbitCodeReceived(code)
    }

    fun submitOAuthCode(code: String) {
        presenter.onRuntasticCodeReceived(code)
    }

    fun submitGarminCode(code: String) {
        presenter.onMisfitCodeReceived(code)
    }

    override fun showOAuthCredentials(oauthToken: String, oauthVerifier: String) {
        presenter.onGarminTokenReceived(oauthToken, oauthVerifier)
    }

    override fun openPrivacyInfo() {
        showInfoFragment(
            R.string.morescreen_info_analytics_title,
            R.string.morescreen_info_analytics_text
        )
    }

    /**
     * Adds the card over R.id.content with a back stack entry and hides the activity's bars; the
     * card's action removes it and shows the bars again. picture is optional and defaults to none.
     */
    protected fun showInfoFragment(title: Int, text: Int, picture: Int? = null) {
        val infoFragment = InfoFragment.create(title, text, picture)
        infoFragment.callback = (object : InfoFragment.ActionListener {
            override fun onAction() {
                childFragmentManager.beginTransaction().remove(infoFragment).commitAllowingStateLoss()
                (activity as? TopLevelActivity)?.showBottomBar()
                (activity as? TopLevelActivity)?.showTopBar()
            }
        })

        childFragmentManager.beginTransaction()
            .add(R.id.content, infoFragment, "InfoFragment")
            .addToBackStack(null)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss()
        (activity as? TopLevelActivity)?.hideBottomBar()
        (activity as? TopLevelActivity)?.hideTopBar()
    }

    private fun setMyTeamsAndUnitTexts() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_myTeamsOption).text = ApplangaStrings.getString(context, R.string.morescreen_item_my_teams)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_previousResults).text = ApplangaStrings.getString(context, R.string.moreScreen_item_previous_results)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_unitsOption).text = ApplangaStrings.getString(context, R.string.settings_unit_text)
    }

    private fun setInviteFriendsText() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_invite_friends).text = ApplangaStrings.getString(context, R.string.homewidget_invitefriends_title)
    }

    private fun setLegalAndSupportTexts() {
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_co2Balance).text = ApplangaStrings.getString(context, R.string.settings_co2_balance)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_termsAndConditions).text = ApplangaStrings.getString(context, R.string.settings_terms_conditions)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_privacyPolicy).text = ApplangaStrings.getString(context, R.string.auto_settings_privacy)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_impressum).text = ApplangaStrings.getString(context, R.string.more_screen_impressum)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_emailSupport).text = ApplangaStrings.getString(context, R.string.email_support)
        requireView().findViewById<StyleableTextView>(R.id.fragmentMore_faq).text = ApplangaStrings.getString(context, R.string.faqs_section_title)
    }

    private fun setNotificationAndAnalyticsTexts() {
        requireView().findViewById<StyleableTextView>(R.id.fragment_more_notificationsTextView).text = ApplangaStrings.getString(context, R.string.notifications)
        requireView().findViewById<StyleableTextView>(R.id.fragment_more_analyticsTextView).text = ApplangaStrings.getString(context, R.string.morescreen_analytics)
    }

    /**
     * Passes the type as its ordinal under "utility_type", so the receiver must map it back by
     * ordinal; reordering the enum constants changes which screen opens.
     */
    fun showUtility(utilityType: UtilityActivity.UtilityType) {
        val activity = activity
        if (activity != null) {
            val intent = Intent(activity, UtilityActivity::class.java)
            intent.putExtra("utility_type", utilityType.ordinal)
            activity.startActivity(intent)
        }
    }

    private fun showChallengeSettingsSection() {
        requireView().findViewById<LinearLayout>(R.id.fragment_more_challengesettingssection).visibility = View.VISIBLE
    }

    companion object {
        /**
         * Bundle key shared by newInstance and onCreate; both must use the same key.
         */
        private const val SCROLL_TO_TRACKING_KEY = "scroll_to_tracking"

        /**
         * The default false means the scroll-to-tracking block in onStart never runs unless a
         * caller asks for it.
         */
        fun newInstance(scrollToTracking: Boolean = false): MoreScreenFragment {
            val bundle = Bundle().apply {
                putBoolean(SCROLL_TO_TRACKING_KEY, scrollToTracking)
            }
            return MoreScreenFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * The host found from the context must implement Listener; otherwise the not-null assertion or
     * the cast throws during attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = ViewUtils.findHostActivity(context)!! as Listener
    }

    /**
     * Reads the flag from the arguments, falling back to false when there are no arguments or no
     * key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scrollToTracking = arguments?.getBoolean(SCROLL_TO_TRACKING_KEY, false) ?: false
    }

    /**
     * The binding is stored before onViewCreated runs, so binding-based callbacks work once the
     * view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentMoreBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Clearing the listener here keeps the detached host from getting profile or refresh events.
     */
    override fun onDetach() {
        super.onDetach()

        listener = null
    }
}
