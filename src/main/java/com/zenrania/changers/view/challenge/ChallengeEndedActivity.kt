/*
 * Shows a summary screen for one finished challenge: organisation name, date range and the user's
 * leaderboard rank, with one button that closes it and one that opens the full results screen.
 * Callers build the launch intent through Launcher.createIntent, and onCreate reads the challenge
 * id back from it. Each onStart reads the profile, then inside that callback reads the challenges
 * and looks up the entry with the matching id. If it is found the views are filled; otherwise the
 * activity finishes. The loadInProgress flag keeps a second load from starting while one is
 * pending.
 */
package com.zenrania.changers.view.challenge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.statistics.ReadChallenges
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.stylesheet.StyleColours
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.customviews.StyleableToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.util.concurrent.atomic.AtomicBoolean

class ChallengeEndedActivity : BaseTrackingActivity() {

    companion object Launcher {
        private const val EXTRA_CHALLENGE_ID = "CHALLENGE_ID"

        /**
         * Only the id travels in the intent, and the screen fetches the challenge data again in
         * onStart.
         */
        fun createIntent(context: Context, challenge: Challenge): Intent {
            return Intent(context, ChallengeEndedActivity::class.java).apply {
                putExtra(EXTRA_CHALLENGE_ID, challenge.id)
            }
        }
    }

    override val topNavSelectorDefault: String = ".prompt"
    override val topNavSelector: String = ".prompt"
    private var challengeId: Long? = null
    private lateinit var viewHelper: PreferencesService
    /**
     * Set to true by getAndSet in onStart and reset only in the challenges callback, so an onStart
     * that arrives in between returns without reading again.
     */
    private val loadInProgress: AtomicBoolean = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.challenge_ended_activity)
        setupToolbar()
        createViewHelper()

        loadChallengeId()
    }

    override fun onStart() {
        super.onStart()

        // Skip when a load is already running
        if (loadInProgress.getAndSet(true)) {
            return
        }

        // The challenges are read only after the profile arrives, because populateViews needs
        // both; each read gets an IO scope as executor and a Main scope as mainThread.
        ReadProfile(FunctionReadCallback { profile ->
            ReadChallenges(
                callback = FunctionReadCallback { challengeStats ->
                    loadInProgress.set(false)

                    // If no returned challenge has the id from the intent, the screen finishes
                    // rather than showing empty fields.
                    val challengeStat = challengeStats.firstOrNull {
                        it.id == this@ChallengeEndedActivity.challengeId
                    }

                    if (challengeStat != null) {
                        populateViews(profile, challengeStat)
                    } else {
                        finish()
                    }
                },
                executor = CoroutineScope(Dispatchers.IO),
                mainThread = CoroutineScope(Dispatchers.Main),
                repository = deviceRepository,
                lastUpdateTable = LastSuccessTimeRepository,
                lastFailureTable = LastFailureTimeRepository,
                fromPage = 1,
                limit = 3
            ).perform()
        }, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), profileRepository, LastSuccessTimeRepository, LastFailureTimeRepository).perform()
    }

    override fun setupToolbar() {
        setToolbarTitle("")
        setSupportActionBar(findViewById<StyleableToolbar>(R.id.toolbar))
        applyToolbarColor(R.color.transparency)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Close icon tinted with the stylesheet's prompt icon colour
        val closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_ab_close_white)?.mutate()
        val iconColour = StyleColours.getTintColour(".prompt-icon").asInt
        // The drawable was mutated first, so this tint changes only this copy and not other users
        // of the same drawable resource.
        closeIcon?.setTint(iconColour)
        supportActionBar?.setHomeAsUpIndicator(closeIcon)
        supportActionBar?.title = ""
        styleToolbar(findViewById(R.id.toolbar), null)
    }

    private fun populateViews(profile: Profile, challengeStats: Challenge) {
        // The read callbacks can arrive after the user has closed the screen, and returning here
        // leaves the views of a finishing activity untouched.
        if (isFinishing()) {
            return
        }
        val startDate = challengeStats.startDate
        val endDate = challengeStats.endDate

        // Null when leaderboards, users or me is missing, and then the rank text is filled with an
        // empty string.
        val num_rank = challengeStats.leaderboards?.users?.me?.position

        val pattern = "MMM dd"
        // For example, a start in March on day 5 and an end on day 26 give "Mar 05" and "Mar 26"
        // for date_interval_whole_date, with the month name in the default locale; if either date
        // is null the interval text is empty.
        val dateString = if (startDate != null && endDate != null) {
            val formattedStartDate = DateTime(startDate).toString(DateTimeFormat.forPattern(pattern)) ?: ""
            val formattedEndDate = DateTime(endDate).toString(DateTimeFormat.forPattern(pattern)) ?: ""
            LocalizedStrings.getStringWithArgs(this, R.string.date_interval_whole_date, formattedStartDate, formattedEndDate)
        } else {
            ""
        }

        Applanga.setText(
            findViewById<StyleableTextView>(R.id.challengeEndedActivity_company),
            profile.organisation.name
        )
        Applanga.setText(
            findViewById<StyleableTextView>(R.id.challengeEndedActivity_title),
            LocalizedStrings.getString(this, R.string.challenge_results)
        )
        Applanga.setText(
            findViewById<StyleableTextView>(R.id.challengeEndedActivity_interval),
            dateString
        )
        Applanga.setText(
            findViewById<StyleableTextView>(R.id.challengeEndedActivity_yourRank),
            LocalizedStrings.getStringWithArgs(this, R.string.your_rank_is_s, num_rank?.toString() ?: "")
        )

        Applanga.setText(
            findViewById<StyleableButton>(R.id.challengeEndedActivity_okayButton),
            LocalizedStrings.getString(this, R.string.okay)
        )

        findViewById<StyleableButton>(R.id.challengeEndedActivity_okayButton).setOnClickListener {
            finish()
        }

        Applanga.setText(
            findViewById<StyleableButton>(R.id.challengeEndedActivity_showResults_Link),
            ValueFormatter.toSpanned(LocalizedStrings.getString(this, R.string.show_all_results))
        )

        findViewById<StyleableButton>(R.id.challengeEndedActivity_showResults_Link).setOnClickListener {
            // The results list is opened and this screen finishes, so going back from the results
            // does not return here.
            startActivity(ChallengeResultsActivity.Launcher.createIntent(this))
            finish()
        }
    }

    override fun attachBaseContext(base: Context) {
        // Applanga wraps the base context before the activity uses it.
        super.attachBaseContext(Applanga.wrap(base))
    }

    private fun loadChallengeId() {
        // Bundle.getLong returns 0L when the extras exist but lack the key, so challengeId stays
        // null only when the intent carries no extras at all.
        this.challengeId = intent?.getExtras()?.getLong(EXTRA_CHALLENGE_ID)
    }

    private fun createViewHelper() {
        viewHelper = PreferencesService(this)
    }
}
