/*
 * Shows a tutorial overlay whose four text views are filled with localized strings, and lets the
 * user dismiss it by tapping either the close button or anywhere on the layout. onViewCreated
 * binds the texts first and then the click handlers, since both need the view inflated by
 * onCreateView. Dismissal itself is not handled here. Each tap calls onTutorialClosed on the
 * hosting activity if that activity implements TutorialListener, and does nothing otherwise.
 */
package com.zenrania.changers.view.undefinedjourneys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableLinearLayout
import com.zenrania.changers.view.customviews.StyleableTextView

class UndefinedTutorialFragment : ChallengeBaseFragment() {

    /**
     * Implemented by the hosting activity to remove or finish the tutorial; the fragment only
     * reports the tap.
     */
    interface TutorialListener {
        fun onTutorialClosed()
    }

    private fun setupCloseButtons() {
        requireView().findViewById<StyleableImageButton>(R.id.fragment_undefinedtutorial_close).setOnClickListener(
            object : View.OnClickListener {
                // The as? cast yields null for a host that does not implement TutorialListener, so
                // the tap is ignored instead of throwing.
                override fun onClick(view: View) {
                    (lifecycleActivity as? TutorialListener)?.onTutorialClosed()
                }
            })
        // A click listener on the root layout lets a tap anywhere that no clickable child handles
        // close the tutorial as well.
        requireView().findViewById<StyleableLinearLayout>(R.id.fragment_undefinedtutorial_layout).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    (lifecycleActivity as? TutorialListener)?.onTutorialClosed()
                }
            })
    }

    private fun bindTutorialTexts() {
        requireView().findViewById<StyleableTextView>(R.id.fragment_undefinedtutorial_swipeleft).let {
            // These strings are set as plain text, without conversion to styled spans.
            Applanga.setText(it, ApplangaStrings.getString(context, R.string.undefined_tutorial_swipeleft))
        }
        requireView().findViewById<StyleableTextView>(R.id.fragment_undefinedtutorial_swiperight).let {
            Applanga.setText(it, ApplangaStrings.getString(context, R.string.undefined_tutorial_swiperight))
        }
        requireView().findViewById<StyleableTextView>(R.id.fragment_undefinedtutorial_tap).let {
            Applanga.setText(it, ApplangaStrings.getString(context, R.string.undefined_tutorial_tap))
        }
        requireView().findViewById<StyleableTextView>(R.id.fragment_undefinedtutorial_attention).let {
            Applanga.setText(it, ApplangaStrings.getString(context, R.string.undefined_tutorial_attention))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_undefinedtutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindTutorialTexts()
        setupCloseButtons()
    }
}
