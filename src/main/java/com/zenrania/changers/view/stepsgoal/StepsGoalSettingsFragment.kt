/*
 * Lets the user choose a daily steps goal either from a two-column grid of preset toggle buttons
 * or by typing a number, then stores it through PreferencesService and finishes the activity.
 * onViewCreated sets the texts, builds one toggle for each entry of the pre_defined_steps_goals
 * array, checks the toggle that matches the stored goal or else puts that goal in the text field,
 * and then wires the listeners. The presets and the text field exclude each other: checking a
 * preset clears the text, and typing unchecks every preset and sets selectedIndex back to -1.
 * saveGoal stores the preset at selectedIndex when it is in range and otherwise parses the typed
 * text.
 */
package com.zenrania.changers.view.stepsgoal

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.fragment.app.FragmentActivity
import androidx.gridlayout.widget.GridLayout

import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.Styleable
import com.zenrania.changers.view.customviews.StyleableEditText
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextInputLayout
import com.zenrania.changers.view.customviews.StyleableToggleButton
import com.zenrania.changers.view.shared.ViewUtils

class StepsGoalSettingsFragment : ChallengeBaseFragment() {
    /**
     * Preset step values from resources; entry i belongs to mAppCompatToggleButtons[i].
     */
    private lateinit var mPreDefinedStepsCounts: IntArray

