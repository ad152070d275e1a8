/*
 * A shared dialog button listener that dismisses the dialog it receives, whichever button was
 * pressed.
 */
package com.zenrania.changers.view.settings

import android.content.DialogInterface

internal object DismissOnClickListenerS : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
