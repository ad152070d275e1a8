/*
 * Shows the invite-friends home card with localized title and copy, and reports user actions to
 * the hosting activity, which must implement Listener. Tapping the root reports onInviteClosed.
 * Tapping close opens a confirmation dialog; its positive button dismisses the dialog and reports
 * onDismissConfirmed, while cancel only dismisses it. The listener is set in onAttach and cleared
 * in onDetach, and texts and handlers are bound in onViewCreated.
 */
package com.zenrania.changers.invitefriends

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.ui.base.ChallengeScreenFragment
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.customviews.StyleableTextView
import kotlinx.android.synthetic.main.home_invitefriends_fragment.*

class InviteFriendsFragment : ChallengeScreenFragment() {
    interface Listener {
        fun onDismissConfirmed()

        fun onInviteClosed()
    }

    companion object {
        fun newInstance(): ChallengeScreenFragment {
            return InviteFriendsFragment()
        }
    }

    // Null outside the attach–detach window, so the safe calls in the click handlers do nothing
    // after detach.
    private var listener: Listener? = null

    private fun bindTexts() {
        // Synthetic view properties resolve against the inflated layout, so this works only after
        // onCreateView has returned its view.
        val titleTextView: StyleableTextView = invitefriends_title
        Applanga.setText(titleTextView, ApplangaStrings.getString(context, R.string.homewidget_invitefriends_title))

        val copyTextView: StyleableTextView = invitefriends_copy
        Applanga.setText(copyTextView, ApplangaStrings.getString(context, R.string.homewidget_invitefriends_copy))
    }

    private fun bindClickHandlers() {
        // A tap anywhere on the root reports onInviteClosed through the lambda adapter.
        invitefriends_root.setOnClickListener(FunctionClickListener { listener?.onInviteClosed() })

        invitefriends_close.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                    // The Applanga helpers are nested so that the title, message, positive button
                    // and negative button are set in that order, each call's result feeding the
                    // next; the ContextThemeWrapper applies the alert dialog style.
                    val appLangaBuilder = Applanga.setNegativeButton(
                        Applanga.setPositiveButton(
                        Applanga.setMessage(Applanga.setTitle(
                        androidx.appcompat.app.AlertDialog.Builder(androidx.appcompat.view.ContextThemeWrapper(context, R.style.AppTheme_AlertDialogStyle)), ApplangaStrings.getString(context, R.string.invitefriend_dismissed_title)), ApplangaStrings.getString(context, R.string.invitefriend_dismissed_message)), 
                        ApplangaStrings.getString(context, R.string.invitefriend_dismissed_ok), 
                        object: DialogInterface.OnClickListener {
                            // Confirming both closes the dialog and reports onDismissConfirmed,
                            // whereas the cancel button uses DismissDialogListener and reports
                            // nothing.
                            override fun onClick(di: DialogInterface, i: Int) {
                                di.dismiss()
                                listener?.onDismissConfirmed()
                            
                            }
                        
                        }), 
                        ApplangaStrings.getString(context, R.string.dialog_cancel), DismissDialogListener)
                        appLangaBuilder.show()

            }

        })
    }

    override fun getContentView(): View {
        // The card view, not the root, is what this fragment hands to its base class as content.
        return invitefriends_card
    }

    @Override
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the hosting activity does not implement Listener.
        listener = getLifecycleActivity() as Listener
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_invitefriends_fragment, container, false)
    }

    @Override
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding happens here because the synthetic lookups need the view returned by
        // onCreateView.
        bindTexts()
        bindClickHandlers()
    }


}
