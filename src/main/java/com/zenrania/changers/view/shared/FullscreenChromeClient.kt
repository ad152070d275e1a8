/*
 * Puts a web page's fullscreen custom view, such as a video, inside a black container that covers
 * the activity's decor view. Three fields record what is showing: the view, the container and the
 * web view's callback. onHideCustomView uses them to remove the overlay, report that it was hidden
 * and restore the orientation saved when it was shown.
 */
package com.zenrania.changers.view.shared

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/**
 * Shows a web view's fullscreen content (such as video) on top of the activity's decor view.
 */
open class FullscreenChromeClient(
        private val mActivity: Activity
) : WebChromeClient() {

    private var customView: View? = null
    private var fullscreenContainer: FullscreenContainer? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var originalOrientation: Int = 0

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // If a custom view is already showing, a second request is turned down by reporting it
        // hidden right away.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        originalOrientation = mActivity.requestedOrientation
        // The cast assumes the decor view is a FrameLayout; if it is not, the cast throws.
        val decorView = mActivity.window.decorView as FrameLayout
        fullscreenContainer = FullscreenContainer(mActivity)
        // Index -1 adds the view at the end of the child list, so the container draws above the
        // existing content.
        fullscreenContainer!!.addView(view, -1)
        decorView.addView(fullscreenContainer, -1)
        customView = view
        customViewCallback = callback
    }

    override fun onHideCustomView() {
        if (customView == null) {
            return
        }
        val decorView = mActivity.window.decorView as FrameLayout
        decorView.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        // This callback is the one stored together with customView, so it is not null whenever
        // this line is reached.
        customViewCallback!!.onCustomViewHidden()
        mActivity.requestedOrientation = originalOrientation
    }

    class FullscreenContainer(ctx: Context) : FrameLayout(ctx) {

        init {
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black))
        }

        // Consumes all touches so they don't reach the views underneath
        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }
    }
}
