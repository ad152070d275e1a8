/*
 * Keeps the app's settings, flags, counters and cached ids in one private SharedPreferences file
 * and exposes each one as a typed Kotlin property. Most properties delegate to small nested
 * classes that pair a key with a default and read or write a single value through the outer
 * sharedPrefs field on every access, so the delegates keep no copy of the value. Writes go through
 * apply() by default, which returns before the disk write ends, while a delegate built with
 * blocking = true uses commit() and waits. A few members edit sharedPrefs directly instead, and
 * updateLastCharityId links a change of the stored charity id to three delegated flags.
 */
package com.zenrania.changers.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.zenrania.changers.R
import kotlin.reflect.KProperty

/**
 * The context is used only while the object is built: once to open the file and once for the steps
 * goal default. Every instance opens the same named file, so instances created from different
 * contexts read and write the same data.
 */
class PreferencesService(context: Context) {

    /**
     * Every delegate below reads and writes through this field. MODE_PRIVATE limits the file to
     * this app, and callers can also edit keys here directly, bypassing the typed properties.
     */
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(
            SHARED_PREFS_NAME,
            Context.MODE_PRIVATE
    )

    // The stored token is returned without any line breaks
    var authenticationToken: String
        get() = this._authenticationToken.replace("\\r\\n|\\r|\\n".toRegex(), "")
        set(value) {
            // The value is stored unchanged, and the private delegate behind it is blocking, so
            // the token is committed to disk before this setter returns.
            this._authenticationToken = value
        }

    // Only a new positive charity id resets the charity goal prompts
    fun updateLastCharityId(id: Long) {
        // Example: with the default -1 stored, a call with 7 stores 7 and sets the three flags to
        // false. A second call with 7, or a call with 0 or -3, leaves everything as it was.
        if (id > 0 && id != lastCharityId) {
            // Each of these four assignments is its own apply() edit, so they are not written as
            // one atomic change.
            lastCharityId = id
            hasShownCharityGoalCompleted = false
            hasShownCharityHalfGoal = false
            hasShownCharityUserGoal = false
        }
    }

    /**
     * Because the getter defaults to true, an absent key reads as changed. Writing an explicit
     * false is the only way to make isLanguageChanged report false.
     */
    fun resetLanguageChanged() {
        sharedPrefs.edit().putBoolean(LANGUAGE_CHANGED_KEY, false).apply()
    }

    /**
     * This reports true on a new file and again after clear(), until resetLanguageChanged stores
     * false.
     */
    val isLanguageChanged: Boolean
        get() {
            return this.sharedPrefs.getBoolean(LANGUAGE_CHANGED_KEY, true)
        }

    /**
     * This gives the same read result as an absent key, but the explicit true stays in the file.
     */
    fun markLanguageChanged() {
        sharedPrefs.edit().putBoolean(LANGUAGE_CHANGED_KEY, true).apply()
    }

    /**
     * This removes every key in the file, including the auth token and any key written through
     * sharedPrefs by other code, so every delegated property falls back to its default. It uses
     * apply(), so it does not wait for the disk the way the blocking token writes do.
     */
    fun clear() {
        sharedPrefs.edit().clear().apply()
    }

    fun markStepsLoaded() {
        sharedPrefs.edit().putBoolean(STEPS_LOADED_KEY, true).apply()
    }

    /**
     * This stays false until markStepsLoaded runs, and it returns to false after clear().
     */
    val areStepsLoaded: Boolean
        get() {
            return this.sharedPrefs.getBoolean(STEPS_LOADED_KEY, false)
        }

