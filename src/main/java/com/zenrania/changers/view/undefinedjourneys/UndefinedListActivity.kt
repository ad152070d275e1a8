/*
 * Shows the user's undefined journeys through an embedded UndefinedJourneyFragment and sends each
 * choice to the server only after an undo window has passed. When the user assigns a type,
 * discards a journey or accepts all, the ids are first added to the fragment's selected set and a
 * snackbar offers undo. Undo takes them out again and sets ignoreNextChange so the snackbar's
 * dismissal skips the server call. A dismissal without undo sends a define or delete request
 * through trackingApi, and a successful define triggers a forced ReadTransactions refresh. The
 * details screen (request 100) and the settings screen (request 2000) report back through
 * onActivityResult.
 */
package com.zenrania.changers.view.undefinedjourneys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.tracking.ITrackingApi
import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.shared.Constants
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.tracking.UndefinedJourney
import com.zenrania.changers.domain.model.transaction.ReadTransactions
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.callback.EmptyReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.joda.time.DateTime

/**
 * Receives callbacks from the journey fragment and the tutorial fragment; the listener methods at
 * the end only change the local selection and show a snackbar, and network calls happen later from
 * the snackbar callbacks.
 */
class UndefinedListActivity : BaseTrackingActivity(), UndefinedJourneyFragment.OnUndefinedJourneyInteractionListener, UndefinedTutorialFragment.TutorialListener {

    companion object {
        private const val TUTORIAL_TAG = "UndefinedTutorial"
        private const val SETTINGS_REQUEST_CODE = 2000
        /**
         * EXTRA_ACCEPT_ALL and EXTRA_ALWAYS_ACCEPT are the result keys read back from the settings
         * screen; a null intent or a missing key counts as false.
         */
        const val EXTRA_ACCEPT_ALL = "UNDEFINED_SETTINGS_ACCEPT_ALL"
        const val EXTRA_ALWAYS_ACCEPT = "UNDEFINED_SETTINGS_ALWAYS_ACCEPT"
        fun createIntent(context: Context): Intent {
            return Intent(context, UndefinedListActivity::class.java)
        }
    }

    /**
     * One-shot flag shared by syncJourney, defineJourneys and deleteJourney: set after an undo, it
     * makes the next of those calls return without a request and clears itself. onStart also
     * clears it, so a flag left from an earlier session cannot swallow a later change.
     */
    private var ignoreNextChange: Boolean = false

    /**
     * Set by bindFragment in onCreate; every add or remove of selected ids goes through it, so
     * those methods must not run before onCreate has bound it.
     */
    lateinit var fragment: UndefinedJourneyFragment

    override fun attachBaseContext(base: Context) {
		super.attachBaseContext(Applanga.wrap(base))
	}

    private fun bindFragment() {
        // The fragment is declared in undefinedlist_activity, so this lookup only succeeds after
        // setContentView; the cast throws if that id holds no UndefinedJourneyFragment.
        fragment = supportFragmentManager.findFragmentById(R.id.undefined_list_UndefinedJourneyFragment) as UndefinedJourneyFragment
    }

