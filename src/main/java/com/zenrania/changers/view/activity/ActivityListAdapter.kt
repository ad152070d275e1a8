/*
 * Lays out a RecyclerView from a flat list of month separator rows and per-day rows. Each day row
 * can open into child rows for mobility types, custom activities, kudos, referrals, trees and
 * vouchers. A day row's view type is its child count, so onCreateViewHolder inflates that many
 * child views once. bindActivityHeader then fills them in a fixed order with a running index. A
 * day with exactly one child shows that child in place of the header. Otherwise the header shows
 * up to three icons, an activity count, the summed CO2 and duration, and toggles its children,
 * with open/closed state kept per adapter position in expandedStates.
 */
package com.zenrania.changers.view.activity

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.format.DateUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.tracking.isLot
import com.zenrania.changers.domain.model.tracking.isVoucher
import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.activity.ActivityListAdapter.ActivityViewHolder.ChildViewHolder
import com.zenrania.changers.view.activity.ActivityListAdapter.ActivityViewHolder.HeaderViewHolder
import com.zenrania.changers.view.activity.ActivityListAdapter.ActivityViewHolder.SeparatorViewHolder
import com.zenrania.changers.view.activity.ActivityListAdapter.ListItem.ActivityItem
import com.zenrania.changers.view.activity.ActivityListAdapter.ListItem.SectionItem
import com.zenrania.changers.view.shared.ActivityResourceProvider

import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.Period
import org.joda.time.YearMonth
import org.joda.time.format.DateTimeFormat

import java.util.concurrent.TimeUnit

import kotlin.math.abs

/**
 * The adapter reads items directly and never calls a notify method here, so whoever edits the list
 * must notify the adapter.
 */