    /**
     * From here on, each delegated property owns one key, and its getter returns the given default
     * whenever that key is absent. SharedPreferences throws ClassCastException when a key is read
     * as a different type than it was written with, so a key must always be used with the same
     * delegate type.
     */
    var lastUpdateCheck: Long by LongPreference(LAST_UPDATE_CHECK_KEY, 0)
    var preferredWalletId: Long by LongPreference(PREFERRED_WALLET_ID_KEY, -1)
    var inviteDismissed: Long by LongPreference(INVITE_DISMISSED_KEY, 0)
    var refereeId: String by StringPreference(REFEREE_ID_KEY, "")
    var userInitial: String by StringPreference(USER_INITIAL_KEY, "")
    /**
     * These solvaRen properties store their values under MOTION_TAG_* keys, so when tracing stored
     * data, search by key constant rather than by property name.
     */
    var solvaRenErrorCount: Int by IntPreference(MOTION_TAG_ERROR_COUNT_KEY, 0)
    var solvaRenLastError: String by StringPreference(MOTION_TAG_LAST_ERROR_KEY, "")
    var googleFitLastSubmission: Long by LongPreference(GOOGLE_FIT_LAST_SUBMISSION_KEY, 0)
    var solvaRenFirstTransmission: String by StringPreference(MOTION_TAG_FIRST_TRANSMISSION_KEY, "")
    var solvaRenLastTransmission: String by StringPreference(MOTION_TAG_LAST_TRANSMISSION_KEY, "")
    var solvaRenTransmissionCount: Int by IntPreference(MOTION_TAG_TRANSMISSION_COUNT_KEY, 0)
    var ignoreBatteryOptimizationsRequested: Boolean by BooleanPreference(IGNORE_BATTERY_OPTIMIZATIONS_REQUESTED_KEY, false)
    /**
     * Unlike the other Boolean properties, this one can be null. Its delegate checks contains()
     * before reading, so callers must handle the unset case separately from false.
     */
    var autoDefineJourneys: Boolean? by nullableBooleanPreference(MOTION_TAG_AUTO_DEFINE_KEY, null)
    var isFuelTypeSet: Boolean by BooleanPreference(FUEL_TYPE_SET_KEY, false)
    var isCarpoolingSet: Boolean by BooleanPreference(CARPOOLING_SET_KEY, false)
    var undefinedCount: Int by IntPreference(UNDEFINED_JOURNEY_COUNT_KEY, 0)
    var purchasedVoucherCount: Int by IntPreference(PURCHASED_VOUCHER_COUNT_KEY, 0)
    var lotteriesBought: Int by IntPreference(LOTTERIES_BOUGHT_KEY, 0)
    var newNotifications: Int by IntPreference(NEW_NOTIFICATIONS_KEY, 0)
    var postDraftText: String by StringPreference(POST_DRAFT_TEXT_KEY, "")
    var postDraftImage: String by StringPreference(POST_DRAFT_IMAGE_KEY, "")
    var undefinedTutorialShown: Boolean by BooleanPreference(UNDEFINED_TUTORIAL_SHOWN_KEY, false)
    var ratedVersion: Int by IntPreference(RATE_EACH_KEY, 0)
    var rated: Boolean by BooleanPreference(RATED_KEY, false)
    var neverRate: Boolean by BooleanPreference(NEVER_RATE_KEY, false)
    var rateActionsCounter: Int by IntPreference(RATE_ACTIONS_COUNTER_KEY, 0)
    var solvaRenUserId: String by StringPreference(MOTION_TAG_USER_ID_KEY, "")
    var solvaRenToken: String by StringPreference(MOTION_TAG_TOKEN_KEY, "")
    var userHasTeamsToChoose: Boolean by BooleanPreference(USER_HAS_TEAMS_TO_CHOOSE_KEY, false)
    /**
     * The default is true, so a file without this key, including one just cleared, reports the
     * first sync as finished.
     */
    var firstSyncFinished: Boolean by BooleanPreference(FIRST_SYNC_FINISHED_KEY, true)
    var versionNeedingUpgrade: Int by IntPreference(VERSION_NEEDING_UPGRADE_KEY, 0)
    /**
     * The default is true here as well, so the prompt counts as shown until false is stored.
     */
    var garminCyclingPromptShown: Boolean by BooleanPreference(GARMIN_CYCLING_SHOWN_KEY, true)
    var dailyDistanceNotificationLastTriggered: Long by LongPreference(DAILY_DISTANCE_NOTIFICATION_LAST_TRIGGERED_KEY, 0)
    var weeklyDistanceNotificationLastTriggered: Long by LongPreference(WEEKLY_DISTANCE_NOTIFICATION_LAST_TRIGGERED_KEY, 0)
    /**
     * No type is declared; it is inferred as Set<Long> from the getValue of LongSetPreference.
     */
    var unlockedVouchers by LongSetPreference(UNLOCKED_VOUCHERS_KEY, setOf())
    var unlockedLots by LongSetPreference(UNLOCKED_LOTS_KEY, setOf())
    var firstCashMilestoneReached: Boolean by BooleanPreference(FIRST_CASHDONATION_MILESTONE_REACHED_KEY, false)
    var maxDonationReached: Boolean by BooleanPreference(MAX_DONATION_REACHED_KEY, false)
    var maxDonationNotified: Boolean by BooleanPreference(MAX_DONATION_NOTIFIED_KEY, false)
    var halfDonationReached: Boolean by BooleanPreference(HALF_DONATION_REACHED_KEY, false)
    var halfDonationNotified: Boolean by BooleanPreference(HALF_DONATION_NOTIFIED_KEY, false)
    var newRecoinsEarned: Int by IntPreference(NEW_RECOINS_EARNED_KEY, 0)
    var firstTreePlanted: Boolean by BooleanPreference(FIRST_TREE_PLANTED_KEY, false)
    var newTreesPlanted: Int by IntPreference(NEW_TREES_PLANTED_KEY, 0)
    var newVouchers: Set<Long> by LongSetPreference(NEW_VOUCHERS_KEY, setOf())
    var newLots: Set<Long> by LongSetPreference(NEW_LOTS_KEY, setOf())
    var dailyNotificationLastTriggered: Long by LongPreference(DAILY_NOTIFICATION_LAST_TRIGGERED_KEY, 0)
    var locationPermissionDenied: Boolean by BooleanPreference(PERMISSION_LOCATION_DENIED_KEY, false)

    var challengeSettingsShown: Boolean by BooleanPreference(CHALLENGE_SETTINGS_SHOWN_KEY, false)
    var isAccountCheckSkipped: Boolean by BooleanPreference(ACCOUNT_CHECK_SKIPPED_KEY, false)

    /**
     * The default is true, so analytics reads as enabled until false is stored.
     */
    var isAnalyticsEnabled: Boolean by BooleanPreference(GOOGLE_ANALYTICS_ENABLED_KEY, true)

