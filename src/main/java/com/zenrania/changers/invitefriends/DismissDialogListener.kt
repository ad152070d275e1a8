/*
 * Stateless shared dialog button listener that only dismisses the dialog whose button was pressed.
 */
package com.zenrania.changers.invitefriends

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    @Override
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }


}