class ActivityListAdapter(
    val prefs: PreferencesService,
    val items: MutableList<ListItem> = ArrayList()
) : RecyclerView.Adapter<ActivityListAdapter.ActivityViewHolder>() {
    companion object {
        /**
         * Negative so it cannot clash with day-row view types, which are child counts and so never
         * below zero.
         */
        const val SECTION_VIEW_TYPE = -1
        /**
         * Caps how many icons the collapsed day header draws.
         */
        private const val MAX_VISIBLE_CIRCLES = 3
        val TAG = "ActivityListAdapter"
        /**
         * Joda pattern for an abbreviated weekday plus day of month, used for day labels older
         * than yesterday.
         */
        private val DAY_FORMATTER = DateTimeFormat.forPattern("E, d")
        /**
         * Order of custom-activity categories for sorting. A slug not in this array has indexOf
         * -1, so it sorts before every listed slug: an unknown slug against "nutrition" gives -1 -
         * 0 = -1.
         */
        private val MOBILITY_CUSTOM_TYPES = arrayOf("nutrition", "medical", "conscious_living", "sport", "safety")
        /**
         * Display order of mobility types for the header icons; a type missing from this array
         * gets index -1 and sorts first.
         */
        private val MOBILITY_TYPES = arrayOf(
            TransactionType.ACTIVITY_RUNNING,
            TransactionType.ACTIVITY_WALKING,
            TransactionType.ACTIVITY_CYCLING,
            TransactionType.ACTIVITY_PUBLIC_TRANSPORT,
            TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT,
            TransactionType.ACTIVITY_CAR,
            TransactionType.ACTIVITY_AIRPLANE
        )

        /**
         * Transactions with no category slug go after those with one. Otherwise they are ordered
         * by the slug's position in MOBILITY_CUSTOM_TYPES, so "sport" (3) against "nutrition" (0)
         * gives 3, putting nutrition first.
         */
        private val TRANSACTION_CATEGORY_COMPARATOR = Comparator<Transaction> { t1, t2 ->
            val slug1 = t1?.entity?.customActivity?.category?.slug
            val slug2 = t2?.entity?.customActivity?.category?.slug
            when {
                slug1 == null -> 1
                slug2 == null -> -1
                else -> MOBILITY_CUSTOM_TYPES.indexOf(slug1) - MOBILITY_CUSTOM_TYPES.indexOf(slug2)
            }

        }

        /**
         * Orders mobility types by their position in MOBILITY_TYPES, with null sent to the end.
         */
        private val TYPE_COMPARATOR = Comparator<TransactionType> { t1, t2 ->
            when {
                t1 == null -> 1
                t2 == null -> -1
                else -> MOBILITY_TYPES.indexOf(t1) - MOBILITY_TYPES.indexOf(t2)
            }
        }
        /**
         * Same ordering as TRANSACTION_CATEGORY_COMPARATOR, but applied to bare slug strings when
         * building the header icons.
         */
        private val CATEGORY_COMPARATOR = Comparator<String> { t1, t2 ->
            when {
                t1 == null -> 1
                t2 == null -> -1
                else -> MOBILITY_CUSTOM_TYPES.indexOf(t1) - MOBILITY_CUSTOM_TYPES.indexOf(t2)
            }
        }
    }

    /**
     * An entry in items is either a month separator or one day; data carries the payload the
     * binder reads.
     */
    sealed class ListItem {
        abstract val data: Any

        /**
         * Month separator row. A CO2 total under 0.01 kg, a distance under 0.01 km or a null
         * duration is shown as blank text.
         */
        class SectionItem(override val data: SectionData) : ListItem() {
            class SectionData(
                val month: YearMonth,
                var co2Sum: Weight = Weight(0.0),
                var distance: Distance = Distance(0.0),
                var duration: Period? = null
            )
        }

        /**
         * One day row; the grouped lists decide how many child rows it gets and in what order they
         * are bound.
         */
        class ActivityItem(override val data: ActivityData) : ListItem() {
            class ActivityData(
                val date: LocalDate,
                val mobilityActivities: Map<TransactionType, List<Transaction>>,
                val vouchers: List<Transaction>,
                val trees: List<Transaction>,
                val kudos: List<Transaction>,
                val referrals: List<Transaction>,
                val customActivities: Map<String, List<Transaction>>,
                val duration: Period?
            ) {
                // One child row per mobility type plus one per other transaction
                val childCount: Int
                    get() = mobilityActivities.size + vouchers.size + kudos.size + referrals.size + trees.size +
                        customActivities.values.sumOf { it.size }.also {
                            // also is attached only to the custom-activity sum, so the logged
                            // number is that sum, not the whole child count. The getter recomputes
                            // and logs on every access.
                            AppLogger.logRaw(TAG, "CHILDREN[$date] = $it")
                        }
            }
        }
    }

    /**
     * Holders for the two row kinds; onBindViewHolder casts to the subclass that matches the item
     * kind.
     */
    sealed class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views of a month separator row, looked up once when the holder is created.
         */
        class SeparatorViewHolder(itemView: View) : ActivityViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.item_activitieslist_separator_text)
            val co2View: TextView = itemView.findViewById(R.id.item_activitieslist_separator_co2)
            val activitiesView: TextView =
                itemView.findViewById(R.id.item_activitieslist_separator_activities_and_distance)
            val thumbView: ImageView = itemView.findViewById(R.id.item_activitieslist_separator_thumb)
            val durationView: TextView =
                itemView.findViewById(R.id.item_activitieslist_separator_duration)
        }

        /**
         * Views of a day row. childViews is filled by createActivityHolder and never changes size
         * after that, because the view type fixes the count.
         */
        class HeaderViewHolder(itemView: View) : ActivityViewHolder(itemView) {
            val circlesLayout: LinearLayoutCompat = itemView.findViewById(R.id.item_activitieslist_header_circles)
            val expandButton: ImageView = itemView.findViewById(R.id.item_activitieslist_header_expand)
            val distanceView: TextView = itemView.findViewById(R.id.item_activitieslist_header_distance)
            val co2View: TextView = itemView.findViewById(R.id.item_activitieslist_header_co2)
            val thumbView: ImageView = itemView.findViewById(R.id.item_activitieslist_header_thumb)
            val dateView: TextView = itemView.findViewById(R.id.item_activitieslist_header_date)
            val durationView: TextView = itemView.findViewById(R.id.item_activitieslist_header_duration)
            val layout: LinearLayoutCompat = itemView.findViewById(R.id.item_activitieslist_layout)
            val headerItem: View = itemView.findViewById(R.id.item_activitylist_headeritem)
            val childViews = mutableListOf<ChildViewHolder>()
            private var isExpanded = false

            /**
             * Shows or hides every child row together and animates the arrow to 180° when open and
             * back to 0° when closed.
             */
            fun setExpanded(isExpanded: Boolean, childrenCount: Int) {
                this.isExpanded = isExpanded
                val visibility = if (this.isExpanded) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                for (child in childViews) {
                    child.rowView.visibility = visibility
                }
                expandButton.animate()
                    .rotation(if (this.isExpanded) 180f else 0f)
                    .start()
            }
        }

        /**
         * Not a RecyclerView holder: it just caches the views of one inflated child row inside a
         * day row.
         */
        class ChildViewHolder(itemView: View) {
            val rowView: View = itemView
            val startMarginView: View = itemView.findViewById(R.id.item_activitieslist_child_startmargin)
            val iconView: ImageView = itemView.findViewById(R.id.item_activitieslist_child_icon)
            val topLeftText: TextView = itemView.findViewById(R.id.item_activitieslist_child_toplefttext)
            val topRightText: TextView = itemView.findViewById(R.id.item_activitieslist_child_toprighttext)
            val bottomRightText: TextView = itemView.findViewById(R.id.item_activitieslist_child_bottomrighttext)
            val durationView: TextView = itemView.findViewById(R.id.item_activitieslist_child_duration)
        }
    }

    /**
     * Keys are adapter positions, so a state belongs to a slot in the list rather than to a day
     * item; a missing key means closed.
     */
    private val expandedStates = mutableMapOf<Int, Boolean>()
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Day rows use their child count as view type, so a recycled holder always has exactly the
     * child views its day needs. For example, two mobility types plus one voucher give type 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val items = items[position]) {
            is SectionItem -> {
                SECTION_VIEW_TYPE
            }
            is ActivityItem -> {
                val childCount = items.data.childCount
                childCount
            }
        }
    }

    /**
     * Any type other than SECTION_VIEW_TYPE is read as the number of child rows to inflate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        return when (viewType) {
            SECTION_VIEW_TYPE -> {
                createSectionHolder(parent)
            }
            else -> createActivityHolder(parent, viewType)
        }
    }

    /**
     * The casts hold because getItemViewType maps each item kind to the holder type created for
     * it.
     */
    override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is SectionItem -> {
                bindSectionHolder(item, holder as SeparatorViewHolder)
            }
            is ActivityItem -> {
                bindActivityHeader(item, holder as HeaderViewHolder)
            }
        }
    }

    private fun createSectionHolder(parent: ViewGroup): SeparatorViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(
            R.layout.item_activitieslist_separator,
            parent,
            false
        )
        return SeparatorViewHolder(view)
    }

    /**
     * itemCount is the view type, meaning the day's child count; zero inflates no children.
     */
    private fun createActivityHolder(parent: ViewGroup, itemCount: Int): HeaderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_activitylist, parent, false)
        val holder = HeaderViewHolder(view)
        for (i in 0 until itemCount) {
            val subView = inflater.inflate(R.layout.item_activitylist_child, holder.layout, false)
            val childViewHolder = ChildViewHolder(subView)
            val linearLayoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Each child is inserted at index 1, which needs the layout to already hold at least
            // one view. Insertion at 1 reverses the visual order: inflating A, B, C gives [first,
            // C, B, A], so childViews[0] is drawn last.
            holder.layout.addView(subView, 1, linearLayoutParams)
            holder.childViews.add(childViewHolder)
        }
        return holder
    }

    private fun bindSectionHolder(item: SectionItem, holder: SeparatorViewHolder) {
        // Full month name from Joda, with the first letter upper-cased.
        val month = item.data.month.toString("MMMM").capitalize()
        Applanga.setText(
            holder.titleView,
            month
        )
        // A negative sum means net emissions and selects the emissions color and thumb-down. Zero
        // or positive selects the savings color and thumb-up.
        val isNegative = item.data.co2Sum.kg < 0
        val colorId: Int
        if (isNegative) {
            colorId = ActivityResourceProvider.emissionsColor
            holder.co2View.setTextColor(colorId)
        } else {
            colorId = ActivityResourceProvider.savingsColor
            holder.co2View.setTextColor(colorId)
        }
        val drawable = ContextCompat.getDrawable(
            holder.itemView.context,
            if (isNegative) R.drawable.ic_thumb_down else R.drawable.ic_thumb_up
        )
        drawable?.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY)
        holder.thumbView.setImageDrawable(drawable)
        // Totals within 0.01 kg of zero are left blank; formatWeight would also blank an exact 0.
        Applanga.setText(
            holder.co2View,
            if (abs(item.data.co2Sum.kg - 0.0) < 0.01) "" else formatWeight(
                holder.itemView.context,
                item.data.co2Sum,
                ""
            )
        )
        // Distance under 0.01 km is blank; otherwise it fills the first slot of s_s_bullet with an
        // empty second slot.
        val activitiesString: String?
        activitiesString = if (abs(item.data.distance.kilometers) < 0.01) "" else ApplangaStrings.getStringWithArgs(
            holder.itemView.context,
            R.string.s_s_bullet,
            formatDistance(holder.itemView.context, item.data.distance, ""),
            ""
        )
        val duration = item.data.duration
        val durationFormatted = if (duration != null) {
            val t = ValueFormatter.createHoursMinutesFormatter(holder.durationView.context).print(duration)
            Log.d(ActivityListAdapter::class.simpleName, "BOUND $t MINUTES")
            // The separator puts the time in the first slot of s_bullet_s, while day and child
            // rows put it in the second.
            ApplangaStrings.getStringWithArgs(holder.itemView.context, R.string.s_bullet_s, t, "")
        } else {
            ""
        }
        Applanga.setText(
            holder.durationView,
            durationFormatted
        )
        Applanga.setText(
            holder.activitiesView,
            activitiesString
        )
    }

    /**
     * Chooses single-child or grouped header layout, then binds every child view in the order that
     * childCount counts them. The order is mobility types, custom activities, kudos, referrals,
     * trees, vouchers, with one shared index advancing through childViews.
     */
    private fun bindActivityHeader(item: ActivityItem, holder: HeaderViewHolder) {
        // Exactly one child means the header is replaced by that child row.
        val singleItem = item.data.childCount == 1
        // First child view, or null when the day has no children at all.
        val singleChild = holder.childViews.getOrNull(0)

        // sortedWith is stable, so the last sort decides first. The result is ordered by category,
        // then by ascending netCo2Saved, then by name descending. Two "sport" items with equal
        // weight named "Yoga" and "Boxing" end up Yoga first.
        val customs =
            item.data.customActivities.values.flatten().sortedWith(ActivityNameComparator<Transaction>())
                .sortedWith(WeightComparator<Transaction>())
                .sortedWith(TRANSACTION_CATEGORY_COMPARATOR)

        if (singleItem) {
            // Make header a non-responsive item
            holder.headerItem.visibility = View.GONE
            // With one child, childViews has size one, so this sublist is empty.
            for (child in holder.childViews.subList(1, holder.childViews.size)) {
                child.rowView.visibility = View.GONE
            }
            // Taps on the hidden header do nothing in this layout.
            holder.headerItem.setOnClickListener(NoOpClickListener)

            // Move child to header
            singleChild?.rowView?.visibility = View.VISIBLE
            singleChild?.startMarginView?.visibility = View.GONE
            singleChild?.rowView?.setBackgroundColor(Color.WHITE)
            singleChild?.iconView?.scaleType = ImageView.ScaleType.FIT_START
            singleChild?.bottomRightText?.let {
                Applanga.setText(
                    it,
                    formatDateLabel(item.data.date)
                )
            }
            singleChild?.durationView?.let {
                val duration = item.data.duration
                // The day's duration shows in the second slot; with no duration the view stays
                // INVISIBLE so the row keeps its height.
                val durationFormatted = if (duration != null) {
                    it.visibility = View.VISIBLE
                    val t = ValueFormatter.createHoursMinutesFormatter(it.context).print(duration)
                    Log.d(ActivityListAdapter::class.simpleName, "BOUND $t MINUTES")
                    ApplangaStrings.getStringWithArgs(
                        holder.itemView.context,
                        R.string.s_bullet_s,
                        "",
                        t
                    )
                } else {
                    it.visibility = View.INVISIBLE
                    ""
                }
                Applanga.setText(
                    it,
                    durationFormatted
                )
            }
        } else {
            // Grouped day: the header summarises all children and toggles them.
            val mobilityItems =
                item.data.mobilityActivities.flatMap { it.value }.sortedWith(WeightDescComparator<Transaction>())
            val vouchers = item.data.vouchers
            val trees = item.data.trees
            val kudos = item.data.kudos
            val referrals = item.data.referrals

            val customsCircles = customs
            val mobilityCircles = mobilityItems
            // Distance is the sum of entity distances in meters over every mobility transaction,
            // counting a missing distance as 0.
            val meters = mobilityCircles.sumOf {
                it.entity?.distance?.toMeters() ?: 0.0 }
            val totalDistance = Distance.fromMeters(meters)
            // Mobility and custom rows add netCo2Saved; vouchers, kudos, trees and referrals add
            // co2Avoided, with null as 0. For example, mobility -1.2 kg plus one tree at 0.5 kg
            // gives -0.7 kg, shown as emissions.
            val totalWeight = mobilityCircles.sumOf {
                it.netCo2Saved.kg }.plus(customsCircles.sumOf { it.netCo2Saved.kg }).plus(vouchers.sumOf { it.co2Avoided?.kg ?: 0.0 }).plus(kudos.sumOf { it.co2Avoided?.kg ?: 0.0 }).plus(trees.sumOf { it.co2Avoided?.kg ?: 0.0 }).plus(referrals.sumOf { it.co2Avoided?.kg ?: 0.0 }).let { Weight(it) }

            // One icon per mobility type, in MOBILITY_TYPES order; types without resources are
            // skipped and repeated resource ids collapse.
            val mobilityIcons =
                item.data.mobilityActivities.keys
                    .sortedWith(TYPE_COMPARATOR)
                    .mapNotNull { type ->
                        ActivityResourceProvider.findActivityResources(type)?.drawResActivity
                    }
                    .toSet()

            // Category icons follow the already-sorted customs, re-ordered by category position,
            // with duplicates collapsed.
            val customsIcons =
                customs
                    .mapNotNull { tx: Transaction -> tx.entity?.customActivity?.category?.slug }
                    .sortedWith(CATEGORY_COMPARATOR)
                    .mapNotNull { ActivityResourceProvider.findCustomActivityTypeBySlug(it)?.activityIcon }
                    .toSet()

            val treeIcon = if (item.data.trees.isNotEmpty()) {
                setOf(ActivityResourceProvider.treesIcon)
            } else {
                setOf()
            }
            val kudosIcon = if (item.data.kudos.isNotEmpty()) {
                setOf(ActivityResourceProvider.kudosIcon)
            } else {
                setOf()
            }
            val referralsIcon = if (item.data.referrals.isNotEmpty()) {
                setOf(ActivityResourceProvider.referralIcon)
            } else {
                setOf()
            }
            val vouchersIcon = if (item.data.vouchers.isNotEmpty()) {
                setOf(ActivityResourceProvider.voucherIcon)
            } else {
                setOf()
            }

            // Kotlin sets keep insertion order, so icon priority is kudos, referrals, trees,
            // mobility, vouchers, customs. A resource id of 0 is dropped.
            val icons = (kudosIcon + referralsIcon + treeIcon + mobilityIcons + vouchersIcon + customsIcons).filter { it != 0 }.toSet()

            // The holder is recycled, so icons from the previous day must be cleared before new
            // ones are added.
            holder.circlesLayout.removeAllViews()

            // Each icon is inserted at index 0, so the drawn order is reversed. The set [kudos,
            // tree, walking] is laid out as walking, tree, kudos.
            icons.take(MAX_VISIBLE_CIRCLES).forEachIndexed { index, drawableResId ->
                val imageView = ImageView(holder.circlesLayout.context).apply {
                    scaleType = ImageView.ScaleType.FIT_START
                    setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.circlesLayout.context,
                            drawableResId
                        )
                    )
                    adjustViewBounds = true
                    // Square icons with equal weight share the row's width, each with the same
                    // margin on all sides.
                    val size = this.resources.getDimensionPixelSize(R.dimen.activity_list_icon)
                    val layoutParams = LinearLayout.LayoutParams(size, size).apply {
                        weight = 1f
                        val margin =
                            holder.circlesLayout.context.resources.getDimension(R.dimen.activitylist_iconmargin)
                                .toInt()
                        setMargins(margin, margin, margin, margin)
                        gravity = Gravity.CENTER
                    }
                    holder.circlesLayout.addView(this, 0, layoutParams)
                }
            }

            holder.headerItem.visibility = View.VISIBLE

            // This view shows the number of child activities as a plural string, not a distance.
            Applanga.setText(
                holder.distanceView,
                ApplangaStrings.getQuantityStringWithArgs(
                    holder.distanceView.context,
                    R.plurals.s_activities,
                    item.data.childCount,
                    NumberFormatter.formatWholeNumber(item.data.childCount)
                )
            )

            val duration = item.data.duration
            val durationFormatted = if (duration != null) {
                val t = ValueFormatter.createHoursMinutesFormatter(holder.durationView.context).print(duration)
                ApplangaStrings.getStringWithArgs(holder.itemView.context, R.string.s_bullet_s, "", t)
            } else {
                ""
            }
            Applanga.setText(
                holder.durationView,
                durationFormatted
            )
            // The thumb and CO2 label are shown only for a non-zero total; the sign picks the
            // color and thumb direction.
            if (totalWeight.kg < 0) {
                holder.thumbView.visibility = View.VISIBLE
                holder.co2View.visibility = View.VISIBLE
                holder.co2View.setTextColor(ActivityResourceProvider.emissionsColor)
                val drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_thumb_down)
                drawable?.setColorFilter(ActivityResourceProvider.emissionsColor, PorterDuff.Mode.MULTIPLY)
                holder.thumbView.setImageDrawable(drawable)
            } else if (totalWeight.kg > 0) {
                holder.thumbView.visibility = View.VISIBLE
                holder.co2View.visibility = View.VISIBLE
                holder.co2View.setTextColor(ActivityResourceProvider.savingsColor)
                val drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_thumb_up)
                drawable?.setColorFilter(ActivityResourceProvider.savingsColor, PorterDuff.Mode.MULTIPLY)
                holder.thumbView.setImageDrawable(drawable)
            } else {
                holder.thumbView.visibility = View.GONE
                holder.co2View.visibility = View.GONE
            }

            Applanga.setText(
                holder.co2View,
                formatWeight(holder.itemView.context, totalWeight, "")
            )
            // All children start hidden; a stored open state is re-applied just below.
            for (child in holder.childViews) {
                child.rowView.visibility = View.GONE
            }

            // Reads the position when tapped, not when bound. A missing entry counts as closed, so
            // the first tap opens the row.
            fun toggleExpand() {
                val expanded = expandedStates[holder.adapterPosition] != true
                expandedStates[holder.adapterPosition] = expanded
                holder.setExpanded(expanded, item.data.childCount)
            }

            // Both the header and the arrow toggle the same state.
            holder.headerItem.setOnClickListener { toggleExpand() }
            holder.expandButton.setOnClickListener { toggleExpand() }

            Applanga.setText(
                holder.dateView,
                formatDateLabel(item.data.date)
            )

            // Keeps the first child styled as a normal child row, the opposite of the single-item
            // branch.
            singleChild?.startMarginView?.visibility = View.VISIBLE
            singleChild?.rowView?.background = null
            singleChild?.bottomRightText?.let { Applanga.setText(it, "") }

            // Restores the open state saved for this position when the holder is rebound.
            if (expandedStates[holder.adapterPosition] == true) {
                holder.setExpanded(true, item.data.childCount)
            }
        }

        holder.expandButton.rotation = 0f

        // From now on, bind the children..
        var index = 0
        // One child per mobility type, in map order. With two types, one custom and one kudos, the
        // types take children 0 and 1, the custom 2 and the kudos 3.
        item.data.mobilityActivities.forEach { (type, list) ->
            val child = holder.childViews[index]
            val context = child.rowView.context

            // Per-type totals. A zero weight makes the CO2 label INVISIBLE here, whereas custom
            // rows use GONE.
            val weight = Weight(list.sumOf { it.netCo2Saved.kg })
            val distance = Distance.fromMeters(list.sumOf { it.entity?.distance?.toMeters() ?: 0.0 })
            if (weight.kg < 0) {
                child.topRightText.visibility = View.VISIBLE
                child.topRightText.setTextColor(ActivityResourceProvider.emissionsColor)
            } else if (weight.kg > 0) {
                child.topRightText.visibility = View.VISIBLE
                child.topRightText.setTextColor(ActivityResourceProvider.savingsColor)
            } else {
                child.topRightText.visibility = View.INVISIBLE
            }
            Applanga.setText(
                child.topRightText,
                formatWeight(context, weight, "")
            )
            Applanga.setText(
                child.topLeftText,
                formatDistance(context, distance, "")
            )
            val drawable = ActivityResourceProvider.getActivityIcon(context, type)
            child.iconView.setImageDrawable(drawable)
            // Durations are summed as seconds, and a total of 0 gives no period. For example, 1800
            // + 900 s becomes 2,700,000 ms, which prints as 45 minutes.
            val duration = list.sumOf { it.entity?.duration ?: 0L }.takeIf { it > 0 }
                ?.let { Duration(TimeUnit.SECONDS.toMillis(it)).toPeriod() }
            child.durationView.let {
                val textt = if (duration != null) {
                    it.visibility = View.VISIBLE
                    val t = ValueFormatter.createHoursMinutesFormatter(it.context).print(duration)
                    ApplangaStrings.getStringWithArgs(
                        holder.itemView.context,
                        R.string.s_bullet_s,
                        "",
                        t
                    )
                } else {
                    it.visibility = View.INVISIBLE
                    ""
                }
                Applanga.setText(
                    it,
                    textt
                )
            }

            index++
        }
        // Binds one custom transaction at the current index and advances it, so call order must
        // match the sorted customs.
        fun bindCustomChild(tx: Transaction) {
            val child = holder.childViews[index]
            val context = child.rowView.context
            val weight = tx.netCo2Saved
            if (weight.kg < 0) {
                child.topRightText.visibility = View.VISIBLE
                child.topRightText.setTextColor(ActivityResourceProvider.emissionsColor)
            } else if (weight.kg > 0) {
                child.topRightText.visibility = View.VISIBLE
                child.topRightText.setTextColor(ActivityResourceProvider.savingsColor)
            } else {
                child.topRightText.visibility = View.GONE
            }
            // Label falls back from activity name to category slug, then to the transaction id,
            // then to empty text.
            val activityType = tx.entity?.customActivity?.let { activity ->
                activity.name ?: activity.category?.slug
            } ?: tx.id?.toString() ?: ""
            Applanga.setText(
                child.topLeftText,
                activityType
            )
            Applanga.setText(
                child.topRightText,
                formatWeight(context, weight, "")
            )
            val slug = tx.entity?.customActivity?.category?.slug
            // Without a slug the icon is cleared to null rather than left from a recycled row.
            val drawable = slug?.let {
                ActivityResourceProvider.getSlugIcon(
                    context,
                    it
                )
            }
            child.iconView.setImageDrawable(drawable)
            // The transaction's own duration, read as seconds; zero or missing hides the duration
            // view.
            val duration =
                tx.duration?.toLong()
                    ?.takeIf { it > 0 }
                    ?.let { Duration(TimeUnit.SECONDS.toMillis(it)).toPeriod() }

            child.durationView.let {
                val textt = if (duration != null) {
                    it.visibility = View.VISIBLE
                    val t = ValueFormatter.createHoursMinutesFormatter(it.context).print(duration)
                    Log.d(ActivityListAdapter::class.simpleName, "BOUND $t MINUTES")
                    ApplangaStrings.getStringWithArgs(
                        holder.itemView.context,
                        R.string.s_bullet_s,
                        "",
                        t
                    )
                } else {
                    it.visibility = View.INVISIBLE
                    ""
                }
                Applanga.setText(
                    it,
                    textt
                )
            }
            index++
        }
        // Customs are bound in the sorted order from the start of the method, matching their place
        // after the mobility rows.
        customs.forEach { bindCustomChild(it) }

        // Kudos, referral, tree and voucher rows show no duration and always show their CO2 label.
        holder.childViews.drop(index).forEach {
            // In single-item mode a lone kudos, referral, tree or voucher row keeps the day
            // duration set earlier, so its text is not cleared.
            if (!singleItem) Applanga.setText(it.durationView, "")
            // Made visible even when the amount formats to empty text, for example a null or zero
            // co2Avoided.
            it.topRightText.visibility = View.VISIBLE
        }

        // Reads index without changing it; the caller advances index by the kudos count
        // afterwards.
        fun bindKudosChildren() {
            val icon = ActivityResourceProvider.kudosIcon
            item.data.kudos.forEachIndexed { i, tx: Transaction ->
                val child = holder.childViews[index + i]
                child.iconView.setImageResource(icon)
                Applanga.setText(
                    child.topRightText, formatWeight(
                        child.topRightText.context,
                        tx.co2Avoided,
                        ""
                    )
                )
                // A null co2Avoided counts as 0 and so gets the savings color.
                child.topRightText.setTextColor(if ((tx.co2Avoided?.kg ?: 0.0) < 0) ActivityResourceProvider.emissionsColor else ActivityResourceProvider.savingsColor)
                Applanga.setText(
                    child.topLeftText,
                    ValueFormatter.toSpanned(
                        ApplangaStrings.getString(
                            child.topLeftText.context,
                            R.string.activityList_kudosReceived
                        )
                    )
                )
            }
        }
        bindKudosChildren()

        // Each group's binder must run before index moves past that group, or rows would shift
        // onto the wrong views.
        index += item.data.kudos.size

        fun bindReferralChildren() {
            val icon = ActivityResourceProvider.referralIcon
            item.data.referrals.forEachIndexed { i, tx: Transaction ->
                val child = holder.childViews[index + i]
                child.iconView.setImageResource(icon)
                Applanga.setText(
                    child.topRightText, formatWeight(
                        child.topRightText.context,
                        tx.co2Avoided,
                        ""
                    )
                )
                child.topRightText.setTextColor(if ((tx.co2Avoided?.kg ?: 0.0) < 0) ActivityResourceProvider.emissionsColor else ActivityResourceProvider.savingsColor)
                Applanga.setText(
                    child.topLeftText,
                    ValueFormatter.toSpanned(
                        ApplangaStrings.getString(
                            child.topLeftText.context,
                            R.string.activityList_referralsReward
                        )
                    )
                )
            }
        }
        bindReferralChildren()

        index += item.data.referrals.size

        fun bindTreePlantedChildren() {
            val icon = ActivityResourceProvider.treesIcon
            item.data.trees.forEachIndexed { i, tx: Transaction ->
                val child = holder.childViews[index + i]
                child.iconView.setImageResource(icon)
                Applanga.setText(
                    child.topRightText, formatWeight(
                        child.topRightText.context,
                        tx.co2Avoided,
                        ""
                    )
                )
                child.topRightText.setTextColor(if ((tx.co2Avoided?.kg ?: 0.0) < 0) ActivityResourceProvider.emissionsColor else ActivityResourceProvider.savingsColor)
                Applanga.setText(
                    child.topLeftText,
                    ValueFormatter.toSpanned(
                        ApplangaStrings.getString(
                            child.topLeftText.context,
                            R.string.activityList_treePlanted
                        )
                    )
                )
            }
        }
        bindTreePlantedChildren()

        index += item.data.trees.size

        // The label is the voucher title for voucher types and the lottery title for lot types,
        // each falling back to its entity id, then to the transaction id.
        fun bindVoucherChildren() {
            val icon = ActivityResourceProvider.voucherIcon
            item.data.vouchers.forEachIndexed { i, tx: Transaction ->
                val child = holder.childViews[index + i]
                child.iconView.setImageResource(icon)
                Applanga.setText(
                    child.topRightText,
                    formatWeight(
                        child.topRightText.context,
                        tx.co2Avoided,
                        ""
                    )
                )
                child.topRightText.setTextColor(if ((tx.co2Avoided?.kg ?: 0.0) < 0) ActivityResourceProvider.emissionsColor else ActivityResourceProvider.savingsColor)
                if (tx.transactionTypeId.isVoucher()) {
                    Applanga.setText(
                        child.topLeftText,
                        tx.entity?.voucher?.title ?: tx.entity?.voucherId?.toString() ?: tx.id?.toString() ?: ""
                    )
                } else if (tx.transactionTypeId.isLot()) {
                    Applanga.setText(
                        child.topLeftText,
                        tx.entity?.lottery?.title ?: tx.entity?.lotteryId?.toString() ?: tx.id?.toString() ?: ""
                    )
                }
            }
        }
        bindVoucherChildren()

    }

    /**
     * Null returns the fallback; unlike formatWeight, a zero distance is still formatted.
     */
    private fun formatDistance(
        context: Context,
        distance: Distance?,
        fallback: String
    ): String {
        return with(distance) {
            if (distance != null) {
                ValueFormatter.formatDistance(context, distance)
            } else {
                fallback
            }
        }
    }

    /**
     * Null or exactly 0.0 kg returns the fallback, which hides zero amounts in every caller here.
     */
    private fun formatWeight(
        context: Context,
        weight: Weight?,
        fallback: String
    ): String {
        return with(weight) {
            if (weight != null && weight.kg != 0.0) {
                ValueFormatter.formatCo2Weight(context, weight)
            } else {
                fallback
            }
        }
    }

    /**
     * Yesterday, today and any later date get a relative day label from DateUtils. Older dates use
     * DAY_FORMATTER, so with today a Wednesday, Tuesday reads relative and Monday as "Mon, " plus
     * its day number.
     */
    private fun formatDateLabel(date: LocalDate): CharSequence {
        return when {
            !date.isBefore(LocalDate.now().minusDays(1)) -> DateUtils.getRelativeTimeSpanString(
                date.toDateTimeAtStartOfDay().millis,
                System.currentTimeMillis(),
                DateUtils.DAY_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE
            )
            else -> date.toString(DAY_FORMATTER)
        }
    }
}
