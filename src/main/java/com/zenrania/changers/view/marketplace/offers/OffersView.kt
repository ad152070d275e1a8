/*
 * Shows the marketplace offer grid, with the enabled lotteries and then the enabled vouchers from
 * MarketplaceCache rendered through OffersAdapter in two columns, where expired items span both.
 * Construction inflates the layout and subscribes to cache events, but nothing is drawn until
 * initialize() reads the profile through ReadProfile. Its callback stores the profile and renders,
 * and after that later voucher or lottery loads trigger a redraw. Each render builds a new
 * adapter, and taps go to OfferClickNavigator, which opens a detail screen with a shared-element
 * transition.
 */
package com.zenrania.changers.view.marketplace.offers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.repository.challenge.ProfileRepository
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.marketplace.Voucher
import com.zenrania.changers.domain.model.marketplace.VoucherInfo
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.CachedFrameLayout
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import org.joda.time.DateTime
import kotlin.comparisons.compareValues

class OffersView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        style: Int = 0
) : CachedFrameLayout(context, attributeSet, style) {
    /**
     * Stays null until the ReadProfile callback runs, so cache events that arrive earlier render
     * nothing.
     */
    private var profile: Profile? = null
    private val repository: ProfileRepository
    private val clickListener: OnOfferClickListener
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView

    private val eventListener = object: MarketplaceCache.MarketplaceListener {
        // Voucher and lottery loads redraw from the whole cache once the profile is read; purchase
        // events are ignored.
        override fun onLotteriesLoaded(lotteries: List<Lottery>) { profile?.let(::renderOffers) }
        override fun onPurchasedLotteriesLoaded(vouchers: List<PurchasedLottery>) { }
        override fun onPurchasedVouchersLoaded(vouchers: List<PurchasedVoucher>) {}
        override fun onVouchersLoaded(vouchers: List<Voucher>) { profile?.let(::renderOffers) }
    }

    init {
        repository = AppModule.provideCommunityRepository()
        clickListener = OfferClickNavigator(context)
        LayoutInflater.from(context).inflate(R.layout.view_offers, this, true).apply {
            recyclerView = findViewById(R.id.view_offers_recyclerView)
            emptyView = findViewById(R.id.view_offers_emptyView)
            Applanga.setText(emptyView, ApplangaStrings.getString(context, R.string.offers_empty))

            val gridLayoutManager = GridLayoutManager(context, GRID_SPAN_COUNT)
            gridLayoutManager.orientation = RecyclerView.VERTICAL
            gridLayoutManager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                // Reads the current adapter's list directly; with no adapter or an out-of-range
                // position the item is null and the cell takes one column.
                override fun getSpanSize(position: Int): Int {
                    val item = (recyclerView.adapter as? OffersAdapter)?.let { adapter ->
                        adapter.values.getOrNull(position)
                    }
                    return if (item?.isExpired == true) {
                        2
                    } else {
                        1
                    }
                }
            }
            recyclerView.layoutManager = gridLayoutManager
        }

        // Registered after recyclerView and emptyView are assigned, because a cache event can
        // reach renderOffers, which uses both.
        MarketplaceCache.addListener(eventListener)
    }

    override fun initialize() {
        loadProfile()
    }

    private fun loadProfile() {
        // One scope on the IO dispatcher and one on Main are handed to ReadProfile. The callback
        // both keeps the profile for later cache events and draws straight away.
        ReadProfile(
                FunctionReadCallback { profile = it; renderOffers(it) },
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                repository, LastSuccessTimeRepository, LastFailureTimeRepository
        ).perform()
    }

    private fun renderOffers(profile: Profile) {
        val cache = MarketplaceCache
        // Each group is sorted by its own comparator before the two are joined, so all lotteries
        // precede all vouchers. The filter keeps only items whose enabled flag is exactly true, so
        // null counts as disabled.
        val items = (cache.getLotteries().sortedWith(LotteryDateComparator()) + cache.getVouchers().sortedWith(VoucherDateComparator()))
                .filter { it.enabled == true }
        emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        // A new adapter replaces the old one on every render, which also changes the list that the
        // span lookup reads.
        val adapter = OffersAdapter(items, clickListener, profile)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    interface OnOfferClickListener {
        fun onOfferClick(item: VoucherInfo, background: View, imageView: ImageView, title: TextView, price: TextView)
    }

    class OfferClickNavigator(private val context: Context) : OnOfferClickListener {
        override fun onOfferClick(
                item: VoucherInfo,
                background: View,
                imageView: ImageView,
                title: TextView,
                price: TextView
        ) {
            // Both views must carry transition names, or the !! throws before any navigation.
            val ivImage = Pair.create<View, String>(imageView, ViewCompat.getTransitionName(imageView)!!)
            val ivBackground = Pair.create<View, String>(background, ViewCompat.getTransitionName(background)!!)
            // If no host activity can be found from the context, the tap is ignored.
            ViewUtils.findHostActivity(context)?.let { activity ->
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, ivBackground, ivImage).toBundle()
                // Available items are cast to Voucher and expired ones to Lottery, so each flag
                // requires that concrete type. Availability is checked first, and an item with
                // neither flag opens nothing.
                if (item.isAvailable) {
                    context.startActivity(VoucherDetailsActivity.createIntent(context, item as Voucher), options)
                } else if (item.isExpired) {
                    context.startActivity(LotteryDetailsActivity.createIntent(context, item as Lottery), options)
                }
            }
        }
    }

    /**
     * A voucher with an order uses it as its key, ascending. Otherwise the key is Long.MAX_VALUE
     * minus the creation time in millis, so newer vouchers come first and sit near the top of the
     * Long range. Example: createdAt 1000 gives key MAX−1000, which sorts before createdAt 500
     * (MAX−500). A voucher with no createdAt gets MAX and sorts last.
     */
    class VoucherDateComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Voucher).run { order?.toLong() ?: (Long.MAX_VALUE - (createdAt?.let { DateTime(it).millis} ?: 0L)) },
                    (o2 as Voucher).run { order?.toLong() ?: (Long.MAX_VALUE - (createdAt?.let { DateTime(it).millis} ?: 0L)) })
        }
    }

    /**
     * The arguments are compared in swapped order, so lotteries sort by end date with the latest
     * first. A missing end date counts as 0 and lands last; end dates of 5 and 2 millis sort as 5,
     * then 2.
     */
    class LotteryDateComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as Lottery).endDate?.let { DateTime(it).millis} ?: 0L,
                    (o1 as Lottery).endDate?.let { DateTime(it).millis} ?: 0L)
        }
    }

    companion object {
        /**
         * The span of 2 that the lookup gives expired items equals this count, so those items fill
         * a whole row.
         */
        private const val GRID_SPAN_COUNT = 2
    }
}
