/*
 * Adapts a no-argument lambda into a dialog dismiss listener; the action runs on every dismissal
 * and ignores which dialog it was.
 */
package com.zenrania.changers.view.settings

import android.content.DialogInterface

internal class DismissCallbackListener(
    private val action: () -> Unit
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) = action()
}