    /**
     * Posts a single journey-to-type definition once an undo snackbar closes without undo, then
     * refreshes local transactions. Example: the user picks a type for journey 42 and lets the
     * snackbar time out, so one JourneyDefinition(42, type code) is sent.
     */
    private fun syncJourney(journeyId: Long, transactionType: TransactionType) {
        // After an undo tap the snackbar still reports a dismissal; this check drops exactly that
        // one call.
        if (ignoreNextChange) {
            ignoreNextChange = false
            return
        }

        val defineJourneysRequestBody = ITrackingApi.DefineJourneysRequestData(
                listOf(
                        ITrackingApi.DefineJourneysRequestData.JourneyDefinition(journeyId, transactionType.code)
                )
        )
        trackingApi.solvaRenDefineJourneys(
                callback = object : BaseCallback<ArrayList<CreateMobilityActivityResponse>>() {
                    override fun onSuccess(result: ArrayList<CreateMobilityActivityResponse>) {
                        // The refresh window runs from the earliest activity date in the server
                        // response to today in the tracking API's time zone, both formatted
                        // yyyy-MM-dd.
                        val fromDate = ValueFormatter.getEarliestActivityDate(result).toString("yyyy-MM-dd")
                        val toDate = DateTime.now(TrackingApi.timeZone).toString("yyyy-MM-dd")
                        // All transaction type codes are requested, not just the chosen one,
                        // together with the custom category slugs.
                        val transactionTypeSlugs = TransactionType.values().map { it.code }
                        val customCategorySlugs = ActivityResourceProvider.getCustomCategorySlugs()
                        // The read is forced and its result goes to an EmptyReadCallback, so
                        // nothing here reacts to it; lifecycleScope ties the main-thread part to
                        // this activity.
                        ReadTransactions(
                                EmptyReadCallback(),
                                CoroutineScope(Dispatchers.IO),
                                this@UndefinedListActivity.lifecycleScope,
                                AppModule.provideActivityTrackingRepository(),
                                LastSuccessTimeRepository,
                                LastFailureTimeRepository,
                                fromDate, toDate, transactionTypeSlugs, customCategorySlugs, isForceRefresh = true
                        )
                                .perform()
                    }
                },
                defineJourneysRequest = defineJourneysRequestBody
        )
    }

    /**
     * Batch variant used after accept all: sends every definition in one request and refreshes
     * like syncJourney, but passes a new Main-dispatcher scope instead of lifecycleScope, so that
     * part is not bound to this activity's lifecycle.
     */
    private fun defineJourneys(journeys: List<ITrackingApi.DefineJourneysRequestData.JourneyDefinition>) {
        if (ignoreNextChange) {
            ignoreNextChange = false
            return
        }

        val defineJourneysRequestBody = ITrackingApi.DefineJourneysRequestData(journeys)
        trackingApi.solvaRenDefineJourneys(
                object : BaseCallback<ArrayList<CreateMobilityActivityResponse>>() {
                    override fun onSuccess(result: ArrayList<CreateMobilityActivityResponse>) {
                        val fromDate = ValueFormatter.getEarliestActivityDate(result).toString("yyyy-MM-dd")
                        val toDate = DateTime.now(TrackingApi.timeZone).toString("yyyy-MM-dd")
                        val transactionTypeSlugs = TransactionType.values().map { it.code }
                        val customCategorySlugs = ActivityResourceProvider.getCustomCategorySlugs()
                        ReadTransactions(
                                EmptyReadCallback(),
                                CoroutineScope(Dispatchers.IO),
                                CoroutineScope(Dispatchers.Main),
                                AppModule.provideActivityTrackingRepository(),
                                LastSuccessTimeRepository,
                                LastFailureTimeRepository,
                                fromDate, toDate, transactionTypeSlugs, customCategorySlugs, isForceRefresh = true
                        )
                                .perform()
                    }
                },
                defineJourneysRequestBody
        )
    }

    /**
     * Runs when a discard snackbar closes without undo; a successful delete needs no further
     * action.
     */
    private fun deleteJourney(journeyId: Long) {
        if (ignoreNextChange) {
            ignoreNextChange = false
            return
        }

        trackingApi.solvaRenDeleteJourneys(
                callback = object : BaseCallback<Any>() {
                    override fun onSuccess(result: Any) {
                    }
                },
                deleteJourneysRequest = ITrackingApi.DeleteJourneysRequest(listOf(journeyId))
        )
    }

