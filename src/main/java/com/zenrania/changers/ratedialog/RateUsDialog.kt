/*
 * Shows a rate prompt whose layout holds a stars image and two buttons; once the view exists it
 * sets the button labels, wires the clicks and clears a stored rate-actions counter. Tapping the
 * stars notifies the optional listener, "never" stores a preference flag, and "maybe later" only
 * closes; all three then dismiss the dialog.
 */
package com.zenrania.changers.ratedialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton

class RateUsDialog : DialogFragment() {
    companion object Factory {
        fun newInstance(): RateUsDialog {
            return RateUsDialog()
        }
    }

    interface OnRateListener {
        fun onRateClicked()
    }

    /**
     * Held only in this field; with no listener set, tapping the stars just dismisses.
     */
    var listener: OnRateListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_rateus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyLabels(view)
        setupButtons()
        // Runs every time the view is created, so each showing or recreation of the dialog zeroes
        // the counter.
        resetRatePrompt()
    }

    private fun setupButtons() {
        requireView().findViewById<AppCompatImageView>(R.id.dialog_rateus_stars).setOnClickListener {
            // The listener is called before dismiss, while the dialog is still showing.
            listener?.onRateClicked()
            dismiss()
        }

        requireView().findViewById<StyleableButton>(R.id.dialog_rateus_never).setOnClickListener {
            App.prefs.neverRate = true
            dismiss()
        }

        requireView().findViewById<StyleableButton>(R.id.dialog_rateus_maybelater).setOnClickListener {
            dismiss()
        }
    }

    private fun applyLabels(view: View) {
        // Each label is fetched through ApplangaStrings with the view's context and turned into
        // spanned text before setText.
        requireView().findViewById<StyleableButton>(R.id.dialog_rateus_maybelater).setText(
                ValueFormatter.toSpanned(
                        ApplangaStrings.getString(view.context, R.string.maybelater)
                )
        )

        requireView().findViewById<StyleableButton>(R.id.dialog_rateus_never).setText(
                ValueFormatter.toSpanned(
                        ApplangaStrings.getString(view.context, R.string.never)
                )
        )
    }

    private fun resetRatePrompt() {
        App.prefs.rateActionsCounter = 0
    }
}
