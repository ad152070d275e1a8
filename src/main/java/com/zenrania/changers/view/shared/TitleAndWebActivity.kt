/*
 * Hosts a TitleAndWebFragment chosen from the content extra and finishes when that fragment calls
 * onClose. createIntent sets the two extras, and onCreate adds the fragment only on first
 * creation. onAttachFragment wires the close listener each time a fragment attaches, including one
 * restored after recreation.
 */
package com.zenrania.changers.view.shared

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.URLUtil
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity

/**
 * Shows a title over a web page or an HTML text in TitleAndWebFragment; closing the fragment
 * closes the screen.
 */
class TitleAndWebActivity : BaseTrackingActivity(), TitleAndWebFragment.OnCloseListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.titleweb_activity)
        // On recreation the fragment manager restores the fragment itself; adding it again here
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            // Missing extras become empty strings; an empty content is not a network URL, so it
            // goes to newInstance as HTML.
            val title = intent.getStringExtra(TITLE_KEY) ?: ""
            val content = intent.getStringExtra(CONTENT_KEY) ?: ""
            // Callers hand either a link or an HTML text as the content.
            val fragment = if (URLUtil.isNetworkUrl(content)) TitleAndWebFragment.newInstanceWithUrl(title, content)
                else TitleAndWebFragment.newInstance(title, content)
            supportFragmentManager.beginTransaction().replace(R.id.title_and_web_content, fragment).commit()
        }
    }

    override fun onAttachFragment(fragment: androidx.fragment.app.Fragment) {
        super.onAttachFragment(fragment)
        (fragment as? TitleAndWebFragment)?.closeListener = this
    }

    override fun onClose() {
        finish()
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val CONTENT_KEY = "content"

        fun createIntent(context: Context, title: String, content: String): Intent =
            Intent(context, TitleAndWebActivity::class.java)
                .putExtra(TITLE_KEY, title)
                .putExtra(CONTENT_KEY, content)
    }
}
