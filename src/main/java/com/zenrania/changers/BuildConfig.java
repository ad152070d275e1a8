package com.zenrania.changers;

/**
 * The build's feature switches, read by the code as constants (the Android build generates this
 * class; here it is kept with the sources). One build flavour: every feature on, debug aids off.
 */
public final class BuildConfig {
    public static final boolean DEBUG_DP = false;
    public static final boolean ANALYTICS_ENABLED = true;
    public static final boolean ANALYTICS_HIDDEN = false;
    public static final boolean PROFILE_SETTINGS_HIDDEN = false;
    public static final boolean SUPPORTS_ORGANISATIONS = true;
    public static final boolean SUPPORTS_UNDEFINED_JOURNEYS = true;
    public static final boolean SUPPORTS_LOTTERY = true;
    public static final boolean ENABLE_QRCODE_SCANNER = true;
    public static final boolean CAR_FUEL_SETTINGS_ENABLED = true;
    public static final boolean CAR_FUEL_SETTINGS_IN_ONBOARD = true;
    public static final boolean CAR_POOLING_SETTINGS_ENABLED = true;
    public static final boolean INVITE_FRIENDS_ENABLED = true;
    public static final boolean ENABLE_WORK_SAFETY = true;
    public static final boolean ENABLE_SPORT = true;
    public static final boolean ENABLE_MEDICAL_PREVENTION = true;
    public static final boolean ENABLE_HEALTHY_NUTRITION = true;
    public static final boolean ENABLE_CONSCIOUS_LIVING = true;
    public static final boolean RATE_US_ENABLED = true;
    public static final boolean PUBLIC_OPTIONS_ENABLED = true;
    public static final boolean PRETTY_REWARD_PROMPTS = true;
    public static final boolean FEATURE_CHANGE_EMAIL_ENABLED = true;
    public static final boolean ENABLE_TOS = true;
    public static final boolean ENABLE_TOC = true;
    public static final boolean ENABLE_SUPPORT_EMAIL = true;
    public static final boolean ENABLE_MARKETING_EMAIL = true;
    public static final boolean ENABLE_KUDOS = true;
    public static final boolean ENABLE_IMPRESSUM = true;
    public static final boolean ENABLE_GOOGLE_FIT = true;
    public static final boolean ENABLE_FAQS = true;
    public static final boolean COMMUNITY_ENABLED = true;
    public static final boolean CHALLENGES_ENABLED = true;
    public static final boolean CAN_LEAVE_CHALLENGE = true;
}
