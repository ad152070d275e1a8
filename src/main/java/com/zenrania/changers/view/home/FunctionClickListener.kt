/*
 * Adapts a lambda to View.OnClickListener, handing each clicked view to it.
 */
package com.zenrania.changers.view.home

import android.view.View

class FunctionClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        action(v)
    }
}
