package com.zenrania.changers.view.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.applanga.android.Applanga
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenrania.changers.R

/**
 * Asks how long a custom activity took: an hours and a minutes wheel within [min, max] minutes.
 * The button hands the minutes to the parent under "duration_picker_request" /
 * "duration_picker_minutes". Views of duration_picker_dialog are found by their binding tags.
 */
class DurationPickerDialogFragment : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_BUTTON = "button"
        private const val ARG_MIN = "min"
        private const val ARG_MAX = "max"

        fun newInstance(title: String?, message: String, button: String, min: Int, max: Int) =
            DurationPickerDialogFragment().apply {
                arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGE to message, ARG_BUTTON to button, ARG_MIN to min, ARG_MAX to max)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.duration_picker_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val min = args.getInt(ARG_MIN)
        val max = args.getInt(ARG_MAX)
        val hours = view.findViewWithTag<NumberPicker>("binding_3").apply { minValue = 0; maxValue = max / 60; value = min / 60 }
        val minutes = view.findViewWithTag<NumberPicker>("binding_5").apply { minValue = 0; maxValue = 59; value = min % 60 }
        Applanga.setText(view.findViewWithTag<TextView>("binding_1"), args.getString(ARG_TITLE).orEmpty())
        Applanga.setText(view.findViewWithTag<TextView>("binding_2"), args.getString(ARG_MESSAGE).orEmpty())
        Applanga.setText(view.findViewWithTag<TextView>("binding_4"), "h")
        Applanga.setText(view.findViewWithTag<TextView>("binding_6"), "min")
        view.findViewWithTag<TextView>("binding_7").apply {
            Applanga.setText(this, args.getString(ARG_BUTTON).orEmpty())
            setOnClickListener {
                val total = (hours.value * 60 + minutes.value).coerceIn(min, max)
                setFragmentResult("duration_picker_request", bundleOf("duration_picker_minutes" to total))
                dismiss()
            }
        }
    }
}
