/*
 * Adapts a lambda into a View.OnClickListener, passing it the clicked view and ignoring its
 * result.
 */
package com.zenrania.changers.view.marketplace

import android.view.View

internal class FunctionClickListener(private val callback: (View?) -> Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        callback.invoke(view)
    }
}
