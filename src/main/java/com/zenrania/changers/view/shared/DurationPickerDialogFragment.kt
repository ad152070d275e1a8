/*
 * Builds the duration bottom sheet and relays its result. newInstance packs the texts and bounds
 * into arguments, and the view model reads them through its SavedStateHandle. The binding ties the
 * wheels to the view model, and each total it emits is posted as a fragment result before the
 * sheet closes.
 */
package com.zenrania.changers.view.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenrania.changers.binding.DurationPickerDialogBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Asks how long a custom activity took: an hours and a minutes wheel within [min, max] minutes.
 * The button hands the minutes to the parent under "duration_picker_request" /
 * "duration_picker_minutes". duration_picker_dialog is bound to a DurationPickerViewModel, which
 * reads these arguments.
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

    private val viewModel: DurationPickerViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DurationPickerDialogBinding.inflate(inflater, container, false).also {
            // The hour wheel stops at the whole hours in max: with max 150 it tops at 2. The exact
            // bound is applied later by the view model's refresh, so 2 h 59 min is clamped to 150
            // and shown as 2 h 30 min.
            it.hourPicker.maxValue = requireArguments().getInt(ARG_MAX) / 60
            it.minutePicker.maxValue = 59
            it.viewModel = viewModel
        }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collected on the view lifecycle scope. An event sent while no view exists waits in the
        // buffered channel until collection starts again.
        viewModel.events.onEach { total ->
            setFragmentResult("duration_picker_request", bundleOf("duration_picker_minutes" to total))
            // Dismissed only after the result is set, so the parent receives the minutes before
            // the sheet goes away.
            dismiss()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