    /**
     * Same length as mPreDefinedStepsCounts; both are assigned in populateButtons.
     */
    private lateinit var mAppCompatToggleButtons: Array<AppCompatToggleButton>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.stepsgoalsettings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // populateButtons must run before updateSelectionState and setupListeners, because both
        // read the lateinit arrays it assigns.
        bindTexts(view)
        populateButtons()
        updateSelectionState()
        setupListeners(view)
    }

    /**
     * The same formatted amount is used as the checked and unchecked label, so toggling changes
     * only the font, not the text.
     */
    private fun createStepsButton(stepsCount: Int): StyleableToggleButton {
        val button = View.inflate(lifecycleActivity, R.layout.layout_custom_font_toggle_button, null) as StyleableToggleButton
        val amount = NumberFormatter.formatAmount(stepsCount.toDouble())
        Applanga.setText(button, amount)
        button.textOn = amount
        button.textOff = amount

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1F)
        val margin = ViewUtils.dpToPx(button.context, 2)
        params.setMargins(margin, 0, margin, 0)
        button.layoutParams = params

        return button
    }

    private fun populateButtons() {
        val activity: FragmentActivity? = lifecycleActivity
        if (activity != null) {
            val inflater = LayoutInflater.from(activity)
            val resources = resources
            mPreDefinedStepsCounts = resources.getIntArray(R.array.pre_defined_steps_goals)

            // Each slot first gets an inflated toggle that is not attached to the grid; the loop
            // below then overwrites every slot with the button it adds.
            mAppCompatToggleButtons = Array<AppCompatToggleButton>(mPreDefinedStepsCounts.size, { inflater.inflate(
                    R.layout.layout_custom_font_toggle_button,
                    requireView().findViewById<GridLayout>(R.id.steps_goal_settings_buttons_layout),
                    false
                ) as AppCompatToggleButton })
            for (i in mPreDefinedStepsCounts.indices) {
                val stepsCount = mPreDefinedStepsCounts[i]
                // Row is i / GRID_COLUMNS and column is i % GRID_COLUMNS. For example, i = 3 gives
                // row 1, column 1, and i = 4 gives row 2, column 0.
                val layoutParams = GridLayout.LayoutParams(GridLayout.spec(i / StepsGoalSettingsFragment.GRID_COLUMNS, 1), GridLayout.spec(i % StepsGoalSettingsFragment.GRID_COLUMNS, 1))
                val buttonSize = resources.getDimension(R.dimen.prompt_button_innermargin)
                val margin = buttonSize.toInt()
                layoutParams.setMargins(margin, margin, margin, margin)

                val button = createStepsButton(stepsCount)
                // The listener is attached before updateSelectionState runs, so checking the
                // stored preset there also sets selectedIndex and the active font.
                setupButtonListener(button, i)
                requireView().findViewById<GridLayout>(R.id.steps_goal_settings_buttons_layout).addView(button, layoutParams)

                mAppCompatToggleButtons[i] = button
            }
        }
    }

    private fun updateSelectionState() {
        // Exactly the presets equal to the stored goal are checked. Checking one fires its
        // listener, which unchecks the others and clears the text field.
        val stepsGoal: Int = PreferencesService(context!!).stepsGoal
        for (i in mPreDefinedStepsCounts.indices) {
            val stepsCount = mPreDefinedStepsCounts[i]
            val button = mAppCompatToggleButtons[i]
            button.isChecked = stepsCount == stepsGoal
        }

        // Leaves as soon as any preset is checked. When none is, the stored goal is shown as plain
        // digits with no grouping, so 12345 becomes "12345".
        for (button in mAppCompatToggleButtons) {
            if (button.isChecked) {
                return
            }
        }

        Applanga.setText(requireView().findViewById<StyleableEditText>(R.id.steps_goal_settings_edittext),
            java.lang.String.format(ValueFormatter.getCurrentLocale(lifecycleActivity!!), "%d", stepsGoal))
    }

    private fun bindTexts(view: View) {
        val context = context
        Applanga.setText(view.findViewById<View>(R.id.steps_goal_settings_hint) as TextView,
            ApplangaStrings.getString(context, R.string.set_an_individual_number_of_steps))
        Applanga.setText(view.findViewById<View>(R.id.steps_goal_title) as AppCompatTextView,
            ApplangaStrings.getString(context, R.string.set_a_daily_goal))
        Applanga.setText(view.findViewById<View>(R.id.steps_goal_settings_save_button) as Button,
            ApplangaStrings.getString(context, R.string.challenge_settings_save_btn))

        Applanga.setHint(requireView().findViewById<StyleableEditText>(R.id.steps_goal_settings_edittext),
            ApplangaStrings.getString(context, R.string.steps_goal_individual_example))
    }

    /**
     * Returns true when no toggle is checked, which includes an empty preset array.
     */
    private fun isNoneSelected() : Boolean {
        for (button in mAppCompatToggleButtons) {
            if (button.isChecked) {
                return false
            }
        }
        return true
    }

    private fun setupListeners(view: View) {
        requireView().findViewById<StyleableImageButton>(R.id.steps_goal_close).setOnClickListener { lifecycleActivity?.finish() }

        // Either the IME Done action or an Enter key-down saves the goal; returning true consumes
        // the event, and other actions fall through.
        requireView().findViewById<StyleableEditText>(R.id.steps_goal_settings_edittext).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->
            return@OnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                saveGoal()
                true
            } else {
                false
            }
        })

        requireView().findViewById<StyleableEditText>(R.id.steps_goal_settings_edittext).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Typed text drops the preset selection, so saveGoal reads the typed value; the text
            // a preset clears leaves that preset chosen.
            override fun afterTextChanged(editable: Editable) {
                if (editable.isNotEmpty()) resetSelection()
            }
        })

        view.findViewById<Button>(R.id.steps_goal_settings_save_button).setOnClickListener { saveGoal() }
    }

    /**
     * Both typefaces are resolved once per button from its own stylesheet and reused on every
     * check change.
     */
    private fun setupButtonListener(appCompatToggleButton: StyleableToggleButton, index: Int) {
        val activeFont = Styleable.DEFAULTS.typefaceFor(appCompatToggleButton.styleInfo.stylesheet.getStyle("font-variant:active"))
        val normalFont = Styleable.DEFAULTS.typefaceFor(appCompatToggleButton.styleInfo.stylesheet.getStyle("font-variant"))
        appCompatToggleButton.setOnCheckedChangeListener { button, isChecked ->
            if (!isChecked) {
                button.typeface = normalFont
                return@setOnCheckedChangeListener
            }

            // Keeps the choice single: every other toggle is unchecked, which fires its own
            // listener through the unchecked branch, and only this one gets the active font.
            for (i in mAppCompatToggleButtons.indices) {
                if (i != index) {
                    mAppCompatToggleButtons[i].isChecked = false
                    mAppCompatToggleButtons[i].typeface = normalFont
                } else {
                    mAppCompatToggleButtons[i].typeface = activeFont
                }
            }

            selectedIndex = index

            requireView().findViewById<StyleableTextInputLayout>(R.id.steps_goal_settings_edittext_layout).error = null
            // Clearing the text fires afterTextChanged with an empty editable, which skips
            // resetSelection, so this preset stays checked.
            requireView().findViewById<StyleableEditText>(R.id.steps_goal_settings_edittext).text?.clear()
        }
    }

    /**
     * This error is shared by "nothing chosen" and "typed text is not a valid integer".
     */
    private fun showNothingSelectedError() {
        requireView().findViewById<StyleableTextInputLayout>(R.id.steps_goal_settings_edittext_layout).error = ApplangaStrings.getString(context,
            R.string.steps_goal_settings_nothing_selected)
    }

    /**
     * Each uncheck fires that button's listener and restores its normal font.
     */
    private fun resetSelection() {
        for (button in mAppCompatToggleButtons) {
            button.isChecked = false
        }
        selectedIndex = -1
    }

    fun saveGoal() {
        // Nothing checked and an empty field means there is no value, so the error is shown and
        // the screen stays open.
        if (isNoneSelected() && TextUtils.isEmpty(requireView().findViewById<StyleableEditText>(R.id.steps_goal_settings_edittext).text.toString())) {
            showNothingSelectedError()
            return
        }

        // An index outside the presets, including -1, means the typed value is used instead.
        if (selectedIndex < 0 || selectedIndex >= mPreDefinedStepsCounts.size) {
            try {
                // toInt throws for text such as "12a" or a number past Int range, such as
                // "99999999999". The catch then shows the error and the activity stays open.
                val stepsGoal: Int = requireView().findViewById<StyleableEditText>(R.id.steps_goal_settings_edittext).text.toString().toInt()
                PreferencesService(context!!).stepsGoal = stepsGoal
                lifecycleActivity!!.finish()
            } catch (ignored: Exception) {
                showNothingSelectedError()
                ignored.printStackTrace()
            }

            return
        }

        // A preset is checked, so its value is stored and any typed text is ignored.
        val stepsGoal = mPreDefinedStepsCounts[selectedIndex]
        PreferencesService(context!!).stepsGoal = stepsGoal
        lifecycleActivity!!.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds -1 when no preset is chosen. The toggle listener sets it, and resetSelection clears
     * it.
     */
    var selectedIndex: Int = -1

    companion object {
        /**
         * Column count for the preset grid; populateButtons derives each button's row and column
         * from it.
         */
        const val GRID_COLUMNS = 2
    }
}
