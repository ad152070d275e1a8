/*
 * Shows a confirmation dialog after a manual entry is saved. It states the entry's distance and
 * CO2, then the user's net CO2 for the current year once this entry is counted. newInstance stores
 * the distance in km, the CO2 in kg and the emission flag as arguments, and onCreateView reads
 * them back into fields. onViewCreated starts an asynchronous statistics read, and its callback
 * fills every text through updateMessages. The close and accept buttons notify the listener given
 * to withListener, while the link dismisses the dialog directly.
 */
package com.zenrania.changers.view.manualentry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.usecase.statistics.ReadCurrentUserStatistics
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.manualtracking.prompts.BasePromptDialogFragment
import com.zenrania.changers.view.shared.AppModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.joda.time.LocalDate
import kotlin.math.abs

class ManualEntrySavedDialog : BasePromptDialogFragment() {
    /**
     * Set only by readArguments, so the dialog must be built with newInstance (or carry the same
     * arguments) before updateMessages reads this.
     */
    private lateinit var co2: Weight
    private lateinit var distance: Distance
    /**
     * True when the entry added emissions. It picks the emissions wording and subtracts the entry
     * from the year's net avoided CO2.
     */
    private var isEmission = false
    /**
     * Optional; while null, the close and accept buttons do nothing.
     */
    private var listener: DismissListener? = null

    interface DismissListener {
        fun onDismiss()
    }

