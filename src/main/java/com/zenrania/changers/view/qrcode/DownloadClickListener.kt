/*
 * Handles taps on the download icon. Without storage permission it requests it under
 * SHARE_REQUEST_CODE, whose result handler then does the same save. Otherwise it loads the QR code
 * with immediatePick true, which saves the image to Downloads.
 */
package com.zenrania.changers.view.qrcode

import android.view.View

internal class DownloadClickListener(private val binder: ProfileBinder): View.OnClickListener {

    override fun onClick(v: View?) {
        if (binder.fragment.isStoragePermissionMissing()) {
            binder.fragment.requestStoragePermission( QrCodeInviteFragment.SHARE_REQUEST_CODE )
        } else {
            binder.fragment.shareUri?.let {
                binder.fragment.loadQrCodeImage(it, true)
            }
        }
    }
}
