/*
 * Shows the software licenses page by setting a localized title and loading a bundled HTML asset
 * into a WebView.
 */
package com.zenrania.changers.view.morescreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableTextView

class OpenSourceLicensesFragment : ChallengeBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_open_source_licenses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleView = requireView().findViewById<StyleableTextView>(R.id.licenses_title)
        Applanga.setText(titleView, ApplangaStrings.getString(context, R.string.software_licenses))

        val webView = requireView().findViewById<WebView>(R.id.licenses_webview)
        webView.loadUrl("file:///android_asset/thirdy-party-licenses.html")
        // Only the horizontal scroll bar is hidden; scrolling itself is not turned off.
        webView.setHorizontalScrollBarEnabled(false)
    }

    companion object {
        /**
         * Takes no arguments, so the fragment carries no bundle and shows the same content every
         * time.
         */
        fun newInstance() : OpenSourceLicensesFragment {
            val fragment = OpenSourceLicensesFragment()
            return fragment
        }
    }
}
