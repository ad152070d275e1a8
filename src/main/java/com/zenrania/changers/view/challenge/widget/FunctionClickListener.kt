/*
 * Adapts a Kotlin function to View.OnClickListener, passing each clicked view to the callback.
 */
package com.zenrania.changers.view.challenge.widget

import android.view.View

internal class FunctionClickListener(private val callback: (view: View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        callback(view)
    }
}
