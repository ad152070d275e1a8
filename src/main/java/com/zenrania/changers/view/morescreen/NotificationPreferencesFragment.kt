/*
 * Shows a screen of push-notification switches, one row per notification type, and keeps it in
 * step with both a local cache and the server. When the view is created, checkbox states and row
 * visibility are first filled from App.prefs. loadData then reads the profile, then the charity,
 * and separately the server's push preferences, whose callback rewrites checkboxes and hides or
 * shows rows once the fragment is resumed. Tapping a row flips its checkbox at once and sends a
 * one-entry update through UpdatePNotificationPreference, and either outcome runs loadData again.
 * The fields charity, profile and prefsResponse are shared between these callbacks, and onStop
 * writes the visible state back to App.prefs for the next opening.
 */
package com.zenrania.changers.view.morescreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout

import androidx.lifecycle.lifecycleScope

import com.applanga.android.Applanga
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.notification.NotificationPreferences
import com.zenrania.changers.domain.model.notification.NotificationPrefsResponse
import com.zenrania.changers.domain.model.notification.PushNotification
import com.zenrania.changers.domain.model.notification.PushType
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.notification.ReadPNotificationPreference
import com.zenrania.changers.domain.usecase.notification.UpdatePNotificationPreference
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.statistics.ReadCharity
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AppModule

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The fragment is the click listener for every preference row, so onClick tells the rows apart by
 * view id.
 */
class NotificationPreferencesFragment : ChallengeBaseFragment(), View.OnClickListener {

    /**
     * Built on first access by calling PrefsRepositoryProvider once; the same store then serves
     * both the read in loadData and the update in savePreferences.
     */
    private val prefsRepository: ValueStore<NotificationPrefsResponse> by lazy(PrefsRepositoryProvider)

    /**
     * A function object handed to lazy, whose invoke supplies the notification preference store
     * from AppModule.
     */
    private object PrefsRepositoryProvider : () -> ValueStore<NotificationPrefsResponse> {
        override fun invoke() = AppModule.provideNotificationRepository()
    }

    /**
     * Built lazily the same way as prefsRepository; its first use is the ReadCharity call that
     * loadData starts after a profile arrives.
     */
    private val charityRepository: ValueStore<Charity> by lazy(CharityRepositoryProvider)

    /**
     * Supplies the charity store through AppModule.provideTrackingSyncRepository, invoked once by
     * lazy.
     */
    private object CharityRepositoryProvider : () -> ValueStore<Charity> {
        override fun invoke() = AppModule.provideTrackingSyncRepository()
    }

    /**
     * Last charity stored by charityCallback; applyResponse reads it to decide the tree and
     * donation rows, and while it is null those two rows keep the visibility that initCheckboxes
     * gave them.
     */
    private var charity: Charity? =null
    /**
     * Last profile received in loadData; applyResponse reads its organisation to decide the
     * marketplace, referral and recognition rows, and leaves those rows unchanged while it is
     * null.
     */
    private var profile: Profile? = null

