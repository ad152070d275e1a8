/*
 * Displays a static help screen about visibility settings. Its title and message are fetched
 * through ApplangaStrings instead of plain resource lookups. Each time the fragment starts, it
 * reports a screen view to analytics.
 */
package com.zenrania.changers.view.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableTextView

class PedometerInfoFragment : ChallengeBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_info_stepcounter, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Tracking happens in onStart, so it fires again whenever the fragment becomes visible
        // again, not only on first creation.
        App.analytics.trackScreen("help.visibility")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // By this point onCreateView has returned the inflated layout, so requireView() gives the
        // same view as the parameter. The fragment's context is passed for localization.
        requireView().findViewById<StyleableTextView>(R.id.fragment_infoStepCounter_title).apply {
            text = ApplangaStrings.getString(this@PedometerInfoFragment.context, R.string.settings_visibility)
        }

        requireView().findViewById<StyleableTextView>(R.id.fragment_infoStepCounter_message).apply {
            text = ApplangaStrings.getString(this@PedometerInfoFragment.context, R.string.settings_visibility_detailed)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private val TAG = "PedometerInfoFragment"

        protected val tag: String
            get() = TAG

        /**
         * Needs no arguments, so no Bundle is attached.
         */
        fun newInstance(): PedometerInfoFragment {
            return PedometerInfoFragment()
        }
    }
}