    /**
     * This private backing store serves authenticationToken. blocking = true makes each write call
     * commit(), so the value is on disk when the assignment returns.
     */
    private var _authenticationToken: String by StringPreference(AUTH_TOKEN_KEY, "", blocking = true)

    /**
     * This flag is also blocking, so it is committed synchronously, the same way as the token it
     * sits next to.
     */
    var isAuthenticationTokenInvalid: Boolean by BooleanPreference(AUTHENTICATION_TOKEN_INVALID_KEY, false, blocking = true)
    var isManualTracking: Boolean by BooleanPreference(MANUAL_TRACKING_RUNNING_KEY, false)
    /**
     * The default is true, so notifications read as enabled on a new or cleared file.
     */
    var isNotificationEnabled: Boolean by BooleanPreference(NOTIFICATION_ENABLED_KEY, true)
    var isOnboardingFinished: Boolean by BooleanPreference(FIRST_ENTRANCE_KEY, false)
    var isPersonalDailyNotificationChecked: Boolean by BooleanPreference(PERSONAL_DAILY_NOTIFICATION_CHECKED_KEY, false)
    var isPersonalWeeklyNotificationChecked: Boolean by BooleanPreference(PERSONAL_WEEKLY_NOTIFICATION_CHECKED_KEY, false)
    var isPersonalMonthlyNotificationChecked: Boolean by BooleanPreference(PERSONAL_MONTHLY_NOTIFICATION_CHECKED_KEY, false)
    var isDailyNotificationChecked: Boolean by BooleanPreference(DAILY_NOTIFICATION_CHECKED_KEY, false)
    var isWeeklyNotificationChecked: Boolean by BooleanPreference(WEEKLY_NOTIFICATION_CHECKED_KEY, false)
    /**
     * The key is an inline literal rather than a companion constant. Any change to this string
     * makes the property stop reading values already stored under it.
     */
    var isMonthlyNotificationChecked: Boolean by BooleanPreference("mothly_notification_checked", false)
    var isTreeNotificationChecked: Boolean by BooleanPreference(TREE_NOTIFICATION_CHECKED_KEY, false)
    var isDonationNotificationChecked: Boolean by BooleanPreference(DONATION_NOTIFICATION_CHECKED_KEY, false)
    var isChallengeNotificationChecked: Boolean by BooleanPreference(CHALLENGE_NOTIFICATION_CHECKED_KEY, false)
    var isCommunityNotificationChecked: Boolean by BooleanPreference(COMMUNITY_NOTIFICATION_CHECKED_KEY, false)
    var isMarketplaceNotificationChecked: Boolean by BooleanPreference(MARKETPLACE_NOTIFICATION_CHECKED_KEY, false)
    var isRecognitionNotificationChecked: Boolean by BooleanPreference(RECOGNITION_NOTIFICATION_CHECKED_KEY, false)
    var isUserReferralNotificationChecked: Boolean by BooleanPreference(USER_REFERRAL_NOTIFICATION_CHECKED_KEY, false)
    var isAdminNotificationChecked: Boolean by BooleanPreference(ADMIN_NOTIFICATION_CHECKED_KEY, false)
    var isTreeNotificationEnabled: Boolean by BooleanPreference(TREE_NOTIFICATION_ENABLED_KEY, false)
    var isDonationNotificationEnabled: Boolean by BooleanPreference(DONATION_NOTIFICATION_ENABLED_KEY, false)
    var isChallengeNotificationEnabled: Boolean by BooleanPreference(CHALLENGE_NOTIFICATION_ENABLED_KEY, false)
    var isCommunityNotificationEnabled: Boolean by BooleanPreference(COMMUNITY_NOTIFICATION_ENABLED_KEY, false)
    var isMarketplaceNotificationEnabled: Boolean by BooleanPreference(MARKETPLACE_NOTIFICATION_ENABLED_KEY, false)
    var isRecognitionNotificationEnabled: Boolean by BooleanPreference(RECOGNITION_NOTIFICATION_ENABLED_KEY, false)
    var isReferralNotificationEnabled: Boolean by BooleanPreference(USER_REFERRAL_NOTIFICATION_ENABLED_KEY, false)
    var isRedownloadingSummaries: Boolean by BooleanPreference(REDOWNLOADING_SUMMARIES_KEY, false)
    /**
     * The default is true, unlike most flags nearby.
     */
    var isVisibilityEnabled: Boolean by BooleanPreference(VISIBILITY_ENABLED_KEY, true)
    var isWearablesFirstLaunch: Boolean by BooleanPreference(WEARABLES_FIRST_LAUNCH_KEY, false)
    var logoutMessageDisplayed: Boolean by BooleanPreference(LOGOUT_MESSAGE_DISPLAYED_KEY, false)
    var saveBattery: Boolean by BooleanPreference(SAVE_BATTERY_KEY, false)
    var isPickingLocation: Boolean by BooleanPreference(IS_PICKING_LOCATION_KEY, false)
    var switchTrackingSourceShown: Boolean by BooleanPreference(SWITCH_TRACKING_SOURCE_SHOWN_KEY, false)
    var userWantsMiles: Boolean by BooleanPreference(USER_WANTS_MILES_KEY, false)
    var userWantsPounds: Boolean by BooleanPreference(USER_WANTS_POUNDS_KEY, false)
    var weakGpsPromptShown: Boolean by BooleanPreference(WEAK_GPS_PROMPT_SHOWN_KEY, false)
    /**
     * The default is a non-empty literal, so an isEmpty check will not detect the unset state;
     * compare against this literal instead.
     */
    var lastVersionName: String by StringPreference(LAST_VERSION_NAME_KEY, "4.?.?")
    /**
     * This returns -1 while no activity has been stored.
     */
    var manualTrackingActivity: Int by IntPreference(MANUAL_TRACKING_ACTIVITY_KEY, -1)
    var garminRequestToken: String by StringPreference(GARMIN_REQUEST_TOKEN_KEY, "")
    var garminRequestSecret: String by StringPreference(GARMIN_REQUEST_SECRET_KEY, "")
    var lastGarminCode: String by StringPreference(LAST_GARMIN_CODE_KEY, "")
    var lastFitbitCode: String by StringPreference(LAST_FITBIT_CODE_KEY, "")
    var lastMisfitCode: String by StringPreference(LAST_MISFIT_CODE_KEY, "")
    var lastRuntasticCode: String by StringPreference(LAST_RUNTASTIC_CODE_KEY, "")
    var uuid: String by StringPreference(UNIQUE_USER_ID_KEY, "")
    /**
     * An absent key reads as 224, not 0, so comparisons against this value see 224 on a new or
     * cleared file.
     */
    var lastVersionCode: Int by IntPreference(LAST_VERSION_CODE_KEY, 224)
    /**
     * The default is the first entry of the pre_defined_steps_goals integer array. It is resolved
     * once, at construction, from the resources of the passed Context. An empty array would throw
     * there, and construction would fail.
     */
    var stepsGoal: Int by IntPreference(STEPS_GOAL_KEY, context.resources.getIntArray(R.array.pre_defined_steps_goals)[0])
    /**
     * This returns -1 while unset, which separates "never stored" from a stored 0.
     */
    var challengeTrees: Int by IntPreference(N_TREES_LIFE_TIME_KEY, -1)
    /**
     * This is stored with putFloat, so values carry Float precision, not Double.
     */
    var latestKnownCo2Balance: Float by FloatPreference(LATEST_KNOWN_CO2_BALANCE_KEY, 0F)

