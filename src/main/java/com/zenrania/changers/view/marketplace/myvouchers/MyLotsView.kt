/*
 * Lists the lotteries the user has bought lots in, latest end date first, and opens a detail
 * screen with a shared-element transition when a row is tapped. Loading is a chain: loadProfile
 * reads the profile asynchronously, and its callback stores it and calls loadLotteries.
 * loadLotteries groups the cached purchased lots by lottery on an IO coroutine, then installs a
 * new LotteryListAdapter on the main thread. The chain starts at construction, from initialize,
 * and from cache notifications about purchased lotteries or vouchers while the view is attached.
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
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.marketplace.Voucher
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.marketplace.mylots.PurchasedLotteryActivity
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.CachedFrameLayout
import com.zenrania.changers.view.shared.ViewUtils.findHostActivity
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class MyLotsView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : CachedFrameLayout(context, attributeSet, style) {

    /**
     * Receives the tapped pair and the row's views. Every one of these views needs a transition
     * name, because the implementation below asserts each with !!.
     */
    interface LotteryClickListener {
        fun open(item: Pair<Lottery, List<PurchasedLottery>>,
                 background: View,
                 imageView: ImageView,
                 title: TextView,
                 firstLine: TextView,
                 secondLine: TextView)
    }

    private val recyclerView: RecyclerView
    private val emptyView: TextView
    private val lotteryListener: MarketplaceCache.MarketplaceListener
    /**
     * Set only by the profile callback. loadLotteries and the click listener both read it, so they
     * depend on a profile read having completed first.
     */
    private lateinit var profile: Profile

    /**
     * Used only as the repository handed to ReadProfile.
     */
    private val lotteryRepository = AppModule.provideCommunityRepository()

    private var listener: LotteryClickListener? = null

    init {
        listener = object : LotteryClickListener {
            override fun open(item: Pair<Lottery, List<PurchasedLottery>>, background: View, imageView: ImageView, title: TextView, firstLine: TextView, secondLine: TextView) {
                // Nothing happens when no host activity is found, because the transition options
                // need an activity.
                findHostActivity(context)?.let { activity ->
                    val pBack = androidx.core.util.Pair<View, String>(background, ViewCompat.getTransitionName(background)!!)
                    val pImage = androidx.core.util.Pair<View, String>(imageView, ViewCompat.getTransitionName(imageView)!!)
                    val pTitle = androidx.core.util.Pair<View, String>(title, ViewCompat.getTransitionName(title)!!)
                    val pFirstLine = androidx.core.util.Pair<View, String>(firstLine, ViewCompat.getTransitionName(firstLine)!!)
                    val pSecondLine = androidx.core.util.Pair<View, String>(secondLine, ViewCompat.getTransitionName(secondLine)!!)
                    // The five row views are paired with their transition names, so the opened
                    // screen can animate its matching views from this row.
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, pBack, pTitle, pImage, pFirstLine, pSecondLine).toBundle()

                    val lottery = item.first
                    // No day is added here, unlike the adapter's colouring, so a tap routes a
                    // lottery as ended as soon as endDate has passed.
                    val end = lottery.endDate?.let { DateTime(it) }

                    // Branch order matters: the won check must come before the plain ended check.
                    // Both ended screens get only the first purchased lot, which always exists
                    // because loadLotteries creates a group only when adding a lot. A null end
                    // date falls through to the purchased-lottery screen with all lots.
                    val i = when {
                        end?.isBeforeNow == true && isWinner(profile, lottery) ->
                            LotteryWonActivity.createIntent(context, item.second.first())
                        end?.isBeforeNow == true ->
                            LotteryNotWonActivity.createIntent(context, item.second.first())
                        else ->
                            PurchasedLotteryActivity.launcher(context, lottery, item.second)
                    }

                    context.startActivity(i, options)
                }
            }
        }
        // attachToRoot is true, so v is this view and the lookups below find the inflated
        // children.
        val v = LayoutInflater.from(context).inflate(R.layout.view_myvouchers, this, true)
        recyclerView = v.findViewById(R.id.view_myvouchers_recyclerView)
        emptyView = v.findViewById(R.id.view_myvouchers_emptyView)
        Applanga.setText(emptyView, ApplangaStrings.getString(context, R.string.my_lots_empty))
        val llm = LinearLayoutManager(context)
        llm.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = llm
        // When either purchase list changes, the whole chain restarts from the profile read.
        // Catalogue loads for lotteries and vouchers are ignored.
        lotteryListener = object : MarketplaceCache.MarketplaceListener {
            override fun onPurchasedLotteriesLoaded(lotteries: List<PurchasedLottery>) {
                loadProfile()
            }

            override fun onPurchasedVouchersLoaded(vouchers: List<PurchasedVoucher>) {
                loadProfile()
            }

            override fun onLotteriesLoaded(lotteries: List<Lottery>) {
            }

            override fun onVouchersLoaded(vouchers: List<Voucher>) {
            }
        }

        // Loads once at construction. The cache listener is added only later, on attach.
        loadProfile()
    }

    /**
     * Another entry point into the same profile-then-lotteries chain.
     */
    override fun initialize() {
        loadProfile()
    }

    /**
     * Registration is paired with removal in onDetachedFromWindow, so only an attached view
     * reloads on cache updates.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MarketplaceCache.addListener(lotteryListener)
    }

    override fun onDetachedFromWindow() {
        MarketplaceCache.removeListener(lotteryListener)
        super.onDetachedFromWindow()
    }

    private fun loadProfile() {
        // Stores the profile before calling loadLotteries, which hands it to the new adapter.
        val callback = FunctionReadCallback<Profile>({ profile ->
            this.profile = profile
            loadLotteries()
        })

        // A fresh ReadProfile with its own IO and Main scopes is built on every call, so repeated
        // triggers start independent reads.
        ReadProfile(
            callback = callback,
            backgroundScope = CoroutineScope(Dispatchers.IO),
            mainScope = CoroutineScope(Dispatchers.Main),
            repository = lotteryRepository,
            lastUpdateTable = LastSuccessTimeRepository,
            lastFailureTable = LastFailureTimeRepository
        ).perform()
    }

    private fun loadLotteries() {
        GlobalScope.launch(Dispatchers.IO) {
            // Purchased lots grouped by the lottery they belong to
            val map = mutableMapOf<Long, MutableList<PurchasedLottery>>()

            // Groups lots by lotteryId: lots with ids 7, 7 and 9 become 7 with two lots and 9 with
            // one, so every group is non-empty.
            for (lottery in MarketplaceCache.getPurchasedLotteries()) {
                map.getOrPut(lottery.lotteryId, { mutableListOf() }).add(lottery)
            }

            val list = mutableListOf<Pair<Lottery, List<PurchasedLottery>>>()

            for ((id, purchasedLotteries) in map) {
                // A group whose lottery is not in the cache is dropped and never shown.
                MarketplaceCache.getLottery(id)?.let {
                    list.add(Pair(it, purchasedLotteries))
                }
            }

            // Latest end date first, with undated lotteries last, as LotteryDateComparator orders
            // them.
            val sorted = list.sortedWith(LotteryDateComparator())

            // Views are touched only on the main thread. A new adapter is built each load,
            // carrying the current profile and click listener.
            GlobalScope.launch(Dispatchers.Main) {
                // The empty message shows when no purchased lot matched a cached lottery.
                emptyView.visibility = if (sorted.isEmpty()) View.VISIBLE else View.GONE
                val adapter = LotteryListAdapter(sorted, listener, profile)
                recyclerView.adapter = adapter
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies the same rule as the adapter's isWinner, but also accepts a null lottery, which
     * counts as not won.
     */
    private fun isWinner(profile: Profile, lottery: Lottery?): Boolean {
        lottery?.results?.let {
            return it.any { winner -> winner.userId == profile.user.id }
        }
        return false
    }
}
