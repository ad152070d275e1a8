/*
 * Updates the referral progress bar and the first label when ReadUserReferral delivers a
 * UserReferral. It uses the max that ProfileBinder already set on the bar.
 */
package com.zenrania.changers.view.qrcode

import com.zenrania.changers.R
import com.zenrania.changers.domain.model.profile.UserReferral
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.view.customviews.StyleableProgressBar
import com.zenrania.changers.view.customviews.StyleableTextView

internal class ReferralProgressCallback(
        private val binder: ProfileBinder,
        private val maxValue: Int): Function1<UserReferral, Unit> {

    override fun invoke(p: UserReferral) {
        // Set progress
        val referralsUntilNextReward = p.nextReward?.firstOrNull()?.referralsUntilNextReward ?:
                                       maxValue

        // Progress counts referrals already made. With maxValue 5 and 2 remaining, the bar shows 3
        // of 5; with no nextReward entry it shows 0 and the label shows the full 5.
        val progress = maxValue - referralsUntilNextReward

        // Initialize progress indicator
        com.applanga.android.Applanga.setText(binder.fragment.view!!.findViewById<StyleableTextView>(R.id.qrcodeinvite_progressLabelLine1), ApplangaStrings.getStringWithArgs(binder.fragment.context, R.string.qrcode_invitefriends_label_line1, NumberFormatter.formatWholeNumber(referralsUntilNextReward)))
        binder.fragment.view!!.findViewById<StyleableProgressBar>(R.id.qrcodeinvite_progressbar).progress= progress
    }
}
