/*
 * Binds marketplace offers to grid cards: each VoucherInfo gets a title, a localized coin price,
 * an image loaded through Coil and, when the user's balance is too low, a circular progress ring
 * with the missing amount. getItemViewType and onCreateViewHolder inflate items with isExpired set
 * from the lottery layout and all others from the voucher layout. The Profile given at
 * construction supplies the balance for every bind, and taps go to the optional listener together
 * with the card, image, title and price views.
 */
package com.zenrania.changers.view.marketplace.offers

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.domain.model.marketplace.VoucherInfo
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.marketplace.offers.OffersView.OnOfferClickListener
import com.github.rahatarmanahmed.cpv.CircularProgressView

/**
 * OffersView's span lookup also reads values, so this list decides both the bound content and the
 * column widths; a null listener makes taps do nothing.
 */
class OffersAdapter(val values:List<VoucherInfo>, private  val mListener: OnOfferClickListener?, private val profile: Profile) :
        RecyclerView.Adapter<OffersAdapter.OffersViewHolder>() {

    inner class OffersViewHolder(val view:View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! lookups require both card layouts to contain every one of these ids, otherwise
         * creating the holder throws.
         */
        val titleView = view.findViewById<TextView>(R.id.offers_item_title)!!
        val priceView = view.findViewById<TextView>(R.id.offers_item_price)!!
        val imageView = view.findViewById<ImageView>(R.id.offers_item_image)!!
        val diffView = view.findViewById<TextView>(R.id.offers_item_recoinsDiff)!!
        val progressBackgroundView = view.findViewById<CircularProgressView>(R.id.offers_item_recoinsProgressBackground)!!
        val progressView = view.findViewById<CircularProgressView>(R.id.offers_item_recoinsProgress)!!
        val progressLayout = view.findViewById<View>(R.id.offers_item_recoinsProgressLayout)!!

        var item:VoucherInfo? = null

        init {
            (view as? CardView)?.preventCornerOverlap = false

            view.findViewById<TextView>(R.id.offers_item_youNeed).let {
                Applanga.setText(it, ApplangaStrings.getString(view.context, R.string.offer_you_need))
            }

            view.findViewById<TextView>(R.id.offers_item_recoinsSymbol).let {
                Applanga.setText(it, ApplangaStrings.getString(it.context, R.string.recoins_abbreviated))
            }

            // progress bar colors
            StylesheetRegistry.getStylesheet(".marketplace-progressbar").let {
                // A missing style key falls back to yellow for the arc and dark gray for the
                // circle behind it.
                progressView.setColor(it.getStyle("progress-bar-color")?.let { Colour.parse(it).asInt } ?: Color.YELLOW)
                progressBackgroundView.setColor(it.getStyle("circle-color")?.let { Colour.parse(it).asInt } ?: Color.DKGRAY)
            }
        }
    }

    override fun onBindViewHolder(holder: OffersViewHolder, position: Int) {
        val item = values[position]
        // A user with no recoins value counts as zero, so every offer with a positive price shows
        // the ring.
        val recoins = profile.user.recoins?:0.0
        holder.item = item
        Applanga.setText(holder.titleView, item.title)
        // The plural form is picked from the price truncated to an Int (2.7 picks the form for 2),
        // while the shown number comes from the formatter.
        Applanga.setText(holder.priceView, ApplangaStrings.getQuantityStringWithArgs(holder.itemView.context, R.plurals.s_coin_name, item.recoins.toInt(), NumberFormatter.formatWholeNumber(item.recoins)))
        // Example: price 500 and balance 200 show 300, and the front ring fills 200 of 500 over a
        // background pinned at 100 of 100. When the balance covers the price, the layout is
        // INVISIBLE and keeps its space in the card.
        if (item.recoins > recoins) {
            Applanga.setText(holder.diffView, NumberFormatter.formatWholeNumber(item.recoins - recoins))
            holder.progressLayout.visibility = View.VISIBLE
            holder.progressBackgroundView.maxProgress = 100.0F
            holder.progressBackgroundView.progress = 100.0F
            holder.progressView.maxProgress = item.recoins.toFloat()
            holder.progressView.progress = recoins.toFloat()
        } else {
            holder.progressLayout.visibility = View.INVISIBLE
        }
        coil.Coil.imageLoader(holder.imageView.context).enqueue(
                coil.request.ImageRequest.Builder(holder.imageView.context)
                        .data(item.image)
                        .target(holder.imageView)
                        .crossfade(true).build()
        )
        // Set again on each bind so that a recycled holder reports the item it currently shows.
        holder.view.setOnClickListener {
            mListener?.onOfferClick(item, holder.itemView, holder.imageView, holder.titleView, holder.priceView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OffersViewHolder {
        return OffersViewHolder(LayoutInflater.from(parent.context).inflate(
                when (viewType) {
                    TYPE_LOTTERY -> R.layout.item_offers_lottery
                    else -> R.layout.item_offers_voucher
                }, parent, false))
    }

    override fun getItemCount() = values.size

    /**
     * OffersView's span lookup uses the same isExpired test, so lottery cards take the full row.
     */
    override fun getItemViewType(position: Int) = if (values[position].isExpired) TYPE_LOTTERY else TYPE_VOUCHER

    companion object {
        const val TYPE_LOTTERY = 1
        const val TYPE_VOUCHER = 2
    }
}
