/*
 * A debug screen that builds diagnostic text in the single log view eventLog_log and lets the user
 * clear it or share it. onCreate sets the layout, then the toolbar, then the button listeners.
 * Each button appends its own section to the log: Google Fit steps for the last 14 days, the
 * stored tracking statuses followed by a Google Fit call, tracking sources read through
 * ReadTrackingSources, or the SolvaRen values kept in App.prefs. ReadTrackingSources receives an
 * IO scope and the activity's lifecycleScope, and it hands its results to a FunctionReadCallback
 * that writes into the log.
 */
package com.zenrania.changers.view.debug

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageButton
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.usecase.settings.ReadTrackingSources
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.customviews.StyleableToolbar
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import org.joda.time.LocalDate

class EventLogActivity : BaseTrackingActivity() {


    companion object {
        fun createIntent(context: Context): Intent = Intent(context, EventLogActivity::class.java)
    }

    /**
     * Used by the tracking-sources button. It writes a header, then one line per status with the
     * activity name, the activity code and the name of the tracking source. The log view is looked
     * up by id again on every append.
     */
    private val sourcesCallback = FunctionReadCallback<List<TrackingStatus>> {
        findViewById<StyleableTextView>(R.id.eventLog_log).append("\n\nTRACKING SOURCES: \n")
        it.forEach {
            findViewById<StyleableTextView>(R.id.eventLog_log).append("${it.activityId.name} (${it.activityId.code})  is tracked by ${it.sourceId.name}\n")
        }
    }

    private fun setupClickListeners() {
        findViewById<StyleableButton>(R.id.gfitDistanceButton).setOnClickListener {
            // Uses the last signed-in Google account. If there is none, an ErrorInfo is reported
            // and nothing is written to the log.
            val account = GoogleSignIn.getLastSignedInAccount(this)

            if (account == null) {
                ErrorReporter.report(ErrorInfo("Cannot sign in with a Google Account"))
            } else {
                // The range runs from 14 days before today up to today; for example, on the 20th
                // it covers the 6th to the 20th. The log view is passed along as the last
                // argument.
                preferences.logStepsBetween(
                    this,
                    account,
                    LocalDate.now().minusDays(14),
                    LocalDate.now(),
                    findViewById<StyleableTextView>(R.id.eventLog_log)
                )
            }

        }

        findViewById<StyleableButton>(R.id.readSubmitGfitButton).setOnClickListener {
            // The statuses are read straight from statusRepository and written before
            // retrieveAndSendGoogleFitData is called, so this sources section always comes first
            // in the log.
            val sources = statusRepository.findAll()
            findViewById<StyleableTextView>(R.id.eventLog_log).append("\n\nTRACKING SOURCES: \n")
            sources.forEach {
                findViewById<StyleableTextView>(R.id.eventLog_log).append("${it.activityId.name} (${it.activityId.code}) is tracked by ${it.sourceId.name}\n")
            }
            preferences.retrieveAndSendGoogleFitData(
                this,
                findViewById<StyleableTextView>(R.id.eventLog_log)
            )
        }

        findViewById<StyleableButton>(R.id.trackingSourcesButton).setOnClickListener {
            // The arguments follow the same positional order as in showSolvaRenStatus, where the
            // callback is passed by name.
            val readStatuses = ReadTrackingSources(
                sourcesCallback,
                CoroutineScope(Dispatchers.IO),
                this.lifecycleScope,
                trackingStatusesRepository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                true
            )
            // Each click builds a new ReadTrackingSources and a new IO CoroutineScope.
            readStatuses.perform()
        }

        findViewById<StyleableButton>(R.id.solvaRenIdButton).setOnClickListener {
            showSolvaRenStatus()
        }

        findViewById<StyleableButton>(R.id.eventLog_clearButton).setOnClickListener {
            // Clears the log through Applanga.setText, the same call used for the toolbar title.
            Applanga.setText(findViewById<StyleableTextView>(R.id.eventLog_log), "")
        }

        findViewById<ImageButton>(R.id.eventLog_share).setOnClickListener {
            // The log text is captured at the moment of the click and sent as plain text, with a
            // fixed subject.
            findViewById<StyleableTextView>(R.id.eventLog_log).text.toString().let { shareString ->

                // Send the text
                val share = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Event log")
                    putExtra(Intent.EXTRA_TEXT, shareString)
                }
                // The chooser asks the user to pick the receiving app on every share.
                startActivity(Intent.createChooser(share, "SHARE"))
            }
        }

    }

    /**
     * Appends the SolvaRen values from App.prefs and the created and updated times of the
     * MOTION_TAG status.
     */
    private fun showSolvaRenStatus() {
        val readStatuses = ReadTrackingSources(
            callback = FunctionReadCallback { statuses ->
                val solvaRenStatus = statuses.find { it.sourceId == TrackingSource.MOTION_TAG }

                findViewById<StyleableTextView>(R.id.eventLog_log).append("\n\nMOTION TAG ---- > \n")
                // These values are read from App.prefs when the callback runs, not taken from the
                // statuses passed in.
                findViewById<StyleableTextView>(R.id.eventLog_log).append("\tID: ${App.prefs.solvaRenUserId}\n")
                findViewById<StyleableTextView>(R.id.eventLog_log)
                    .append("\tFIRST TRANSMISSION EVENT: ${App.prefs.solvaRenFirstTransmission}\n")
                findViewById<StyleableTextView>(R.id.eventLog_log)
                    .append("\tLAST TRANSMISSION EVENT: ${App.prefs.solvaRenLastTransmission}\n")
                findViewById<StyleableTextView>(R.id.eventLog_log)
                    .append("\tTRANSMISSION EVENTS COUNT: ${App.prefs.solvaRenTransmissionCount}\n")
                findViewById<StyleableTextView>(R.id.eventLog_log)
                    .append("\tLAST ERROR EVENT: ${App.prefs.solvaRenLastError}\n")
                findViewById<StyleableTextView>(R.id.eventLog_log)
                    .append("\tERROR EVENTS COUNT: ${App.prefs.solvaRenErrorCount}\n")
                findViewById<StyleableTextView>(R.id.eventLog_log)
                    .append("\tSource created: ${solvaRenStatus?.createdAt}\n")
                findViewById<StyleableTextView>(R.id.eventLog_log)
                    .append("\tSource updated: ${solvaRenStatus?.updatedAt}\n")
                findViewById<StyleableTextView>(R.id.eventLog_log).append("< ---- \n")
            },
            CoroutineScope(Dispatchers.IO),
            this.lifecycleScope,
            trackingStatusesRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            true
        )
        readStatuses.perform()
    }


    private fun setupToolbar10() {
        // The title goes into a separate title view. That is why the toolbar's own title is
        // switched off two lines below.
        Applanga.setText(findViewById<StyleableTextView>(R.id.toolbar_title), "Event log")
        setSupportActionBar(findViewById<StyleableToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow is a tinted drawable, and pressing it is handled in onOptionsItemSelected.
        supportActionBar?.setHomeAsUpIndicator(ViewUtils.getTintedDrawable(this))

        styleToolbar(
            findViewById<StyleableToolbar>(R.id.toolbar),
            findViewById<StyleableTextView>(R.id.toolbar_title)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupToolbar10 and setupClickListeners, because both look
        // up views by id.
        setContentView(R.layout.eventlog_activity)
        setupToolbar10()
        setupClickListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // On the home item the activity finishes, but the item is still passed to super, and
        // super's result is returned.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped with Applanga before it is attached.
        super.attachBaseContext(Applanga.wrap(newBase))
    }
}
