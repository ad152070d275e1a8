/*
 * Shows a list of voucher and purchase pairs as cards in a RecyclerView. Each bind fills the
 * title, logs a formatted web link, and starts an asynchronous Coil image load. Row clicks pass
 * the pair and the row's views to the optional listener. The purchased half of each pair is passed
 * through but not read here.
 */
package com.zenrania.changers.view.marketplace.myvouchers

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.size.Scale

import coil.request.ImageRequest

import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.marketplace.Voucher
import com.zenrania.changers.shared.AppLogger

class VoucherListAdapter(
    private val values: List<Pair<Voucher, PurchasedVoucher>>,
    private val listener: MyVouchersView.ItemClickListener?
) : RecyclerView.Adapter<VoucherListAdapter.VoucherViewHolder>() {

    class VoucherViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView = view.findViewById(R.id.myvouchers_item_card)
        val titleView: TextView = view.findViewById(R.id.myvouchers_item_title)
        val imageView: ImageView = view.findViewById(R.id.myvouchers_item_image)
    }

    private fun bindItem(item: Pair<Voucher, PurchasedVoucher>, holder: VoucherViewHolder) {
        val (voucher, _) = item
        // The background is set on every bind because holders are reused across positions.
        holder.cardView.setCardBackgroundColor(Color.WHITE)
        Applanga.setText(holder.titleView, voucher.title)
        // A missing URL becomes an empty string, and a missing site name falls back to that URL,
        // so both format arguments are non-null.
        val url = voucher.websiteUrl ?: ""
        // The web link text is only logged, not shown
        val webLinkText = Applanga.getStringNoDefaultValue(holder.itemView.context.resources, R.string.weblink_s_s, url, voucher.websiteName ?: url)
        AppLogger.logRaw(VoucherListAdapter::class.java.simpleName, webLinkText)
        bindImage(holder.imageView, voucher.image)
    }

    /**
     * Loads imageUrl into the view asynchronously, scaled to fill it; a null URL is handed to Coil
     * unchanged.
     */
    private fun bindImage(imageView: ImageView, imageUrl: String?) {
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
                .data(imageUrl)
                .target(imageView)
                .scale(Scale.FILL)
                .build()
        imageLoader.enqueue(request)
    }

    override fun onBindViewHolder(holder: VoucherViewHolder, position: Int) {
        val item = values[position]
        bindItem(item, holder)
        // The listener is set again on each bind so the lambda captures this position's pair; with
        // a null listener a click does nothing.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(item, holder.itemView, holder.imageView, holder.titleView)
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself, while passing parent still
     * lets layout params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VoucherViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_myvouchers, parent, false))

    override fun getItemCount() = values.size
}
