/*
 * Dialog button listener that dismisses the clicked dialog and ignores a null one.
 */
package com.zenrania.changers.view.main

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
