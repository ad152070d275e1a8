/*
 * Turns a list of activity specs into a flat list of rows: featured activities come first under a
 * header built from the category or the brand resources, then non-featured ones under a category
 * header. updateItems rebuilds the rows, and updateCategory stores the category before rebuilding
 * so that both header builders can read it. The view type of each row is the ordinal of its
 * ItemType, which onCreateViewHolder and onBindViewHolder use to choose one of three holders.
 * Loading flags set per position through setLoading are read back when item rows are bound. Clicks
 * are passed to the listener together with the holder's current position.
 */
package com.zenrania.changers.view.customactivities.list

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.view.customactivities.holders.FeaturedHeaderViewHolder
import com.zenrania.changers.view.customactivities.holders.HeaderViewHolder
import com.zenrania.changers.view.customactivities.holders.ItemActionsViewHolder
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.ViewUtils

class CustomActivityAdapter(
    miscActivities: List<CustomActivitySpec>,
    private val mListener: ActivityClickListener,
    val res: ActivityResourceProvider.CustomActivityTypeResources
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by updateItems; its indices are the adapter positions, header rows
     * included.
     */
    protected var items: List<CustomActivityListItem> = emptyList()
    /**
     * Keyed by adapter position, not by activity, and left untouched when items are rebuilt; a
     * position with no entry reads as false.
     */
    private val loadingStates = SparseBooleanArray()
    /**
     * Stays null until updateCategory is called, so the headers built during construction use only
     * the resource texts or the featured factory.
     */
    private var category: CustomActivityCategory? = null

    init {
        updateItems(miscActivities)
    }

    private fun bindItem(item: CustomActivityListItem, holder: ItemActionsViewHolder) {
        val context = holder.itemView.context
        // Only called for ITEM rows, which newItem always creates with a non-null activity.
        val activity = item.activity!!

        val nameUserApplangaShow = activity.name
        holder.setText(nameUserApplangaShow)
        holder.setInfoVisible(isFeaturedOrEditorial(item, holder))

        val loading = isLoading(holder)
        // The loading flag for this position is passed straight to setAddVisible.
        holder.setAddVisible(loading)
        holder.setLoadingColor(ContextCompat.getColor(context, getTintColorRes()))

        // A featured activity uses res.featuredInfoIcon, and any other activity uses res.infoIcon.
        val featuredIconRes = if (activity.featured) getFeaturedIconRes() else getDefaultIconRes()
        val infoDrawable = ContextCompat.getDrawable(context, R.drawable.ic_info)!!
        val activityColor = ViewUtils.getActivityColor(context, activity.customActivityCategory?.slug)
        // only the generic info icon is tinted with the activity colour
        val iconDrawable = ResourcesCompat.getDrawable(context.resources, featuredIconRes, context.theme)!!.apply {
            // Two drawables loaded from the same resource share a constantState, so this check is
            // true only when the chosen icon resource is ic_info.
            if (infoDrawable.constantState == constantState) {
                DrawableCompat.setTint(this, activityColor)
            }
        }

        // A completed activity wins over the QR code case, which needs both the build flag and
        // usesQrCode exactly true (null counts as false); otherwise the unchecked icon is shown,
        // and a missing drawable throws at the !!.
        val overlayDrawable = when {
            activity.completed -> ContextCompat.getDrawable(context, getSelectedDrawableRes())?.apply {
                // MULTIPLY tints the check drawable with the category colour of the activity.
                colorFilter = PorterDuffColorFilter(activityColor, PorterDuff.Mode.MULTIPLY)
            }

            BuildConfig.ENABLE_QRCODE_SCANNER && (activity.usesQrCode == true) -> {
                ContextCompat.getDrawable(context, getQrCodeIconRes())
            }

            else -> ContextCompat.getDrawable(context, getUncheckedIconRes())
        }!!

        holder.setIcons(iconDrawable, overlayDrawable)
    }

    /**
     * Header for the non-featured group: a non-blank name and description give a two-line featured
     * header, a name alone gives a plain header, and otherwise the misc title resource is used.
     * For example, name "Sport" with a blank description gives header("Sport").
     */
    private fun buildCategoryHeader(): CustomActivityListItem {
        val nameUserApplangaShow = category?.plainGroupName ?: ""
        val descUserApplangaShow = category?.plainGroupDescription ?: ""
        return when {
            descUserApplangaShow.isNotBlank() && nameUserApplangaShow.isNotBlank() -> CustomActivityListItem.featured(
                firstLine = nameUserApplangaShow,
                secondLine = descUserApplangaShow
            )
            nameUserApplangaShow.isNotBlank() -> CustomActivityListItem.header(
                text = nameUserApplangaShow
            )
            else -> CustomActivityListItem.header(
                text = ApplangaStrings.getString(
                    App.context,
                    getMiscTitleRes())
            )
        }
    }

    @DrawableRes
    protected fun getSelectedDrawableRes(): Int {
        return res.checkIcon
    }

    /**
     * Precedence: the nutrition slug on a non-default brand always gets the resource title, even
     * if the category has names; then the category's featured name and description; then the
     * brand's featured factory, only on the default brand; finally the resource title.
     */
    protected fun buildHeader(context: Context): CustomActivityListItem {
        val featuredFactory = res.newFeaturedHeader

        val nameUserApplangaShow = category?.featuredGroupName ?: ""
        val descUserApplangaShow = category?.featuredGroupDescription ?: ""

        // With no category, cleanRemoteSlug is null, so the first branch cannot match.
        val cleanSlug = "nutrition".trim()
        val cleanRemoteSlug = category?.slug?.trim()

        return when {
            (cleanSlug == cleanRemoteSlug) && !BrandChecks.isDefaultBrand() -> CustomActivityListItem.header(
                text = ApplangaStrings.getString(
                    App.context,
                    getHeaderTitleRes())
            )
            descUserApplangaShow.isNotBlank() && nameUserApplangaShow.isNotBlank() -> CustomActivityListItem.featured(
                firstLine = nameUserApplangaShow,
                secondLine = descUserApplangaShow
            )
            nameUserApplangaShow.isNotBlank() -> CustomActivityListItem.header(
                text = nameUserApplangaShow
            )

            // The factory builds the whole header item itself from the context.
            featuredFactory != null && BrandChecks.isDefaultBrand() -> featuredFactory(context)

            else -> CustomActivityListItem.header(
                text = ApplangaStrings.getString(
                    App.context,
                    getHeaderTitleRes())
            )
        }
    }

    @StringRes
    protected fun getHeaderTitleRes(): Int {
        return res.featuredHeaderText
    }

    @DrawableRes
    protected fun getFeaturedIconRes(): Int {
        return res.featuredInfoIcon
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder indexes ItemType.values() with this ordinal, so the two methods stay
        // consistent as long as both use the same enum.
        return items[position].type.ordinal
    }

    @ColorRes
    protected fun getTintColorRes(): Int {
        return res.toolbarColor
    }

    @StringRes
    protected fun getMiscTitleRes(): Int {
        return res.headerText
    }

    @DrawableRes
    protected fun getDefaultIconRes(): Int {
        return res.infoIcon
    }

    protected fun bindListeners(item: CustomActivityListItem, holder: ItemActionsViewHolder) {
        // A null activity or a null hasEditorial counts as having no editorial.
        if (item.activity?.hasEditorial == true) {

            // The lambda reads bindingAdapterPosition when the click happens, so it reports the
            // row's position at that moment, not at bind time.
            holder.setInfoClickListener {
                mListener.onInfoClicked(
                    activity = item.activity,
                    adapterPosition = holder.bindingAdapterPosition
                )
            }

            holder.setTextClickListener {
                mListener.onEditorialClicked(
                    activity = item.activity,
                    adapterPosition = holder.bindingAdapterPosition
                )
            }

        }

        else {
            // Holders are recycled, so without these calls a row with no editorial could keep
            // listeners set while it showed an editorial row.
            holder.clearTextClickListener()
            holder.clearInfoClickListener()
        }

        // Set for every item row, whether it has an editorial or not.
        holder.setAddClickListener { mListener.onItemClicked(item.activity, holder.adapterPosition) }

    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Both header types get the same tint colour, resolved through App.context.
        if (getItemViewType(position) == CustomActivityListItem.ItemType.HEADER.ordinal)
            (baseHolder as HeaderViewHolder).bind(item,
                ContextCompat.getColor(App.context,
                    getTintColorRes()))

        else if (getItemViewType(position) == CustomActivityListItem.ItemType.HEADER_FEATURED.ordinal)
            (baseHolder as FeaturedHeaderViewHolder).bind(item,
                ContextCompat.getColor(App.context,
                    getTintColorRes()))

        else {
            val viewHolder = baseHolder as ItemActionsViewHolder
            bindItem(item, viewHolder)
            bindListeners(item, viewHolder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reverses getItemViewType by using the view type as an index into the enum values.
        val itemType = CustomActivityListItem.ItemType.values()[viewType]

        return when (itemType) {
            CustomActivityListItem.ItemType.HEADER -> HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_customactivities_header, parent, false)
            )

            CustomActivityListItem.ItemType.HEADER_FEATURED -> FeaturedHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_customactivities_featured_header, parent, false)
            )

            CustomActivityListItem.ItemType.ITEM -> ItemActionsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_customactivities, parent, false)
            )
        }
    }

    fun updateCategory(category: CustomActivityCategory?, miscActivities: List<CustomActivitySpec>) {
        this.category = category

        // Runs after the category is stored, because buildHeader and buildCategoryHeader read it.
        updateItems(miscActivities)

        // Refreshes everything, because the row count and both headers may change.
        notifyDataSetChanged()
    }

    @DrawableRes
    protected fun getQrCodeIconRes(): Int {
        return R.drawable.customactivity_qrcode
    }

    @DrawableRes
    protected fun getUncheckedIconRes(): Int {
        return R.drawable.ic_check_unchecked
    }

    protected fun isLoading(holder: ItemActionsViewHolder): Boolean {
        // A position that setLoading never set reads as false.
        return loadingStates.get(holder.bindingAdapterPosition, false)
    }

    fun setLoading(adapterPosition: Int, loading: Boolean) {
        loadingStates.put(adapterPosition, loading)
        // Rebinds only this row, so bindItem reads the new flag through isLoading.
        notifyItemChanged(adapterPosition)
    }

    open fun isFeaturedOrEditorial(item: CustomActivityListItem, holder: ItemActionsViewHolder): Boolean {
        AppLogger.logRaw(CustomActivityAdapter::class.simpleName,
            "featured? ${item.activity?.featured} has editorial? ${item.activity?.hasEditorial}")

        // On a partner brand the info view is shown for every item; otherwise only for featured
        // activities or ones with an editorial, and a null activity gives false.
        return BrandChecks.isPartnerBrand().or(item.activity?.let { act ->
            act.featured || act.hasEditorial
        } ?: false)
    }

    /**
     * filter keeps the input order. For example, specs A (featured), B, C (featured) give
     * [featured header, A, C, category header, B]. An empty input gives an empty list with no
     * headers, and a group is emitted only if it is non-empty.
     */
    fun updateItems(miscActivities: List<CustomActivitySpec>) {
        //featured, in their category
        val featured = miscActivities.filter { it.featured }
            .map { CustomActivityListItem.creator(it) }

        val plain = miscActivities.filter { it.featured.not() }
            .map { CustomActivityListItem.creator(it) }

        items = mutableListOf<CustomActivityListItem>().apply {
            featured.takeIf {
                it.isNotEmpty()
            }?.let {
                // The list is still empty here, so indices 0 and 1 place the header and the
                // featured rows at the front.
                add(index = 0, element = buildHeader(context = App.context))
                addAll(index = 1, elements = it)
            }

            plain.takeIf {
                it.isNotEmpty()
            }?.let {
                add(buildCategoryHeader())
                addAll(elements = it)
            }
        }
    }

    /**
     * Each callback gets the row's activity, which may be null, and its adapter position at click
     * time.
     */
    interface ActivityClickListener {
        fun onItemClicked(activity: CustomActivitySpec?, adapterPosition: Int)

        fun onInfoClicked(activity: CustomActivitySpec?, adapterPosition: Int)

        fun onEditorialClicked(activity: CustomActivitySpec?, adapterPosition: Int)
    }


}
