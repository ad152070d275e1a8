/*
 * Hosts a two-tab screen, scan and invite, swapping the child content into a container and
 * forwarding close and scan requests to its activity. The starting tab comes from the arguments
 * set by newInstance. Each switch click updates selectedTab and calls showTabContent, which syncs
 * the check buttons and replaces the container's fragment. On each start the profile is read. When
 * it arrives, the progress view is hidden and the container is shown. The tab switches appear only
 * if the user has a referral link and the build config enables invites.
 */
package com.zenrania.changers.view.qrcode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableCheckButton
import com.zenrania.changers.view.customviews.StyleableCheckButtonGroup
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class QrCodeFragment : ChallengeBaseFragment() {

    interface Listener {
        fun onScanRequested()
        fun onCloseRequested()
    }

    /**
     * Set in onAttach and cleared in onDetach; every call goes through ?. so clicks after detach
     * do nothing.
     */
    private var listener: Listener? = null

    /**
     * Holds TAB_SCAN or TAB_INVITE; any other value makes showTabContent show an empty Fragment.
     */
    private var selectedTab = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement Listener, or this cast throws ClassCastException on
        // attach.
        listener = lifecycleActivity as Listener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.qrcode_fragment, container, false)
    }


    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the visibility driven by the profile is refreshed each time
        // the fragment starts again.
        ReadProfile(
            profileObserver, CoroutineScope(Dispatchers.IO), lifecycleScope, profileRepository, LastSuccessTimeRepository, LastFailureTimeRepository, false
        ).perform()
    }

    private val profileObserver = FunctionReadCallback<Profile> { profile ->
        ViewUtils.runWhenResumed(this) {
            requireView().findViewById<View>(R.id.qrcodeFragment_progress).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.qrcodeFragment_container).visibility = View.VISIBLE
            if (profile.user.referralLink != null && BuildConfig.INVITE_FRIENDS_ENABLED) {
                requireView().findViewById<StyleableCheckButtonGroup>(R.id.qrcodeFragment_switches).visibility = View.VISIBLE
            } else {
                requireView().findViewById<StyleableCheckButtonGroup>(R.id.qrcodeFragment_switches).visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments or no stored tab this falls back to 0, which is TAB_SCAN.
        selectedTab = arguments?.getInt(ARG_TAB, 0) ?: 0

        requireView().findViewById<StyleableImageButton>(R.id.qrcodeFragment_close).setOnClickListener { listener?.onCloseRequested() }

        requireView().findViewById<StyleableCheckButton>(R.id.qrcodeFragment_scanSwitch).setText(ApplangaStrings.getString(context, R.string.qrcode_tab_scan))
        requireView().findViewById<StyleableCheckButton>(R.id.qrcodeFragment_inviteSwitch).setText(ApplangaStrings.getString(context, R.string.qrcode_tab_invite))

        requireView().findViewById<StyleableCheckButton>(R.id.qrcodeFragment_scanSwitch).setOnClickListener {
            selectedTab = TAB_SCAN
            showTabContent()
        }
        requireView().findViewById<StyleableCheckButton>(R.id.qrcodeFragment_inviteSwitch).setOnClickListener {
            selectedTab = TAB_INVITE
            showTabContent()
        }

        // Shows the initial tab from the arguments, so the buttons and content match before any
        // click.
        showTabContent()
    }

    private fun showTabContent() {
        ViewUtils.runWhenResumed(this) {
            requireView().findViewById<StyleableCheckButton>(R.id.qrcodeFragment_scanSwitch).apply {
                isChecked = selectedTab == TAB_SCAN
            }
            requireView().findViewById<StyleableCheckButton>(R.id.qrcodeFragment_inviteSwitch).apply {
                isChecked = selectedTab == TAB_INVITE
            }

            // Uses the manager this fragment belongs to, not its child manager. Each call creates
            // a fresh child fragment, so picking the current tab again rebuilds it.
            // commitAllowingStateLoss lets the swap go through after state is saved, but that
            // change may be lost on restore.
            fragmentManager
                ?.beginTransaction()
                ?.replace(R.id.qrcodeFragment_container, when (selectedTab) {
                    TAB_SCAN -> QrCodeScanFragment().apply {
                        // Scans reported by the child are relayed through tabSwitchListener to the
                        // activity's onScanRequested.
                        listener = tabSwitchListener
                    }
                    TAB_INVITE -> QrCodeInviteFragment()
                    else -> Fragment()
                }, "contents")
                ?.commitAllowingStateLoss()
        }
    }

    private val tabSwitchListener = object : QrCodeScanFragment.ScanListener {
        override fun onScanned() {
            listener?.onScanRequested()
        }
    }

    companion object {
        const val TAB_SCAN = 0
        const val TAB_INVITE = 1

        const val ARG_TAB = "tab"

        /**
         * Stores the tab under ARG_TAB, and onViewCreated reads it back.
         */
        fun newInstance(tab: Int): QrCodeFragment {
            val fragment = QrCodeFragment()
            val args = Bundle()
            args.putInt(ARG_TAB, tab)
            fragment.arguments = args
            return fragment
        }
    }
}
