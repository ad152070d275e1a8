/*
 * The view binding is created in onCreateView and cleared in onDestroyView. onViewCreated builds
 * three page views and a pager adapter that hands back those same instances. A page-change
 * listener and click listeners keep the pager and the three switches in step by index. Every
 * resume and every pull to refresh runs loadMarketplace. It asks MarketplaceCache for its four
 * lists and reads the profile to show the coin balance in the binding.
 */
package com.zenrania.changers.view.marketplace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.applanga.android.Applanga
import com.zenrania.changers.binding.FragmentMarketplaceBinding
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.view.customviews.StyleableCheckButton
import com.zenrania.changers.view.marketplace.myvouchers.MyLotsView
import com.zenrania.changers.view.marketplace.myvouchers.MyVouchersView
import com.zenrania.changers.view.marketplace.offers.OffersView
import com.zenrania.changers.view.shared.BaseFragment
import com.zenrania.changers.view.shared.CachedFrameLayout
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The rewards screen: the coin balance over three pages, offers, my vouchers and my lots, picked by
 * the three switches or by swiping. Pull to refresh reloads the marketplace and the balance.
 */
@AndroidEntryPoint(BaseFragment::class)
class MarketplaceFragment : Hilt_MarketplaceFragment() {

    /**
     * The binding is null outside the view's lifetime, so late callbacks must check it before
     * touching views.
     */
    private var binding: FragmentMarketplaceBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentMarketplaceBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        // Pages and switches are matched by index: 0 is offers, 1 is vouchers, 2 is lots.
        val pages: List<CachedFrameLayout> = listOf(OffersView(view.context), MyVouchersView(view.context), MyLotsView(view.context))
        val switches: List<StyleableCheckButton> = listOf(b.marketplaceOffersSwitch, b.marketplaceVouchersSwitch, b.marketplaceLotsSwitch)
        b.marketplaceViewpager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            // With ViewPager's default offscreen limit of one, moving to index 2 destroys page 0.
            // Returning to it adds that same instance back and calls initialize again.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                pages[position].also { container.addView(it); it.initialize() }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        b.marketplaceViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Keeps the switches in step with swipes. Landing on position 1 checks only the
                // vouchers switch.
                switches.forEachIndexed { index, button -> button.isChecked = index == position }
            }
        })
        // Only switch 0 starts checked, matching the pager's initial item. A tap sets currentItem,
        // which fires onPageSelected to update all three.
        switches.forEachIndexed { index, button ->
            button.isChecked = index == 0
            button.setOnClickListener { b.marketplaceViewpager.currentItem = index }
        }
        b.marketplaceSwipeRefreshLayout.setOnRefreshListener {
            // The spinner is cleared at once, so it does not wait for the reload to finish.
            b.marketplaceSwipeRefreshLayout.isRefreshing = false
            loadMarketplace(fresh = true)
        }
    }

    /** Each time the screen shows (also back from a purchase) the balance and pages are read fresh. */
    override fun onResume() {
        super.onResume()
        // Both callers pass fresh = true, so the default of false is never used here.
        loadMarketplace(fresh = true)
    }

    override fun onDestroyView() {
        // The binding is cleared so a profile callback arriving later finds null and skips the
        // update.
        binding = null
        super.onDestroyView()
    }

    /** Asks the cache for whatever it has not loaded yet and shows the coin balance (read from the server when fresh). */
    private fun loadMarketplace(fresh: Boolean = false) {
        // These four requests take no fresh flag, so a pull to refresh forces only the balance
        // read, not the cached lists.
        MarketplaceCache.requestVouchersIfNeeded()
        MarketplaceCache.requestLotteriesIfNeeded()
        MarketplaceCache.requestPurchasedVouchersIfNeeded()
        MarketplaceCache.requestPurchasedLotteriesIfNeeded()
        // The callback writes through binding?.let and shows 0.0 when recoins is null.
        // forceRefresh passes the fresh flag on to the read.
        ReadProfile(
            FunctionReadCallback<Profile> { profile ->
                binding?.let { Applanga.setText(it.marketplaceRecoinsBalance, NumberFormatter.formatAmount(profile.user.recoins ?: 0.0)) }
            },
            CoroutineScope(Dispatchers.IO), lifecycleScope,
            profileRepository, LastSuccessTimeRepository, LastFailureTimeRepository, forceRefresh = fresh
        ).perform()
    }
}