    /**
     * Holds the outgoing update built by onClick, not the server's reply: a response whose push
     * list has just the one tapped type and whose email part is null. savePreferences sends it and
     * requires it to be non-null.
     */
    private var prefsResponse: NotificationPrefsResponse ?= null
    /**
     * Push entries from the most recent preference response. The resumed block in applyResponse
     * reads this field when it runs, so a newer response replaces what a still-waiting block will
     * apply.
     */
    private var notifications: List<PushNotification> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Opts in to menu callbacks; without this, onOptionsItemSelected would not receive the
        // toolbar home button.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_notifications_preferences, container, false)
    }

    /**
     * The home button finishes the host activity and reports the item as handled; when
     * lifecycleActivity is null, or for any other item, the base class decides.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            lifecycleActivity?.let {
                it.finish()
                true
            } ?: super.onOptionsItemSelected(item)
        }
        else -> {super.onOptionsItemSelected(item)}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs first so the rows show the states cached at the last onStop straight away; the
        // reads started by loadData later overwrite them with the server's values.
        initCheckboxes()

        // Each of the thirteen rows is wired to this fragment, and onClick has one branch for each
        // of these ids.
        requireView().findViewById<RelativeLayout>(R.id.personalDaily_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.personalWeekly_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.personalMonthly_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.daily_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.weekly_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.monthly_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.tree_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.donation_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.challenge_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.community_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.recognition_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.marketplace_report_layout)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.referral_report_layout)
            .setOnClickListener(this)
        // Sets the localized titles and details before data loading starts.
        applyNotificationTexts()
        // Starts the reads whose callbacks refresh checkbox states and row visibility.
        loadData()
    }


    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // Stores the current checkbox states and row visibility for initCheckboxes on the next
        // opening. onStop comes before onDestroyView, so requireView still returns the layout
        // here.
        savePreferencesToApp()
    }


    /**
     * Sends the one-entry update built by onClick; updateCallback then reloads data on success and
     * on error alike. A fresh Main-dispatcher scope is created for each call.
     */
    private fun savePreferences() {
            UpdatePNotificationPreference(
                updateCallback,
                CoroutineScope(Dispatchers.Main),
                lifecycleScope,
                prefsRepository,
                prefsResponse!!
            ).perform()
    }


    /**
     * Receives the server's push preferences from ReadPNotificationPreference. Success and an
     * error that still has a cached copy both go to applyResponse, so the screen shows either
     * fresh or cached values.
     */
    private val prefsCallback = object : ReadEntity.EntityCallback<NotificationPrefsResponse> {
        override fun onSuccess(entity: NotificationPrefsResponse) =  applyResponse(entity)
        // An error with no cached copy changes nothing, so the checkboxes keep the states from
        // App.prefs or from the last tap.
        override fun onError(throwable: Throwable) {  }
        override fun onCached(cachedVersion: NotificationPrefsResponse) {
            // Defers to the interface's default handling of a cached copy rather than calling
            // applyResponse directly.
            super.onCached(cachedVersion)
        }
        override fun onErrorWithCached(throwable: Throwable, cachedVersion: NotificationPrefsResponse) =
            applyResponse(cachedVersion)

        // Stores the received push settings, then applies them to the checkboxes once the screen is resumed
        private fun applyResponse(response: NotificationPrefsResponse) {

            // The list is stored on the main thread, the same thread on which the resumed block
            // below reads it.
            GlobalScope.launch(Dispatchers.Main) {
                notifications = response.preferences.push
                // Suspends until the fragment is resumed, so requireView has a view to search;
                // lifecycleScope cancels the wait when the fragment's lifecycle is destroyed.
                lifecycleScope.launchWhenResumed {


                    // Matches each entry by comparing its type string with PushType.lowercaseName
                    // of each known type. An entry of an unknown type is skipped, and a type the
                    // server leaves out keeps its checkbox and row visibility as they were. If a
                    // type appears twice, the later entry decides its checkbox.
                    for(notification in notifications) {
                        if(notification.type == PushType.lowercaseName(PushType.PERSONAL_DAILY)) {
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_personal_daily)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.PERSONAL_WEEKLY)) {
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_personal_weekly)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.PERSONAL_MONTHLY)) {
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_personal_monthly)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.DAILY)) {
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_daily)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.WEEKLY)) {
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_weekly)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.MONTHLY)) {
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_monthly)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.TREE)) {
                            // Three outcomes: a known charity without a tree planting project
                            // hides the row, a known charity with one shows it, and a charity that
                            // is still null leaves the row as initCheckboxes set it.
                            if (charity?.hasTreePlantingProject() == false) {
                                requireView().findViewById<RelativeLayout>(R.id.tree_report_layout).visibility =
                                    View.GONE
                            } else if (charity != null) {
                                requireView().findViewById<RelativeLayout>(R.id.tree_report_layout).visibility =
                                    View.VISIBLE
                            }
                            // The checkbox is set even while its row is hidden, so
                            // savePreferencesToApp still stores its state and it shows again if
                            // the row becomes visible.
                            val checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_tree)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.COMMUNITY)) {
                            // The community and challenge rows depend only on build-time flags, so
                            // they are set on every pass whatever the profile or charity state.
                            if (!BuildConfig.COMMUNITY_ENABLED) {
                                requireView().findViewById<RelativeLayout>(R.id.community_report_layout).visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.community_report_layout).visibility =
                                    View.VISIBLE
                            }
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_community)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.CHALLENGE)) {
                            if (!BuildConfig.CHALLENGES_ENABLED) {
                                requireView().findViewById<RelativeLayout>(R.id.challenge_report_layout).visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.challenge_report_layout).visibility =
                                    View.VISIBLE
                            }
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_challenge)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.DONATION)) {
                            // Same three-way rule as the tree row, using hasDonationProject.
                            if (charity?.hasDonationProject() == false) {
                                requireView().findViewById<RelativeLayout>(R.id.donation_report_layout).visibility =
                                    View.GONE
                            } else if (charity != null) {
                                requireView().findViewById<RelativeLayout>(R.id.donation_report_layout).visibility =
                                    View.VISIBLE
                            }
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_donation)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.MARKETPLACE)) {
                            // Hidden for an explicit false and shown for an explicit true; if the
                            // profile, its organisation or the flag is null, neither comparison
                            // holds and the row is left alone.
                            if (profile?.organisation?.marketplaceEnabled == false) {
                                requireView().findViewById<RelativeLayout>(R.id.marketplace_report_layout).visibility =
                                    View.GONE
                            } else if (profile?.organisation?.marketplaceEnabled == true) {
                                requireView().findViewById<RelativeLayout>(R.id.marketplace_report_layout).visibility =
                                    View.VISIBLE
                            }
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_marketplace)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.USER_REFERRAL)) {
                            // Only when referralSettings exists is the row shown or hidden by its
                            // enabled flag; without referralSettings the visibility stays as it
                            // was.
                            if (profile?.organisation?.referralSettings != null) {
                                if (profile?.organisation!!.referralSettings!!.enabled!!) {
                                    requireView().findViewById<RelativeLayout>(R.id.referral_report_layout).visibility =
                                        View.VISIBLE
                                } else {
                                    requireView().findViewById<RelativeLayout>(R.id.referral_report_layout).visibility =
                                        View.GONE
                                }
                            }
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_referral)
                            checkbox.isChecked = notification.enabled
                        }else if(notification.type == PushType.lowercaseName(PushType.RECOGNITION)) {
                            // The equality test treats null as not false. Example: settings
                            // present with recognitionFeature null makes null == false false, then
                            // settings != null holds, so the row is shown. With no settings or no
                            // profile, the row is left alone.
                            if (profile?.organisation?.settings?.recognitionFeature == false) {
                                requireView().findViewById<RelativeLayout>(R.id.recognition_report_layout).visibility =
                                    View.GONE
                            } else if (profile?.organisation?.settings != null) {
                                requireView().findViewById<RelativeLayout>(R.id.recognition_report_layout).visibility =
                                    View.VISIBLE
                            }
                            val checkbox =
                                requireView().findViewById<CheckBox>(R.id.checkbox_recognition)
                            checkbox.isChecked = notification.enabled
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores the screen from App.prefs: thirteen checked states and seven row visibilities, all
     * written by savePreferencesToApp. The personal daily, weekly and monthly rows and the daily,
     * weekly and monthly rows have no stored visibility and are never hidden in this fragment.
     */
    private fun initCheckboxes() {

        // One checkbox variable is reused for all thirteen lookups. Each pairing of id and
        // App.prefs property must match its pairing in savePreferencesToApp, or a value would be
        // restored into the wrong row.
        var checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_personal_daily)
        checkbox.isChecked = App.prefs.isPersonalDailyNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_personal_weekly)
        checkbox.isChecked = App.prefs.isPersonalWeeklyNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_personal_monthly)
        checkbox.isChecked = App.prefs.isPersonalMonthlyNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_daily)
        checkbox.isChecked = App.prefs.isDailyNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_weekly)
        checkbox.isChecked = App.prefs.isWeeklyNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_monthly)
        checkbox.isChecked = App.prefs.isMonthlyNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_tree)
        checkbox.isChecked = App.prefs.isTreeNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_donation)
        checkbox.isChecked = App.prefs.isDonationNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_challenge)
        checkbox.isChecked = App.prefs.isChallengeNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_community)
        checkbox.isChecked = App.prefs.isCommunityNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_marketplace)
        checkbox.isChecked = App.prefs.isMarketplaceNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_referral)
        checkbox.isChecked = App.prefs.isUserReferralNotificationChecked
        checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_recognition)
        checkbox.isChecked = App.prefs.isRecognitionNotificationChecked

        // Each stored flag maps true to VISIBLE and false to GONE, the same two values that
        // savePreferencesToApp turns back into a flag.
        if(App.prefs.isTreeNotificationEnabled) {
            requireView().findViewById<RelativeLayout>(R.id.tree_report_layout).visibility =
                View.VISIBLE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.tree_report_layout).visibility =
                View.GONE
        }
        if(App.prefs.isDonationNotificationEnabled) {
            requireView().findViewById<RelativeLayout>(R.id.donation_report_layout).visibility =
                View.VISIBLE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.donation_report_layout).visibility =
                View.GONE
        }
        if(App.prefs.isChallengeNotificationEnabled) {
            requireView().findViewById<RelativeLayout>(R.id.challenge_report_layout).visibility =
                View.VISIBLE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.challenge_report_layout).visibility =
                View.GONE
        }
        if(App.prefs.isCommunityNotificationEnabled) {
            requireView().findViewById<RelativeLayout>(R.id.community_report_layout).visibility =
                View.VISIBLE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.community_report_layout).visibility =
                View.GONE
        }
        if(App.prefs.isMarketplaceNotificationEnabled) {
            requireView().findViewById<RelativeLayout>(R.id.marketplace_report_layout).visibility =
                View.VISIBLE
        }
        else{
            requireView().findViewById<RelativeLayout>(R.id.marketplace_report_layout).visibility =
                View.GONE
        }
        if(App.prefs.isReferralNotificationEnabled) {
            requireView().findViewById<RelativeLayout>(R.id.referral_report_layout).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.referral_report_layout).visibility =
                View.GONE
        }
        if(App.prefs.isRecognitionNotificationEnabled) {
            requireView().findViewById<RelativeLayout>(R.id.recognition_report_layout).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.recognition_report_layout).visibility =
                View.GONE
        }

    }

    /**
     * Mirror of initCheckboxes: writes the same thirteen checked flags and seven visibility flags
     * to App.prefs, so the next opening shows what was on screen at onStop until the server
     * answers.
     */
    private fun savePreferencesToApp() {
        App.prefs.isPersonalDailyNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_personal_daily).isChecked
        App.prefs.isPersonalWeeklyNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_personal_weekly).isChecked
        App.prefs.isPersonalMonthlyNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_personal_monthly).isChecked
        App.prefs.isDailyNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_daily).isChecked
        App.prefs.isWeeklyNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_weekly).isChecked
        App.prefs.isMonthlyNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_monthly).isChecked
        App.prefs.isTreeNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_tree).isChecked
        App.prefs.isDonationNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_donation).isChecked
        App.prefs.isChallengeNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_challenge).isChecked
        App.prefs.isCommunityNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_community).isChecked
        App.prefs.isMarketplaceNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_marketplace).isChecked
        App.prefs.isUserReferralNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_referral).isChecked
        App.prefs.isRecognitionNotificationChecked = requireView().findViewById<CheckBox>(R.id.checkbox_recognition).isChecked

        // A row counts as enabled only when it is VISIBLE; since this fragment sets only VISIBLE
        // or GONE, GONE becomes false.
        App.prefs.isTreeNotificationEnabled = requireView().findViewById<RelativeLayout>(R.id.tree_report_layout).visibility == View.VISIBLE
        App.prefs.isDonationNotificationEnabled = requireView().findViewById<RelativeLayout>(R.id.donation_report_layout).visibility == View.VISIBLE
        App.prefs.isChallengeNotificationEnabled = requireView().findViewById<RelativeLayout>(R.id.challenge_report_layout).visibility == View.VISIBLE
        App.prefs.isCommunityNotificationEnabled = requireView().findViewById<RelativeLayout>(R.id.community_report_layout).visibility == View.VISIBLE
        App.prefs.isMarketplaceNotificationEnabled = requireView().findViewById<RelativeLayout>(R.id.marketplace_report_layout).visibility == View.VISIBLE
        App.prefs.isReferralNotificationEnabled = requireView().findViewById<RelativeLayout>(R.id.referral_report_layout).visibility == View.VISIBLE
        App.prefs.isRecognitionNotificationEnabled = requireView().findViewById<RelativeLayout>(R.id.recognition_report_layout).visibility == View.VISIBLE



    }

    // Toggles the tapped setting and sends only that push preference to the server
    override fun onClick(view: View) {

        // A new list per tap, so each update carries only the tapped row's entry and none from
        // earlier taps.
        val updatedNotifications = mutableListOf<PushNotification>()

        when (view.id) {
            R.id.personalDaily_report_layout -> {
                // The state is read before the toggle below and negated, so the value sent equals
                // the state after toggling. Example: if checkbox_personal_daily is checked,
                // isEnabled becomes false, the entry is sent as disabled and the toggle unchecks
                // the box.
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_personal_daily).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.PERSONAL_DAILY),
                        channel = "push"
                    )
                )
                // The checkbox changes right away, before the server answers. If the update fails,
                // the preferences are read again and the checkboxes take the server's values.
                requireView().findViewById<CheckBox>(R.id.checkbox_personal_daily).toggle()

                // The email part is left null and the push list holds the single entry.
                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                // The second argument of the response is null; this object serves only as the
                // update payload that savePreferences reads.
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }

            // Same steps as the personal daily branch, using checkbox_personal_weekly and
            // PERSONAL_WEEKLY.
            R.id.personalWeekly_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_personal_weekly).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.PERSONAL_WEEKLY),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_personal_weekly).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }
            R.id.personalMonthly_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_personal_monthly).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.PERSONAL_MONTHLY),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_personal_monthly).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }
            R.id.daily_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_daily).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.DAILY),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_daily).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }
            R.id.weekly_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_weekly).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.WEEKLY),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_weekly).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }

            R.id.monthly_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_monthly).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.MONTHLY),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_monthly).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }

            R.id.tree_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_tree).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.TREE),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_tree).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }

            R.id.donation_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_donation).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.DONATION),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_donation).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }

            R.id.challenge_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_challenge).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.CHALLENGE),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_challenge).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }

            R.id.community_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_community).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.COMMUNITY),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_community).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }

            R.id.marketplace_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_marketplace).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.MARKETPLACE),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_marketplace).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }

            R.id.referral_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_referral).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.USER_REFERRAL),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_referral).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }

            // Last of the thirteen branches; each branch differs only in its checkbox id and its
            // PushType.
            R.id.recognition_report_layout -> {
                val isEnabled = !requireView().findViewById<CheckBox>(R.id.checkbox_recognition).isChecked
                updatedNotifications.add(
                    PushNotification(
                        enabled = isEnabled,
                        type = PushType.lowercaseName(PushType.RECOGNITION),
                        channel = "push"
                    )
                )
                requireView().findViewById<CheckBox>(R.id.checkbox_recognition).toggle()

                val updatedPreferences = NotificationPreferences(
                    email = null,
                    push = updatedNotifications
                )
                prefsResponse = NotificationPrefsResponse(updatedPreferences, null)
            }
        }
        // Runs after every branch; the tapped row's branch has just replaced prefsResponse, so
        // only that entry is sent.
        savePreferences()
    }

    /**
     * Either outcome reloads the profile, charity and preferences, so the checkboxes end up
     * matching what the server holds after the update.
     */
    private val updateCallback = object : UpdatePNotificationPreference.UpdateCallback {
        // A successful update also rereads everything, so the row visibility rules in
        // applyResponse run again with the latest profile and charity.
        override fun onSuccess() = loadData()

        // On failure the data is read again, so the checkboxes take the server's values.
        override fun onError(throwable: Throwable) = loadData()
    }

    /**
     * Starts two independent chains: profile then charity, and the push preferences. They can
     * finish in any order. When the preferences arrive before the profile or charity, the rows
     * that depend on those keep their earlier visibility until a later reload, such as the one
     * after a tap.
     */
    private fun loadData() {

        // Runs when a profile is delivered. It stores the profile and only then starts the charity
        // read, so within one loadData the charity is requested only after a profile has been
        // received.
        val readCallback: (Profile) -> Unit = {receivedProfile ->
            profile = receivedProfile
            ReadCharity(
                charityCallback,
                CoroutineScope(Dispatchers.Main),
                lifecycleScope,
                charityRepository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                isPreLoad = true
            ).perform()
        }

        // The profile result goes to readCallback through FunctionReadCallback.
        ReadProfile(
            FunctionReadCallback(readCallback),
            CoroutineScope(Dispatchers.Main),
            lifecycleScope,
            profileRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            preLoad = true
        ).perform()

        // Started right away, without waiting for the profile; its result reaches prefsCallback.
        ReadPNotificationPreference(
            prefsCallback,
            CoroutineScope(Dispatchers.Main),
            lifecycleScope,
            prefsRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository
        ).perform()
    }

    companion object {

        const val TAG: String = "NotificationsPreferencesFragment"
    }

    /**
     * Fills each title and detail text view by resolving the string through LocalizedStrings with
     * the fragment's context and handing the view and the text to Applanga.setText.
     */
    private fun applyNotificationTexts() {
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.notification_settings_info),
            LocalizedStrings.getString(
                context,
                R.string.notification_preferences_message
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.dailyReport_notification_title),
            LocalizedStrings.getString(
                context,
                R.string.dailyReport_notification_title
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.dailyReport_notification_detail),
            LocalizedStrings.getString(
                context,
                R.string.dailyReport_notification_detail
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.weeklyReport_notification_title),
            LocalizedStrings.getString(
                context,
                R.string.weeklyReport_notification_title
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.weeklyReport_notification_detail),
            LocalizedStrings.getString(
                context,
                R.string.weeklyReport_notification_detail
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.monthlyReport_notification_title),
            LocalizedStrings.getString(
                context,
                R.string.monthlyReport_notification_title
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.monthlyReport_notification_detail),
            LocalizedStrings.getString(
                context,
                R.string.monthlyReport_notification_detail
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.treeReport_notification_title),
            LocalizedStrings.getString(
                context,
                R.string.treeReport_notification_title
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.treeReport_notification_detail),
            LocalizedStrings.getString(
                context,
                R.string.treeReport_notification_detail
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.donationReport_notification_title),
            LocalizedStrings.getString(
                context,
                R.string.donationReport_notification_title
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.donationReport_notification_detail),
            LocalizedStrings.getString(
                context,
                R.string.donationReport_notification_detail
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.communityReport_notification_title),
            LocalizedStrings.getString(
                context,
                R.string.communityReport_notification_title
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.communityReport_notification_detail),
            LocalizedStrings.getString(
                context,
                R.string.communityReport_notification_detail
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.marketplaceReport_notification_title),
            LocalizedStrings.getString(
                context,
                R.string.marketplaceReport_notification_title
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.marketplaceReport_notification_detail),
            LocalizedStrings.getString(
                context,
                R.string.marketplaceReport_notification_detail
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.challengeReport_notification_title),
            LocalizedStrings.getString(
                context,
                R.string.challengeReport_notification_title
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.challengeReport_notification_detail),
            LocalizedStrings.getString(
                context,
                R.string.challengeReport_notification_detail
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.adminReport_notification_title),
            LocalizedStrings.getString(
                context,
                R.string.adminReport_notification_title
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.adminReport_notification_detail),
            LocalizedStrings.getString(
                context,
                R.string.adminReport_notification_detail
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.recognitionReport_notification_title),
            LocalizedStrings.getString(
                context,
                R.string.recognitionReport_notification_title
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.recognitionReport_notification_detail),
            LocalizedStrings.getString(
                context,
                R.string.recognitionReport_notification_detail
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.referralReport_notification_title),
            LocalizedStrings.getString(
                context,
                R.string.referralReport_notification_title
            )
        )
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.referralReport_notification_detail),
            LocalizedStrings.getString(
                context,
                R.string.referralReport_notification_detail
            )
        )
    }

    /**
     * Stores the charity for the next applyResponse and touches no view itself, so a charity that
     * arrives after the preferences only takes effect on a later preference response.
     */
    private val charityCallback = object : ReadEntity.EntityCallback<Charity> {
        override fun onSuccess(entity: Charity) {
            charity = entity
        }

        // A failed read with no cache leaves charity as it was, which may be null.
        override fun onError(throwable: Throwable) {

        }

        // Defers to the interface's default handling of a cached copy.
        override fun onCached(cachedVersion: Charity) {
            super.onCached(cachedVersion)
        }

        // Falls back to the cached charity as if it were fresh.
        override fun onErrorWithCached(throwable: Throwable, cachedVersion: Charity) {
            onSuccess(cachedVersion)
        }
    }

    /**
     * Stores a delivered profile the same way readCallback does, with a cached copy standing in
     * after an error.
     */
    private val profileCallback = object : ReadEntity.EntityCallback<Profile> {
        override fun onSuccess(entity: Profile) {
            profile = entity
        }

        override fun onError(throwable: Throwable) {

        }

        override fun onCached(cachedVersion: Profile) {
            super.onCached(cachedVersion)
        }

        // Routes a cached profile through onSuccess, so profile is set even when the read failed.
        override fun onErrorWithCached(throwable: Throwable, cachedVersion: Profile) {
            onSuccess(cachedVersion)
        }
    }
}
