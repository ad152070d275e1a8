/*
 * Lets the user pick a distance unit (km or miles) and a weight unit (kg or pounds), each through
 * a pair of checkboxes. A click starts ChooseDistanceUnit or ChooseWeightUnit with a repository
 * over App.prefs. On success the callback stores the new unit in the App-wide field and sets the
 * checkbox pair from it. On error it reports the failure and resets the pair from the unit already
 * stored. onViewCreated wires the clicks, sets the localized labels and syncs both pairs to App's
 * current units; the home item finishes the hosting activity.
 */
package com.zenrania.changers.view.morescreen

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.repository.settings.DistanceUnitPrefsRepository
import com.zenrania.changers.data.repository.settings.WeightUnitPrefsRepository
import com.zenrania.changers.app.App
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.usecase.settings.ChooseDistanceUnit
import com.zenrania.changers.domain.usecase.settings.ChooseWeightUnit
import com.zenrania.changers.domain.usecase.settings.WeightUnitCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import kotlinx.android.synthetic.main.fragment_unit_settings.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class UnitSettingsFragment : ChallengeBaseFragment(), View.OnClickListener {

    /**
     * Each call builds a new use case and a new prefs repository, receives a Main-dispatcher scope
     * and the fragment's lifecycleScope, and reports back on distanceUnitCallback.
     */
    private fun chooseDistanceUnit(distanceUnit: DistanceUnit) {
        ChooseDistanceUnit(distanceUnitCallback, CoroutineScope(Dispatchers.Main), lifecycleScope,
                DistanceUnitPrefsRepository(App.prefs), distanceUnit). perform()
    }

    /**
     * Same pattern as chooseDistanceUnit, with the result delivered to weightUnitCallback.
     */
    private fun chooseWeightUnit(weightUnit: WeightUnit) {
        ChooseWeightUnit(weightUnitCallback, CoroutineScope(Dispatchers.Main), lifecycleScope,
                WeightUnitPrefsRepository(App.prefs), weightUnit). perform()
    }

    private fun setSectionTitles() {
        // Each label is looked up through ApplangaStrings, turned into a Spanned by ValueFormatter
        // and set through Applanga.setText.
        Applanga.setText(fragment_unitSettings_distanceSectionTitle, ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.unit_section_first_title)))
        Applanga.setText(fragment_unitSettings_weightSectionTitle, ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.unit_section_second_title)))

        Applanga.setText(fragment_unitSettings_kmTextView, ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.unit_distance_km)))
        Applanga.setText(fragment_unitSettings_kgTextView, ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.unit_weight_kg)))
        Applanga.setText(fragment_unitSettings_lbTextView, ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.unit_weight_pounds)))
        Applanga.setText(fragment_unitSettings_mileTextView, ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.unit_distance_mile)))
    }

    override fun onClick(view: View) {

        // Only the four checkbox ids start a use case, and any other id is ignored. The pair's
        // checked states are set again only by the callbacks, once the use case reports back.
        when (view.id) {
            R.id.checkbox_km -> {
                chooseDistanceUnit(DistanceUnit.KM)
            }
            R.id.checkbox_miles -> {
                chooseDistanceUnit(DistanceUnit.MI)
            }
            R.id.checkbox_pounds -> {
                chooseWeightUnit(WeightUnit.LB)
            }
            R.id.checkbox_kg -> {
                chooseWeightUnit(WeightUnit.KG)
            }
        }

    }

    /**
     * The global App unit and the checkboxes change only after the use case reports success. On
     * error, the failure is reported, and the distance checkboxes go back to the saved unit.
     */
    private val distanceUnitCallback = object : ChooseDistanceUnit.ChooseDistanceUnitCallback{
        override fun onError(t: Throwable) {
            // The message falls back from localizedMessage to message and then to the full stack
            // trace, so the report is never empty.
            ErrorReporter.report(ErrorInfo("Cannot set distance unit.", t.localizedMessage ?: t.message ?: Log.getStackTraceString(t)))
            // App.distanceUnit has not been changed, so the boxes return to the last unit that was
            // saved successfully.
            setDistanceCheckboxes(App.distanceUnit == DistanceUnit.MI)
        }

        override fun onUnitChosen(newUnit: DistanceUnit) {
            App.distanceUnit = newUnit
            setDistanceCheckboxes(newUnit == DistanceUnit.MI)

        }

    }

    /**
     * Mirrors distanceUnitCallback: App.weightUnit changes only on success, and on error the pair
     * is reset from the stored weight unit.
     */
    private val weightUnitCallback = object : WeightUnitCallback {
        override fun onError(t: Throwable) {
            ErrorReporter.report(ErrorInfo("Cannot set weight unit.", t.localizedMessage ?: t.message ?: Log.getStackTraceString(t)))
            setWeightCheckboxes(App.weightUnit == WeightUnit.LB)
        }

        override fun onWeightUnitChanged(newUnit: WeightUnit) {
            App.weightUnit = newUnit
            setWeightCheckboxes(newUnit == WeightUnit.LB)
        }
    }

    /**
     * Leaves exactly one box of the pair checked: isMiles = true checks miles and unchecks km, and
     * false does the reverse.
     */
    private fun setDistanceCheckboxes(isMiles: Boolean) {
        if (isMiles) {
            checkbox_km.isChecked = false
            checkbox_miles.isChecked = true
        } else {
            checkbox_km.isChecked = true
            checkbox_miles.isChecked = false
        }
    }

    /**
     * Leaves exactly one box of the pair checked: isPounds = true checks pounds, and false checks
     * kg.
     */
    private fun setWeightCheckboxes(isPounds: Boolean) {
        if (isPounds) {
            checkbox_kg.isChecked = false
            checkbox_pounds.isChecked = true
        } else {
            checkbox_kg.isChecked = true
            checkbox_pounds.isChecked = false
        }
    }

    private fun syncCheckboxes() {
        // Any unit other than MI or LB counts as km or kg, so DistanceUnit.KM gives isMiles =
        // false and the km box is checked.
        setDistanceCheckboxes(App.distanceUnit == DistanceUnit.MI)
        setWeightCheckboxes(App.weightUnit == WeightUnit.LB)
    }

    companion object {
        const val TAG = "UnitSettingsFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the fragment would not get onOptionsItemSelected for the home item.
        setHasOptionsMenu(true)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the hosting activity only while one is attached; otherwise the item goes
        // to the superclass, which decides the result.
        if (item.itemId == android.R.id.home) {
            val activity = lifecycleActivity
            if (activity != null) {
                activity.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_unit_settings, container, false)
    }
    /**
     * The synthetic view references are used only here, after the view is created. Listeners are
     * attached first, then the labels are set, and the checkbox states are synced last from App's
     * stored units.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkbox_km.setOnClickListener(this)
        checkbox_miles.setOnClickListener(this)
        checkbox_pounds.setOnClickListener(this)
        checkbox_kg.setOnClickListener(this)
        setSectionTitles()
        syncCheckboxes()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