    /**
     * Stores the always-accept choice from settings. A DEFINE_JOURNEYS_FIRST error shows
     * DefineJourneysFirstDialog and is reported as handled; any other error returns false and is
     * left to BaseCallback.
     */
    private fun saveSettings(alwaysAccept: Boolean) {
        trackingApi.solvaRenSaveSettings(
                callback = object : BaseCallback<ITrackingApi.SolvaRenSettings>() {
                    override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                        if (error?.apiError == ErrorCode.DEFINE_JOURNEYS_FIRST) {
                            showInfoDialog()
                            return true
                        }
                        return false
                    }

                    override fun onSuccess(result: ITrackingApi.SolvaRenSettings) {
                    }
                },
                solvaRenSettings = ITrackingApi.SolvaRenSettings(alwaysAccept)
        )
    }

    /**
     * Called from onCreate after the layout is set, since it finds the toolbar views by id.
     */
    override fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
		val title = findViewById<TextView>(R.id.toolbar_title)

        applyToolbarColor(R.color.blue_walk_darker)

        // clear the toolbar's own title, the title text view shows it instead
        toolbar.setTitle("")

        // set the localized title text
        Applanga.setText(title, ApplangaStrings.getString(this, R.string.undefined_jouneys))

		setSupportActionBar(toolbar)

        // setSupportActionBar takes over the toolbar, so the action bar title is blanked again and
        // a tinted drawable replaces the default up arrow.
        val actionBar = supportActionBar
        actionBar?.title = ""
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(ViewUtils.getTintedDrawable(this))

		val window: Window = this.getWindow()
		window.setNavigationBarColor(Color.BLACK)

        // Style the toolbar and its title
        styleToolbar(toolbar, findViewById(R.id.toolbar_title))
    }

	/**
	 * Shown when saving settings fails with DEFINE_JOURNEYS_FIRST; accepting starts a new instance
	 * of this same list activity via createIntent, while dismissing does nothing.
	 */
	private fun showInfoDialog() {
		val tag = DefineJourneysFirstDialog::class.simpleName
		DefineJourneysFirstDialog.create()
				.withListener(object : DefineJourneysFirstDialog.Listener {
					override fun onDismiss() {}

					override fun onAccept() {
					startActivity(createIntent(this@UndefinedListActivity))
					}
				})
				.show(supportFragmentManager, tag)
	}

    /**
     * Adds the tutorial overlay when it has never been shown or the info menu item asked for it.
     * The shown flag is written only once the transaction commits, and commitAllowingStateLoss
     * lets this run even after state was saved.
     */
    private fun showTutorial(requestedByUser: Boolean) {
        if (!App.prefs.undefinedTutorialShown || requestedByUser) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.undefinedlist_tutorialLayout, UndefinedTutorialFragment(), TUTORIAL_TAG)
                    .runOnCommit {
                        App.prefs.undefinedTutorialShown = true
                    }.commitAllowingStateLoss()
        }
    }

    /**
     * Removes the fragment found under TUTORIAL_TAG; if none is attached nothing happens.
     */
    override fun onTutorialClosed() {
        val fragment = supportFragmentManager.findFragmentByTag(TUTORIAL_TAG)
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Builds the undo snackbar for one journey: with a type the message names it, using the
     * localized track name when resources exist and the enum name otherwise; with null the discard
     * text is used. On dismissal without undo a type leads to syncJourney and null to
     * deleteJourney.
     */
    private fun showUndoSnackbar(journeyId: Long, transactionType: TransactionType?) {
        val activityResources = ActivityResourceProvider.findActivityResources(transactionType)

        val message: String
        if (transactionType != null) {
            val typeName = if (activityResources != null) Applanga.getStringNoDefaultValue(this, activityResources.nameOfTrack) else transactionType.name
            message = ApplangaStrings.getStringWithArgs(this, R.string.undefined_jouneys_undo_desc, typeName)
        } else {
            message = ApplangaStrings.getString(this, R.string.undefined_jouneys_undo_discard)
        }

        val stylesheetRegistry = StylesheetRegistry
        // .uj-undo-button supplies both the action text color here and the button styling below;
        // with no text-color entry the action falls back to R.color.blue_changers.
        val undoButtonStylesheet = stylesheetRegistry.getStylesheet(".uj-undo-button")
        val textColor = undoButtonStylesheet.getStyle("text-color")

        val actionTextColor =
            if (textColor != null) Colour.parse(textColor).asInt
            else ContextCompat.getColor(this, R.color.blue_changers)

        val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.activity_undefinedList_coordinatorLayout), message, Constants.snackbarDuration)
            .setAction(ApplangaStrings.getString(this, R.string.undo)) { hideJourneys(listOf(journeyId)) }
            .setActionTextColor(actionTextColor)
            .addCallback(object : Snackbar.Callback() {
                    // Material also dismisses after an undo tap, so this runs then too and
                    // ignoreNextChange from hideJourneys stops the sync. Timeouts, swipes and
                    // replacement by a newer snackbar all reach the server call.
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        if (transactionType != null) syncJourney(journeyId, transactionType) else deleteJourney(journeyId)
                    }
                })

        // The background comes from .uj-undo background-color and defaults to dark gray when the
        // stylesheet has none.
        val snackbarBackgroundStyle = stylesheetRegistry.getStylesheet(".uj-undo").getStyle("background-color")
        val backgroundColor = if (snackbarBackgroundStyle != null) Colour.parse(snackbarBackgroundStyle).asInt else Color.DKGRAY
        val view = snackbar.getView()
        view.setBackgroundColor(backgroundColor)

        val undoStyleSheet = stylesheetRegistry.getStylesheet(".uj-undo-text")
        // The snackbar's own text and action views are found by their Material ids so the
        // stylesheets can be applied to them.
        val textView = view.findViewById<AppCompatTextView>(R.id.snackbar_text)
        StyleableTextView.styleTextView(textView, undoStyleSheet)

        val actionButton = view.findViewById<MaterialButton>(R.id.snackbar_action)
        StyleableButton.applyStylesheet(actionButton, undoButtonStylesheet)

        snackbar.show()
    }

    /**
     * Accept-all counterpart of showUndoSnackbar with fixed colors instead of stylesheets; undo
     * removes every accepted id, and dismissal without undo posts all definitions in one
     * defineJourneys call.
     */
    private fun showAllAcceptedSnackbar(definitions: List<ITrackingApi.DefineJourneysRequestData.JourneyDefinition>) {
        val message = ApplangaStrings.getString(this, R.string.undefined_jouneys_all_accepted)
        val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.activity_undefinedList_coordinatorLayout), message, Constants.snackbarDuration)
                .setAction(ApplangaStrings.getString(this, R.string.undo)) {
                    hideJourneys(definitions.map { d -> d.journeyId })
                }
                .setActionTextColor(ContextCompat.getColor(this, R.color.blue_changers))
                .addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        defineJourneys(definitions)
                    }
                })
        val view = snackbar.getView()
        view.setBackgroundColor(Color.DKGRAY)
        view.findViewById<AppCompatTextView>(R.id.snackbar_text).setTextColor(Color.WHITE)
        snackbar.show()
    }

    /**
     * Undo path: takes the ids out of the fragment's selected set and arms ignoreNextChange, which
     * the dismissal callback that follows consumes.
     */
    private fun hideJourneys(journeyIds: List<Long>) {
        removeJourneys(journeyIds)
        ignoreNextChange = true
    }

    /**
     * Set difference on the fragment's selected ids, keeping their order. Example: selected [1, 2,
     * 3] minus [2] gives [1, 3]; ids not present are ignored.
     */
    private fun removeJourneys(journeyIds: List<Long>) {
        val exists = fragment.getSelectedJourneyIds().toMutableSet()
        exists.removeAll(journeyIds)
        fragment.setSelectedIdsAndFilter(exists.toList())
    }

    private fun addJourney(journeyId: Long) {
        addJourneys(listOf(journeyId))
    }

    /**
     * Set union, so re-adding an id adds no duplicate. Example: selected [1, 3] plus [3, 5] gives
     * [1, 3, 5], which goes back to the fragment to filter.
     */
    private fun addJourneys(journeyIds: List<Long>) {
        val exists = fragment.getSelectedJourneyIds().toMutableSet()
        exists.addAll(journeyIds)
        fragment.setSelectedIdsAndFilter(exists.toList())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancelled details or settings screen, changes
        // nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // 100: returned from the journey details screen
        if (requestCode == 100) {
            if (data != null && data.extras != null) {
                // Bundle getters return 0 for a missing key, so an absent journey id arrives as 0.
                // If fromCode yields null, showUndoSnackbar treats the journey as discarded.
                val chosenActivityType = data.extras!!.getInt("CHOSEN_ACTIVITY_TYPE")
                val journeyId = data.extras!!.getLong("JOURNEY_ID")
                val transactionType = TransactionType.fromCode(chosenActivityType)
                addJourney(journeyId)
                showUndoSnackbar(journeyId, transactionType)
            }
        } else if (requestCode == SETTINGS_REQUEST_CODE) {
            // Accept all makes the fragment send its definitions first; settings are saved on
            // every RESULT_OK from that screen, even when neither flag changed.
            val acceptAll = data?.extras?.getBoolean(EXTRA_ACCEPT_ALL) ?: false
            val alwaysAccept = data?.extras?.getBoolean(EXTRA_ALWAYS_ACCEPT) ?: false
            if (acceptAll) {
                fragment.sendTrackingDefinitions()
            }
            saveSettings(alwaysAccept)
        }
    }

    override fun onBackPressed() {
        finish()
        // Plays the same slide-in-left exit as the toolbar's up button.
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.no_anim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must exist before bindFragment and setupToolbar look up their views.
        setContentView(R.layout.undefinedlist_activity)
        bindFragment()
        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = Applanga.getMenuInflater(Applanga.getMenuInflater(this, getMenuInflater()))
        menuInflater.inflate(R.menu.undefined_list, menu)
        Applanga.localizeMenu(menuInflater, R.menu.undefined_list, menu)
        return true
    }

    override fun onStart() {
        super.onStart()
        // Clears any leftover undo flag, attaches the error reporter to this activity and shows
        // the tutorial only on a first visit.
        ignoreNextChange = false
        ErrorReporter.attach(this, null)

        showTutorial(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                finish()
                this.overridePendingTransition(android.R.anim.slide_in_left, R.anim.no_anim)
                return true
            }
            R.id.action_info -> {
                showTutorial(true)
                return true
            }
            R.id.action_settings -> {
                // The result comes back through onActivityResult under SETTINGS_REQUEST_CODE.
                startActivityForResult(UndefinedJourneySettings.createIntent(this), SETTINGS_REQUEST_CODE)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Called after accept all: the ids are selected locally now and sent only when the snackbar
     * closes without undo.
     */
    override fun onTrackingDefinitions(definitions: List<ITrackingApi.DefineJourneysRequestData.JourneyDefinition>) {
        addJourneys(definitions.map { d -> d.journeyId })
        showAllAcceptedSnackbar(definitions)
    }

    /**
     * A discard passes a null type, so the snackbar shows the discard text and deletes on
     * dismissal.
     */
    override fun onJourneyDiscarded(journey: UndefinedJourney) {
        addJourney(journey.id)
        showUndoSnackbar(journey.id, null)
    }

    override fun onTransactionClicked(journey: UndefinedJourney, transactionType: TransactionType) {
        addJourney(journey.id)
        showUndoSnackbar(journey.id, transactionType)
    }

    override fun onJourneySelected(item: UndefinedJourney) {
        // Request code 100 is what onActivityResult checks for the details result.
        startActivityForResult(UndefinedJourneyDetailsActivity.createIntent(this, item), 100)
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_anim)
    }
}
