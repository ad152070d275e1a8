/*
 * Wraps a Kotlin lambda as a View.OnClickListener and passes the clicked view straight to it.
 */
package com.zenrania.changers.view.customactivities.holders

import android.view.View

internal class FunctionClickListener(private val callback: (view: View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        callback(view)
    }
}
