/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view on each click.
 */
package com.zenrania.changers.invitefriends

import android.view.View

internal class FunctionClickListener(private val handler: (view: View) -> Unit) : View.OnClickListener {
    @Override
    override fun onClick(view: View) {
        handler.invoke(view)
    }


}
