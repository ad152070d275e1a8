/*
 * A dialog button listener that dismisses the dialog before running the given action, whichever
 * button was pressed.
 */
package com.zenrania.changers.view.settings

import android.content.DialogInterface

internal class DismissThenRunListenerY(
    private val action: () -> Unit
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        action()
    }
}
