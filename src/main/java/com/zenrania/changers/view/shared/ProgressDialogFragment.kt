/*
 * Callers create the dialog through newInstance, which stores a theme resource id in its
 * arguments. It inflates a fixed progress layout and adds no content of its own.
 */
package com.zenrania.changers.view.shared

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.manualtracking.prompts.BasePromptDialogFragment
import kotlin.jvm.JvmOverloads

/**
 * Progress dialog built on the prompts' dialog base (BasePromptDialogFragment; it binds no prompt
 * content). On creation it tints the status bar with the prompt stylesheet's background colour.
 */
class ProgressDialogFragment : BasePromptDialogFragment() {

    companion object {

        /**
         * Bundle key under which newInstance stores the theme resource id.
         */
        private val styleKey = "style"

        /**
         * Create a new instance of DialogFragment
         */
        @JvmOverloads
        fun newInstance(style: Int = R.style.AppTheme_Onboarding): ProgressDialogFragment {
            // Putting the id in the arguments bundle, rather than in a field, keeps it available
            // when the system recreates the fragment. Without a value, R.style.AppTheme_Onboarding
            // is used.
            val args = Bundle().apply { putInt(styleKey, style) }
            val fragment = ProgressDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Looks up background-color in the ".prompt" stylesheet. When the lookup returns null, the
        // status bar colour is left unchanged.
        val backgroundColor =
            StylesheetRegistry.getStylesheet(".prompt").getStyle("background-color")
        backgroundColor?.let {
            // The colour is applied only when ViewUtils finds a host activity. Either way, the
            // dialog from the base class is returned unchanged.
            ViewUtils.findHostActivity(activity)?.applyStatusBarColor(
                Colour.parse(
                    it
                )
            )
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_progress, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
