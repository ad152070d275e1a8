/*
 * Shows one undrawn lottery with the codes of the user's lots in it. launcher passes only ids, and
 * onCreate looks the lottery and each lot up again in MarketplaceCache, so the cache must still
 * hold them when the screen opens.
 */
package com.zenrania.changers.view.marketplace.mylots

import android.content.Context
import android.content.Intent
import android.os.Bundle
import coil.load
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.binding.ContentPurchasedLotteryBinding
import com.zenrania.changers.binding.ItemPurchasedlotsBinding
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.marketplace.MarketplaceCache

/**
 * A lottery not drawn yet, with the codes of every lot the user holds in it (my lots).
 */
class PurchasedLotteryActivity : BaseTrackingActivity() {

    companion object {
        private const val EXTRA_LOTTERY_ID = "LOTTERY_ID"
        private const val EXTRA_LOT_IDS = "LOT_IDS"

        fun launcher(context: Context, lottery: Lottery, lots: List<PurchasedLottery>): Intent =
            Intent(context, PurchasedLotteryActivity::class.java)
                .putExtra(EXTRA_LOTTERY_ID, lottery.id)
                .putExtra(EXTRA_LOT_IDS, lots.map { it.id }.toLongArray())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ContentPurchasedLotteryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With no extras getLottery receives null, and with a missing key it receives 0; when no
        // lottery comes back the screen closes before any view is filled.
        val lottery = MarketplaceCache.getLottery(intent?.extras?.getLong(EXTRA_LOTTERY_ID)) ?: run {
            finish()
            return
        }
        // Lot ids the cache no longer knows are dropped, so fewer codes than were passed may show;
        // a missing array gives an empty list.
        val lots = (intent?.extras?.getLongArray(EXTRA_LOT_IDS) ?: LongArray(0)).toList().mapNotNull { id -> MarketplaceCache.getPurchasedLottery(id) }
        binding.purchasedLotteryIcon.load(lottery.image)
        // Cleared first so the container holds exactly one row per lot found.
        binding.purchasedLotteryLotsLayout.removeAllViews()
        Applanga.setText(binding.purchasedLotteryTitle, ApplangaStrings.getStringWithArgs(this, R.string.your_lots_s, lottery.title))
        for (lot in lots) {
            // Inflated unattached so the row takes the container's layout params, then added
            // explicitly below.
            val item = ItemPurchasedlotsBinding.inflate(layoutInflater, binding.purchasedLotteryLotsLayout, false)
            Applanga.setText(item.code, lot.code)
            binding.purchasedLotteryLotsLayout.addView(item.root)
        }
    }
}
