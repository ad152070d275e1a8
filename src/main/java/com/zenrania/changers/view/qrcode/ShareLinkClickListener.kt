/*
 * Shares the referral link as text through the fragment when the share link or share icon is
 * tapped. A null link is shared as an empty string.
 */
package com.zenrania.changers.view.qrcode

import android.view.View

import com.zenrania.changers.domain.model.profile.Profile

internal class ShareLinkClickListener(
    private val link: Profile.ReferralLink,
    private val binder: ProfileBinder): View.OnClickListener {

    override fun onClick(v: View?) {
        binder.fragment.shareText(link.link ?: "")
    }
}
