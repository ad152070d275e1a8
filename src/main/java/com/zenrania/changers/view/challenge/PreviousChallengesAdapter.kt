/*
 * Shows a paged list of past challenges in a RecyclerView. The `items` list mixes Int logo
 * resources, String logo URLs, SectionItem headers and Challenge rows, and one load-more footer
 * follows them unless footerHidden is set. getItemViewType picks a holder from each item's runtime
 * type, and onBindViewHolder always calls clear() before binding. A Challenge row expands into a
 * company row, whose competitor rows toggle on their own, and one row per team type; team types
 * expand into team rows, and team rows expand into user rows. Only the challenge-level expanded
 * state survives recycling, kept in expandedItems by adapter position; profile must be set before
 * any Challenge is bound.
 */
package com.zenrania.changers.view.challenge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.clear
import coil.request.ImageRequest
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.ChallengeType
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.model.statistics.TeamStatistics
import com.zenrania.changers.domain.model.statistics.TeamTypeStatistics
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.ViewUtils

class PreviousChallengesAdapter : RecyclerView.Adapter<PreviousChallengesAdapter.BaseViewHolder<*>>() {

    /**
     * Both logo view types create a LogoHolder from the same layout; they differ only in whether a
     * URL or a drawable resource id is loaded.
     */
    companion object {
        private const val VIEW_TYPE_LOGO_TEXT = 0
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_CHALLENGE = 2
        private const val VIEW_TYPE_LOAD_MORE = 3
        private const val VIEW_TYPE_LOGO_RESOURCE = 4
    }

