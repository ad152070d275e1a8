package com.zenrania.changers.shared

/**
 * Shared constants.
 */
object AppConstants {

    const val PACKAGE_NAME = "com.zenrania.changers"

    /**
     * Default delay for this application in milliseconds.
     */
    const val DEFAULT_DELAY_MS = 1000L

    /**
     * Key for passing the user's image for an {@link android.content.Intent}.
     */
    const val USER_IMAGE_KEY = "user_image"

    /**
     * These values are the event names that get recorded, so changing one records the event under
     * a new name.
     */
    object AnalyticsEvents {

        /**
         * Single event when a user presses the "+" button to create a new action.
         */
        const val HOME_TAP_ADD = "home.tap.add"

        /**
         * Single event when a user presses the "sport" button to create a new action.
         */
        const val HEALTH_SPORT = "health.sport"

        /**
         * Single event when a user presses the "Ernährung" button to create a new action.
         */
        const val HEALTH_NUTRITION = "health.nutrition"

        /**
         * Single event when a user presses the "Nachhaltigkeit" button to create a new action.
         */
        const val HEALTH_SUSTAINABILITY = "health.sustainability"

        /**
         * Single event when a user presses the "Prävention" button to create a new action.
         */
        const val HEALTH_PREVENTION = "health.prevention"

        /**
         * Single event when a user presses the profile picture in order to *add* or *edit* it.
         */
        const val PROFILE_TAP_PICTURE = "profile.tap.picture"

        /**
         * Event sent, if user has set up a new profile picture.
         */
        const val PROFILE_PICTURE_SET = "profile.picture.set"

        /**
         * Event sent on user clicks on "reset password" and gets sent to an info screen
         */
        const val PASSWORD_RESET = "password.reset"

        /**
         * Event when the user clicks on the "Speichern Button" in MAIL Fragment
         */
        const val PASSWORD_RESET_MAIL_TAP_SAVE = "password.reset.mail.tap.save"

        /**
         * Event when the user clicks on the "Abbrechen Button" in MAIL Fragment
         */
        const val PASSWORD_RESET_MAIL_TAP_CANCEL = "password.reset.mail.tap.cancel"

        /**
         * Event sent on user clicks on "Freunden empfehlen"
         */
        const val HOME_TAP_SHARE = "home.tap.share"

        /**
         * Event sent on user clicks on "Fragezeichen" on Nutrition screen
         */
        const val HEALTH_NUTRITION_TAP_INFO = "health.nutrition.tap.info"

        /**
         * Event sent on user clicks on "Fragezeichen" on Safety screen
         */
        const val HEALTH_SAFETY_TAP_INFO = "health.safety.tap.info"

        /**
         * Event sent on user clicks on "Fragezeichen" on Sustainability screen
         */
        const val HEALTH_SUSTAINABILITY_TAP_INFO = "health.sustainability.tap.info"

        /**
         * Event sent on user clicks on "Fragezeichen" on Prevention screen
         */
        const val HEALTH_PREVENTION_TAP_INFO = "health.prevention.tap.info"

        /**
         * The motion tag has been sent successfully.
         */
        const val MOTION_TAG_TRANSMIT = "tracking.motion_tag.transmit"

        /**
         * The motion tag has not been sent successfully.
         */
        const val MOTION_TAG_ERROR = "tracking.motion_tag.error"

        /**
         * The motion type request has not done anything
         * as there was no matching enum value.
         */
        const val MOTION_TAG_UNHANDLED = "tracking.motion_tag.unhandled"
    }

    object BufferSizes {

        /**
         * Buffer size of 4096 bytes (4 kilobyte).
         */
        const val BUFFER_SIZE = 4096
    }

    /**
     * Constraints for onActivityResult handling.
     */
    object ResultCodes {

        /**
         * Values 1 and 2 do not clash with Activity.RESULT_OK (-1) or RESULT_CANCELED (0).
         */
        const val RESULT_SUCCESS = 1

        const val RESULT_FAILURE = 2
    }

    /**
     * These constants are used for startActivityForResult with a challenge.
     */
    object ModeCodes {
        /**
         * The two modes need distinct values so a result can be matched to the mode it was started
         * with.
         */
        const val MODE_SINGLE = 1
        const val MODE_MULTI = 2
    }

    object LogScopes {

        const val SCOPE_UI = "ui"
        const val SCOPE_ACTIVITY = "activity"
        const val SCOPE_PROFILE = "profile"
        const val SCOPE_TRACKING = "tracking"
    }

    /**
     * Analytics event screen names for screen tracking.
     */
    object Screens {
        /**
         * Screen names use dot-separated lowercase segments, like the event names.
         */
        const val ONBOARDING_DONE = "onboarding.done"
        const val HOME = "home"
        /**
         * HEALTH_SPORT through HEALTH_PREVENTION repeat AnalyticsEvents values exactly; a screen
         * and an event with the same string are told apart only by the call that sends them.
         */
        const val HEALTH_SPORT = "health.sport"
        const val HEALTH_NUTRITION = "health.nutrition"
        const val HEALTH_SUSTAINABILITY = "health.sustainability"
        const val HEALTH_PREVENTION = "health.prevention"
        const val HEALTH_SAFETY = "health.safety"
        const val REWARDS_RECOINS = "rewards.recoins"
        const val REWARDS_TREES_PROMPT = "rewards.trees.prompt"
        const val REWARDS_TREES_INFO = "rewards.trees.info"
        const val PROFILE = "profile"
        const val PASSWORD_RESET = "password.reset"
        const val PASSWORD_RESET_SENT = "password.reset.sent"
        const val PASSWORD_RESET_MAIL = "password.reset.mail"
        const val HELP_NOTIFICATIONS = "help.notifications"
        const val HELP_VISIBILITY = "help.visibility"
        const val HELP_ANALYTICS = "help.analytics"
        const val HELP_STEP_COUNTER = "help.step_counter"
        const val HELP_CO2 = "help.co2"
    }

    object PushEvents {

        /**
         * Prefix joined with an underscore: PUSH_AUTH_SUCCESS resolves to
         * "push_notification_auth.success" and PUSH_AUTH_FAILURE to
         * "push_notification_auth.failure".
         */
        const val PUSH_NOTIFICATION = "push_notification"

        /**
         * Event sent when authentication of firebase tokens was successful.
         */
        const val PUSH_AUTH_SUCCESS = "${PUSH_NOTIFICATION}_auth.success"

        /**
         * Event sent when authentication of firebase tokens was *not* successful.
         */
        const val PUSH_AUTH_FAILURE = "${PUSH_NOTIFICATION}_auth.failure"
    }

    object TranslationEvents {

        /**
         * Prefix joined with a dot: TRANSLATIONS_SUCCESS resolves to "translations.success".
         */
        const val TRANSLATIONS = "translations"

        /**
         * Event sent when downloading translations was successful.
         */
        const val TRANSLATIONS_SUCCESS = "${TRANSLATIONS}.success"

        /**
         * Event sent when downloading translations was *not* successful.
         */
        const val TRANSLATIONS_FAILURE = "${TRANSLATIONS}.failure"
    }

    /**
     * Quick access for a global delay constant.
     * @see DEFAULT_DELAY_MS
     */
    object Delays {
        /**
         * Aliases DEFAULT_DELAY_MS, which is 1000 ms, so changing that constant changes this one
         * too.
         */
        const val DELAY_MS = DEFAULT_DELAY_MS
    }
}
