/*
 * Closes the dialog it belongs to; used as the comment-delete cancel button.
 */
package com.zenrania.changers.view.community

import android.content.DialogInterface

object CommentDeleteDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
