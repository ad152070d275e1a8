/*
 * Turns a TextView's text into links by running Linkify on the view itself. Each resulting URLSpan
 * is then swapped for a ClickableUrlSpan over the same range. The code works on view.text rather
 * than on the source argument. Views that are not TextViews, and text that is not Spannable, come
 * back unchanged as source.
 */
package com.zenrania.changers.view.shared

import android.graphics.Rect
import android.text.Spannable
import android.text.Spanned
import android.text.method.TransformationMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

/**
 * Linkifies the text of a TextView and replaces the created URL spans with ClickableUrlSpan.
 */
class LinkifyTransformationMethod : TransformationMethod {

    override fun getTransformation(source: CharSequence, view: View): CharSequence {

        if (view !is TextView) {
            return  source
        }

        // addLinks changes the TextView's own text, which is why the spans are read back from
        // view.text below and not from source.
        Linkify.addLinks(view, Linkify.ALL)

        if (view.text != null && view.text is Spannable) {
            val spannable = view.text as Spannable
            val spans = spannable.getSpans(0, view.length(), URLSpan::class.java)
            for (i in spans.indices.reversed()) {
                val urlSpan = spans[i]
                val start = spannable.getSpanStart(urlSpan)
                val end = spannable.getSpanEnd(urlSpan)
                val text = urlSpan.url

                spannable.removeSpan(urlSpan)
                // The replacement covers exactly the removed span's start and end and keeps its
                // URL. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not join
                // the link.
                spannable.setSpan(ClickableUrlSpan(text), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }

        return source
    }

    /**
     * A focus change leaves the transformed text as it is.
     */
    override fun onFocusChanged(view: View?, sourceText: CharSequence?, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {

    }
}
