/*
 * Shows a bottom sheet about the current challenge: its date range, which activities count toward
 * ranking, and a description shown only for distance challenges. onCreate sets up the repository
 * and starts ReadChallenges, which reports back through challengesObservable. That callback keeps
 * the first challenge flagged current and draws it. The read may finish before or after the view
 * exists, so showChallenge returns early when there is no view, and onStart redraws the stored
 * challenge. Activity lists are built as HTML `<ul>` text and passed through
 * ValueFormatter.toSpanned before display.
 */
package com.zenrania.changers.view.challenge.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.repository.statistics.ChallengeRepository
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.ChallengeType
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.statistics.ReadChallenges
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class ChallengeInfoDialog : BottomSheetDialogFragment() {
    /**
     * Set in onCreate before loadChallenges runs, because ReadChallenges is given this instance
     * and lateinit throws if it is read while unset.
     */
    private lateinit var repo: ChallengeRepository
    /**
     * The last current challenge received, kept so onStart can redraw it after the view exists;
     * showChallenge also reads its organisation's custom activity categories.
     */
    private var currentChallenge: Challenge? = null

    // Shows the challenge flagged as the current one.
    private val challengesObservable = FunctionReadCallback { challenges: List<Challenge> ->
        challenges.firstOrNull { it.current == true }?.also { challenge ->
            currentChallenge = challenge
            showChallenge(challenge)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before loadChallenges, which passes repo into ReadChallenges.
        repo = AppModule.provideTrackingRepository()
        loadChallenges()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_challengeinfo, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Covers results that arrived while there was no view: showChallenge skipped drawing then,
        // and this call draws the stored challenge.
        currentChallenge?.also { challenge -> showChallenge(challenge) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The description text is set only here; showChallenge later changes just its visibility.
        view.findViewById<StyleableTextView>(R.id.dialog_challengeinfo_description).let { descriptionView ->
            Applanga.setText(descriptionView, ApplangaStrings.getString(context, R.string.challenge_widget_description))
        }
    }

    private fun loadChallenges() {
        // A new IO scope is made on each call and is not bound to the fragment lifecycle, unlike
        // the lifecycleScope passed next to it.
        val customScope = CoroutineScope(Dispatchers.IO)
        val readChallenges = ReadChallenges(
                challengesObservable, customScope, lifecycleScope, repo, LastSuccessTimeRepository,
                LastFailureTimeRepository, fromPage = 1, limit = 1)
        readChallenges.perform()
    }

    private fun showChallenge(current: Challenge) {
        // Skips drawing when the fragment is not added, has no view yet, or its activity is finishing.
        if (!isAdded || view == null || activity?.isFinishing == true) {
            return
        }

        val start = current.startDate
        val end = current.endDate
        // If either date is missing, the duration view keeps its layout text. Each date is wrapped
        // in a Joda DateTime and formatted in medium date style for the default locale.
        if (start != null && end != null) {
            requireView().findViewById<StyleableTextView>(R.id.dialog_challengeinfo_currentDuration).let { durationView ->
                Applanga.setText(durationView, ValueFormatter.toSpanned(ApplangaStrings.getStringWithArgs(context,
                        R.string.challenge_info_current_challenge,
                        DateTime(start).toString(DateTimeFormat.mediumDate()),
                        DateTime(end).toString(DateTimeFormat.mediumDate()))))
            }
        }

        val sources = current.challengeSources.orEmpty()
        val nonRankingSources = current.challengeSources.orEmpty()

        requireView().findViewById<StyleableTextView>(R.id.dialog_challengeinfo_currentActivities).let { activitiesView ->
            val spanned = when (current.type) {
                // The label is walking and cycling when both sources are present, and cycling when
                // only cycling is. In every other case it is walking, including when neither
                // source appears; for example, an empty source list gives walking.
                ChallengeType.DISTANCE.code -> {
                    val isWalking = sources.contains(TransactionType.ACTIVITY_WALKING)
                    val isCycling = sources.contains(TransactionType.ACTIVITY_CYCLING)
                    val nameOfTack = when {
                        isWalking && isCycling -> R.string.walking_and_cycling
                        isCycling -> R.string.cycling
                        else -> R.string.walking
                    }
                    ValueFormatter.toSpanned(ApplangaStrings.getStringWithArgs(context,
                            R.string.challenge_widget_what_matters_for_ranking,
                            ApplangaStrings.getString(context, nameOfTack)))
                }
                ChallengeType.COINS.code -> {
                    val details = StringBuilder()
                    // Entries follow TransactionType declaration order, not the order of the
                    // challenge's sources. Types with no activity resources or a blank localized
                    // name add nothing.
                    for (sourceTrackingType in TransactionType.values().filter { sources.contains(it) || nonRankingSources.contains(it) }) {
                        val resources = ActivityResourceProvider.findActivityResources(sourceTrackingType)
                        if (resources != null) {
                            val name = ApplangaStrings.getString(context, resources.nameOfTrack)
                            if (name.isNotBlank()) {
                                // Each entry becomes `<li> &nbsp; Name</li>`, with no separator
                                // between entries.
                                details.append("<li> &nbsp; ").append(name, "</li>")
                            }
                        }
                    }
                    // Each organisation category with a null or blank name is skipped. If there is
                    // no organisation, no categories are added.
                    if (nonRankingSources.contains(TransactionType.CUSTOM_ACTIVITY)) {
                        for (category in currentChallenge?.organisation?.customActivityCategories.orEmpty()) {
                            val categoryName = category.category?.name
                            if (!categoryName.isNullOrBlank()) {
                                details.append("<li> &nbsp; ", categoryName, "</li>")
                            }
                        }
                    }
                    if (nonRankingSources.contains(TransactionType.USER_REFERRAL)) {
                        details.append("<li> &nbsp; ", ApplangaStrings.getString(context, R.string.challenge_info_user_referral), "</li>")
                    }
                    // trimMargin strips everything up to each `|`, so the text starts with `<ul>`.
                    // With two entries A and B it is `<ul>`, then `  <li> &nbsp; A</li><li> &nbsp;
                    // B</li>`, then `</ul>` on three lines.
                    val summarizeText = """
                        |<ul>
                        |  $details
                        |</ul>""".trimMargin()

                    // The coin template takes two arguments: the plural coin name and the list.
                    ValueFormatter.toSpanned(ApplangaStrings.getStringWithArgs(context,
                            R.string.challenge_widget_what_matters_for_ranking_coins,
                            ApplangaStrings.getString(context, R.string.coin_name_plural_no_quantity), summarizeText))
                }
                // Any other challenge type is described as a CO2 challenge.
                else -> {
                    val details = StringBuilder()
                    for (sourceTrackingType in TransactionType.values().filter { sources.contains(it) || nonRankingSources.contains(it) }) {
                        val resources = ActivityResourceProvider.findActivityResources(sourceTrackingType)
                        if (resources != null) {
                            val name = ApplangaStrings.getString(context, resources.nameOfTrack)
                            if (name.isNotBlank()) {
                                details.append("<li> &nbsp; ").append(name, "</li>")
                            }
                        }
                    }
                    // Tree planting adds one fixed line instead of an activity name.
                    if (nonRankingSources.contains(TransactionType.TREE_PLANTED)) {
                        details.append("<li> &nbsp; ", ApplangaStrings.getString(context, R.string.challenge_info_co2_trees), "</li>")
                    }
                    // Vouchers and lottery purchases share one line, so a challenge with both
                    // sources still adds it only once.
                    if (nonRankingSources.contains(TransactionType.VOUCHER_PURCHASED) || nonRankingSources.contains(TransactionType.LOTTERY_PURCHASED)) {
                        details.append("<li> &nbsp; ", ApplangaStrings.getString(context, R.string.challenge_info_co2_vouchers), "</li>")
                    }
                    if (nonRankingSources.contains(TransactionType.CUSTOM_ACTIVITY)) {
                        for (category in currentChallenge?.organisation?.customActivityCategories.orEmpty()) {
                            val categoryName = category.category?.name
                            if (!categoryName.isNullOrBlank()) {
                                details.append("<li> &nbsp; ", categoryName, "</li>")
                            }
                        }
                    }
                    val summarizeText = """
                        |<ul>
                        |  ${details}
                        |</ul>""".trimMargin()

                    // Unlike the coin template, the CO2 template takes only the list.
                    ValueFormatter.toSpanned(ApplangaStrings.getStringWithArgs(context,
                            R.string.challenge_widget_what_matters_for_ranking_co2, summarizeText))
                }
            }
            Applanga.setText(activitiesView, spanned)
        }

        requireView().findViewById<StyleableTextView>(R.id.dialog_challengeinfo_description).run {
            // Only distance challenges show the description. Every other type, known or not, hides
            // it with GONE, so it takes no space.
            visibility = when (current.type) {
                ChallengeType.DISTANCE.code -> View.VISIBLE
                ChallengeType.COINS.code, ChallengeType.CO2.code -> View.GONE
                else -> View.GONE
            }
        }

        // Asks for a new layout pass so the sheet measures again after the texts and visibility
        // above have changed.
        view?.requestLayout()
    }
}
