/*
 * Shows a prompt dialog with localized texts and three buttons, and reports the user's choice to
 * an optional listener. Callers build it with create() and then withListener(). Once the view
 * exists, onViewCreated fills in the texts first and then wires the buttons. Each button dismisses
 * the dialog before calling the listener. Accept maps to onAccept, while close and cancel both map
 * to onDismiss.
 */
package com.zenrania.changers.view.undefinedjourneys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.manualtracking.prompts.BasePromptDialogFragment

class DefineJourneysFirstDialog : BasePromptDialogFragment() {
    /**
     * Receives the user's choice; onDismiss cannot tell the close button from the cancel button.
     */
    interface Listener {
        fun onAccept()
        fun onDismiss()
    }

    companion object {
        fun create(): DefineJourneysFirstDialog = DefineJourneysFirstDialog()
    }

    /**
     * Stays null until withListener is called; while null, taps only dismiss the dialog.
     */
    private var listener: Listener? = null

    private fun bindClickListeners() {
        requireView().findViewById<StyleableImageButton>(R.id.prompt_defineJourneysFirst_closeButton).setOnClickListener {
            dismiss()
            listener?.onDismiss()
        }
        requireView().findViewById<StyleableButton>(R.id.prompt_defineJourneysFirst_acceptButton).setOnClickListener {
            dismiss()
            listener?.onAccept()
        }
        requireView().findViewById<StyleableButton>(R.id.prompt_defineJourneysFirst_cancel).setOnClickListener {
            dismiss()
            listener?.onDismiss()
        }

    }

    private fun bindTexts() {
        // With no attached context, the method returns before touching any view, so the texts stay
        // as the layout set them.
        val context = this.context ?: return
        requireView().findViewById<StyleableTextView>(R.id.prompt_defineJourneysFirst_title).text = ApplangaStrings.getString(context, R.string.prompt_defineJourneysFirst_title)
        requireView().findViewById<StyleableTextView>(R.id.prompt_defineJourneysFirst_message).text = ApplangaStrings.getString(context, R.string.prompt_defineJourneysFirst_text)
        requireView().findViewById<StyleableButton>(R.id.prompt_defineJourneysFirst_acceptButton).text = ApplangaStrings.getString(context, R.string.action_define_journeys)
        requireView().findViewById<StyleableButton>(R.id.prompt_defineJourneysFirst_cancel).text = ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.action_cancel))
    }

    /**
     * Returns the same instance so it can chain onto create(); set it before the user can tap a
     * button.
     */
    fun withListener(l: Listener): DefineJourneysFirstDialog {
        listener = l
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_definejourneys, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both binders use requireView(), which only works once onCreateView has returned a view.
        bindTexts()
        bindClickListeners()
    }
}