    /**
     * Callback handed to ReadCurrentUserStatistics, which delivers the loaded statistics to
     * updateMessages.
     */
    private val statisticsLoader: FunctionReadCallback<UserStatistics> = FunctionReadCallback<UserStatistics>(
        { it: UserStatistics -> updateMessages(it) }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.manualentrysaved_dialog, container)
        // Reading arguments here fills the fields before onViewCreated starts the statistics load
        // that later uses them.
        readArguments()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imageView: AppCompatImageView = view.findViewById(R.id.prompt_manualEntrySaved_image)
        val context = context
        if (context != null) {
            // Pick one of the two illustrations at random
            val drawableId = if (System.currentTimeMillis() % 2 != 0L) R.drawable.me_1 else R.drawable.me_2
            imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableId))

            // The statistics arrive later through statisticsLoader, so the titles and messages
            // keep their layout defaults until the callback runs.
            ReadCurrentUserStatistics(
                statisticsLoader, CoroutineScope(Dispatchers.IO), lifecycleScope,
                AppModule.provideTrackingDataRepository(), LastSuccessTimeRepository, LastFailureTimeRepository, true
            )
                .perform()

            // Listeners are attached only when a context is available, in the same branch as the
            // statistics load.
            setClickListeners()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds every visible text from the entry arguments and the statistics, which may be null.
     * The callback can arrive after the fragment was removed, so the isAdded check guards the
     * requireView calls below.
     */
    private fun updateMessages(userStats: UserStatistics?) {
        if (!isAdded) {
            return
        }
        val acceptButton: StyleableButton = requireView().findViewById(R.id.prompt_manualEntrySaved_acceptButton)
        Applanga.setText(acceptButton, ApplangaStrings.getString(context, R.string.prompt_close))
        // Any distance unit other than miles counts as metric, and likewise any weight unit other
        // than pounds.
        val isMetric: Boolean = App.distanceUnit != DistanceUnit.MI
        val isMetricWeight: Boolean = App.weightUnit != WeightUnit.LB

        val context = context
        if (context != null) {
            val title: StyleableTextView = requireView().findViewById(R.id.prompt_manualEntrySaved_title)
            Applanga.setText(title, ApplangaStrings.getString(context, R.string.prompt_manualEntrySaved_title))

            val distanceFormat = if (isMetric) R.string.number_and_km else R.string.number_and_mi
            val distanceValue: Double = if (isMetric) distance.kilometers else distance.toMiles()
            val distanceText: String = ApplangaStrings.getStringWithArgs(
                context, distanceFormat,
                NumberFormatter.formatAmount(distanceValue)
            )

            val weightFormat: Int = if (isMetricWeight) R.string.number_and_kg else R.string.number_and_lb
            // The stored value is always kilograms and is converted only for display.
            val weightValue: Double = if (isMetricWeight) co2.kg else co2.toPounds()
            val weightText: String = ApplangaStrings.getStringWithArgs(
                context, weightFormat,
                NumberFormatter.formatAmount(weightValue)
            )

            val actionText: String = ApplangaStrings.getString(
                context,
                if (isEmission) R.string.prompt_manualEntrySaved_emissions else R.string.prompt_manualEntrySaved_savings
            )

            // Net CO2 of the current year including this entry
            val year = LocalDate.now().year.toString()
            // Year entries are matched on the four-digit year as a string. With no statistics or
            // no entry for this year, the total stays 0.
            val yearStats = userStats?.years?.firstOrNull { it.year == year }
            var totalCo2 = 0.0
            if (yearStats != null) {
                totalCo2 = yearStats.getNetCo2Avoided().kg
            }
            // Example: the year's net avoided CO2 is 10 kg and the entry is a 3 kg emission, so
            // delta is -3 and resultCo2 is 7, labelled as savings. With no year stats, the same
            // entry gives -3, labelled as emissions.
            val delta = if (isEmission) -co2.kg else co2.kg
            val resultCo2 = totalCo2 + delta

            val resultLabel: String = ApplangaStrings.getString(
                context,
                if (resultCo2 < 0) R.string.prompt_manualEntrySaved_emissions else R.string.prompt_manualEntrySaved_savings
            )
            // The sign is carried by resultLabel, so only the magnitude is formatted. In the -3
            // example the message shows 3 kg with the emissions wording.
            val resultWeight = Weight(abs(resultCo2))
            val finalWeight = if (isMetricWeight) resultWeight.kg else resultWeight.toPounds()
            val finalWeightText: String = ApplangaStrings.getStringWithArgs(
                context, weightFormat,
                NumberFormatter.formatAmount(finalWeight)
            )

            val line1: StyleableTextView = requireView().findViewById(R.id.prompt_manualEntrySaved_messageLine1)
            Applanga.setText(
                line1, ValueFormatter.toSpanned(
                    ApplangaStrings.getStringWithArgs(
                        context, R.string.weve_added_s_and_s_s,
                        distanceText, weightText, actionText
                    )
                )
            )

            val line2: StyleableTextView = requireView().findViewById(R.id.prompt_manualEntrySaved_messageLine2)
            Applanga.setText(
                line2, ValueFormatter.toSpanned(
                    ApplangaStrings.getStringWithArgs(
                        context, R.string.your_new_co2_footprint_is_s_s,
                        finalWeightText, resultLabel
                    )
                )
            )

            val link: StyleableButton = requireView().findViewById(R.id.prompt_manualEntrySaved_link)
            // INVISIBLE keeps the link's space in the layout while hiding it; its text and click
            // listener are still set.
            link.setVisibility(View.INVISIBLE)
            Applanga.setText(
                link, ValueFormatter.toSpanned(
                    ApplangaStrings.getString(
                        lifecycleActivity, R.string.prompt_go_to_statistics
                    )
                )
            )
        }
    }

    private fun setClickListeners() {
        val closeButton: StyleableImageButton = requireView().findViewById(R.id.prompt_manualEntrySaved_closeButton)
        // Neither button dismisses the dialog itself; closing is left to the listener's onDismiss.
        closeButton.setOnClickListener { v: View? -> this.listener?.onDismiss() }

        val acceptButton: StyleableButton = requireView().findViewById(R.id.prompt_manualEntrySaved_acceptButton)
        acceptButton.setOnClickListener { v: View? -> this.listener?.onDismiss() }

        val link: StyleableButton = requireView().findViewById(R.id.prompt_manualEntrySaved_link)
        // Dismisses without calling the listener, unlike the two buttons above.
        link.setOnClickListener { v: View? -> this.dismiss() }
    }

    /**
     * Without arguments the lateinit fields stay unset and isEmission stays false.
     */
    private fun readArguments() {
        val arguments = getArguments()
        if (arguments != null) {
            co2 = Weight(arguments.getDouble(co2Key))
            distance = Distance(arguments.getDouble(distanceKey))
            isEmission = arguments.getBoolean(emissionKey)
        }
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun withListener(l: DismissListener): ManualEntrySavedDialog {
        this.listener = l
        return this
    }

    companion object Factory {
        /**
         * Argument keys; the stored values are kilometres, kilograms and the emission flag.
         */
        private const val distanceKey = "KM"
        private const val co2Key = "KG"
        private const val emissionKey = "IS_EMISSION"
        /**
         * Stores the values in base units, so the display unit is chosen when the dialog renders,
         * not when it is created.
         */
        fun newInstance(distance: Distance, co2: Weight, isEmission: Boolean): ManualEntrySavedDialog {
            val dialog = ManualEntrySavedDialog()
            val args = Bundle()
            args.putDouble(distanceKey, distance.kilometers)
            args.putDouble(co2Key, co2.kg)
            args.putBoolean(emissionKey, isEmission)
            dialog.setArguments(args)
            return dialog
        }
    }
}
