/*
 * Shows the header of the current challenge: its date range, days left, participant count and the
 * user's rank, plus an info button that opens the challenge info dialog. The view inflates its own
 * layout once, and every assignment to challenge refreshes all texts from scratch. Any value that
 * cannot be worked out, including the case of a null challenge, is shown as the not-available
 * symbol instead.
 */
package com.zenrania.changers.view.challenge.barwidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.localization.ApplangaStrings.getString
import com.zenrania.changers.localization.ApplangaStrings.getStringWithArgs
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.widget.ChallengeInfoDialog
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.ViewUtils
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat

class CurrentChallengeFragmentHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, style: Int = 0
) : ConstraintLayout(context, attrs, style) {

    /**
     * Every assignment, including null, triggers a full rebind; a null challenge leaves only the
     * fixed labels and placeholders.
     */
    var challenge: Challenge? = null
        set(value) {
            field = value
            bindChallengeData()
        }

    init {
        // The layout is attached to this view, which is why bindChallengeData can find its child
        // views with findViewById.
        LayoutInflater.from(context).inflate(R.layout.home_challenge_results_header, this, true)
    }

    private fun formatNumber(number: Int): String {
        return NumberFormatter.formatWholeNumber(number)
    }

    /**
     * Does nothing if no host activity can be found or it is already finishing; otherwise shows
     * the dialog tagged with its class's simple name.
     */
    private fun handleInfoClick() {
        val activity = ViewUtils.findHostActivity(context) ?: return
        if (activity.isFinishing) {
            return
        }
        val dialog = ChallengeInfoDialog()
        dialog.show(
            activity.supportFragmentManager,
            ChallengeInfoDialog::class.simpleName
        )
    }

    private fun bindChallengeData() {
        // Gives a day number and a short month name, e.g. 05 Mar.
        val formatter = DateTimeFormat.forPattern("dd MMM")
        val startDate = challenge?.let { ViewUtils.getStartDate(it) }
        val endDate = challenge?.let { ViewUtils.getEndDate(it) }
        // Counts whole days from now to the end, dropping any partial day: 47 hours before the end
        // gives 1. After the end date the count is negative.
        val daysToGo = endDate?.let {
            Days.daysBetween(
                DateTime.now(), it
            )
        }
        val usersValue = challenge?.leaderboards?.users
        val my = usersValue?.me
        // The participant count is taken from the user's own leaderboard entry, so it is missing
        // whenever that entry is missing.
        val participants = my?.total
        var rank = getString(context, R.string.value_not_available_symbol)
        val position = my?.position
        // The rank keeps the placeholder unless the user's entry has a position.
        if (position != null) {
            rank = formatNumber(position)
        }
        val infoIcon =
            this.findViewById<StyleableImageButton>(R.id.view_challenge_infoIcon)
        // Setting the listener again on each bind replaces the earlier one, so one click opens one
        // dialog.
        infoIcon.setOnClickListener {
            handleInfoClick()
        }

        val durationLabel =
            findViewById<StyleableTextView>(R.id.home_challenge_results_header_durationLabel)
        durationLabel.text = ValueFormatter.toSpanned(
            getString(
                context,
                R.string.challenge_widget_challenge_duration
            )
        )
        val participantsLabel =
            this.findViewById<StyleableTextView>(R.id.home_challenge_results_header_participantsLabel)
        participantsLabel.text = ValueFormatter.toSpanned(
            getString(
                context,
                R.string.challenge_widget_challenge_participants
            )
        )
        val duration =
            this.findViewById<StyleableTextView>(R.id.home_challenge_results_header_durationValue)
        // A range is shown only when both start and end dates are known; one date alone still
        // gives the placeholder.
        val durationValue: CharSequence = if (startDate != null && endDate != null) {
            ValueFormatter.toSpanned(
                getStringWithArgs(
                    context,
                    R.string.challenge_widget_challenge_interval,
                    startDate.toString(formatter),
                    endDate.toString(formatter)
                )
            )
        } else {
            getString(context, R.string.value_not_available_symbol)
        }
        duration.text = durationValue

        val participantsCount =
            this.findViewById<StyleableTextView>(R.id.home_challenge_results_header_participantsValue)
        val participantsValue = if (participants != null) {
            NumberFormatter.formatWholeNumber(participants)
        } else {
            getString(context, R.string.value_not_available_symbol)
        }
        participantsCount.text = participantsValue

        val daysToGoTextView =
            this.findViewById<StyleableTextView>(R.id.home_challenge_results_header_daysToGo)
        val daysToGoValue = if (daysToGo != null) {
            // The days-left number, or the placeholder, is inserted into the same sentence either
            // way, so the surrounding text is always shown.
            formatNumber(daysToGo.days)
        } else {
            getString(context, R.string.value_not_available_symbol)
        }
        daysToGoTextView.text = ValueFormatter.toSpanned(
            getStringWithArgs(
                context,
                R.string.challenge_widget_days_to_go,
                daysToGoValue
            )
        )

        val myRankTextView =
            this.findViewById<StyleableTextView>(R.id.home_challenge_results_header_rank)
        myRankTextView.text = ValueFormatter.toSpanned(
            getStringWithArgs(
                context,
                R.string.challenge_widget_your_rank,
                rank
            )
        )

    }

}
