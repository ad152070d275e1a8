/*
 * Hosts a collapsible card for entering a trip by plane, car or public transport. A tab bar picks
 * the mode, and a pager holds one ManualEntryLayout per mode. ManualEntryPresenter keeps the
 * expanded flag and calls back showPager or hidePager, which animate the pager, rotate the expand
 * icon and later notify expandListener. Tab selection and page swipes each keep the other in step,
 * and any tab event re-expands the card. The setFrom and setTo methods forward airports or places
 * to the page of the selected tab.
 */
package com.zenrania.changers.view.manualentry

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.manualentry.Airport
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.ui.base.ExpandableFragment
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.WrapContentViewPager
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.tabs.TabLayout

class ManualEntryFragment() : ExpandableFragment(), ManualEntryPresenter.ManualEntryView {

    /**
     * Handed to each page when the adapter instantiates it, so it must be set before the pager
     * builds its pages. A later change reaches a page only when instantiateItem runs again for it.
     */
    var filterListener: ManualEntryPresenter.ManualEntryView.FilterListener? = null

    /**
     * The presenter keeps this fragment as its view and drives showPager and hidePager from its
     * own expanded flag.
     */
    private val presenter = ManualEntryPresenter(this)
    /**
     * Assigned in onViewCreated only when a context is present; getCurrentPage and the setters
     * read it, so they need that to have happened first.
     */
    private lateinit var adapter: ManualEntryPagerAdapter

