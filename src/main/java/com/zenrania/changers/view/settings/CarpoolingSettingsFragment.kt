/*
 * Runs a car-pooling settings screen. On start it reads the mobility settings, keeps the car entry
 * and fills two pickers: passengers from 2 to 5, and shared percent from 10 to 100 in steps of 10.
 * Each pick updates the CO2 estimate. Confirm then either sets or stops carpooling through a use
 * case and finishes the host activity. selectedPeople, selectedSharePercent and mobilitySettings
 * are shared by the callbacks, the picker listeners and updateSummaries. onCreateView must read
 * the onboarding flag before bindTexts and updateCloseButton use it.
 */
package com.zenrania.changers.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.carsettings.MobilitySettings
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.settings.ReadMobilitySettings
import com.zenrania.changers.domain.usecase.settings.SetCarpooling
import com.zenrania.changers.domain.usecase.settings.StopCarpooling
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.SelectOptionDialog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.android.synthetic.main.fragment_carpooling.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class CarpoolingSettingsFragment : ChallengeBaseFragment() {

    companion object {
        /**
         * Argument key for the onboarding flag; onCreateView reads it back with false as the
         * default.
         */
        private const val IS_ONBOARDING_KEY = "IS_ONBOARDING"
        /**
         * Inclusive bounds for the passenger picker, which gives four options: 2, 3, 4 and 5.
         */
        private const val MIN_PEOPLE = 2
        private const val MAX_PEOPLE = 5
        /**
         * Bounds and step for getShareOptions, which gives ten values: 10, 20, …, 100.
         */
        private const val MIN_SHARE_PERCENT = 10
        private const val MAX_SHARE_PERCENT = 100
        private const val SHARE_STEP = 10

        /**
         * Puts the flag in the fragment arguments rather than a field, so it is read from there in
         * onCreateView.
         */
        fun newInstance(isOnboarding: Boolean): CarpoolingSettingsFragment {
            val fragment = CarpoolingSettingsFragment()
            val args = Bundle()
            args.putBoolean(IS_ONBOARDING_KEY, isOnboarding)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Chooses the layout, the button labels, whether the close button shows and whether a
     * successful save opens onboarding.
     */
    private var isOnboarding = false

    /**
     * Keeps only the first entry whose activityTypeId matches the car code; if none matches,
     * nothing is cached or bound.
     */
    private val settingsCallback = FunctionReadCallback<List<MobilitySettings>> { settingsArray ->
        val carSettings = settingsArray.firstOrNull { it.activityTypeId == TransactionType.ACTIVITY_CAR.code }
        carSettings?.let {
            mobilitySettings = it
            // The read completes asynchronously, so binding is skipped once the fragment is no
            // longer added and its views may be gone.
            if (isAdded) {
                bindSettings(it)
            }
        }
    }

    /**
     * Last car settings from the read; updateSummaries takes the base emissions from it, and the
     * set and stop callbacks do not replace it.
     */
    private var mobilitySettings: MobilitySettings? = null

    /**
     * Mirrors setCallback: on success it rebinds with the returned settings, opens onboarding when
     * in that mode, then finishes the host activity; an error is only reported and the screen
     * stays open.
     */
    private val stopCallback = object : StopCarpooling.Callback {
        override fun onSuccess(carSettings: MobilitySettings) {
            if (!isAdded) {
                return
            }
            bindSettings(carSettings)
            if (isOnboarding) {
                openOnboarding()
            }
            lifecycleActivity?.finish()
        }

        override fun onError(throwable: Throwable) {
            ErrorReporter.reportThrowable(throwable)
        }
    }

    private val setCallback = object : SetCarpooling.Callback {
        override fun onSuccess(carSettings: MobilitySettings) {
            if (!isAdded) {
                return
            }
            bindSettings(carSettings)
            if (isOnboarding) {
                openOnboarding()
            }
            lifecycleActivity?.finish()
        }

        override fun onError(throwable: Throwable) {
            ErrorReporter.reportThrowable(throwable)
        }
    }

    // Set while the settings are being loaded, so that onStart does not load them twice
    private val loadStarted = AtomicBoolean(false)

    /**
     * Null means nothing picked. Whether both, neither or only one is set decides confirm
     * visibility and which use case submitCarpooling runs.
     */
    private var selectedPeople: Int? = null
    private var selectedSharePercent: Int? = null

    /**
     * The pickers and buttons get their click listeners only here, so they stay without them until
     * the first successful read binds.
     */
    private fun bindSettings(carSettings: MobilitySettings) {
        fragment_carpooling_howManySpinner.setOnClickListener(PeoplePickerClickListener())
        fragment_carpooling_shareSpinner.setOnClickListener(ShareSpinnerClickListener())
        fragment_carpooling_close.setOnClickListener {
            if (!isAdded) {
                return@setOnClickListener
            }
            lifecycleActivity?.finish()
        }

        // Stored values are copied into the selections only when pooling is enabled; otherwise the
        // current selections stay as they are.
        if (carSettings.poolingEnabled == true) {
            carSettings.poolingQuantity?.let {
                val people = it.toInt()
                selectedPeople = people
                Applanga.setText(
                    fragment_carpooling_howManySpinner,
                    ApplangaStrings.getQuantityStringWithArgs(
                        fragment_carpooling_howManySpinner.context,
                        R.plurals.car_settings_s_people,
                        people,
                        NumberFormatter.formatWholeNumber(people)
                    )
                )
            }
            carSettings.poolingPercentage?.let {
                val share = it.toInt()
                selectedSharePercent = share
                Applanga.setText(
                    fragment_carpooling_shareSpinner,
                    ApplangaStrings.getStringWithArgs(
                        fragment_carpooling_shareSpinner.context,
                        R.string.s_percent,
                        NumberFormatter.formatWholeNumber(share)
                    )
                )
            }
        }
        fragment_carpooling_confirmButton.setOnClickListener {
            submitCarpooling()
        }
        fragment_carpooling_skipButton.setOnClickListener {
            resetCarpooling()
        }
        // Rewrites both picker texts from the selections, replacing the labels set just above.
        updateSummaries()
        // Hides the loading view and clears loadStarted so the next onStart reads the settings
        // again.
        fragment_carpooling_loading.visibility = View.GONE
        loadStarted.set(false)
    }

    /**
     * Static texts. The emissions line shows the empty placeholder until updateSummaries runs, and
     * the button labels depend on isOnboarding, which must already be set.
     */
    private fun bindTexts() {
        Applanga.setText(
            fragment_carpooling_title,
            ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.car_pooling_title))
        )
        Applanga.setText(
            fragment_carpooling_description,
            ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.car_pooling_description))
        )
        Applanga.setText(
            fragment_carpooling_emissions,
            ValueFormatter.toSpanned(
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.co2_emission_s,
                    ApplangaStrings.getString(context, R.string.car_settings_empty_value)
                )
            )
        )
        Applanga.setText(
            fragment_carpooling_howManyHint,
            ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.car_pooling_how_many))
        )
        Applanga.setText(
            fragment_carpooling_howManySpinner,
            ""
        )
        Applanga.setText(
            fragment_carpooling_consumptionHint,
            ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.car_pooling_share))
        )
        Applanga.setText(
            fragment_carpooling_shareSpinner,
            ""
        )
        Applanga.setText(
            fragment_carpooling_confirmButton,
            ValueFormatter.toSpanned(
                ApplangaStrings.getString(
                    context,
                    if (isOnboarding) {
                        R.string.challenge_settings_continue_btn
                    } else {
                        R.string.challenge_settings_save_btn
                    }
                )
            )
        )
        Applanga.setText(
            fragment_carpooling_skipButton,
            ValueFormatter.toSpanned(
                ApplangaStrings.getString(
                    context,
                    if (isOnboarding) {
                        R.string.thanks_not_now
                    } else {
                        R.string.car_settings_stop_carpooling
                    }
                )
            )
        )
    }

    /**
     * Starts the onboarding flow for CarpoolingActivity with a slide transition; does nothing if
     * no activity is attached.
     */
    private fun openOnboarding() {
        lifecycleActivity?.let { activity ->
            val onboardingIntent = OnboardingController.intentFor(
                activity,
                CarpoolingActivity
            )
            activity.startActivity(onboardingIntent)
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Both selections set leads to SetCarpooling with those values; anything else stops
     * carpooling. Confirm is hidden when exactly one is set, so from the button the stop path
     * means neither is set. Results return through setCallback or stopCallback.
     */
    private fun submitCarpooling() {
        val sharePercent = selectedSharePercent
        val people = selectedPeople
        if (sharePercent != null && people != null) {
            val setCarpooling = SetCarpooling(
                setCallback,
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                AppModule.provideSettingsRepository(),
                people,
                sharePercent
            )
            setCarpooling.perform()
        } else {
            val stopCarpooling = StopCarpooling(
                stopCallback,
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                AppModule.provideSettingsRepository()
            )
            stopCarpooling.perform()
        }
    }

    /**
     * Clears the selections and picker texts before stopping, so the screen shows the base
     * emissions while the stop request runs.
     */
    private fun resetCarpooling() {
        selectedPeople = null
        selectedSharePercent = null
        Applanga.setText(
            fragment_carpooling_howManySpinner,
            ""
        )
        Applanga.setText(
            fragment_carpooling_shareSpinner,
            ""
        )
        updateSummaries()
        val stopCarpooling = StopCarpooling(
            stopCallback,
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            AppModule.provideSettingsRepository()
        )
        stopCarpooling.perform()
    }

    /**
     * Shows the selections and the emissions estimate in grams, scaling the stored value by 1000.
     */
    private fun updateSummaries() {
        var emissions: Float? = null
        val sharePercent = selectedSharePercent
        val people = selectedPeople
        val carSettings = mobilitySettings
        if (carSettings != null) {
            emissions = carSettings.co2Emissions
        }
        Applanga.setText(
            fragment_carpooling_howManySpinner,
            people?.let {
                NumberFormatter.formatWholeNumber(it)
            }
        )
        Applanga.setText(
            fragment_carpooling_shareSpinner,
            sharePercent?.let {
                "${NumberFormatter.formatWholeNumber(it)} %"
            }
        )
        // Confirm is visible with both or neither picked. INVISIBLE rather than GONE keeps its
        // layout space when exactly one is picked.
        fragment_carpooling_confirmButton.visibility = if (
            (sharePercent == null && people == null) ||
            (sharePercent != null && people != null)
        ) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        Applanga.setText(
            fragment_carpooling_emissions,
            ValueFormatter.toSpanned(
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.co2_emission_s,
                    when {
                        // Example: co2Emissions 0.2 gives a base of 200. With 50 % shared among 4
                        // people: 200·50/100 = 100 plus 200/4·50/100 = 25, so 125 is shown. A null
                        // co2Emissions counts as 0 here.
                        sharePercent != null && people != null && carSettings != null -> {
                            val baseEmission = 1000 * (carSettings.co2Emissions ?: 0f)
                            // Only the shared part of the emissions is divided among the people in the car
                            NumberFormatter.formatAmount(
                                baseEmission * (100 - sharePercent) / 100 + (baseEmission / people * sharePercent / 100)
                            )
                        }
                        // Without full selections, the unshared base emissions are shown whenever
                        // the settings carry a value.
                        emissions != null -> {
                            NumberFormatter.formatAmount(emissions * 1000)
                        }
                        else -> ApplangaStrings.getString(context, R.string.car_settings_empty_value)
                    }
                )
            )
        )
    }

    /**
     * Onboarding hides the close button; elsewhere the activity can be left with it.
     */
    private fun updateCloseButton() {
        fragment_carpooling_close.visibility = if (isOnboarding) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Both layouts must contain every view id the synthetic accessors use, since the same code
     * binds either one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isOnboarding = arguments?.getBoolean(IS_ONBOARDING_KEY, false) ?: false
        return if (isOnboarding) {
            inflater.inflate(
                R.layout.fragment_carpooling,
                container,
                false
            )
        } else {
            inflater.inflate(
                R.layout.fragment_carpooling_more,
                container,
                false
            )
        }
    }

    /**
     * getAndSet lets only one read start until bindSettings clears the flag; a second onStart in
     * between returns at once.
     */
    override fun onStart() {
        super.onStart()
        if (loadStarted.getAndSet(true)) {
            return
        }
        fragment_carpooling_loading.visibility = View.VISIBLE
        ReadMobilitySettings(
            settingsCallback,
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            AppModule.provideSettingsRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            false
        ).perform()
    }

    /**
     * Labels are set here, before onStart starts the read, so they appear while loading.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTexts()
        updateCloseButton()
    }

    /**
     * Builds the values [2, 3, 4, 5] and their labels in the same order, so a dialog position
     * indexes straight into the values.
     */
    private inner class PeoplePickerClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val people = (MIN_PEOPLE..MAX_PEOPLE).toCollection(ArrayList())
            val options = ArrayList(people.map {
                NumberFormatter.formatWholeNumber(it)
            })
            val fragmentTransaction = childFragmentManager.beginTransaction()
            val optionsDialog = SelectOptionDialog.newInstance(options)
            // The listener is attached only after the dialog-showing transaction commits, and
            // runOnCommit has to be registered before show commits it.
            fragmentTransaction.runOnCommit(PeoplePickerRunnable(optionsDialog, people))
            optionsDialog.show(fragmentTransaction, "people_picker")
        }
    }

    private inner class PeoplePickerRunnable(
        private val optionsDialog: SelectOptionDialog,
        private val people: List<Int>
    ) : Runnable {
        override fun run() {
            // Waits until the fragment is resumed before handing the listener to the dialog.
            lifecycleScope.launchWhenResumed {
                optionsDialog.listener = PeoplePickerOptionListener(people)
            }
        }
    }

    private inner class PeoplePickerOptionListener(
        private val people: List<Int>
    ) : SelectOptionDialog.OptionListener {
        override fun onOptionSelected(optionPosition: Int, option: String) {
            // For example, position 0 selects 2 people.
            selectedPeople = people[optionPosition]
            updateSummaries()
        }
    }

    /**
     * Same flow as the people picker, using the share values with a percent suffix.
     */
    private inner class ShareSpinnerClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            val shares = getShareOptions()
            val options = ArrayList(shares.map {
                "${NumberFormatter.formatWholeNumber(it)} %"
            })
            val fragmentTransaction = childFragmentManager.beginTransaction()
            val optionsDialog = SelectOptionDialog.newInstance(options)
            fragmentTransaction.runOnCommit(SharePickerRunnable(optionsDialog, shares))
            optionsDialog.show(fragmentTransaction, "share_picker")
        }
    }

    private inner class SharePickerRunnable(
        private val optionsDialog: SelectOptionDialog,
        private val shares: List<Int>
    ) : Runnable {
        override fun run() {
            lifecycleScope.launchWhenResumed {
                optionsDialog.listener = SharePickerOptionListener(shares)
            }
        }
    }

    private inner class SharePickerOptionListener(private val shares: List<Int>) : SelectOptionDialog.OptionListener {
        override fun onOptionSelected(optionPosition: Int, option: String) {
            // For example, position 3 selects 40 %.
            selectedSharePercent = shares[optionPosition]
            updateSummaries()
        }
    }

    /**
     * Returns a new list on each call: 10 through 100 in steps of 10, ten entries.
     */
    fun getShareOptions(): ArrayList<Int> {
        return (MIN_SHARE_PERCENT..MAX_SHARE_PERCENT step SHARE_STEP).toList().run { ArrayList(this) }
    }

}
