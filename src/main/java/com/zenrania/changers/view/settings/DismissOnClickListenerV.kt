/*
 * A shared dialog button listener that dismisses the dialog; with a null dialog it does nothing.
 */
package com.zenrania.changers.view.settings

import android.content.DialogInterface

internal object DismissOnClickListenerV : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = dialog?.dismiss() ?: Unit
}