    /**
     * The default is -1, so the first positive id given to updateLastCharityId always counts as
     * new and resets the three flags below.
     */
    var lastCharityId: Long by LongPreference(LAST_DONATION_ID_KEY, -1)
    var hasShownCharityUserGoal: Boolean by BooleanPreference(DONATION_SHOW_USER_GOAL_KEY, false)
    var hasShownCharityHalfGoal: Boolean by BooleanPreference(DONATION_SHOW_HALF_GOAL_KEY, false)
    var hasShownCharityGoalCompleted: Boolean by BooleanPreference(DONATION_SHOW_GOAL_COMPLETED_KEY, false)

    /**
     * Unlike the charity flags, nothing in this class resets these three tree-planting flags when
     * lastTreePlantingValue changes.
     */
    var hasShowTreePlantingFirst: Boolean by BooleanPreference(TREE_PLANTING_SHOW_FIRST_KEY, false)
    var hasShowTreePlantingHalfGoal: Boolean by BooleanPreference(TREE_PLANTING_HALF_GOAL_KEY, false)
    var hasShowTreePlantingGoalCompleted: Boolean by BooleanPreference(TREE_PLANTING_GOAL_COMPLETED_KEY, false)
    var lastTreePlantingValue: Int by IntPreference(LAST_TREE_PLANTING_VALUE_KEY, 0)

    /**
     * The getter builds a new set on every read. To add an id, read the set, add to it and assign
     * it back. This read-modify-write is not atomic, so two concurrent updates can lose one id.
     */
    var lotteryResultsDisplayed: Set<Long> by LongSetPreference(LOT_RESULTS_DISPLAYED_KEY, setOf())
    var challengeResultsDisplayed: Set<Long> by LongSetPreference(CHALLENGE_RESULTS_DISPLAYED_KEY, setOf())

