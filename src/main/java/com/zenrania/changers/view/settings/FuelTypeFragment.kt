/*
 * A car settings screen where the user picks a fuel type and a consumption value, sees an
 * estimated CO2 figure and saves the pair through SetCarFuel. onStart calls loadData, which starts
 * two independent reads: saved mobility settings and the list of fuel types. Each read's callback
 * stores its list, and the callback that finds the other list already present calls onDataLoaded
 * to wire the pickers and buttons. The current choice lives in selectedFuelType and consumption,
 * which the pickers, the skip button and the emissions animation all read and write, and which the
 * confirm button finally saves. An onboarding flag from the arguments picks the layout, the button
 * labels and what happens after a save.
 */
package com.zenrania.changers.view.settings

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.carsettings.CarTypeSlug
import com.zenrania.changers.domain.model.carsettings.FuelType
import com.zenrania.changers.domain.model.carsettings.MobilitySettings
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.settings.ReadCarTypesList
import com.zenrania.changers.domain.usecase.settings.ReadMobilitySettings
import com.zenrania.changers.domain.usecase.settings.SetCarFuel
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableEditText
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.SelectOptionDialog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class FuelTypeFragment : ChallengeBaseFragment() {

    //region Fields
    private var fuelTypes: List<FuelType>? = null

    /**
     * Read from the arguments in onCreateView. It selects the layout, the confirm label and
     * whether the info text or the close button is shown, and on a successful save it decides
     * whether the next onboarding step is launched.
     */
    private var isOnboarding = false

    /**
     * Null until the settings read delivers; loadData sets it back to null so a list from an
     * earlier load is never paired with a new one.
     */
    private var mobilitySettings: List<MobilitySettings>? = null

    /**
     * Null means no consumption is chosen yet, and confirm ignores taps while it is null. It is
     * also the start value of the emissions animation, treated as 0 when null.
     */
    private var consumption: Float? = null

    private var selectedFuelType: FuelType? = null

    /**
     * Results arriving after the fragment is detached are dropped. Whichever of the two reads
     * finishes second sees the other list already cached and triggers onDataLoaded exactly once
     * per load.
     */
    private val fuelTypesObserver = FunctionReadCallback<List<FuelType>>({
        if (!isAdded) return@FunctionReadCallback
        fuelTypes = it

        // Local copy so the nullable mutable property can be smart-cast before it is passed on.
        val mobilitySettings = mobilitySettings
        if (mobilitySettings != null) {
            onDataLoaded(it, mobilitySettings)
        }
    })

    /**
     * Set when a load starts in onStart and cleared at the end of onDataLoaded. A repeated onStart
     * while a load is still running does nothing, but a later onStart reloads.
     */
    private val isLoadingStarted = AtomicBoolean(false)

    private val mobilitySettingsObserver: FunctionReadCallback<List<MobilitySettings>> =
        FunctionReadCallback({
            if (!isAdded) return@FunctionReadCallback
            mobilitySettings = it

            val fuelTypes = fuelTypes
            if (fuelTypes != null) {
                onDataLoaded(fuelTypes, it)
            }
        })
    //endregion

    //region LifeCycle:
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Missing arguments or a missing key both give false.
        isOnboarding = arguments?.getBoolean(ARG_IS_ONBOARDING, false) ?: false
        return if (isOnboarding) {
            inflater.inflate(R.layout.fragment_fueltype, container, false)
        } else {
            inflater.inflate(R.layout.fragment_fueltype_more, container, false)
        }
    }

    override fun onStart() {
        super.onStart()

        // getAndSet returns the previous value, so only the first onStart since the last completed
        // load enters the block.
        if (!isLoadingStarted.getAndSet(true))
        {
            // These calls need requireView, which is available here because onViewCreated has
            // already run.
            resetFields()
            setupCloseButton()
            loadData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTexts(view)
        updateInfoVisibility()
    }

    /**
     * Adds nothing to the base behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    //endregion

    //region Methods

    private fun bindTexts(view: View) {
        // Each call looks up one view and sets its localized text as a Spanned, so markup in the
        // string resources is rendered.
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.fragment_carSettings_title),
            ValueFormatter.toSpanned(ApplangaStrings.getString(view.context, R.string.car_settings_title))
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.fragment_carSettings_description),
            ValueFormatter.toSpanned(ApplangaStrings.getString(view.context, R.string.car_settings_description))
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.fragment_carSettings_fuelTypeHint),
            ValueFormatter.toSpanned(ApplangaStrings.getString(view.context, R.string.car_settings_fuel_type))
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.fragment_carSettings_fuelConsumptionHint),
            ValueFormatter.toSpanned(
                ApplangaStrings.getString(
                    view.context,
                    R.string.car_settings_fuel_consumption_per_100km
                )
            )
        )
        // The confirm button reads "continue" during onboarding and "save" otherwise.
        if (isOnboarding) {
            Applanga.setText(
                requireView().findViewById<StyleableButton>(R.id.fragment_carSettings_confirmButton),
                ValueFormatter.toSpanned(
                    ApplangaStrings.getString(
                        view.context,
                        R.string.challenge_settings_continue_btn
                    )
                )
            )
        } else {
            Applanga.setText(
                requireView().findViewById<StyleableButton>(R.id.fragment_carSettings_confirmButton),
                ValueFormatter.toSpanned(
                    ApplangaStrings.getString(view.context, R.string.challenge_settings_save_btn)
                )
            )
        }
        Applanga.setText(
            requireView().findViewById<StyleableButton>(R.id.fragment_carSettings_skipButton),
            ValueFormatter.toSpanned(ApplangaStrings.getString(view.context, R.string.car_settings_skip))
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.fragment_carSettings_infoMore),
            ValueFormatter.toSpanned(
                ApplangaStrings.getString(
                    view.context,
                    R.string.car_settings_you_can_change
                )
            )
        )
    }

    /**
     * Clearing both caches first is what makes the observers wait for two fresh lists. The reads
     * run with an IO scope for work and the lifecycle scope for callbacks, so neither outlives the
     * fragment's lifecycle.
     */
    private fun loadData() {
        fuelTypes = null
        mobilitySettings = null
        showLoading()
        ReadMobilitySettings(
            mobilitySettingsObserver,
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            AppModule.provideSettingsRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            false
        ).perform()
        ReadCarTypesList(
            fuelTypesObserver,
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            AppModule.provideSettingsDataRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            false
        ).perform()
    }

    /**
     * Order matters: setupFuelTypeSpinner installs petrol as the default, then
     * applyMobilitySettings overwrites it with a saved car profile if one exists.
     */
    private fun onDataLoaded(
        carFuels: List<FuelType>,
        mobilitySettings: List<MobilitySettings>
    ) {
        setupFuelTypeSpinner(carFuels)
        applyMobilitySettings(mobilitySettings)
        setupConfirmButton()
        setupSkipButton()
        hideLoading()
        isLoadingStarted.set(false)
    }


    private fun setupFuelTypeSpinner(
        carFuels: List<FuelType>
    ) {
        // Without a context neither the picker listener nor the petrol default is installed.
        context ?: return
        requireView().findViewById<StyleableEditText>(R.id.fragment_carSettings_fuelTypeSpinner)
            .setOnClickListener {
                // show(transaction, tag) commits this transaction. The listener is attached only
                // after that commit and once the fragment is resumed, so it is set on the dialog
                // instance that is actually shown.
                val transaction = childFragmentManager.beginTransaction()
                val dialogFragment = SelectOptionDialog.newInstance(
                    ArrayList(carFuels.mapNotNull { it.name })
                )
                transaction.runOnCommit {
                    lifecycleScope.launchWhenResumed {
                        dialogFragment.listener = object :
                            SelectOptionDialog.OptionListener {
                            override fun onOptionSelected(position: Int, value: String) {
                                onFuelTypeSelected(carFuels, position)
                            }
                        }
                    }
                }
                dialogFragment.show(transaction, "fuel_picker")
            }

        // With no saved profile, petrol and its average consumption are the starting choice. For
        // example, an average of 7 and co2Emissions of 240 give 7 × 240 / 100 = 16.8. consumption
        // is assigned before animateEmissions runs, so the animation starts and ends at that
        // value.
        selectedFuelType = carFuels.find { it.slug == CarTypeSlug.PETROL.slug }
        consumption = selectedFuelType?.average
        if (selectedFuelType != null && consumption != null) {
            animateEmissions(selectedFuelType!!, consumption!!)
        } else {
            updateEmissions()
        }
    }

    /**
     * Only the profile whose activity type is the car transaction code is used. If none exists,
     * the petrol default and the current button visibility stay unchanged.
     */
    private fun applyMobilitySettings(mobilitySettings: List<MobilitySettings>) {
        val profile =
            mobilitySettings.find { it.activityTypeId == TransactionType.ACTIVITY_CAR.code }
        if (profile != null) {
            // A profile with a null fuel type still replaces consumption and clears
            // selectedFuelType, and both buttons are then shown.
            consumption = profile.fuelConsumption
            val fuelType = profile.fuelType
            selectedFuelType = fuelType
            if (fuelType != null) {
                val floatConsumption = consumption
                if (floatConsumption != null) {
                    val context = context
                    if (context != null) {
                        updateDescriptionIcon()
                        // consumption already equals floatConsumption here, so the emissions text
                        // jumps straight to the saved value without a sweep.
                        animateEmissions(fuelType, floatConsumption)
                        setConsumptionClick(fuelType)
                        Applanga.setText(
                            requireView().findViewById<StyleableEditText>(R.id.fragment_carSettings_fuelTypeSpinner),
                            fuelType.name
                        )
                        Applanga.setText(
                            requireView().findViewById<StyleableEditText>(R.id.fragment_carSettings_fuelConsumptionSpinner),
                            formatConsumption(
                                context,
                                floatConsumption,
                                fuelType.unit ?: ""
                            )
                        )
                    }
                }
            }
            showConfirmButton()
            showSkipButton()
        }
    }

    /**
     * Clears the consumption field and puts the placeholder back into the emissions text.
     */
    private fun resetFields() {
        Applanga.setText(
            requireView().findViewById<StyleableEditText>(R.id.fragment_carSettings_fuelConsumptionSpinner),
            ""
        )
        updateEmissions()
    }

    private fun setupConfirmButton() {
        requireView().findViewById<StyleableButton>(R.id.fragment_carSettings_confirmButton)
            .setOnClickListener {
                // Saving needs both a fuel type and a consumption. A fuel type chosen without a
                // consumption leaves the tap with no effect.
                if (selectedFuelType == null || consumption == null)
                    return@setOnClickListener
                saveCarFuel(selectedFuelType!!, consumption!!)
            }
    }

    /**
     * Skip discards the user's picks and falls back to petrol with its average consumption. It
     * acts only when the loaded list contains petrol and that entry has an average.
     */
    private fun setupSkipButton() {
        requireView().findViewById<StyleableButton>(R.id.fragment_carSettings_skipButton)
            .setOnClickListener {
                Applanga.setText(
                    requireView().findViewById<StyleableEditText>(R.id.fragment_carSettings_fuelTypeSpinner),
                    ""
                )
                Applanga.setText(
                    requireView().findViewById<StyleableEditText>(R.id.fragment_carSettings_fuelConsumptionSpinner),
                    ""
                )
                selectedFuelType = fuelTypes?.find {
                    it.slug == CarTypeSlug.PETROL.slug
                }
                consumption = selectedFuelType?.average
                if (selectedFuelType != null && consumption != null) {
                    // resetFields writes the placeholder emissions text, and animateEmissions then
                    // overwrites it with the petrol figure.
                    resetFields()
                    hideSkipButton()
                    showConfirmButton()
                    setConsumptionClick(selectedFuelType!!)
                    animateEmissions(selectedFuelType!!, consumption!!)
                }
            }
    }

    /**
     * The close button is visible only outside onboarding (see updateInfoVisibility), where it
     * simply finishes the host activity.
     */
    private fun setupCloseButton() {
        requireView().findViewById<StyleableImageButton>(R.id.fragment_carSettings_close)
            .setOnClickListener {
                if (isAdded) {
                    lifecycleActivity?.finish()
                }
            }
    }

    /**
     * selectedFuelType is assigned first because updateDescriptionIcon and updateFuelTypeText read
     * it. The old consumption is cleared, and confirm stays hidden until a new consumption is
     * picked.
     */
    private fun onFuelTypeSelected(
        fuelTypes: List<FuelType>,
        position: Int
    ) {
        val fuelType: FuelType = fuelTypes[position]
        selectedFuelType = fuelType
        updateDescriptionIcon()
        updateFuelTypeText()
        setConsumptionClick(fuelType)
        clearConsumption()
        updateEmissions()
        hideConfirmButton()
        showSkipButton()
    }

    /**
     * The animation is started before consumption is updated, so it runs from the previous value
     * to the new one. Straight after a fuel type change, consumption is null, so with co2Emissions
     * 240 and a pick of 7 the text sweeps from 0.0 to 16.8 over one second.
     */
    private fun onConsumptionSelected(fuelType: FuelType, newConsumptionValue: Float) {
        val context = context
        animateEmissions(fuelType, newConsumptionValue)
        consumption = newConsumptionValue
        Applanga.setText(
            requireView().findViewById<StyleableEditText>(R.id.fragment_carSettings_fuelConsumptionSpinner),
            formatConsumption(context!!, newConsumptionValue, fuelType.unit!!)
        )
        showConfirmButton()
        showSkipButton()
    }

    /**
     * Rebound whenever the fuel type changes, so each click builds options from that type's range.
     * Because map keeps the order, the dialog position indexes the same list of floats.
     */
    private fun setConsumptionClick(fuelType: FuelType) {
        requireView().findViewById<StyleableEditText>(R.id.fragment_carSettings_fuelConsumptionSpinner)
            .setOnClickListener {
                val list = buildConsumptionList(fuelType)
                val transaction = childFragmentManager.beginTransaction()
                val dialogFragment = SelectOptionDialog.newInstance(
                    ArrayList(list.map {
                        // The unit "litre" gets a plural "s"; any other unit is appended as it is.
                        NumberFormatter.formatAmount(it) + " " + fuelType.unit + if (fuelType.unit == "litre") "s" else ""
                    })
                )
                transaction.runOnCommit {
                    lifecycleScope.launchWhenResumed {
                        dialogFragment.listener = object :
                            SelectOptionDialog.OptionListener {
                            override fun onOptionSelected(position: Int, value: String) {
                                onConsumptionSelected(fuelType, list[position])
                            }
                        }
                    }
                }
                dialogFragment.show(transaction, "consumption_picker")
            }
    }

    /**
     * The range runs from min up to and including max, adding step each time. For min 4, max 5 and
     * step 0.5 the list is 4, 4.5, 5. If both bounds are missing, the only entry is 0, and a
     * missing step defaults to 0.1.
     */
    private fun buildConsumptionList(it: FuelType): ArrayList<Float> {
        var min = it.min ?: 0f
        val max = it.max ?: 0f
        val step = it.step ?: 0.1f
        val list = arrayListOf<Float>()
        while (min <= max) {
            list.add(min)
            min += step
        }
        return ArrayList(list)
    }

    /**
     * After this, confirm ignores taps and the next animateEmissions starts from 0.
     */
    private fun clearConsumption() {
        consumption = null
        Applanga.setText(
            requireView().findViewById<StyleableEditText>(R.id.fragment_carSettings_fuelConsumptionSpinner),
            ""
        )
    }

    /**
     * Fills the emissions template with the localized empty-value string instead of a number.
     */
    private fun updateEmissions() {
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.fragment_carSettings_emissions),
            ValueFormatter.toSpanned(
                ApplangaStrings.getStringWithArgs(
                    context,
                    R.string.co2_emission_s,
                    ApplangaStrings.getString(context, R.string.car_settings_empty_value)
                )
            )
        )
    }

    /**
     * The loading overlay stays up until one of the callbacks runs. Work runs on IO and the
     * callbacks are delivered through a Main scope.
     */
    private fun saveCarFuel(selectedFuel: FuelType, consumption: Float) {
        showLoading()
        SetCarFuel(
            object : SetCarFuel.MobilitySettingsCallback {
                override fun onError(throwable: Throwable) {
                    // The error is reported even when the fragment is already detached. Only the
                    // UI update is skipped, and the screen stays open for another try.
                    ErrorReporter.reportThrowable(throwable)
                    if (!isAdded) return
                    hideLoading()
                }

                override fun onSuccess(mobilitySettings: MobilitySettings) {
                    if (!isAdded) return
                    // During onboarding the next step is started via OnboardingController before
                    // this activity finishes. Outside onboarding the activity just closes.
                    lifecycleActivity?.let { activity ->
                        if (isOnboarding) {
                            activity.startActivity(
                                OnboardingController.intentFor(
                                    activity,
                                    FuelTypeActivity.Launcher
                                )
                            )
                        }
                        hideLoading()
                        activity.finish()
                    }
                }
            },
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            AppModule.provideSettingsRepository(),
            selectedFuel,
            consumption
        ).perform()
    }

    /**
     * INVISIBLE keeps the button's layout space, unlike the GONE used for the loading overlay.
     */
    private fun hideConfirmButton() {
        requireView().findViewById<StyleableButton>(R.id.fragment_carSettings_confirmButton).visibility =
            View.INVISIBLE
    }

    private fun hideSkipButton() {
        requireView().findViewById<StyleableButton>(R.id.fragment_carSettings_skipButton).visibility =
            View.INVISIBLE
    }

    private fun showConfirmButton() {
        requireView().findViewById<StyleableButton>(R.id.fragment_carSettings_confirmButton).visibility =
            View.VISIBLE
    }

    private fun showSkipButton() {
        requireView().findViewById<StyleableButton>(R.id.fragment_carSettings_skipButton).visibility =
            View.VISIBLE
    }

    /**
     * Both electricity slugs get the green-car drawable; every other type, or no selection, gets
     * the default car drawable. It is placed below the description text.
     */
    private fun updateDescriptionIcon() {
        context ?: return
        val drawableRes =
            if (selectedFuelType?.slug == CarTypeSlug.ELECTRICITY_MIX.slug ||
                selectedFuelType?.slug == CarTypeSlug.ELECTRICITY_RENEWABLE.slug
            ) R.drawable.ic_car_setting_greencar else R.drawable.ic_car_settings
        val drawable = ContextCompat.getDrawable(context!!, drawableRes)
        requireView().findViewById<StyleableTextView>(R.id.fragment_carSettings_description)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
    }

    /**
     * The start value is the emission for the current consumption (0 when null) and the end value
     * is the emission for the new one. Callers that assign consumption first therefore get a still
     * image rather than a sweep.
     */
    private fun animateEmissions(fuelType: FuelType, newConsumptionValue: Float) {
        val animator = ValueAnimator.ofFloat(
            computeEmission(consumption ?: 0.0f, fuelType),
            computeEmission(
                newConsumptionValue,
                fuelType
            )
        )
        animator.addUpdateListener {
            // Frames that arrive after the fragment loses its context are skipped.
            val context = context ?: return@addUpdateListener
            // Each frame is formatted with one decimal, so 16.8 appears as "16.8" (the separator
            // follows the default locale).
            val emissions = animator.animatedValue as Float
            Applanga.setText(
                requireView().findViewById<StyleableTextView>(R.id.fragment_carSettings_emissions),
                ValueFormatter.toSpanned(
                    ApplangaStrings.getStringWithArgs(
                        context,
                        R.string.co2_emission_s,
                        CONSUMPTION_FORMAT.format(emissions)
                    )
                )
            )
        }
        animator.duration = 1000
        animator.start()
    }

    private fun computeEmission(emission: Float, fuelType: FuelType): Float {
        // A consumption of 7 with co2Emissions 240 gives 7 × 240 / 100 = 16.8. A missing
        // co2Emissions value makes every result 0.
        return emission * (fuelType.co2Emissions ?: 0f) / 100f
    }

    private fun updateFuelTypeText() {
        Applanga.setText(
            requireView().findViewById<StyleableEditText>(R.id.fragment_carSettings_fuelTypeSpinner),
            selectedFuelType?.name ?: ""
        )
    }

    private fun hideLoading() {
        requireView().findViewById<FrameLayout>(R.id.fragment_carSettings_loading).visibility =
            View.GONE
    }

    private fun showLoading() {
        requireView().findViewById<FrameLayout>(R.id.fragment_carSettings_loading).visibility =
            View.VISIBLE
    }

    /**
     * Onboarding shows the "you can change this later" text and hides the close button; the
     * settings screen does the opposite.
     */
    private fun updateInfoVisibility() {
        requireView().findViewById<StyleableTextView>(R.id.fragment_carSettings_infoMore).visibility =
            if (isOnboarding) View.VISIBLE else View.GONE
        requireView().findViewById<StyleableImageButton>(R.id.fragment_carSettings_close).visibility =
            if (isOnboarding) View.GONE else View.VISIBLE
    }

    // Consumption value at the given position of the picker list
    private fun FuelType.getConsumptionAt(position: Int): Float {
        // Uses the same defaults as buildConsumptionList, so for min 4 and step 0.5 position 2
        // maps to 4 + 0.5 × 2 = 5.
        return (min ?: 0f) + (step ?: 0.1f) * position
    }
    //endregion

    //region Adapter
    inner class FuelTypeAdapter constructor(
        context: Context,
        val fuelTypes: List<FuelType>
    ) : ArrayAdapter<String>(context, R.layout.item_dropdown) {

        /**
         * Items come from fuelTypes instead of the adapter's own storage. Together with getCount,
         * this lets ArrayAdapter show the names without any being added to it.
         */
        override fun getItem(position: Int): String? {
            return fuelTypes[position].name
        }

        override fun getCount() = fuelTypes.size
    }
    //endregion

    companion object {
        const val TAG = "FuelTypeFragment"
        /**
         * One decimal place, applied to both emission and consumption texts.
         */
        private const val CONSUMPTION_FORMAT: String = "%.1f"
        private const val ARG_IS_ONBOARDING = "IS_ONBOARDING"

        /**
         * For 7f and unit "litre" the arguments are "7.0" and "litres", inserted into the
         * two-placeholder s_s string.
         */
        fun formatConsumption(
            context: Context,
            selectedValue: Float,
            unit: String
        ) = ApplangaStrings.getStringWithArgs(
            context,
            R.string.s_s,
            CONSUMPTION_FORMAT.format(selectedValue),
            unit + if (unit == "litre") "s" else ""
        )

        /**
         * The flag is stored in the fragment arguments, which the fragment manager restores when
         * the fragment is recreated, so onCreateView can always read it back.
         */
        fun newInstance(
            isOnboarding: Boolean
        ): FuelTypeFragment {

            return FuelTypeFragment().also {
                it.arguments = Bundle().also {
                    it.putBoolean(ARG_IS_ONBOARDING, isOnboarding)
                }
            }
        }
    }
}
