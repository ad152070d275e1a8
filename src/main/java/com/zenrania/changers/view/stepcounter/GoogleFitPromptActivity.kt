/*
 * Onboarding screen that reuses the step counter prompt layout to offer Google Fit for walking and
 * cycling. Connect asks for Fit permissions with request code 103, and the outcome comes back
 * through onActivityResult or, for runtime permissions, through PermissionManager. Granted types
 * are activated with the GOOGLE_FIT source and refused ones with MANUAL, one type per trackingApi
 * call. The screen moves on once a list is used up.
 */
package com.zenrania.changers.view.stepcounter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.permissions.PermissionManager
import com.zenrania.changers.domain.model.tracking.ActivitySource
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep
import com.zenrania.changers.presentation.onboarding.flow.Screen
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.onboarding.navigation.OnboardingScreen
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.tracking.sync.TrackingSourceSync
import kotlinx.android.synthetic.main.stepcounter_activity.*

class GoogleFitPromptActivity : StepCounterPromptActivity() {

    override val topNavSelector: String = ".prompt"

    override val currentScreen: OnboardingScreen = OnboardingScreen.GOOGLE_FIT_PROMPT

    // The base onCreate has already set the layout and run the overridden hooks, so the icons can
    // be switched here.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onboard_ic_fit.visibility = View.VISIBLE
        onboard_ic_step_counter.visibility = View.GONE
    }

    // Types that PermissionManager reports as granted are activated with Google Fit, and denied
    // ones fall back to manual tracking. Either chain ends by opening the next screen.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults,
                object : PermissionManager.PermissionCallback {
                    override fun onGranted(source: TrackingSource, permittedTracking: List<TransactionType>) {
                        activateFitSource(permittedTracking)
                    }

                    override fun onDenied(source: TrackingSource, deniedTracking: List<TransactionType>) {
                        activateManualSource(deniedTracking)
                    }
                })
    }

    // Replaces the base listener so the main button asks for Fit permissions instead of activating
    // the device step counter.
    override fun bindClickListeners() {
        use_stepcounter_btn.setOnClickListener {
            requestFitPermissions()
        }
        use_stepcounter_not_now_btn.setOnClickListener {
            onNotNowClicked()
        }
    }

    // These are the same views as the base prompt, filled with the Google Fit texts. Only the
    // not-now label goes through ValueFormatter.toSpanned.
    override fun populateViews() {
        Applanga.setText(use_stepcounter_btn, LocalizedStrings.getString(this, R.string.connect_with_google_fit))
        Applanga.setText(use_stepcounter_not_now_btn, ValueFormatter.toSpanned(LocalizedStrings.getString(this, R.string.thanks_not_now)))
        Applanga.setText(use_stepcounter_infotext, LocalizedStrings.getString(this, R.string.motion_tag_prompt_info))
        Applanga.setText(onboarding_stepcounter_title, LocalizedStrings.getString(this, R.string.use_google_fit))
        Applanga.setText(onboarding_stepcounter_message, LocalizedStrings.getString(this, R.string.onboard_connect_with_google_fit))
    }

    // Passes this class's companion Screen to OnboardingController to pick the next step, and
    // finishes after starting it.
    override fun openNextScreen() {
        startActivity(OnboardingController.intentFor(this, GoogleFitPromptActivity))
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        finish()
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(Applanga.wrap(context))
    }

    // Unknown request codes return early. On RESULT_OK the data types are subscribed, then
    // activated with Fit if its permissions are present, or handed to checkPermissionsAndActivate
    // otherwise. Any other result code activates the same types as manual.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes: 101 walking, 102 cycling, 103 walking and cycling
        val activationTypes = when (requestCode) {
            103 -> listOf(TransactionType.ACTIVITY_WALKING, TransactionType.ACTIVITY_CYCLING)
            101 -> listOf(TransactionType.ACTIVITY_WALKING)
            102 -> listOf(TransactionType.ACTIVITY_CYCLING)
            else -> return
        }
        if (resultCode == Activity.RESULT_OK) {
            preferences.subscribeToDataTypes(this)
            if (PermissionManager.hasPermissions(this, TrackingSource.GOOGLE_FIT)) {
                activateFitSource(activationTypes)
            } else {
                val submitTypes = when (requestCode) {
                    103 -> listOf(TransactionType.ACTIVITY_CYCLING, TransactionType.ACTIVITY_WALKING)
                    101 -> listOf(TransactionType.ACTIVITY_WALKING)
                    102 -> listOf(TransactionType.ACTIVITY_CYCLING)
                    else -> return
                }
                preferences.checkPermissionsAndActivate(this, submitTypes)
            }
        } else {
            activateManualSource(activationTypes)
        }
    }

    // Activates the types one request at a time. The rest of the list is sent from the success
    // callback, before that call's statuses are saved. Example: [WALKING, CYCLING] activates
    // WALKING, then CYCLING, and then the empty list opens the next screen. Only onSuccess
    // continues the chain.
    private fun activateFitSource(types: List<TransactionType>) {
        if (types.isEmpty()) {
            openNextScreen()
            finish()
            return
        }
        val fitActivity = ActivitySource(types.first(), TrackingSource.GOOGLE_FIT)
        trackingApi.activateSource(fitActivity, object : BaseCallback<ArrayList<TrackingStatus>>() {
            override fun onSuccess(result: ArrayList<TrackingStatus>) {
                activateFitSource(types.subList(1, types.size))
                TrackingSourceSync.saveStatuses(result)
            }
        })
    }

    // This is the same chain as activateFitSource, but with the MANUAL source, for types that were
    // not granted to Fit.
    private fun activateManualSource(types: List<TransactionType>) {
        if (types.isEmpty()) {
            openNextScreen()
            finish()
            return
        }
        val activitySource = ActivitySource(types.first(), TrackingSource.MANUAL)
        trackingApi.activateSource(activitySource, object : BaseCallback<ArrayList<TrackingStatus>>() {
            override fun onSuccess(result: ArrayList<TrackingStatus>) {
                activateManualSource(types.subList(1, types.size))
                TrackingSourceSync.saveStatuses(result)
            }
        })
    }

    // Code 103 is the walking-and-cycling code, which onActivityResult maps to both types.
    private fun requestFitPermissions() {
        preferences.requestPermissions(this,
                preferences.buildFitnessOptions(),
                103)
    }

    // This companion is the Screen passed to OnboardingController.intentFor. Its tag comes from
    // the GOOGLE_FIT onboarding step.
    companion object : Screen {
        override val tag: String = OnboardingStep.GOOGLE_FIT.keyName()

        fun createIntent(context: Context): Intent = Intent(context, GoogleFitPromptActivity::class.java)
    }

}