    var isGuest: Boolean by BooleanPreference(IS_GUEST_KEY, false)
    var isSourceChangePending: Boolean by BooleanPreference(SOURCE_CHANGE_PENDING_KEY, false)
    /**
     * Defaults to true: automatic tracking is suggested until the user has been offered it.
     */
    var suggestAutomaticTracking: Boolean by BooleanPreference(SUGGEST_AUTOMATIC_TRACKING_KEY, true)
    var isStepTrackingPromptDismissed: Boolean by BooleanPreference(STEP_TRACKING_PROMPT_DISMISSED_KEY, false)
    var customActivitiesAddedCount: Int by IntPreference(CUSTOM_ACTIVITIES_ADDED_COUNT_KEY, 0)
    var noLocationNoticeShown: Boolean by BooleanPreference(NO_LOCATION_NOTICE_SHOWN_KEY, false)
    var bottomBadgeLastShown: Boolean by BooleanPreference(BOTTOM_BADGE_LAST_SHOWN_KEY, false)
    var isLoggedIn: Boolean by BooleanPreference(LOGGED_IN_KEY, false)
    var challengeJoined: Boolean by BooleanPreference(CHALLENGE_JOINED_KEY, false)
    var profileSynced: Boolean by BooleanPreference(PROFILE_SYNCED_KEY, false)
    var launchCount: Int by IntPreference(LAUNCH_COUNT_KEY, 0)
    var notificationsPromptShown: Boolean by BooleanPreference(NOTIFICATIONS_PROMPT_SHOWN_KEY, false)
    var trackingEnabled: Boolean by BooleanPreference(TRACKING_ENABLED_KEY, false)
    var ratingPromptShown: Boolean by BooleanPreference(RATING_PROMPT_SHOWN_KEY, false)
    var walletIntroShown: Boolean by BooleanPreference(WALLET_INTRO_SHOWN_KEY, false)
    var challengeIntroShown: Boolean by BooleanPreference(CHALLENGE_INTRO_SHOWN_KEY, false)
    var teamIntroShown: Boolean by BooleanPreference(TEAM_INTRO_SHOWN_KEY, false)
    var trackingStopCount: Int by IntPreference(TRACKING_STOP_COUNT_KEY, 0)
    // Set on logout (SessionReset), on registration (RegisterPresenter) and read by B2bPassphrasePresenter.
    var option13: Boolean by BooleanPreference("option13", false)
    /**
     * These keys are inline literals, not companion constants, so each key string appears only at
     * its use here.
     */
    var option44: Boolean by BooleanPreference("option44", false)
    var option39: Boolean by BooleanPreference("option39", false)
    var label18: String by StringPreference("label18", "")
    var label5: String by StringPreference("label5", "")
    var enableBackupCodes: Boolean by BooleanPreference("enable_backup_codes", false)
    var savedPassphrase: String by StringPreference("saved_passphrase", "")

    /**
     * This is the delegate for a Long under key. getValue ignores the property and reads through
     * the PreferencesService passed in, so one delegate instance holds no state. Its parameter
     * types also restrict it to properties of PreferencesService.
     */
    class LongPreference(val key: String, val default: Long, val blocking: Boolean = false) {

        operator fun getValue(preferencesService: PreferencesService, property: KProperty<*>): Long {
            return preferencesService.sharedPrefs.getLong(key, default)
        }

        // The annotation silences Android lint's ApplySharedPref warning, which flags the commit()
        // call below.
        @SuppressLint("ApplySharedPref")
        operator fun setValue(preferencesService: PreferencesService, property: KProperty<*>, value: Long) {
            // commit() writes to disk before returning and returns a success flag, which is
            // dropped here. apply() updates the in-memory map at once and writes in the
            // background. Either way, a read right after the write sees the new value.
            if (blocking) {
                preferencesService.sharedPrefs.edit().putLong(key, value).commit()
            } else {
                preferencesService.sharedPrefs.edit().putLong(key, value).apply()
            }
        }
    }

    /**
     * Longs are stored as decimal strings in a string set. For example, {3, 10} is written as
     * {"3", "10"} and parsed back with toLong. Order is not kept, and a stored string that is not
     * a number would make toLong throw NumberFormatException on read.
     */
    class LongSetPreference(val key: String, val default: Set<Long>, val blocking: Boolean = false) {
        operator fun getValue(preferencesService: PreferencesService, property: KProperty<*>): Set<Long> {
            // The set returned by getStringSet is mapped into a new set rather than changed in
            // place. The elvis maps a null result to an empty set, and the default is converted to
            // strings so that an absent key reads as the default.
            return preferencesService.sharedPrefs.getStringSet(key, default.map { it.toString() }.toSet())?.map { it.toLong() }?.toSet() ?: setOf()
        }

        @SuppressLint("ApplySharedPref")
        operator fun setValue(preferencesService: PreferencesService, property: KProperty<*>, value: Set<Long>) {
            if (blocking) {
                // A new string set is built on every write, so the caller's set is never handed to
                // the editor.
                preferencesService.sharedPrefs.edit().putStringSet(key, value.map { it.toString() }.toSet()).commit()
            } else {
                preferencesService.sharedPrefs.edit().putStringSet(key, value.map { it.toString() }.toSet()).apply()
            }
        }
    }

    /**
     * This delegate follows the same pattern as LongPreference, with getFloat and putFloat.
     */
    class FloatPreference(val key: String, val default: Float, val blocking: Boolean = false) {
        operator fun getValue(preferencesService: PreferencesService, property: KProperty<*>): Float {
            return preferencesService.sharedPrefs.getFloat(key, default)
        }

        @SuppressLint("ApplySharedPref")
        operator fun setValue(preferencesService: PreferencesService, property: KProperty<*>, value: Float) {
            if (blocking) {
                preferencesService.sharedPrefs.edit().putFloat(key, value).commit()
            } else {
                preferencesService.sharedPrefs.edit().putFloat(key, value).apply()
            }
        }
    }

    /**
     * This is the only delegate whose default parameter itself has a default (false), so it can be
     * built with just a key.
     */
    class BooleanPreference(val key: String, val default: Boolean = false, val blocking: Boolean = false) {
        operator fun getValue(preferencesService: PreferencesService, property: KProperty<*>): Boolean {
            return preferencesService.sharedPrefs.getBoolean(key, default)
        }