    /**
     * onBindViewHolder calls clear() before every bind, so each subclass resets here whatever its
     * bind writes, or recycled rows would show stale content. T only labels the kind of item
     * bound; the base class never uses it.
     */
    abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun clear()
    }

    /**
     * Each column string goes through ValueFormatter.toSpanned before display, in
     * HeaderHolder.bind.
     */
    class SectionItem(val startColumn: String, val centerColumn: String, val endColumn: String)

    class HeaderHolder(itemView: View) : BaseViewHolder<SectionItem>(itemView) {
        private val startColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesHeader_startColumn)
        private val centerColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesHeader_centerColumn)
        private val endColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesHeader_endColumn)

        override fun clear() {
            Applanga.setText(startColumn, "")
            Applanga.setText(centerColumn, "")
            Applanga.setText(endColumn, "")
        }

        fun bind(item: SectionItem) {
            Applanga.setText(startColumn, ValueFormatter.toSpanned(item.startColumn))
            Applanga.setText(centerColumn, ValueFormatter.toSpanned(item.centerColumn))
            Applanga.setText(endColumn, ValueFormatter.toSpanned(item.endColumn))
        }
    }

    /**
     * Not a RecyclerView holder. TeamTypeHolder creates one for each team and adds its view to its
     * own teams layout, so every instance starts freshly inflated with expanded set to false. It
     * is an inner class so it can reach the adapter's textColour and build UserHolder rows.
     */
    inner class TeamHolder(val itemView: View) {
        private val startColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesTeam_startColumn)
        private val centerColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesTeam_centerColumn)
        private val endColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesTeam_endColumn)
        private val usersLayout = itemView.findViewById<LinearLayout>(R.id.item_previousChallengesTeam_usersLayout)
        val background = itemView.findViewById<View>(R.id.item_previousChallengesTeam_background)
        private val expander = itemView.findViewById<View>(R.id.item_previousChallengesTeam_expander)
        var expanded = false

        /**
         * topTeam supplies the name, rank and value shown, and team supplies the users listed on
         * expanding. A null topTeam gives an empty name, rank 0 and a zero value. TeamTypeHolder
         * passes the same team for both.
         */
        fun bind(challengeType: ChallengeType?, topTeam: TeamStatistics?, team: TeamStatistics?, profile: Profile, isCurrentTeam: Boolean) {
            val topStylesheet = StylesheetRegistry.getStylesheet(".challenge-previous-text-top")

            Applanga.setText(startColumn, topTeam?.name ?: "")

            // When getPlaceName yields null, the position is shown as a whole number, and as 0
            // when the team or its position is missing.
            val rankText = getPlaceName(itemView.context, topTeam?.position)
                ?: NumberFormatter.formatWholeNumber(topTeam?.position ?: 0)
            Applanga.setText(centerColumn, rankText)

            val pos = topTeam?.position ?: 0
            // Only positions 1 to 3 get the top-rank style. Other rows keep the layout's default,
            // which holds because these rows are always freshly inflated.
            if (pos == 1 || pos == 2 || pos == 3) {
                StyleableTextView.styleTextView(centerColumn, topStylesheet)
            }

            // The metric follows the challenge type: COINS shows abbreviated coins, CO2 shows a
            // weight, and any other type, null included, shows distance.
            val endText = when (challengeType) {
                ChallengeType.COINS -> ValueFormatter.formatCoinsAbbreviated(endColumn.context, topTeam?.recoinsEarned?.toFloat() ?: 0f)
                ChallengeType.CO2 -> ValueFormatter.formatCo2WeightAmount(endColumn.context, topTeam?.co2Balance ?: Weight(0.0))
                else -> ValueFormatter.formatDistance(endColumn.context, topTeam?.meters ?: Distance(0.0))
            }
            Applanga.setText(endColumn, endText)
            // For CO2 the colour depends on the sign of the balance; see textColour.
            endColumn.setTextColor(this@PreviousChallengesAdapter.textColour(challengeType, topTeam?.co2Balance ?: Weight(0.0)))

            // Update the background colour
            val styleReference = if (isCurrentTeam) ".challenge-previous-current-team" else ".challenge-previous-other-team"
            // The !! throws if the selected stylesheet has no background-color style.
            background.setBackgroundColor(Colour.parse(StylesheetRegistry.getStylesheet(styleReference).getStyle("background-color")!!).asInt)

            ContextCompat.getColor(itemView.context, if (isCurrentTeam) R.color.rankings_me_overlay else R.color.blue_walk_light_50p)

            val typeface = if (isCurrentTeam) AppFonts.bold else AppFonts.regular
            listOf(startColumn, centerColumn, endColumn).forEach { it.typeface = typeface }

            // The arrow shows only when the team has top users and, if the brand limits details to
            // the user's own team, only on that team. INVISIBLE keeps the arrow's space so the
            // columns stay aligned.
            expander.visibility = if (team?.users?.top?.isNotEmpty() == true && !(BrandChecks.isOwnTeamDetailsOnly() && !isCurrentTeam)) View.VISIBLE else View.INVISIBLE

            // This repeats the brand check from the arrow's visibility, so tapping a team the user
            // may not open does nothing. Collapsing removes the user rows, and expanding inflates
            // them again, so repeated toggles never stack duplicates.
            val clickListener = { _: View ->
                if (!BrandChecks.isOwnTeamDetailsOnly() || isCurrentTeam) {
                    expanded = !expanded

                    if (!expanded) {
                        expander.animate().rotation(0f).start()
                        usersLayout.visibility = View.GONE
                        usersLayout.removeAllViews()
                    } else {
                        expander.animate().rotation(180f).start()
                        usersLayout.visibility = View.VISIBLE

                        val inflater = LayoutInflater.from(usersLayout.context)

                        team?.users?.top?.forEach { user ->
                            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            val holder = UserHolder(inflater.inflate(R.layout.item_previouschallenges_user, usersLayout, false))
                            holder.bind(challengeType, user, profile)
                            usersLayout.addView(holder.itemView, lp)
                        }
                    }
                }
            }
            // The background and the arrow share one listener, so both toggle the same expanded
            // flag.
            background.setOnClickListener(clickListener)
            expander.setOnClickListener(clickListener)
        }
    }

    /**
     * Not a RecyclerView holder. ChallengeHolder.bindTeamTypes inflates one for each team type
     * every time the challenge is expanded, so expanded starts false on each rebuild.
     */
    inner class TeamTypeHolder(val itemView: View) {
        private val startColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesTeamType_startColumn)
        private val centerColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesTeamType_centerColumn)
        private val endColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesTeamType_endColumn)
        private val teamsLayout = itemView.findViewById<LinearLayout>(R.id.item_previousChallengesTeamType_teamsLayout)
        private val expander = itemView.findViewById<View>(R.id.item_previousChallengesTeamType_expander)
        private val background = itemView.findViewById<View>(R.id.item_previousChallengesTeamType_background)
        private var expanded = false

        /**
         * currentTeam is the first team whose users.me is set, that is, the team holding the
         * viewing user in the leaderboard data. Only that team is highlighted below.
         */
        fun bind(challengeType: ChallengeType?, teamType: TeamTypeStatistics, profile: Profile) {
            val currentTeam = teamType.teams?.firstOrNull {
                it.users?.me != null
            }

            Applanga.setText(startColumn, teamType.name)
            // Team types carry no rank, so the centre column stays empty.
            Applanga.setText(centerColumn, "")

            val endText = when (challengeType) {
                ChallengeType.COINS -> ValueFormatter.formatCoinsAbbreviated(endColumn.context, teamType.recoinsEarned?.toFloat() ?: 0f)
                ChallengeType.CO2 -> ValueFormatter.formatCo2WeightAmount(endColumn.context, teamType.co2Balance)
                else -> ValueFormatter.formatDistance(endColumn.context, teamType.meters)
            }
            Applanga.setText(endColumn, endText)
            endColumn.setTextColor(this@PreviousChallengesAdapter.textColour(challengeType, teamType.co2Balance))

            // Collapsing removes every team row. Expanding builds a TeamHolder for each team. The
            // layout is made visible only inside the loop, so a team type with null or empty teams
            // turns the arrow but shows nothing.
            val clickListener: (View) -> Unit = { _: View ->
                expanded = !expanded

                if (!expanded) {
                    expander.animate().rotation(0f).start()
                    teamsLayout.removeAllViews()
                    teamsLayout.visibility = View.GONE
                } else {
                    expander.animate().rotation(180f).start()

                    val inflater = LayoutInflater.from(teamsLayout.context)

                    teamType.teams?.forEach { team ->
                        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        val holder = TeamHolder(inflater.inflate(R.layout.item_previouschallenges_team, teamsLayout, false))
                        // The lookup returns the first team with this id. That is the same team
                        // unless an earlier entry shares its id.
                        val matchingTeam = teamType.teams?.firstOrNull { it.id == team.id }
                        holder.bind(challengeType, team, matchingTeam, profile, currentTeam?.id == team.id)
                        teamsLayout.addView(holder.itemView, lp)
                        teamsLayout.visibility = View.VISIBLE
                    }
                }
            }
            background.setOnClickListener(clickListener)
            expander.setOnClickListener(clickListener)
        }

        /**
         * Resets texts, drops the team rows and marks the row collapsed, but leaves the arrow's
         * rotation as it is.
         */
        fun clear() {
            Applanga.setText(startColumn, "")
            Applanga.setText(centerColumn, "")
            Applanga.setText(endColumn, "")
            teamsLayout.removeAllViews()
            expanded = false
        }
    }

    /**
     * Not a RecyclerView holder. It is inflated afresh for each competitor, both under a team row
     * and under a challenge's company row.
     */
    inner class UserHolder(val itemView: View) {
        val avatar = itemView.findViewById<AvatarView>(R.id.item_previousChallengesUser_picture)
        private val startColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesUser_startColumn)
        private val centerColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesUser_centerColumn)
        private val endColumn = itemView.findViewById<TextView>(R.id.item_previousChallengesUser_endColumn)
        val background = itemView.findViewById<View>(R.id.item_previousChallengesUser_background)

        /**
         * firstname is used both as the avatar's fallback text and as the name column. A null user
         * gives an empty name, rank 0 and a zero value.
         */
        fun bind(challengeType: ChallengeType?, user: Competitor?, profile: Profile) {
            val fallback = user?.firstname ?: ""

            val topStylesheet = StylesheetRegistry.getStylesheet(".challenge-previous-text-top")

            // The avatar is cleared before a new URL is set, so a previous image is not shown
            // while the new one loads.
            avatar.clearImage()
            avatar.setFallbackText(fallback)
            avatar.setImageUrl(user?.image)

            Applanga.setText(startColumn, fallback)

            val rankText = getPlaceName(itemView.context, user?.position)
                ?: NumberFormatter.formatWholeNumber(user?.position ?: 0)
            Applanga.setText(centerColumn, rankText)

            // The top style is applied only for positions 1 to 3, matching TeamHolder's rule.
            val position = user?.position ?: 0
            if (position == 1 || position == 2 || position == 3) {
                StyleableTextView.styleTextView(centerColumn, topStylesheet)
            }

            val endText = when (challengeType) {
                ChallengeType.COINS -> ValueFormatter.formatCoinsAbbreviated(endColumn.context, user?.recoinsEarned?.toFloat() ?: 0f)
                ChallengeType.CO2 -> ValueFormatter.formatCo2WeightAmount(endColumn.context, user?.co2Balance ?: Weight(0.0))
                else -> ValueFormatter.formatDistance(endColumn.context, user?.meters)
            }
            Applanga.setText(endColumn, endText)
            endColumn.setTextColor(this@PreviousChallengesAdapter.textColour(challengeType, user?.co2Balance))

            // Update the style according to current user
            val isCurrentUser = user != null && user.id == profile.user.id
            val styleReference = if (isCurrentUser) ".challenge-previous-current-user" else ".challenge-previous-other-user"
            background.setBackgroundColor(Colour.parse(StylesheetRegistry.getStylesheet(styleReference).getStyle("background-color")!!).asInt)

            // Update typefaces
            val typeface = if (isCurrentUser) AppFonts.bold else AppFonts.regular
            listOf(startColumn, centerColumn, endColumn).forEach { it.typeface = typeface }

            // Clicks are forwarded only for a real competitor. The adapter's listener is read at
            // click time, so a listener assigned after binding still receives them.
            val clickListener = { _: View ->
                if (user != null) {
                    listener?.onUserClicked(user)
                }
            }
            background.setOnClickListener(clickListener)
            avatar.setOnClickListener(clickListener)
        }
    }

    /**
     * Both bind methods enqueue a Coil request that targets the ImageView. clear() uses Coil's
     * ImageView extension, which cancels a pending request so a recycled row does not receive the
     * previous logo.
     */
    inner class LogoHolder(itemView: View) : BaseViewHolder<String>(itemView) {
        private val image = itemView.findViewById<ImageView>(R.id.item_previouschallengelogo_image)

        fun bindUrl(image: String) {
            Coil.imageLoader(this@LogoHolder.image.context).enqueue(ImageRequest.Builder(this@LogoHolder.image.context).data(image).target(this@LogoHolder.image).build())
        }

        fun bindResource(imageResId: Int) {
            Coil.imageLoader(this@LogoHolder.image.context).enqueue(ImageRequest.Builder(this@LogoHolder.image.context).data(imageResId).target(this@LogoHolder.image).build())
        }

        override fun clear() {
            image.clear()
        }
    }

    /**
     * The only recycled holder with nested expandable content. companyItem reuses the team-type
     * row's view ids, so its columns, arrow, background and teams layout are found by those ids.
     * companyExpanded lives for the holder's lifetime and is not reset by clear().
     */
    inner class ChallengeHolder(itemView: View) : BaseViewHolder<Challenge>(itemView) {
        private val expander = itemView.findViewById<ImageButton>(R.id.item_previousChallenges_expander)
        private val background = itemView.findViewById<View>(R.id.item_previousChallenges_background)
        private val startColumn = itemView.findViewById<TextView>(R.id.item_previousChallenges_startColumn)
        private val centerColumn = itemView.findViewById<TextView>(R.id.item_previousChallenges_centerColumn)
        private val endColumn = itemView.findViewById<TextView>(R.id.item_previousChallenges_endColumn)
        private val teamTypesLayout = itemView.findViewById<LinearLayoutCompat>(R.id.item_previousChallenges_teamTypesLayout)
        private val companyItem = itemView.findViewById<View>(R.id.item_previousChallenges_companyItem)
        private var companyExpander = companyItem.findViewById<View>(R.id.item_previousChallengesTeamType_expander)
        private var companyBackground = companyItem.findViewById<View>(R.id.item_previousChallengesTeamType_background)
        private val companyStart = companyItem.findViewById<TextView>(R.id.item_previousChallengesTeamType_startColumn)
        private val companyCenter = companyItem.findViewById<TextView>(R.id.item_previousChallengesTeamType_centerColumn)
        private val companyEnd = companyItem.findViewById<TextView>(R.id.item_previousChallengesTeamType_endColumn)
        private val companyTeamsLayout = companyItem.findViewById<LinearLayout>(R.id.item_previousChallengesTeamType_teamsLayout)
        private var companyExpanded = false

        /**
         * Steps run in order: date range, organisation total, main row, company row, competitor
         * rows, then the stored expansion state and the listeners. Competitor rows are appended to
         * a company layout that clear() has just emptied.
         */
        fun bind(item: Challenge, profile: Profile, expandedItems: MutableMap<Int, Boolean>) {
            // Both dates must be present. The !! assumes ViewUtils returns them whenever startDate
            // and endDate are set, and both are moved into the zone given by TrackingApi before
            // being cut to local dates, so the days shown are that zone's days.
            val interval = if (item.startDate != null && item.endDate != null) {
                val serverTimezone = TrackingApi.timeZone
                val start = ViewUtils.getStartDate(item)!!.withZone(serverTimezone).toLocalDate()
                val end = ViewUtils.getEndDate(item)!!.withZone(serverTimezone).toLocalDate()
                ValueFormatter.formatDateInterval(start, end)
            } else ""

            // The viewing user's own leaderboard position, or 0 when there is none. It only
            // decides whether that user is added to the competitor rows.
            val rank = item.leaderboards?.users?.me?.position ?: 0

            val challengeType = item.type?.let { ChallengeType.fromCode(it.toInt()) }

            // The raw type code is compared with the enum codes, and the organisation's totals are
            // shown. An unknown or missing type falls back to distance.
            val endText = when {
                item.type?.toInt() == ChallengeType.COINS.code -> ValueFormatter.formatCoinsAbbreviated(endColumn.context, item.organisation?.recoinsEarned?.toFloat() ?: 0f)
                item.type?.toInt() == ChallengeType.CO2.code -> ValueFormatter.formatCo2WeightAmount(endColumn.context, item.organisation?.netCo2)
                else -> ValueFormatter.formatDistance(endColumn.context, item.organisation?.meters ?: Distance(0.0))
            }
            bindRow(interval, "", item, endText, textColour(challengeType, item.organisation?.netCo2))

            // The company row gets an empty rank and an empty value here; only its name and
            // end-column colour are set.
            bindCompanyRow(profile, item, "")

            bindCompetitors(item, rank, profile)

            // Restores this position's expansion, so scrolling back to an expanded challenge shows
            // its team types again.
            setExpanded(isExpanded(expandedItems), item, profile)

            // The position is read when the tap happens, not at bind time. The state is flipped
            // and applied at once, then notifyItemChanged rebinds the row through clear() and
            // bind.
            val clickListener = { _: View ->
                val nowExpanded = expandedItems[bindingAdapterPosition] ?: false
                expandedItems[bindingAdapterPosition] = !nowExpanded
                setExpanded(!nowExpanded, item, profile)
                notifyItemChanged(bindingAdapterPosition)
            }
            background.setOnClickListener(clickListener)
            expander.setOnClickListener(clickListener)
        }

        /**
         * Removing the company and team-type rows here is what stops a rebind from appending them
         * twice.
         */
        override fun clear() {
            Applanga.setText(startColumn, "")
            Applanga.setText(centerColumn, "")
            Applanga.setText(endColumn, "")
            Applanga.setText(companyStart, "")
            Applanga.setText(companyCenter, "")
            Applanga.setText(companyEnd, "")
            companyTeamsLayout.removeAllViews()
            teamTypesLayout.removeAllViews()
        }

        /**
         * The rows come from the top users list. The viewing user is appended when ranked but
         * missing from it: with top ids 5, 8 and 9, profile user 12 and rank 40, the rows become
         * 5, 8, 9 and then the user's own entry. A null top list gives no rows.
         */
        private fun bindCompetitors(challenge: Challenge, rank: Int, profile: Profile) {

            val inflater = LayoutInflater.from(companyTeamsLayout.context)

            val topCompetitors = challenge.leaderboards?.users?.top

            AppLogger.logRaw(PreviousChallengesAdapter::class.simpleName, "ORG HAS ${topCompetitors?.size} users")

            // A ranked current user missing from the top competitors is appended to the list
            val shouldAugmentCompetitors = rank > 0 && topCompetitors?.none {
                it.id == profile.user.id
            } == true

            val competitors: List<Competitor?>? = if (shouldAugmentCompetitors) {
                topCompetitors?.plus(challenge.leaderboards?.users?.me)
            } else {
                topCompetitors
            }

            // A challenge without a type binds its rows with no type, as its company row does.
            competitors?.forEach { competitor ->
                bindUserRow(challenge.type?.let { ChallengeType.fromCode(it.toInt()) }, competitor, inflater, profile)
            }

            // The company arrow is hidden when there is no competitor to list. INVISIBLE keeps the
            // arrow's space.
            companyExpander.visibility = if (competitors.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        }

        /**
         * Inflates one competitor row into the company layout. It also assigns the company toggle
         * listener on every call, each one replacing the previous with the same behaviour, so a
         * challenge with no competitors sets none here.
         */
        private fun bindUserRow(
            challengeType: ChallengeType?,
            competitor: Competitor?,
            inflater: LayoutInflater,
            profile: Profile
        ) {
            AppLogger.logRaw(PreviousChallengesAdapter::class.simpleName, "USER $competitor")
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val itemHolder = UserHolder(inflater.inflate(R.layout.item_previouschallenges_user, companyTeamsLayout, false))
            itemHolder.bind(challengeType, competitor, profile)
            companyTeamsLayout.addView(itemHolder.itemView, lp)

            // The company toggle only switches visibility. Unlike team rows, competitor rows stay
            // attached while hidden and are rebuilt only on rebind.
            val clickListener = { _: View ->
                companyExpanded = !companyExpanded
                if (companyExpanded) {
                    companyTeamsLayout.visibility = View.VISIBLE
                    companyExpander.animate().rotation(180f).start()
                } else {
                    companyTeamsLayout.visibility = View.GONE
                    companyExpander.animate().rotation(0f).start()
                }
            }

            companyBackground.setOnClickListener(clickListener)
            companyExpander.setOnClickListener(clickListener)
        }

        /**
         * Runs only when the challenge expands. Removing old rows first stops repeated expansions
         * from stacking duplicates. type!! throws only when a challenge has no type but does have
         * team types, since it is evaluated once per team type.
         */
        private fun bindTeamTypes(item: Challenge, profile: Profile) {
            val inflater = LayoutInflater.from(teamTypesLayout.context)

            teamTypesLayout.removeAllViews()

            item.leaderboards?.teamTypes?.forEach { teamType ->
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                val holder = TeamTypeHolder(inflater.inflate(R.layout.item_previouschallenges_teamtype, teamTypesLayout, false))
                holder.bind(ChallengeType.fromCode(item.type!!.toInt()), teamType, profile)
                teamTypesLayout.addView(holder.itemView, lp)
            }
        }

        /**
         * The end colour is applied only when a value is passed; the other columns are always
         * overwritten.
         */
        private fun bindRow(startText: String, centerText: String, item: Challenge, endText: String, endTextColour: Int?) {
            Applanga.setText(startColumn, startText)

            Applanga.setText(centerColumn, centerText)
            Applanga.setText(endColumn, endText)
            if (endTextColour != null) {
                endColumn.setTextColor(endTextColour)
            }
        }

        /**
         * The company name comes from the viewer's profile, not from the challenge. A missing net
         * CO2 counts as zero, which textColour shows in the savings colour for CO2 challenges.
         */
        private fun bindCompanyRow(profile: Profile, challenge: Challenge, rankText: String) {
            val challengeType = challenge.type?.let { ChallengeType.fromCode(it.toInt()) }
            Applanga.setText(companyStart, profile.organisation.name ?: "")
            Applanga.setText(companyCenter, rankText)
            Applanga.setText(companyEnd, "")
            val balance = challenge.organisation?.netCo2 ?: Weight(0.0)
            companyEnd.setTextColor(this@PreviousChallengesAdapter.textColour(challengeType, balance))
        }

        /**
         * Positions never toggled count as collapsed.
         */
        private fun isExpanded(expandedItems: Map<Int, Boolean>) = expandedItems[bindingAdapterPosition] ?: false

        /**
         * Expanding rebuilds the team-type rows and shows them with the company row. Collapsing
         * hides both and drops the team-type rows, while the competitor rows stay inside the
         * hidden company row.
         */
        private fun setExpanded(expanded: Boolean, item: Challenge, profile: Profile) {
            if (expanded) {
                bindTeamTypes(item, profile)
                teamTypesLayout.visibility = View.VISIBLE
                companyItem.visibility = View.VISIBLE
                expander.animate().rotation(180f).start()
            } else {
                teamTypesLayout.visibility = View.GONE
                companyItem.visibility = View.GONE
                expander.animate().rotation(0f).start()
                teamTypesLayout.removeAllViews()
            }
        }
    }

    /**
     * The footer calls the listener passed at bind time, so a listener assigned later takes effect
     * only after the footer is bound again.
     */
    class LoadMoreHolder(itemView: View) : BaseViewHolder<String>(itemView) {
        private val footer = itemView.findViewById<TextView>(R.id.item_previousChallenges_loadMore)

        fun bind(listener: AdapterListener?) {
            footer.setOnClickListener {
                listener?.onLoadMoreClicked()
            }
            Applanga.setText(footer, ValueFormatter.toSpanned(LocalizedStrings.getString(footer.context, R.string.load_more)))
        }

        override fun clear() {
            Applanga.setText(footer, "")
        }
    }

    /**
     * Replacing the items drops every expansion flag, because their keys are positions that would
     * otherwise point at other rows. The setter does not notify the adapter.
     */
    var items: List<Any> = listOf()
        set(value) {
            field = value
            expandedItems = mutableMapOf()
        }

    /**
     * Maps adapter position to expanded. Every ChallengeHolder receives this same map and writes
     * to it on tap.
     */
    private var expandedItems = mutableMapOf<Int, Boolean>()
    /**
     * Must be non-null before any Challenge is bound; onBindViewHolder uses profile!!.
     */
    var profile: Profile? = null
    /**
     * The footer sits at position items.size. With 7 items, hiding it notifies a removal at 7 and
     * getItemCount drops from 8 to 7. Setting the current value again returns early, so no second
     * removal or insertion is reported.
     */
    var footerHidden = false
        set(value) {
            if (field == value) return
            field = value
            if (value) notifyItemRemoved(items.size) else notifyItemInserted(items.size)
        }
    var listener: AdapterListener? = null

    /**
     * Each holder is cleared before binding. The item is cast to the type that getItemViewType
     * matched, so the item and holder kinds always agree.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        holder.clear()
        when (getItemViewType(position)) {
            VIEW_TYPE_CHALLENGE -> {
                (holder as ChallengeHolder).bind(items[position] as Challenge, profile!!, expandedItems)
            }
            VIEW_TYPE_HEADER -> {
                (holder as HeaderHolder).bind(items[position] as SectionItem)
            }
            VIEW_TYPE_LOAD_MORE -> {
                (holder as LoadMoreHolder).bind(listener)
            }
            VIEW_TYPE_LOGO_RESOURCE -> {
                (holder as LogoHolder).bindResource(items[position] as Int)
            }
            VIEW_TYPE_LOGO_TEXT -> {
                (holder as LogoHolder).bindUrl(items[position] as String)
            }
        }
    }

    /**
     * Any other view type throws, since getItemViewType produces only these five.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_LOGO_TEXT -> LogoHolder(inflater.inflate(R.layout.item_previouschallenges_logo, parent, false))
            VIEW_TYPE_HEADER -> HeaderHolder(inflater.inflate(R.layout.item_previouschallenges_header, parent, false))
            VIEW_TYPE_CHALLENGE -> ChallengeHolder(inflater.inflate(R.layout.item_previouschallenges, parent, false))
            VIEW_TYPE_LOAD_MORE -> LoadMoreHolder(inflater.inflate(R.layout.item_previouschallenges_loadmore, parent, false))
            VIEW_TYPE_LOGO_RESOURCE -> LogoHolder(inflater.inflate(R.layout.item_previouschallenges_logo, parent, false))
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * One extra slot for the footer unless it is hidden.
     */
    override fun getItemCount(): Int = items.size + if (footerHidden) 0 else 1

    /**
     * The footer test must come first, because items[items.size] would be out of range. Any item
     * of another class throws.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == items.size -> VIEW_TYPE_LOAD_MORE
        items[position] is Int -> VIEW_TYPE_LOGO_RESOURCE
        items[position] is String -> VIEW_TYPE_LOGO_TEXT
        items[position] is SectionItem -> VIEW_TYPE_HEADER
        items[position] is Challenge -> VIEW_TYPE_CHALLENGE
        else -> throw IllegalArgumentException("collection[$position] has an invalid type: ${items[position]} ")
    }

    /**
     * For CO2, a negative balance in kg takes the emissions colour, and zero, positive or null
     * takes the savings colour, so -2.5 kg is emissions and 0 kg is savings. Every other type uses
     * the stylesheet's text colour, and the !! throws if that style is missing.
     */
    private fun textColour(challengeType: ChallengeType?, balance: Weight?): Int {
        return if (challengeType == ChallengeType.CO2) {
            if ((balance?.kg ?: 0.0) < 0.0) ActivityResourceProvider.emissionsColor else ActivityResourceProvider.savingsColor
        } else {
            val colour = StylesheetRegistry.getStylesheet(".previous-challenge-text").getStyle("text-color")
            Colour.parse(colour!!).asInt
        }
    }

    /**
     * Implemented by the screen that hosts the list. The adapter calls onUserClicked only for
     * non-null competitors and onLoadMoreClicked from the footer.
     */
    interface AdapterListener {
        fun onUserClicked(user: Competitor)
        fun onLoadMoreClicked()
    }

}
