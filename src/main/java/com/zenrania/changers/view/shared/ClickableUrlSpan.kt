package com.zenrania.changers.view.shared

import android.text.style.URLSpan
import android.view.View
import androidx.activity.ComponentActivity

/**
 * A link span that opens its URL through ViewUtils.openUrl when the view sits in an activity, and
 * the plain URLSpan way otherwise.
 */
class ClickableUrlSpan(url: String) : URLSpan(url) {

    override fun onClick(widget: View) {
        val activity = widget.context as? ComponentActivity
        if (activity != null) ViewUtils.openUrl(activity, url) else super.onClick(widget)
    }
}
