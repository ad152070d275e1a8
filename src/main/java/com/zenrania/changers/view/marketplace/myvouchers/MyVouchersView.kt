/*
 * Lists the user's purchased vouchers, each paired with its voucher from the marketplace cache and
 * sorted by PurchasedVoucherComparator. Tapping a row opens the purchased voucher screen with a
 * shared-element transition. loadVouchers builds the pairs on a background coroutine, then
 * installs a new VoucherListAdapter on the main thread. It runs at construction, from initialize,
 * and whenever the cache reports purchased vouchers or lotteries as loaded. The cache listener is
 * registered once, in init.
 */
package com.zenrania.changers.view.marketplace.myvouchers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.marketplace.Voucher
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.shared.CachedFrameLayout
import com.zenrania.changers.view.shared.ViewUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyVouchersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CachedFrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val emptyView: TextView

    /**
     * Built in init and passed to every new adapter, so all rows share one click handler.
     */
    private val listener: ItemClickListener
    private val marketplaceListener: MarketplaceCache.MarketplaceListener

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.view_myvouchers, this, true)

        recyclerView = root.findViewById(R.id.view_myvouchers_recyclerView)
        emptyView = root.findViewById(R.id.view_myvouchers_emptyView)

        Applanga.setText(emptyView, ApplangaStrings.getString(context, R.string.my_vouchers_empty))

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        listener = object : ItemClickListener {

            override fun onItemClick(item: Pair<Voucher, PurchasedVoucher>, background: View, imageView: ImageView, title: TextView) {
                // Does nothing without a host activity. Otherwise it builds an intent that carries
                // only the purchased half of the pair.
                val activity = ViewUtils.findHostActivity(this@MyVouchersView.context)
                if (activity != null) {
                    val intent = PurchasedVoucherActivity.createIntent(activity, item.second)
                    // Logs the image view's transition name, tagged with this class's simple name.
                    AppLogger.logRaw(MyVouchersView::class.java.simpleName, "TRANSITION:" + ViewCompat.getTransitionName(imageView))

                    // Background, title and image are paired with their transition names, and each
                    // name must be set or the !! throws.
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            activity,
                            androidx.core.util.Pair.create(background, ViewCompat.getTransitionName(background)!!),
                            androidx.core.util.Pair.create(title, ViewCompat.getTransitionName(title)!!),
                            androidx.core.util.Pair.create(imageView, ViewCompat.getTransitionName(imageView)!!)
                    )
                    context.startActivity(intent, options.toBundle())
                }
            }
        }


        // A load of either purchase list triggers a voucher reload. Catalogue loads are ignored.
        marketplaceListener = object : MarketplaceCache.MarketplaceListener {
            override fun onPurchasedVouchersLoaded(vouchers: List<PurchasedVoucher>) {
                loadVouchers()
            }

            override fun onPurchasedLotteriesLoaded(vouchers: List<PurchasedLottery>) {
                loadVouchers()
            }

            override fun onVouchersLoaded(vouchers: List<Voucher>) {}

            override fun onLotteriesLoaded(lotteries: List<Lottery>) {}
        }

        // Registered before the first load, so a cache update arriving during that load starts
        // another reload.
        MarketplaceCache.addListener(marketplaceListener)


        loadVouchers()
    }

    private fun loadVouchers() {
        GlobalScope.launch(Dispatchers.Default) {
            // Runs on the Default dispatcher. mapNotNull drops purchases whose voucher is missing
            // from the cache, so three purchases with one unknown voucherId give two pairs, which
            // are then sorted.
            val vouchers = MarketplaceCache.getPurchasedVouchers().mapNotNull {
                val voucher = MarketplaceCache.getVoucher(it.voucherId)
                if (voucher == null) {
                    null
                } else {
                    Pair(voucher, it)
                }
            }.sortedWith(PurchasedVoucherComparator())

            // Back on the main thread, the empty message shows only when no pair survived, and a
            // new adapter replaces the old one.
            GlobalScope.launch(Dispatchers.Main) {
                emptyView.visibility = if (vouchers.isEmpty()) View.VISIBLE else View.GONE
                val adapter = VoucherListAdapter(vouchers, listener)
                recyclerView.adapter = adapter
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Re-runs the same load that construction and cache updates trigger.
     */
    override fun initialize() {
        loadVouchers()
    }

    /**
     * Implemented in init. It receives the tapped pair and the row views that serve as transition
     * sources.
     */
    interface ItemClickListener {

        fun onItemClick(item: Pair<Voucher, PurchasedVoucher>, background: View, imageView: ImageView, title: TextView)
    }
}
