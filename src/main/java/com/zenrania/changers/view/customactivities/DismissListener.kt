/*
 * Dialog button handler that only dismisses the dialog; the confirm dialog's No button uses it.
 */
package com.zenrania.changers.view.customactivities

import android.content.DialogInterface

object DismissListener: DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, x: Int) {
        di.dismiss()
    }
}
