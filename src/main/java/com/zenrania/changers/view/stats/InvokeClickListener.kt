package com.zenrania.changers.view.stats

import android.view.View

// Adapts a Kotlin function to a View.OnClickListener.
internal class InvokeClickListener(private val callback: (View) -> Any) : View.OnClickListener {
    /**
     * The callback's return value is discarded.
     */
    override fun onClick(v: View) {
        callback.invoke(v)
    }
}
