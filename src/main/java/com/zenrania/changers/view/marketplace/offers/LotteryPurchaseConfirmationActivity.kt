package com.zenrania.changers.view.marketplace.offers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import coil.load
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.binding.LotteryPurchaseConfirmationBinding
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.marketplace.MarketplaceCache
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Shown once a lot has been bought: the lottery, the lot's code and the okay button that closes
 * the screen. The lot and its lottery are read from MarketplaceCache, where the purchase was put.
 */
class LotteryPurchaseConfirmationActivity : BaseTrackingActivity() {

    companion object {
        private const val EXTRA_PURCHASED_LOTTERY_ID = "PURCHASED_LOTTERY_ID"

        fun createIntent(context: Context, purchased: PurchasedLottery): Intent =
            Intent(context, LotteryPurchaseConfirmationActivity::class.java)
                .putExtra(EXTRA_PURCHASED_LOTTERY_ID, purchased.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LotteryPurchaseConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val purchased = MarketplaceCache.getPurchasedLottery(intent?.extras?.getLong(EXTRA_PURCHASED_LOTTERY_ID))
        val lottery = purchased?.let { MarketplaceCache.getLottery(it.lotteryId) }
        if (purchased == null || lottery == null) {
            finish()
            return
        }
        Applanga.setText(binding.title, ApplangaStrings.getString(this, R.string.activity_offerDetails_purchaseConfirmationTitle))
        Applanga.setText(binding.message, lottery.title)
        Applanga.setText(binding.code, purchased.code)
        // The drawing date as my lots show it: one day after the end date, in the short date format.
        Applanga.setText(binding.endDate, lottery.endDate?.let {
            ApplangaStrings.getStringWithArgs(this, R.string.drawing_on_s, DateTime(it).plusDays(1).toString(DateTimeFormat.shortDate()))
        } ?: "")
        binding.image.load(lottery.image)
        Applanga.setText(binding.okayButton, ApplangaStrings.getString(this, R.string.okay))
        binding.okayButton.setOnClickListener { finish() }
    }
}