        @SuppressLint("ApplySharedPref")
        operator fun setValue(preferencesService: PreferencesService, property: KProperty<*>, value: Boolean) {
            if (blocking) {
                preferencesService.sharedPrefs.edit().putBoolean(key, value).commit()
            } else {
                preferencesService.sharedPrefs.edit().putBoolean(key, value).apply()
            }
        }
    }

    // A null value removes the key, so an unset preference reads as the default
    class nullableBooleanPreference(val key: String, val default: Boolean? = null, private val blocking: Boolean = false) {
        /**
         * contains() is checked first because getBoolean needs a non-null fallback. The false
         * passed here comes back only if the key disappears between the two calls.
         */
        operator fun getValue(preferencesService: PreferencesService, property: KProperty<*>): Boolean? {
            return if (preferencesService.sharedPrefs.contains(key))
                preferencesService.sharedPrefs.getBoolean(key, false)
            else
                default

        }

        @SuppressLint("ApplySharedPref")
        operator fun setValue(preferencesService: PreferencesService, property: KProperty<*>, value: Boolean?) {
            // A single editor carries either the put or the remove, so both paths share the one
            // commit-or-apply choice below.
            val editor = preferencesService.sharedPrefs.edit()
            if (value != null) {
                editor.putBoolean(key, value)
            } else {
                editor.remove(key)
            }
            // Here blocking is private, unlike in the other delegates, but it drives the same
            // commit-versus-apply choice.
            if (blocking) {
                editor.commit()
            } else {
                editor.apply()
            }
        }
    }

    /**
     * This delegate follows the same pattern as LongPreference, with getInt and putInt.
     */
    class IntPreference(val key: String, val default: Int, val blocking: Boolean = false) {
        operator fun getValue(preferencesService: PreferencesService, property: KProperty<*>): Int {
            return preferencesService.sharedPrefs.getInt(key, default)
        }

        @SuppressLint("ApplySharedPref")
        operator fun setValue(preferencesService: PreferencesService, property: KProperty<*>, value: Int) {
            if (blocking) {
                preferencesService.sharedPrefs.edit().putInt(key, value).commit()
            } else {
                preferencesService.sharedPrefs.edit().putInt(key, value).apply()
            }
        }
    }

    /**
     * This delegate follows the same pattern as LongPreference, with getString and putString.
     */
    class StringPreference(val key: String, val default: String, val blocking: Boolean = false) {
        operator fun getValue(preferencesService: PreferencesService, property: KProperty<*>): String {
            // The elvis maps a null result from getString to default, so this property never
            // yields null.
            return preferencesService.sharedPrefs.getString(key, default) ?: default
        }

        @SuppressLint("ApplySharedPref")
        operator fun setValue(preferencesService: PreferencesService, property: KProperty<*>, value: String) {
            if (blocking) {
                preferencesService.sharedPrefs.edit().putString(key, value).commit()
            } else {
                preferencesService.sharedPrefs.edit().putString(key, value).apply()
            }
        }
    }

