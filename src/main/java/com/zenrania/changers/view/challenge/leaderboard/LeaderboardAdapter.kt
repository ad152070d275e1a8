/*
 * Fills a RecyclerView with leaderboard rows for a list of Competitor items. The owner changes the
 * list through the append, prepend and replace methods, and each sends its matching change
 * notification. The owner also sets profile and challengeType, which bind reads for every row. A
 * row shows rank, name, avatar and a score whose unit and colour depend on challengeType and on
 * the miles and pounds flags fixed at construction. onBindViewHolder clears a recycled holder with
 * unbind before calling bind, and clicks go to the OnCompetitorClickListener.
 */
package com.zenrania.changers.view.challenge.leaderboard

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.ChallengeType
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.ViewUtils
import kotlin.math.abs

class LeaderboardAdapter(
    private val useMiles: Boolean,
    private val usePounds: Boolean,
    private val listener: OnCompetitorClickListener,
    private var highLightId: Long?)
    : RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder>() {

    private val tag = "LeaderboardAdapter"

    interface OnCompetitorClickListener {
        fun onCompetitorClicked(item: Competitor)
    }

    /**
     * Because this is a public var, any direct change to it must also be reported to the adapter,
     * as the three helpers below do.
     */
    var competitors = mutableListOf<Competitor>()
    /**
     * Used to spot the current user, whose row is always shown in full even when that competitor
     * is marked not visible.
     */
    var profile: Profile? = null
    /**
     * Null, or any type other than COINS and CO2, falls into the distance branch in bind.
     */
    var challengeType: ChallengeType? = null

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): LeaderboardViewHolder {
        val v = LayoutInflater.from(container.context).inflate(R.layout.item_leaderboard,
                container, false)
        return LeaderboardViewHolder(v)
    }

    fun appendCompetitors(data: List<Competitor>) {
        // Read before addAll: with 10 rows and 5 appended, the range notified is positions 10 to
        // 14.
        val insertPoint = competitors.size
        competitors.addAll(data)
        notifyItemRangeInserted(insertPoint, data.size)
    }

    fun prependCompetitors(data: List<Competitor>) {
        // Inserting at 0 moves every existing row down by data.size, and the range notification
        // tells RecyclerView exactly that.
        competitors.addAll(0, data)
        notifyItemRangeInserted(0, data.size)
    }

    fun replaceCompetitors(data: List<Competitor>, highLightId: Long?) {
        // toMutableList makes a new list, so later changes to the caller's list do not reach the
        // adapter; a full refresh follows because both rows and highlight may differ.
        competitors = data.toMutableList()
        this.highLightId = highLightId
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return competitors.size
    }

    override fun onBindViewHolder(holder: LeaderboardViewHolder, position: Int) {
        holder.unbind()
        holder.bind(competitors[position])
    }

    inner class LeaderboardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout missing one of these ids fail as soon as the holder is created.
         */
        private val distanceView: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.item_leaderboard_userDistance)!!
        private val nameView: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.item_leaderboard_userFirstName)!!
        private val avatarView: AvatarView = view.findViewById<AvatarView>(R.id.item_leaderboard_userPicture)!!
        private val rankingView: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.item_leaderboard_ranking)!!
        private val colors = itemView.resources.getIntArray(R.array.color_avatar)

        private fun applyAvatarTint() {
            // Skips tinting while the holder has no adapter position, which is reported as -1.
            if (bindingAdapterPosition < 0) {
                return
            }
            val context = itemView.context
            avatarView.setTint(ColorStateList.valueOf(ViewUtils.getPrimaryColor(context)))
        }

        fun bind(item: Competitor) {
            // If profile or its user is null, the comparison is with null, so no row counts as the
            // current user.
            val isCurrentUser = item.id == profile?.user?.id
            // visible is nullable, and only an explicit true counts, so null hides the name unless
            // the row is the current user.
            val isVisible = item.visible == true || isCurrentUser
            val fallbackText = ApplangaStrings.getString(itemView.context, R.string.app_name)

            // Positions 1 to 3 get localised place labels; position 4, for example, is formatted
            // as a plain whole number.
            Applanga.setText(rankingView, when (item.position) {
                1 -> ApplangaStrings.getString(itemView.context, R.string.leaderboard_1st_place)
                2 -> ApplangaStrings.getString(itemView.context, R.string.leaderboard_2nd_place)
                3 -> ApplangaStrings.getString(itemView.context, R.string.leaderboard_3rd_place)
                else -> NumberFormatter.formatWholeNumber(item.position)
            })

            Applanga.setText(nameView, if (isVisible) item.firstname else fallbackText)
            avatarView.setFallbackText((if (isVisible) item.firstname else fallbackText).toString())
            Applanga.setText(distanceView, when (challengeType) {
                ChallengeType.COINS -> NumberFormatter.formatAmount(item.recoinsEarned ?: 0.0)
                ChallengeType.CO2 -> {
                    // The sign is dropped for display. The not-available check uses kilos even in
                    // pounds mode, so a missing or zero balance always shows the symbol.
                    val kilos = abs(item.co2Balance?.kg ?: 0.0)
                    val pounds = abs(item.co2Balance?.toPounds() ?: 0.0)
                    when {
                        kilos == 0.0 -> ApplangaStrings.getString(distanceView.context, R.string.value_not_available_symbol)
                        usePounds -> NumberFormatter.formatAmount(pounds)
                        else -> NumberFormatter.formatAmount(kilos)
                    }
                }
                else -> {
                    // A missing meters value shows as 0 in either unit.
                    val miles = item.meters?.toMiles() ?: 0.0
                    val kilometers = item.meters?.kilometers ?: 0.0
                    when {
                        useMiles -> NumberFormatter.formatAmount(miles)
                        else -> NumberFormatter.formatAmount(kilometers)
                    }
                }
            })

            if (challengeType == ChallengeType.CO2) {
                // Only a positive kg counts as emission; zero, negative and a missing balance
                // (read as 0.0) all get the savings colour.
                val isEmission = (item.co2Balance?.kg ?: 0.0) > 0
                val color = if (isEmission) ActivityResourceProvider.emissionsColor else ActivityResourceProvider.savingsColor
                distanceView.setTextColor(color)
            }

            val typeface: Typeface
            // Both branches set a typeface and a background, so a recycled row never keeps the
            // highlight of the competitor it showed before.
            if(item.id == highLightId) {
                typeface = AppFonts.medium
                itemView.setBackgroundColor(ViewUtils.getHighlightColor(itemView.context))
            }
            else {
                typeface = AppFonts.regular
                itemView.setBackgroundColor(Color.WHITE)
            }

            distanceView.setTypeface(typeface)
            rankingView.setTypeface(typeface)
            nameView.setTypeface(typeface)



            AppLogger.logTrace()
            AppLogger.logRaw(tag, "USER NAME? ${item.firstname}")
            AppLogger.logRaw(tag, "USER VISIBLE? ${isVisible}")
            AppLogger.logRaw(tag, "USER IMAGE? ${item.image}")

            // The photo is loaded only for a row with a non-blank image that is visible or belongs
            // to the current user; any other row keeps the fallback text and gets the
            // primary-colour tint.
            if (!item.image.isNullOrBlank() && isVisible) {
                avatarView.setImageUrl(item.image)
            } else {
                applyAvatarTint()
            }
            // A new listener is set on every bind, so a click reports this row's competitor and
            // not the holder's previous one.
            itemView.setOnClickListener {
                listener.onCompetitorClicked(item)
            }
        }

        /**
         * Runs before every bind to clear the image and texts left over from the holder's previous
         * row.
         */
        fun unbind() {
            avatarView.clearImage()
            Applanga.setText(rankingView, "")
            avatarView.setFallbackText("")
            Applanga.setText(nameView, "")
            Applanga.setText(distanceView, "")
        }
    }
}
