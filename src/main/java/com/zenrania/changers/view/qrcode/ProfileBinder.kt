/*
 * Fills the invite screen once a profile has been read. FunctionReadCallback calls this function
 * with the Profile, and the binder keeps the fragment so the listeners it creates can reach it.
 * When there is a referral link, it loads the QR code image with Coil and attaches one share
 * listener to both the text link and the share icon. It always sets fragment.shareUri and the
 * download listener. If referrals are enabled, it sets up the progress bar and labels and starts
 * ReadUserReferral, whose result goes to ReferralProgressCallback; otherwise it hides the progress
 * views.
 */
package com.zenrania.changers.view.qrcode

import android.net.Uri
import android.view.View
import android.widget.ImageView

import com.zenrania.changers.R
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.ReadUserReferral
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableProgressBar
import com.zenrania.changers.view.customviews.StyleableTextView

import coil.request.ImageRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope

internal class ProfileBinder(internal val fragment: QrCodeInviteFragment): Function1<Profile, Unit> {

    override fun invoke(profile: Profile) {
        profile.user.referralLink?.let {
            // view!! requires the fragment's view to exist when the profile arrives. The image is
            // requested from qrCode and loads into the ImageView asynchronously.
            val imageView = fragment.view!!.findViewById<ImageView>(R.id.qrcodeinvite_qrcode)
            coil.Coil.imageLoader(imageView.context).enqueue(ImageRequest.Builder(imageView.context).data(it.qrCode).target(imageView).build())

            val shareListener =  ShareLinkClickListener(it, this)
            fragment.view!!.findViewById<StyleableTextView>(R.id.qrcodeinvite_shareLink).setOnClickListener(shareListener)
            fragment.view!!.findViewById<StyleableImageButton>(R.id.qrcodeinvite_shareIcon).setOnClickListener(shareListener)

        }

        // Assign save command
        fragment.shareUri = try {
            // If referralLink or qrCode is null, the !! throws and the catch yields null.
            // DownloadClickListener and onRequestPermissionsResult then load nothing.
            Uri.parse(profile.user.referralLink!!.qrCode!!)
        } catch (x: Throwable) {
            null
        }

        val downloadListener =  DownloadClickListener(this)
        fragment.view!!.findViewById<StyleableImageButton>(R.id.qrcodeinvite_downloadIcon).setOnClickListener(downloadListener)

        // Retrieve number of referrals needed from the organisation's referral settings
        if (with(ValueFormatter) { profile.isReferralEnabled }) {
            val referralSettings = profile.organisation.referralSettings
            // Missing settings fall back to 0, so the label reads 0 coins and the bar gets a max
            // of 0.
            val rewardQuantity = referralSettings?.rewardQuantity ?: 0
            val max = referralSettings?.referrals ?: 0

            fragment.view!!.findViewById<StyleableProgressBar>(R.id.qrcodeinvite_progressbar).max = max
            com.applanga.android.Applanga.setText(fragment.view!!.findViewById<StyleableTextView>(R.id.qrcodeinvite_progressLabelLine2),
                ApplangaStrings.getStringWithArgs(
                    fragment.context,
                    R.string.qrcode_invitefriends_label_line2_coins,
                    NumberFormatter.formatWholeNumber(rewardQuantity),
                    ApplangaStrings.getQuantityString(fragment.context, R.plurals.coin_name, rewardQuantity)
                ))

            // Passes max so that ReferralProgressCallback measures progress against the same range
            // the bar was given.
            ReadUserReferral(FunctionReadCallback(ReferralProgressCallback(this, max)),
                             CoroutineScope(Dispatchers.IO),
                             fragment.lifecycleScope,
                             fragment.referralRepository(),
                             LastSuccessTimeRepository,
                             LastFailureTimeRepository,
                             true).perform()

        } else {
            // Referral system is disabled
            fragment.view!!.findViewById<StyleableProgressBar>(R.id.qrcodeinvite_progressbar).visibility = View.INVISIBLE
            // INVISIBLE hides the labels along with the bar while keeping their layout space.
            fragment.view!!.findViewById<StyleableTextView>(R.id.qrcodeinvite_progressLabelLine1).visibility = View.INVISIBLE
            fragment.view!!.findViewById<StyleableTextView>(R.id.qrcodeinvite_progressLabelLine2).visibility = View.INVISIBLE
        }
    }
}
