/*
 * Gives prompt dialogs a frameless themed dialog and lets a caller hook into dismissal. The
 * caller's listener starts as a do-nothing object, so onDismiss can call it without a null check.
 */
package com.zenrania.changers.view.manualtracking.prompts

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.zenrania.changers.R

open class BasePromptDialogFragment: DialogFragment() {

    private object NoOpDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface) {
            // Do nothing here
        }
    }

    /**
     * Replaced through setOnDismissListener, and it can never be null.
     */
    private var dismissListener: DialogInterface.OnDismissListener = NoOpDismissListener

    /** The host activity, null while detached. */
    val lifecycleActivity: FragmentActivity? get() = activity

    /**
     * Returns this, so it can be chained onto a newly created prompt before it is shown.
     */
    fun setOnDismissListener(l: DialogInterface.OnDismissListener): BasePromptDialogFragment {
        this.dismissListener = l
        return this
    }

    open override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set before super builds the dialog, because the base class reads the theme when it
        // creates the Dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_DialogPrompt)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDestroyView() {
        dialog?.let { dialog ->
            // A retained instance keeps its dialog, so drop the pending dismiss message
            if (retainInstance) {
                dialog.setDismissMessage(null)
            }
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The caller's listener runs only after the base DialogFragment has handled the dismissal.
        dismissListener.onDismiss(dialog)
    }


}
