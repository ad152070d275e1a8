/*
 * Hosts the "more" settings screen under the shared top-level navigation, with MoreScreenFragment
 * as the main content and an optional scroll flag read from the launch intent. When launched with
 * the organisation flag, onStart reads the profile, and once the activity is resumed it opens one
 * step of an organisation and kudos flow. Each step is a fragment added over the coordinator
 * layout, and the bottom navigation is hidden while a step is shown. Listener objects chain the
 * steps: each removes the current fragment and adds the next, or closes the flow and shows the
 * navigation again. ACTION_VIEW deep links are handled one second after onStart or onNewIntent,
 * and their OAuth codes are sent to the fragment by URI path.
 */
package com.zenrania.changers.view.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.customviews.StyleableBottomNavigationView
import com.zenrania.changers.view.kudos.CompanyEmailPendingFragment
import com.zenrania.changers.view.kudos.KudosEmailFragment
import com.zenrania.changers.view.kudos.OrganisationDetailsFragment
import com.zenrania.changers.view.kudos.OrganisationSetupFragment
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.qrcode.QrCodeFragment
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.SnackbarMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class MoreScreenActivity :
    TopLevelActivity(),
    MoreScreenFragment.Listener,
    QrCodeFragment.Listener {

    override fun getDefaultNavItemId(): Int =
        if ("changers".lowercase(Locale.US).contains("vienna")) {
            R.id.bottomnav_vienna_more
        } else if (BrandChecks.isBielefeld()) {
            R.id.bielefeld_bottomnav_more
        } else {
            R.id.bottomnav_more
        }
    override fun getTitleResId(): Int =
        R.string.title_more
    /**
     * Returns the same lazily built instance that onActivityResult later forwards results to.
     */
    override fun createInitialFragment(): MoreScreenFragment = moreFragment

    /**
     * Lazy, so the intent is read on first access rather than at construction. If there are no
     * extras or no flag, the value is false.
     */
    private val moreFragment: MoreScreenFragment by lazy {
        MoreScreenFragment.newInstance(intent?.extras?.getBoolean(SCROLL_TO_TRACKING_EXTRA, false) ?: false)
    }

    /**
     * Set only on a fresh creation and cleared on its first use in onStart, so the organisation
     * flow opens at most once per launch.
     */
    private var launchOrganisationSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity skips this, so restoring state never restarts the organisation
        // flow.
        if (savedInstanceState == null) {
            readLaunchFlag()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the delayed handleDeepLink reads this new link and not the
        // one the activity was first started with.
        setIntent(intent)
        // Handle the deep link after a short delay
        mainHandler.postDelayed(
            {
                handleDeepLink()
            },
            TimeUnit.SECONDS.toMillis(1)
        )
    }

    override fun onStart() {
        super.onStart()
        // Handle the deep link after a short delay
        mainHandler.postDelayed(
            {
                handleDeepLink()
            },
            TimeUnit.SECONDS.toMillis(1)
        )

        // Runs on every start, but only for the Vienna brand.
        if (BrandChecks.isVienna()) {
            fetchGoogleFitData()
        }

        // The profile callback waits until the activity is resumed, so the flow's fragment
        // transactions run against a resumed activity. The flow starts once: coming back to this
        // screen (as from the verification mail) leaves the step shown to carry on.
        if (launchOrganisationSettings) {
            // Cleared before the read starts, so a later onStart on return to this screen does not
            // start the flow again.
            launchOrganisationSettings = false
            // The profile is read with forceRefresh set, and the callback passes the result to
            // onProfileUpdated, which chooses the first step of the flow.
            ReadProfile(
                callback = FunctionReadCallback { profile ->
                    lifecycleScope.launchWhenResumed {
                        onProfileUpdated(profile)
                    }
                },
                backgroundScope = CoroutineScope(Dispatchers.IO),
                mainScope = lifecycleScope,
                repository = AppModule.provideCommunityRepository(),
                lastUpdateTable = LastSuccessTimeRepository,
                lastFailureTable = LastFailureTimeRepository,
                forceRefresh = true
            ).perform()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for these three request codes go straight to moreFragment. Any other code falls
        // through to the base activity.
        if (arrayOf(102, 101, 103).contains(requestCode)) {
            moreFragment.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Adds the scanner above the content, tagged with its class name so dismissQrCodeScanner can
     * find it again. Putting it on the back stack lets Back remove it, and the bottom navigation
     * stays hidden while it is open.
     */
    override fun onScanRequested() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
            .add(
                R.id.coordinatorLayout,
                QrCodeFragment.newInstance(1),
                QrCodeFragment::class.simpleName
            )
            .addToBackStack(null)
            .commitAllowingStateLoss()
        bottomNavView.visibility = View.GONE
    }

    override fun onCloseRequested() {
        dismissQrCodeScanner()
    }

    override fun onRefreshRequested() {
        dismissQrCodeScanner()
    }

    /**
     * The branches are checked in order. Consent required wins even when an organisation code is
     * set. A code such as "ABC" with no consent requirement opens the pending company email step.
     * With no code but an organisation entity id, the email step opens. Anything else starts at
     * the kudos setup step. The checks compare with true because isConsentRequired may be null.
     */
    override fun onProfileUpdated(profile: Profile) {
        when {
            profile.user.isConsentRequired() == true -> showConsentSetup()
            profile.user.organisationCode.isNullOrBlank().not() && profile.user.isConsentRequired() != true -> showOrganisationSetup()
            profile.user.organisationCode.isNullOrBlank() &&
                profile.user.organisationEntity?.id != null -> showOrganisationDetails()
            else -> showKudosSetup()
        }
    }

    /**
     * Both extras are always written here, so a missing extra can only come from an intent built
     * some other way.
     */
    companion object Navigator {
        private const val SCROLL_TO_TRACKING_EXTRA = "scroll_to_tracking"
        private const val LAUNCH_ORGANISATION_SETTINGS_EXTRA = "launch_organisation_settings"

        fun createIntent(
            context: Context,
            scrollToTracking: Boolean = false,
            launchOrganisationSettings: Boolean = false
        ): Intent =
            Intent(context, MoreScreenActivity::class.java).apply {
                putExtra(SCROLL_TO_TRACKING_EXTRA, scrollToTracking)
                putExtra(LAUNCH_ORGANISATION_SETTINGS_EXTRA, launchOrganisationSettings)
            }
    }

    private fun readLaunchFlag() {
        launchOrganisationSettings =
            intent.getBooleanExtra(LAUNCH_ORGANISATION_SETTINGS_EXTRA, false)
    }

    /**
     * Listener for the email step. Skip and confirm both remove this fragment. Confirm then moves
     * on to the pending company email step, and back swaps this fragment for the kudos setup step.
     */
    private fun createKudosListener(fragment: KudosEmailFragment): KudosEmailFragment.KudosEmailListener =
        object : KudosEmailFragment.KudosEmailListener {
            override fun onSkip() {
                closeFragment()
            }

            override fun onBack() {
                showKudosSetup(fragment)
            }

            override fun onConfirm() {
                closeFragment()
                showOrganisationSetup()
            }

            // Removes the email step and shows the bottom navigation again. After confirm, the
            // next step hides it again straight away.
            private fun closeFragment() {
                supportFragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
                bottomNavView.visibility = View.VISIBLE
            }
        }

    /**
     * Listener for the pending company email step. Back returns to the email step, close ends the
     * flow, and verification moves on to the consent step. Each move removes this fragment in the
     * same transaction.
     */
    private fun createOrganisationListener(fragment: CompanyEmailPendingFragment): CompanyEmailPendingFragment.CompanyEmailPendingListener =
        object : CompanyEmailPendingFragment.CompanyEmailPendingListener {
            override fun onBack() {
                val emailFragment = KudosEmailFragment.newInstance()
                supportFragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .add(
                        R.id.coordinatorLayout,
                        emailFragment,
                        "OrganisationDetailsFragment"
                    )
                    .runOnCommit {
                        // The listener is attached only after the transaction commits, so the new
                        // fragment is already added when it receives its listener.
                        emailFragment.listener = createKudosListener(emailFragment)
                    }
                    .commitAllowingStateLoss()
                bottomNavView.visibility = View.GONE
            }

            override fun onClose() {
                supportFragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
                bottomNavView.visibility = View.VISIBLE
            }

            override fun showMessage(title: String, message: String) {
                // Passes the text on to the activity's own snackbar display.
                showMessage(SnackbarMessage(title, message))
            }

            override fun onVerified() {
                showConsentSetup(fragment)
                bottomNavView.visibility = View.GONE
            }
        }

    /**
     * Listener for the consent step. Confirm ends the flow, and edit removes the step and starts
     * over at kudos setup.
     */
    private fun createConsentListener(fragment: OrganisationSetupFragment): OrganisationSetupFragment.OrganisationSetupListener =
        object : OrganisationSetupFragment.OrganisationSetupListener {
            override fun onConfirm() {
                supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
                bottomNavView.visibility = View.VISIBLE
            }

            override fun onEdit() {
                supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
                showKudosSetup()
            }
        }

    /**
     * Shows the email step (KudosEmailFragment). When fragmentToReplace is given, it is removed in
     * the same transaction, so only one step sits above the content.
     */
    private fun showOrganisationDetails(fragmentToReplace: Fragment? = null) {
        val emailFragment = KudosEmailFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .run {
                if (fragmentToReplace != null) {
                    remove(fragmentToReplace)
                }
                add(
                    R.id.coordinatorLayout,
                    emailFragment,
                    "OrganisationDetailsFragment"
                )
                commitAllowingStateLoss()
            }
        bottomNavView.visibility = View.GONE
        // Assigned right after the commit call rather than through runOnCommit, as the other steps
        // do.
        emailFragment.listener = createKudosListener(emailFragment)
    }

    /**
     * Adds the pending step without removing anything. Callers that come from another step have
     * already removed that step before calling this.
     */
    private fun showOrganisationSetup() {
        val fragment: CompanyEmailPendingFragment = CompanyEmailPendingFragment.newInstance()
        supportFragmentManager
            .beginTransaction()
            .add(
                R.id.coordinatorLayout,
                fragment,
                "OrganisationDetailsFragment"
            )
            .runOnCommit {
                fragment.listener = createOrganisationListener(fragment)
            }
            .commitAllowingStateLoss()
        bottomNavView.visibility = View.GONE
    }

    /**
     * First step of the flow (OrganisationDetailsFragment). It can replace a previous step in the
     * same transaction, and its listener is built inline so it can refer to this fragment.
     */
    private fun showKudosSetup(fragmentToReplace: Fragment? = null) {
        val detailsFragment = OrganisationDetailsFragment()
        supportFragmentManager
            .beginTransaction()
            .run {
                if (fragmentToReplace != null) {
                    remove(fragmentToReplace)
                }
                add(
                    R.id.coordinatorLayout,
                    detailsFragment,
                    "OrganisationDetailsFragment"
                )
                commitAllowingStateLoss()
            }
        bottomNavView.visibility = View.GONE
        detailsFragment.listener = object : OrganisationDetailsFragment.KudosFlowListener {
            override fun onSkip() {
                closeFlow()
            }

            override fun onKudosEnabledChanged(kudosEnabled: Boolean) {
                // Turning kudos on moves to the email step, which replaces this fragment. Turning
                // it off ends the flow, the same as skip.
                if (kudosEnabled) {
                    showOrganisationDetails(detailsFragment)
                } else {
                    closeFlow()
                }
            }

            private fun closeFlow() {
                supportFragmentManager.beginTransaction()
                    .remove(detailsFragment)
                    .commitAllowingStateLoss()
                bottomNavView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Consent step. It can replace the pending step after verification, or open directly when the
     * profile requires consent.
     */
    private fun showConsentSetup(fragmentToReplace: Fragment? = null) {
        val fragment = OrganisationSetupFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .run {
                if (fragmentToReplace != null) {
                    remove(fragmentToReplace)
                }
                add(
                    R.id.coordinatorLayout,
                    fragment,
                    "OrganisationDetailsFragment"
                )
                runOnCommit {
                    fragment.listener = createConsentListener(fragment)
                }
                commitAllowingStateLoss()
            }
        bottomNavView.visibility = View.GONE
    }

    /*
    *
    * Deep Link handling
    *
    * */

    /**
     * Handle links for various things that MoreScreenActivity should handle
     */
    private fun handleDeepLink() {
        // The action and data are read from the current intent, which onNewIntent may have
        // replaced. Only ACTION_VIEW with a URI goes on. The path is matched exactly, so for
        // example "/fitbit?code=abc" leads to handleFitbitCode("abc"), and any other path does
        // nothing.
        val action: String? = intent.action
        val data: Uri? = intent.data
        if (Intent.ACTION_VIEW == action && data != null) {
            ErrorReporter.attach(this, currentOverlay)
            AppLogger.logRaw(AppLogger.getTag(this), "SCHEME: ${data.scheme}")
            AppLogger.logRaw(AppLogger.getTag(this), "PATH: ${data.path}")
            AppLogger.logRaw(AppLogger.getTag(this), "AUTHORITY: ${data.authority}")
            // The query holds OAuth codes and tokens, so it is left out of the log
            AppLogger.logRaw(AppLogger.getTag(this), "DATA: ${data.buildUpon().clearQuery().build()}")

            // This log line also has its query cleared, for the same reason as the one above.
            AppLogger.logRaw(AppLogger.getTag(this), "${data.path}: [ ${data.buildUpon().clearQuery().build()} ]")
            when (data.path) {
                "/runtastic" -> {
                    handleRuntasticCode(getCodeParameter(data))
                }
                "/fitbit" -> {
                    handleFitbitCode(getCodeParameter(data))
                }
                "/garmin" -> {
                    handleGarminTokens(getOauthToken(data), getOauthVerifier(data))
                }
                "/misfit" -> {
                    handleMisfitCode(getCodeParameter(data))
                }
            }
        }
    }

    /**
     * The code is stored before it is handed on, so a second delivery of the same link does
     * nothing. The code is passed on only if MoreScreenFragment is the fragment in the container.
     */
    private fun handleFitbitCode(code: String) {
        if (App.prefs.lastFitbitCode != code) {
            App.prefs.lastFitbitCode = code

            (findMoreFragment())?.submitFitbitCode(code)
        }
    }

    /**
     * A missing parameter gives an empty string instead of null, so the handlers always receive a
     * non-null String.
     */
    private fun getCodeParameter(data: Uri): String {
        return data.getQueryParameter("code") ?: ""
    }

    private fun handleMisfitCode(code: String) {
        // Uses the same check as the other handlers: a repeat of the last stored code is ignored.
        if (code != App.prefs.lastMisfitCode) {
            App.prefs.lastMisfitCode = code
            (findMoreFragment())?.submitGarminCode(code)
        }
    }

    private fun getOauthToken(data: Uri): String {
        return data.getQueryParameter("oauth_token") ?: ""
    }

    private fun getOauthVerifier(data: Uri): String {
        return data.getQueryParameter("oauth_verifier") ?: ""
    }

    /**
     * The last Runtastic code is kept in preferences, so the check against repeats also holds
     * after the process restarts.
     */
    private fun handleRuntasticCode(code: String) {
        if (code != App.prefs.lastRuntasticCode) {
            App.prefs.lastRuntasticCode = code
            (findMoreFragment())?.submitOAuthCode(code)
        }
    }

    /**
     * Only the token is checked for repeats. The verifier is passed along but never stored.
     */
    private fun handleGarminTokens(token: String, verifier: String) {
        if (token != App.prefs.lastGarminCode) {
            App.prefs.lastGarminCode = token
            (findMoreFragment())?.showOAuthCredentials(token, verifier)
        }
    }

    /**
     * Looks up whatever fragment is in the base container. The safe cast returns null if some
     * other fragment is there, and the callers then skip the hand-off.
     */
    private fun findMoreFragment(): MoreScreenFragment? {
        return supportFragmentManager.findFragmentById(getContainerId()) as? MoreScreenFragment
    }

    /**
     * Does nothing if no scanner is shown. Otherwise it removes the fragment, shows the navigation
     * once the removal commits, and pops the back stack entry that onScanRequested added.
     */
    private fun dismissQrCodeScanner() {
        supportFragmentManager.findFragmentByTag(QrCodeFragment::class.simpleName)?.run {
            supportFragmentManager
                .beginTransaction()
                .remove(this)
                .runOnCommit {
                    showBottomNavigation()
                }
                .commitAllowingStateLoss()
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * attachBaseContext runs before onCreate, so wrapping here sends every resource lookup of this
     * activity through the Applanga context.
     */
    override fun attachBaseContext(base: Context) {
        // Applanga context wrapper
        super.attachBaseContext(Applanga.wrap(base))
    }
}