    /**
     * Maps the selected tab index to its page. Any index outside 0 to 2, such as -1 when no tab is
     * selected, falls back to the public transport page.
     */
    private fun getCurrentPage(): ManualEntryLayout? {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.view_manualentry_tab_layout)
        return when (tabLayout.selectedTabPosition) {
            TAB_PLANE_INDEX -> {
                adapter.planePage
            }
            TAB_CAR_INDEX -> {
                adapter.carPage
            }
            TAB_PUBLIC_INDEX -> {
                adapter.publicPage
            }
            else -> {
                adapter.publicPage
            }
        }
    }

    /**
     * Picks the mode colour from the tab position and applies it to both the tab indicator and the
     * expand icon tint. A null tab gives a null position and so the default blue.
     */
    private fun applyTabColor(context: Context, tab: TabLayout.Tab?) {
        val color = when (tab?.position) {
            TAB_PLANE_INDEX -> ContextCompat.getColor(context, R.color.red_plane) // plane
            TAB_CAR_INDEX -> ContextCompat.getColor(context, R.color.orange_car) // car
            TAB_PUBLIC_INDEX -> ContextCompat.getColor(
                context,
                R.color.green_public_transport
            ) // public transport
            else -> ContextCompat.getColor(context, R.color.blue_changers)
        }
        requireView().findViewById<TabLayout>(R.id.view_manualentry_tab_layout)
            .setSelectedTabIndicatorColor(color)
        requireView().findViewById<ImageButton>(R.id.view_manualentry_expand_icon).drawable?.setTint(color)
    }

    /**
     * Collapses the pager, optionally animating the bounds change over 200 ms inside the scroll
     * view. If findScrollView returns null, the change happens without animation.
     */
    override fun hidePager(animate: Boolean) {
        if (animate) {
            findScrollView()?.let { root ->
                TransitionManager.beginDelayedTransition(
                    root,
                    ChangeBounds().apply {
                        interpolator = AccelerateDecelerateInterpolator()
                        duration = 200
                    })
            }
        }
        requireView().findViewById<ViewGroup>(R.id.view_manualentry_pager)?.visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.view_manualentry_expand_icon).rotation = 0f

        // notify the expand listener once the transition is done
        requireView().findViewById<WrapContentViewPager>(R.id.view_manualentry_pager).postDelayed({
            // The 500 ms delay outlasts the 200 ms transition. The callback also fires for the
            // unanimated call made from onViewCreated.
            expandListener.onCollapse(this@ManualEntryFragment)
        }, 500)
    }

    override fun getContentView(): View {
        return requireView().findViewById<FrameLayout>(R.id.view_manualentry_card)
    }

    /**
     * Mirror of hidePager: the same 200 ms transition, the pager made visible and the icon turned
     * to 180 degrees, then onExpand after 500 ms.
     */
    override fun showPager(animate: Boolean) {
        if (animate) {
            findScrollView()?.let { root ->
                TransitionManager.beginDelayedTransition(
                    root,
                    ChangeBounds().apply {
                        interpolator = AccelerateDecelerateInterpolator()
                        duration = 200
                    })
            }
        }
        requireView().findViewById<ViewGroup>(R.id.view_manualentry_pager)?.visibility =
            View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.view_manualentry_expand_icon).rotation = 180f

        // notify the expand listener once the transition is done
        requireView().findViewById<WrapContentViewPager>(R.id.view_manualentry_pager).postDelayed({
            expandListener.onExpand(this)
        }, 500)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        AppLogger.logRaw(ManualEntryFragment::class.simpleName, "onCreateView")
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_manualentry_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // return if no context
        context?.let { context ->
            AppLogger.logRaw(ManualEntryFragment::class.simpleName, "onViewCreated")


            // listen to expand button click
            requireView().findViewById<StyleableImageButton>(R.id.view_manualentry_expand_icon)
                .setOnClickListener {
                    presenter.toggle()
                }

            // init pager
            adapter = ManualEntryPagerAdapter(context)
            val pager = requireView().findViewById<WrapContentViewPager>(R.id.view_manualentry_pager)
            // The adapter builds its three pages in its constructor, so they exist before the
            // pager asks for any of them.
            pager.adapter = adapter

            // add icons to manage tab layout
            val planeIcon = ImageView(context)
            planeIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.manual_entry_plane
                )
            )
            planeIcon.scaleType = ImageView.ScaleType.FIT_CENTER
            // The three icons are bottom-aligned and pushed to start, centre and end, so they sit
            // in that order across their tabs.
            planeIcon.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).also {
                it.gravity = Gravity.BOTTOM or Gravity.START
            }
            val carIcon = ImageView(context)
            carIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.manual_entry_car
                )
            )
            carIcon.scaleType = ImageView.ScaleType.FIT_CENTER
            carIcon.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).also {
                it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
            val publicTransportIcon = ImageView(context)
            publicTransportIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.manual_entry_train
                )
            )
            publicTransportIcon.scaleType = ImageView.ScaleType.FIT_CENTER
            publicTransportIcon.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).also {
                it.gravity = Gravity.BOTTOM or Gravity.END
            }

            // add them as custom views on tab layout
            val tabLayout = requireView().findViewById<TabLayout>(R.id.view_manualentry_tab_layout)
            // The plane tab is kept so its colour can be applied later; as the first tab added, it
            // is the one TabLayout selects.
            val planeTab = tabLayout.newTab().apply {
                tabLayout.addTab(this)
            }
            tabLayout.addTab(tabLayout.newTab())
            tabLayout.addTab(tabLayout.newTab())
            // Custom views are set only after all three tabs exist, since getTabAt returns null
            // for an index not yet added and the ?. would skip it.
            tabLayout.getTabAt(TAB_PLANE_INDEX)?.customView = planeIcon
            tabLayout.getTabAt(TAB_CAR_INDEX)?.customView = carIcon
            tabLayout.getTabAt(TAB_PUBLIC_INDEX)?.customView = publicTransportIcon

            requireView().findViewById<StyleableTextView>(R.id.view_manualentry_title).also {
                Applanga.setText(
                    it, ApplangaStrings.getString(
                        context,
                        R.string.manual_entry_title
                    )
                )
            }

            // Every tab event calls presenter.expand, so touching the tab bar always opens the
            // card. On a switch, onTabUnselected for the old tab runs before onTabSelected for the
            // new one.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // makes sure that pager view stays expanded
                    presenter.expand()

                    applyTabColor(context, tab)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (!isAdded) return
                    applyTabColor(context, tab)
                    presenter.expand()
                    // The page switch waits 500 ms so it follows the expand transition. isAdded is
                    // checked again because the fragment may have been detached during that time.
                    view.postDelayed({
                        if (!isAdded) return@postDelayed
                        tab?.let {
                            requireView().findViewById<WrapContentViewPager>(R.id.view_manualentry_pager)
                                .currentItem = it.position
                        }
                    }, 500)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // makes sure that pager view stays expanded
                    presenter.expand()
                }
            })
            // Swipes report back through pageChangeListener, which selects the matching tab; that
            // tab's onTabSelected then sets the same page again after the delay.
            pager.addOnPageChangeListener(pageChangeListener)

            // apply correct color for indicator and title
            requireView().findViewById<StyleableTextView>(R.id.view_manualentry_title).post {
                // Posted to run on a later pass of the main loop, after the tabs above are in
                // place, to set the initial plane colour.
                applyTabColor(context, planeTab)
            }

            // Starts collapsed without animation, matching the presenter's initial hidden state so
            // the first toggle expands.
            hidePager(false)
        }
    }

    private var pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Selecting the tab that is already selected triggers onTabReselected instead, which
            // only re-expands and recolours.
            requireView().findViewById<TabLayout>(R.id.view_manualentry_tab_layout).getTabAt(
                position
            )!!.select()
        }

        override fun onPageScrollStateChanged(state: Int) { }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each of the four setters forwards to the page of the currently selected tab, so input lands
     * on the mode showing in the tab bar. A null argument is passed on unchanged.
     */
    fun setFromAirport(airport: Airport?) {
        getCurrentPage()?.apply { setFrom(airport) }
    }

    fun setFromPlace(place: Place?) {
        getCurrentPage()?.apply { setFrom(place) }
    }

    fun setToAirport(airport: Airport?) {
        getCurrentPage()?.apply { setTo(airport) }
    }

    fun setToPlace(place: Place?) {
        getCurrentPage()?.apply { setTo(place) }
    }

    // PAGER

    inner class ManualEntryPagerAdapter(context: Context) : PagerAdapter() {
        /**
         * Pages are created once per adapter and reused for every position request, so their field
         * contents survive swipes.
         */
        val planePage = ManualEntryLayout(context, transport = ManualEntryLayout.TransportMode.PLANE)
        val carPage = ManualEntryLayout(context, transport = ManualEntryLayout.TransportMode.CAR)
        var publicPage = ManualEntryLayout(context, transport = ManualEntryLayout.TransportMode.PUBLIC)

        override fun getCount(): Int {
            return 3
        }

        /**
         * Returns the page view itself as the key object, which is why isViewFromObject compares
         * the view with the object directly.
         */
        override fun instantiateItem(container: ViewGroup, position: Int) : View {
            val ret = (when (position) {
                TAB_PLANE_INDEX -> {
                    planePage
                }
                TAB_CAR_INDEX -> {
                    carPage
                }
                TAB_PUBLIC_INDEX -> {
                    publicPage
                }
                else -> {
                    publicPage
                }
            })
            // Re-assigned on each instantiation, so the page picks up the current filterListener.
            ret.pageListener = filterListener
            // Adds the page only when it is not already a child of the container. Because
            // destroyItem removes nothing, a page coming back into view is still attached and must
            // not be added twice.
            if (ret.parent != container) {
                container.addView(ret, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ))
            }

            return ret
        }

        /**
         * Left empty, so pages stay in the container for the life of the adapter.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) { }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

    }

    companion object {
        private const val TAB_PLANE_INDEX = 0
        private const val TAB_CAR_INDEX = 1
        private const val TAB_PUBLIC_INDEX = 2
    }
}