    /**
     * Each string is the key on disk. Changing one orphans the values stored under the old string,
     * and two constants holding the same string would make their properties overwrite each other.
     */
    companion object {
        /**
         * This constant is public, unlike most of the keys, so other code can open the same file
         * by this name.
         */
        const val SHARED_PREFS_NAME = "sharedPrefs"
        private const val LANGUAGE_CHANGED_KEY = "language_changed"
        private const val STEPS_LOADED_KEY = "steps_loaded"
        private const val SAVE_BATTERY_KEY = "save_battery"
        private const val LAST_UPDATE_CHECK_KEY = "last_update_check"
        private const val PREFERRED_WALLET_ID_KEY = "preferred_wallet_id"
        private const val INVITE_DISMISSED_KEY = "invite_dismissed"
        private const val REFEREE_ID_KEY = "referee_id"
        private const val USER_INITIAL_KEY = "user_initial"
        private const val MOTION_TAG_ERROR_COUNT_KEY = "motion_tag_error_count"
        private const val MOTION_TAG_LAST_ERROR_KEY = "motion_tag_last_error"
        private const val GOOGLE_FIT_LAST_SUBMISSION_KEY = "google_fit_last_submission"
        private const val MOTION_TAG_FIRST_TRANSMISSION_KEY = "motion_tag_first_transmission"
        private const val MOTION_TAG_LAST_TRANSMISSION_KEY = "motion_tag_last_transmission"
        private const val MOTION_TAG_TRANSMISSION_COUNT_KEY = "motion_tag_transmission_count"
        private const val SWITCH_TRACKING_SOURCE_SHOWN_KEY = "switch_tracking_source_shown"
        private const val IGNORE_BATTERY_OPTIMIZATIONS_REQUESTED_KEY = "ignore_battery_optimizations_requested"
        private const val MOTION_TAG_AUTO_DEFINE_KEY = "motion_tag_auto_define"
        private const val FUEL_TYPE_SET_KEY = "fuel_type_set"
        private const val CARPOOLING_SET_KEY = "carpooling_set"
        private const val UNDEFINED_JOURNEY_COUNT_KEY = "undefined_journey_count"
        private const val PURCHASED_VOUCHER_COUNT_KEY = "purchased_voucher_count"
        private const val LOTTERIES_BOUGHT_KEY = "lotteries_bought"
        private const val NEW_NOTIFICATIONS_KEY = "new_notifications"
        private const val POST_DRAFT_TEXT_KEY = "post_draft_text"
        private const val POST_DRAFT_IMAGE_KEY = "post_draft_image"
        private const val UNDEFINED_TUTORIAL_SHOWN_KEY = "undefined_tutorial_shown"
        private const val RATE_EACH_KEY = "rate_each"
        private const val RATED_KEY = "rated"
        private const val NEVER_RATE_KEY = "never_rate"
        private const val RATE_ACTIONS_COUNTER_KEY = "rate_actions_counter"
        private const val MOTION_TAG_USER_ID_KEY = "motion_tag_user_id"
        private const val MOTION_TAG_TOKEN_KEY = "motion_tag_token"
        private const val USER_HAS_TEAMS_TO_CHOOSE_KEY = "user_has_teams_to_choose"
        private const val FIRST_SYNC_FINISHED_KEY = "first_sync_finished"
        private const val VERSION_NEEDING_UPGRADE_KEY = "version_needing_upgrade"
        private const val GARMIN_CYCLING_SHOWN_KEY = "garmin_cycling_shown"
        private const val DAILY_DISTANCE_NOTIFICATION_LAST_TRIGGERED_KEY = "daily_distance_notification_last_triggered"
        private const val WEEKLY_DISTANCE_NOTIFICATION_LAST_TRIGGERED_KEY = "weekly_distance_notification_last_triggered"
        private const val LOGOUT_MESSAGE_DISPLAYED_KEY = "logout_message_displayed"
        private const val UNLOCKED_VOUCHERS_KEY = "unlocked_vouchers"
        private const val UNLOCKED_LOTS_KEY = "unlocked_lots"
        private const val FIRST_CASHDONATION_MILESTONE_REACHED_KEY = "first_cashdonation_milestone_reached"
        private const val USER_WANTS_MILES_KEY = "user_wants_miles"
        private const val USER_WANTS_POUNDS_KEY = "user_wants_pounds"
        private const val MAX_DONATION_REACHED_KEY = "max_donation_reached"
        private const val MAX_DONATION_NOTIFIED_KEY = "max_donation_notified"
        private const val HALF_DONATION_REACHED_KEY = "half_donation_reached"
        private const val HALF_DONATION_NOTIFIED_KEY = "half_donation_notified"
        private const val NEW_RECOINS_EARNED_KEY = "new_recoins_earned"
        private const val FIRST_TREE_PLANTED_KEY = "first_tree_planted"
        private const val NEW_TREES_PLANTED_KEY = "new_trees_planted"
        private const val NEW_VOUCHERS_KEY = "new_vouchers"
        private const val NEW_LOTS_KEY = "new_lots"
        private const val DAILY_NOTIFICATION_LAST_TRIGGERED_KEY = "daily_notification_last_triggered"
        private const val PERMISSION_LOCATION_DENIED_KEY = "permission_location_denied"
        private const val IS_PICKING_LOCATION_KEY = "is_picking_location"
        private const val CHALLENGE_SETTINGS_SHOWN_KEY = "challenge_settings_shown"
        private const val ACCOUNT_CHECK_SKIPPED_KEY = "account_check_skipped"

        /**
         * This constant is public, so code outside this class can address the token key directly
         * in the file, skipping the line-break stripping in authenticationToken.
         */
        const val AUTH_TOKEN_KEY = "auth_token"
        private const val AUTHENTICATION_TOKEN_INVALID_KEY = "authentication_token_invalid"
        private const val MANUAL_TRACKING_RUNNING_KEY = "manual_tracking_running"
        private const val NOTIFICATION_ENABLED_KEY = "notification_enabled"
        private const val FIRST_ENTRANCE_KEY = "first_entrance"
        private const val PERSONAL_DAILY_NOTIFICATION_CHECKED_KEY = "personal_daily_notification_checked"
        private const val PERSONAL_WEEKLY_NOTIFICATION_CHECKED_KEY = "personal_weekly_notification_checked"
        private const val PERSONAL_MONTHLY_NOTIFICATION_CHECKED_KEY = "personal_monthly_notification_checked"
        private const val DAILY_NOTIFICATION_CHECKED_KEY = "daily_notification_checked"
        private const val WEEKLY_NOTIFICATION_CHECKED_KEY = "weekly_notification_checked"
        private const val TREE_NOTIFICATION_CHECKED_KEY = "tree_notification_checked"
        private const val DONATION_NOTIFICATION_CHECKED_KEY = "donation_notification_checked"
        private const val CHALLENGE_NOTIFICATION_CHECKED_KEY = "challenge_notification_checked"
        private const val COMMUNITY_NOTIFICATION_CHECKED_KEY = "community_notification_checked"
        private const val MARKETPLACE_NOTIFICATION_CHECKED_KEY = "marketplace_notification_checked"
        private const val RECOGNITION_NOTIFICATION_CHECKED_KEY = "recognition_notification_checked"
        private const val USER_REFERRAL_NOTIFICATION_CHECKED_KEY = "user_referral_notification_checked"
        private const val ADMIN_NOTIFICATION_CHECKED_KEY = "admin_notification_checked"
        private const val TREE_NOTIFICATION_ENABLED_KEY = "tree_notification_enabled"
        private const val DONATION_NOTIFICATION_ENABLED_KEY = "donation_notification_enabled"
        private const val CHALLENGE_NOTIFICATION_ENABLED_KEY = "challenge_notification_enabled"
        private const val COMMUNITY_NOTIFICATION_ENABLED_KEY = "community_notification_enabled"
        private const val MARKETPLACE_NOTIFICATION_ENABLED_KEY = "marketplace_notification_enabled"
        private const val RECOGNITION_NOTIFICATION_ENABLED_KEY = "recognition_notification_enabled"
        private const val USER_REFERRAL_NOTIFICATION_ENABLED_KEY = "user_referral_notification_enabled"
        private const val REDOWNLOADING_SUMMARIES_KEY = "redownloading_summaries"
        private const val VISIBILITY_ENABLED_KEY = "visibility_enabled"
        private const val WEARABLES_FIRST_LAUNCH_KEY = "wearables_first_launch"
        private const val WEAK_GPS_PROMPT_SHOWN_KEY = "weak_gps_prompt_shown"
        private const val LAST_VERSION_NAME_KEY = "last_version_name"
        private const val MANUAL_TRACKING_ACTIVITY_KEY = "manual_tracking_activity"
        private const val GARMIN_REQUEST_TOKEN_KEY = "garmin_request_token"
        private const val GARMIN_REQUEST_SECRET_KEY = "garmin_request_secret"
        private const val LAST_GARMIN_CODE_KEY = "last_garmin_code"
        private const val LAST_FITBIT_CODE_KEY = "last_fitbit_code"
        private const val LAST_MISFIT_CODE_KEY = "last_misfit_code"
        private const val LAST_RUNTASTIC_CODE_KEY = "last_runtastic_code"
        private const val UNIQUE_USER_ID_KEY = "unique_user_id"
        private const val LAST_VERSION_CODE_KEY = "last_version_code"
        private const val STEPS_GOAL_KEY = "steps_goal"
        private const val N_TREES_LIFE_TIME_KEY = "n_trees_life_time"
        private const val LATEST_KNOWN_CO2_BALANCE_KEY = "latest_known_co2_balance"
        private const val LAST_DONATION_ID_KEY = "last_donation_id"
        private const val DONATION_SHOW_USER_GOAL_KEY = "donation_show_user_goal"
        private const val DONATION_SHOW_HALF_GOAL_KEY = "donation_show_half_goal"
        private const val DONATION_SHOW_GOAL_COMPLETED_KEY = "donation_show_goal_completed"
        private const val TREE_PLANTING_SHOW_FIRST_KEY = "tree_planting_show_first"
        private const val TREE_PLANTING_HALF_GOAL_KEY = "tree_planting_half_goal"
        private const val TREE_PLANTING_GOAL_COMPLETED_KEY = "tree_planting_goal_completed"
        private const val LAST_TREE_PLANTING_VALUE_KEY = "last_tree_planting_value"

        /**
         * Both keys hold string sets written by LongSetPreference, so they must not be read with
         * any other delegate type.
         */
        private const val LOT_RESULTS_DISPLAYED_KEY = "lot_results_displayed"
        private const val CHALLENGE_RESULTS_DISPLAYED_KEY = "challenge_results_displayed"

        private const val GOOGLE_ANALYTICS_ENABLED_KEY = "google_analytics_enabled"

        private const val IS_GUEST_KEY = "is_guest"
        private const val SOURCE_CHANGE_PENDING_KEY = "source_change_pending"
        private const val SUGGEST_AUTOMATIC_TRACKING_KEY = "suggest_automatic_tracking"
        private const val STEP_TRACKING_PROMPT_DISMISSED_KEY = "step_tracking_prompt_dismissed"
        private const val CUSTOM_ACTIVITIES_ADDED_COUNT_KEY = "custom_activities_added_count"
        private const val NO_LOCATION_NOTICE_SHOWN_KEY = "no_location_notice_shown"
        private const val BOTTOM_BADGE_LAST_SHOWN_KEY = "bottom_badge_last_shown"
        private const val LOGGED_IN_KEY = "logged_in"
        private const val CHALLENGE_JOINED_KEY = "challenge_joined"
        private const val PROFILE_SYNCED_KEY = "profile_synced"
        private const val LAUNCH_COUNT_KEY = "launch_count"
        private const val NOTIFICATIONS_PROMPT_SHOWN_KEY = "notifications_prompt_shown"
        private const val TRACKING_ENABLED_KEY = "tracking_enabled"
        private const val RATING_PROMPT_SHOWN_KEY = "rating_prompt_shown"
        private const val WALLET_INTRO_SHOWN_KEY = "wallet_intro_shown"
        private const val CHALLENGE_INTRO_SHOWN_KEY = "challenge_intro_shown"
        private const val TEAM_INTRO_SHOWN_KEY = "team_intro_shown"
        private const val TRACKING_STOP_COUNT_KEY = "tracking_stop_count"
    }
}
