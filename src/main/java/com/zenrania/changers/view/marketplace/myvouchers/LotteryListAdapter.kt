/*
 * Shows each lottery the user holds lots in as a RecyclerView card with its title, the number of
 * lots, a drawing date one day after the end date, and its image loaded with Coil. The hosting
 * view passes in a fixed list of lottery and lots pairs plus the profile. Each bind colours the
 * card by whether the lottery has ended and whether the profile's user appears in its results.
 * Taps are forwarded to the click listener together with the card's views, so the listener can
 * build a shared-element transition.
 */
package com.zenrania.changers.view.marketplace.myvouchers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.size.Scale
import coil.request.ImageRequest
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.localization.ApplangaStrings
import kotlin.Pair
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * The list is kept exactly as given and is never changed here, so showing new data means building
 * a new adapter, as MyLotsView does on every load.
 */
class LotteryListAdapter(
    values: List<Pair<Lottery, List<PurchasedLottery>>>,
    private val listener: MyLotsView.LotteryClickListener?,
    private val profile: Profile
) : RecyclerView.Adapter<LotteryListAdapter.LotteryViewHolder>() {
    private val lotteries: List<Pair<Lottery, List<PurchasedLottery>>> = values

    override fun onBindViewHolder(holder: LotteryViewHolder, position: Int) {
        holder.bind(lotteries[position], profile, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LotteryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mylots, parent, false)
        return LotteryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lotteries.size
    }

    /**
     * Looks up the row's views once, when the row is inflated, and bind then fills them for
     * whatever position the row is reused for.
     */
    class LotteryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView = view.findViewById(R.id.mylots_item_card)
        val titleView: TextView = view.findViewById(R.id.mylots_item_title)
        val firstLineView: TextView = view.findViewById(R.id.mylots_item_firstLine)
        val secondLineView: TextView = view.findViewById(R.id.mylots_item_secondLine)
        val imageView: ImageView = view.findViewById(R.id.mylots_item_image)

        /**
         * Returns true only when results is non-null and at least one entry carries the profile's
         * user id, so a lottery with null results counts as not won.
         */
        private fun isWinner(lottery: Lottery, profile: Profile): Boolean {
            lottery.results?.let {
                return it.any { winner -> winner.userId == profile.user.id }
            }
            return false
        }

        fun bind(item: Pair<Lottery, List<PurchasedLottery>>,
                 profile: Profile,
                 listener: MyLotsView.LotteryClickListener?) {
            val lottery = item.first
            val fmt = DateTimeFormat.shortDate()
            // The drawing is shown as the day after endDate: an end date on day N is formatted as
            // day N+1 in the locale's short date style. A null endDate leaves end null.
            val end = lottery.endDate?.let {
                DateTime(it).plusDays(1)
            }

            // Without an end date the line is set to an empty string, so a recycled row does not
            // keep the previous lottery's date.
            val secondLineString = end?.let {
                ApplangaStrings.getStringWithArgs(itemView.context, R.string.drawing_on_s, it.toString(fmt))
            } ?: ""

            Applanga.setText(secondLineView, secondLineString)

            val lots = item.second

            // The argument is the count of purchased lots in the pair, so three lots pass "3" into
            // the format string.
            val firstLineString = ApplangaStrings.getStringWithArgs(itemView.context, R.string.your_lots_s, lots.size.toString())

            Applanga.setText(firstLineView, firstLineString)

            Applanga.setText(titleView, lottery.title)

            // Finished lotteries are highlighted: yellow if the user won, blue otherwise
            val resColor = if (end?.isAfterNow != false) R.color.white
            else
                if (isWinner(lottery, profile)) R.color.yellow_lemon
                else R.color.blue_heather

            // end?.isAfterNow != false holds when end is null or still in the future, so undated
            // and open lotteries stay white. Since end already has the extra day, a card turns
            // coloured only one day after endDate.
            val color = ContextCompat.getColor(itemView.context, resColor)

            // Every branch picks a colour, so a recycled card never keeps the highlight of the row
            // it showed before.
            cardView.setCardBackgroundColor(color)

            // The whole pair and the row's views go to the listener, which pairs the views with
            // their transition names.
            itemView.setOnClickListener {
                listener?.open(
                    item, itemView,
                    imageView,
                    titleView,
                    firstLineView,
                    secondLineView)
            }

            // The image request targets imageView, fills it, and is enqueued anew on every bind.
            val image = lottery.image
            val imageLoader = Coil.imageLoader(imageView.context)
            val requestBuilder = ImageRequest.Builder(imageView.context).data(image).target(imageView)
            requestBuilder.scale(Scale.FILL)
            imageLoader.enqueue(requestBuilder.build())
        }
    }
}
