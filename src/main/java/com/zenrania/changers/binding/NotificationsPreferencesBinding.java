/*
 * Wraps one inflated settings layout and exposes its child views as typed, final fields, so
 * callers do not repeat id lookups. Callers either inflate the layout through one of the two
 * inflate overloads or hand an already inflated root to bind. Both paths end in bind, which looks
 * up every required view by id in a fixed sequence and only then calls the private constructor. A
 * missing view aborts the whole binding with a NullPointerException that names the resource, so a
 * returned instance has every field filled. The root must be a ConstraintLayout, and
 * fragmentNotificationsSettings and getRoot return that same root object.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckBox;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * Instances come only from bind, because the constructor is private. The fields are public and
 * final, so callers read views directly but cannot reassign them. Implementing ViewBinding lets
 * generic code reach the root through getRoot without knowing this class.
 */
public final class NotificationsPreferencesBinding implements ViewBinding {
  /**
   * Private root returned by getRoot. Bind sets it to the view passed in, cast to
   * ConstraintLayout, so it is the same object as fragmentNotificationsSettings.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Row layouts, detail texts and title texts come in sets that share a name prefix, such as
   * admin, challenge, community and daily. Each view is found by its own id in bind, and this
   * class links none of them to each other or to a checkbox.
   */
  @NonNull
  public final RelativeLayout adminReportLayout;

  /**
   * Detail text of the admin set, required like every other field; bind fails if the layout lacks
   * it.
   */
  @NonNull
  public final StyleableTextView adminReportNotificationDetail;

  @NonNull
  public final StyleableTextView adminReportNotificationTitle;

  /**
   * Challenge set. Its three lookups come right after the admin set, so a layout missing both sets
   * reports the admin id first.
   */
  @NonNull
  public final RelativeLayout challengeReportLayout;

  @NonNull
  public final StyleableTextView challengeReportNotificationDetail;

  @NonNull
  public final StyleableTextView challengeReportNotificationTitle;

  /**
   * Fourteen checkboxes, one per setting name from checkboxAdmin to checkboxWeekly. Nothing in
   * this class reads or sets their checked state, so that wiring belongs to whatever code holds
   * the binding.
   */
  @NonNull
  public final StyleableCheckBox checkboxAdmin;

  @NonNull
  public final StyleableCheckBox checkboxChallenge;

  @NonNull
  public final StyleableCheckBox checkboxCommunity;

  @NonNull
  public final StyleableCheckBox checkboxDaily;

  @NonNull
  public final StyleableCheckBox checkboxDonation;

  @NonNull
  public final StyleableCheckBox checkboxMarketplace;

  @NonNull
  public final StyleableCheckBox checkboxMonthly;

  @NonNull
  public final StyleableCheckBox checkboxPersonalDaily;

  @NonNull
  public final StyleableCheckBox checkboxPersonalMonthly;

  @NonNull
  public final StyleableCheckBox checkboxPersonalWeekly;

  @NonNull
  public final StyleableCheckBox checkboxRecognition;

  @NonNull
  public final StyleableCheckBox checkboxReferral;

  @NonNull
  public final StyleableCheckBox checkboxTree;

  @NonNull
  public final StyleableCheckBox checkboxWeekly;

  /**
   * Community set. Bind looks it up right after the last checkbox, so every checkbox must already
   * exist for this lookup to run.
   */
  @NonNull
  public final RelativeLayout communityReportLayout;

  @NonNull
  public final StyleableTextView communityReportNotificationDetail;

  @NonNull
  public final StyleableTextView communityReportNotificationTitle;

  /**
   * Daily set, found by the ids daily_report_layout, daily_report_notification_detail and
   * daily_report_notification_title.
   */
  @NonNull
  public final RelativeLayout dailyReportLayout;

  @NonNull
  public final StyleableTextView dailyReportNotificationDetail;

  @NonNull
  public final StyleableTextView dailyReportNotificationTitle;

  /**
   * Donation set, the last set looked up before the root is cast for
   * fragmentNotificationsSettings.
   */
  @NonNull
  public final RelativeLayout donationReportLayout;

  @NonNull
  public final StyleableTextView donationReportNotificationDetail;

  @NonNull
  public final StyleableTextView donationReportNotificationTitle;

  /**
   * Not found by id: bind assigns the root view itself here. This field and getRoot therefore
   * return the same ConstraintLayout, and a change made through one shows through the other.
   */
  @NonNull
  public final ConstraintLayout fragmentNotificationsSettings;

  /**
   * Five image views, imageViewActivity through imageViewChampion, each found by an id spelled
   * exactly like the field in camel case. A rename in the layout must keep that spelling, or bind
   * fails.
   */
  @NonNull
  public final ImageView imageViewActivity;

  @NonNull
  public final ImageView imageViewAward;

  @NonNull
  public final ImageView imageViewBee;

  @NonNull
  public final ImageView imageViewBird;

  @NonNull
  public final ImageView imageViewChampion;

  /**
   * Marketplace set, looked up right after the five image views.
   */
  @NonNull
  public final RelativeLayout marketplaceReportLayout;

  @NonNull
  public final StyleableTextView marketplaceReportNotificationDetail;

  @NonNull
  public final StyleableTextView marketplaceReportNotificationTitle;

  /**
   * Monthly set, separate from the personal monthly set further down, which uses other ids.
   */
  @NonNull
  public final RelativeLayout monthlyReportLayout;

  @NonNull
  public final StyleableTextView monthlyReportNotificationDetail;

  @NonNull
  public final StyleableTextView monthlyReportNotificationTitle;

  /**
   * Two LinearLayouts found by id. Bind requires both, so removing either one from the layout
   * makes every bind call throw.
   */
  @NonNull
  public final LinearLayout notificationPreferences;

  @NonNull
  public final LinearLayout notificationPreferencesIllustration;

  /**
   * Single info text view, not part of any set. It is still required, so bind fails without it.
   */
  @NonNull
  public final StyleableTextView notificationSettingsInfo;

  /**
   * The three personal sets use ids spelled personalDailyReport_layout,
   * personalMonthlyReport_layout and personalWeeklyReport_layout, with matching
   * _notification_detail and _notification_title forms. Their casing differs from the other sets'
   * ids, and lookups match it exactly.
   */
  @NonNull
  public final RelativeLayout personalDailyReportLayout;

  @NonNull
  public final StyleableTextView personalDailyReportNotificationDetail;

  @NonNull
  public final StyleableTextView personalDailyReportNotificationTitle;

  /**
   * Personal monthly set, found by the personalMonthlyReport_ ids.
   */
  @NonNull
  public final RelativeLayout personalMonthlyReportLayout;

  @NonNull
  public final StyleableTextView personalMonthlyReportNotificationDetail;

  @NonNull
  public final StyleableTextView personalMonthlyReportNotificationTitle;

  /**
   * Personal weekly set, found by the personalWeeklyReport_ ids.
   */
  @NonNull
  public final RelativeLayout personalWeeklyReportLayout;

  @NonNull
  public final StyleableTextView personalWeeklyReportNotificationDetail;

  @NonNull
  public final StyleableTextView personalWeeklyReportNotificationTitle;

  /**
   * Recognition set, looked up after the three personal sets.
   */
  @NonNull
  public final RelativeLayout recognitionReportLayout;

  @NonNull
  public final StyleableTextView recognitionReportNotificationDetail;

  @NonNull
  public final StyleableTextView recognitionReportNotificationTitle;

  /**
   * Referral set, the last set before the scroll view lookup.
   */
  @NonNull
  public final RelativeLayout referralReportLayout;

  @NonNull
  public final StyleableTextView referralReportNotificationDetail;

  @NonNull
  public final StyleableTextView referralReportNotificationTitle;

  /**
   * Found by R.id.scrollView. The field name and the id name are spelled the same.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Tree set, looked up after the scroll view.
   */
  @NonNull
  public final RelativeLayout treeReportLayout;

  @NonNull
  public final StyleableTextView treeReportNotificationDetail;

  @NonNull
  public final StyleableTextView treeReportNotificationTitle;

  /**
   * Weekly set. Its title is the final lookup in bind.
   */
  @NonNull
  public final RelativeLayout weeklyReportLayout;

  @NonNull
  public final StyleableTextView weeklyReportNotificationDetail;

  @NonNull
  public final StyleableTextView weeklyReportNotificationTitle;

  /**
   * Only bind calls this, after every lookup has passed, so no argument is null here. The argument
   * order must match the call in bind position by position: many parameters share a type, so a
   * swap would still compile and silently bind the wrong view.
   */
  private NotificationsPreferencesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout adminReportLayout, @NonNull StyleableTextView adminReportNotificationDetail,
      @NonNull StyleableTextView adminReportNotificationTitle,
      @NonNull RelativeLayout challengeReportLayout,
      @NonNull StyleableTextView challengeReportNotificationDetail,
      @NonNull StyleableTextView challengeReportNotificationTitle,
      @NonNull StyleableCheckBox checkboxAdmin, @NonNull StyleableCheckBox checkboxChallenge,
      @NonNull StyleableCheckBox checkboxCommunity, @NonNull StyleableCheckBox checkboxDaily,
      @NonNull StyleableCheckBox checkboxDonation,
      @NonNull StyleableCheckBox checkboxMarketplace, @NonNull StyleableCheckBox checkboxMonthly,
      @NonNull StyleableCheckBox checkboxPersonalDaily,
      @NonNull StyleableCheckBox checkboxPersonalMonthly,
      @NonNull StyleableCheckBox checkboxPersonalWeekly,
      @NonNull StyleableCheckBox checkboxRecognition,
      @NonNull StyleableCheckBox checkboxReferral, @NonNull StyleableCheckBox checkboxTree,
      @NonNull StyleableCheckBox checkboxWeekly, @NonNull RelativeLayout communityReportLayout,
      @NonNull StyleableTextView communityReportNotificationDetail,
      @NonNull StyleableTextView communityReportNotificationTitle,
      @NonNull RelativeLayout dailyReportLayout,
      @NonNull StyleableTextView dailyReportNotificationDetail,
      @NonNull StyleableTextView dailyReportNotificationTitle,
      @NonNull RelativeLayout donationReportLayout,
      @NonNull StyleableTextView donationReportNotificationDetail,
      @NonNull StyleableTextView donationReportNotificationTitle,
      @NonNull ConstraintLayout fragmentNotificationsSettings, @NonNull ImageView imageViewActivity,
      @NonNull ImageView imageViewAward, @NonNull ImageView imageViewBee,
      @NonNull ImageView imageViewBird, @NonNull ImageView imageViewChampion,
      @NonNull RelativeLayout marketplaceReportLayout,
      @NonNull StyleableTextView marketplaceReportNotificationDetail,
      @NonNull StyleableTextView marketplaceReportNotificationTitle,
      @NonNull RelativeLayout monthlyReportLayout,
      @NonNull StyleableTextView monthlyReportNotificationDetail,
      @NonNull StyleableTextView monthlyReportNotificationTitle,
      @NonNull LinearLayout notificationPreferences,
      @NonNull LinearLayout notificationPreferencesIllustration,
      @NonNull StyleableTextView notificationSettingsInfo,
      @NonNull RelativeLayout personalDailyReportLayout,
      @NonNull StyleableTextView personalDailyReportNotificationDetail,
      @NonNull StyleableTextView personalDailyReportNotificationTitle,
      @NonNull RelativeLayout personalMonthlyReportLayout,
      @NonNull StyleableTextView personalMonthlyReportNotificationDetail,
      @NonNull StyleableTextView personalMonthlyReportNotificationTitle,
      @NonNull RelativeLayout personalWeeklyReportLayout,
      @NonNull StyleableTextView personalWeeklyReportNotificationDetail,
      @NonNull StyleableTextView personalWeeklyReportNotificationTitle,
      @NonNull RelativeLayout recognitionReportLayout,
      @NonNull StyleableTextView recognitionReportNotificationDetail,
      @NonNull StyleableTextView recognitionReportNotificationTitle,
      @NonNull RelativeLayout referralReportLayout,
      @NonNull StyleableTextView referralReportNotificationDetail,
      @NonNull StyleableTextView referralReportNotificationTitle, @NonNull ScrollView scrollView,
      @NonNull RelativeLayout treeReportLayout,
      @NonNull StyleableTextView treeReportNotificationDetail,
      @NonNull StyleableTextView treeReportNotificationTitle,
      @NonNull RelativeLayout weeklyReportLayout,
      @NonNull StyleableTextView weeklyReportNotificationDetail,
      @NonNull StyleableTextView weeklyReportNotificationTitle) {
    // Plain reference stores with no checks. The binding holds the views themselves, so later
    // changes to those views are seen through these fields.
    this.rootView = rootView;
    this.adminReportLayout = adminReportLayout;
    this.adminReportNotificationDetail = adminReportNotificationDetail;
    this.adminReportNotificationTitle = adminReportNotificationTitle;
    this.challengeReportLayout = challengeReportLayout;
    this.challengeReportNotificationDetail = challengeReportNotificationDetail;
    this.challengeReportNotificationTitle = challengeReportNotificationTitle;
    this.checkboxAdmin = checkboxAdmin;
    this.checkboxChallenge = checkboxChallenge;
    this.checkboxCommunity = checkboxCommunity;
    this.checkboxDaily = checkboxDaily;
    this.checkboxDonation = checkboxDonation;
    this.checkboxMarketplace = checkboxMarketplace;
    this.checkboxMonthly = checkboxMonthly;
    this.checkboxPersonalDaily = checkboxPersonalDaily;
    this.checkboxPersonalMonthly = checkboxPersonalMonthly;
    this.checkboxPersonalWeekly = checkboxPersonalWeekly;
    this.checkboxRecognition = checkboxRecognition;
    this.checkboxReferral = checkboxReferral;
    this.checkboxTree = checkboxTree;
    this.checkboxWeekly = checkboxWeekly;
    this.communityReportLayout = communityReportLayout;
    this.communityReportNotificationDetail = communityReportNotificationDetail;
    this.communityReportNotificationTitle = communityReportNotificationTitle;
    this.dailyReportLayout = dailyReportLayout;
    this.dailyReportNotificationDetail = dailyReportNotificationDetail;
    this.dailyReportNotificationTitle = dailyReportNotificationTitle;
    this.donationReportLayout = donationReportLayout;
    this.donationReportNotificationDetail = donationReportNotificationDetail;
    this.donationReportNotificationTitle = donationReportNotificationTitle;
    this.fragmentNotificationsSettings = fragmentNotificationsSettings;
    this.imageViewActivity = imageViewActivity;
    this.imageViewAward = imageViewAward;
    this.imageViewBee = imageViewBee;
    this.imageViewBird = imageViewBird;
    this.imageViewChampion = imageViewChampion;
    this.marketplaceReportLayout = marketplaceReportLayout;
    this.marketplaceReportNotificationDetail = marketplaceReportNotificationDetail;
    this.marketplaceReportNotificationTitle = marketplaceReportNotificationTitle;
    this.monthlyReportLayout = monthlyReportLayout;
    this.monthlyReportNotificationDetail = monthlyReportNotificationDetail;
    this.monthlyReportNotificationTitle = monthlyReportNotificationTitle;
    this.notificationPreferences = notificationPreferences;
    this.notificationPreferencesIllustration = notificationPreferencesIllustration;
    this.notificationSettingsInfo = notificationSettingsInfo;
    this.personalDailyReportLayout = personalDailyReportLayout;
    this.personalDailyReportNotificationDetail = personalDailyReportNotificationDetail;
    this.personalDailyReportNotificationTitle = personalDailyReportNotificationTitle;
    this.personalMonthlyReportLayout = personalMonthlyReportLayout;
    this.personalMonthlyReportNotificationDetail = personalMonthlyReportNotificationDetail;
    this.personalMonthlyReportNotificationTitle = personalMonthlyReportNotificationTitle;
    this.personalWeeklyReportLayout = personalWeeklyReportLayout;
    this.personalWeeklyReportNotificationDetail = personalWeeklyReportNotificationDetail;
    this.personalWeeklyReportNotificationTitle = personalWeeklyReportNotificationTitle;
    this.recognitionReportLayout = recognitionReportLayout;
    this.recognitionReportNotificationDetail = recognitionReportNotificationDetail;
    this.recognitionReportNotificationTitle = recognitionReportNotificationTitle;
    this.referralReportLayout = referralReportLayout;
    this.referralReportNotificationDetail = referralReportNotificationDetail;
    this.referralReportNotificationTitle = referralReportNotificationTitle;
    this.scrollView = scrollView;
    this.treeReportLayout = treeReportLayout;
    this.treeReportNotificationDetail = treeReportNotificationDetail;
    this.treeReportNotificationTitle = treeReportNotificationTitle;
    this.weeklyReportLayout = weeklyReportLayout;
    this.weeklyReportNotificationDetail = weeklyReportNotificationDetail;
    this.weeklyReportNotificationTitle = weeklyReportNotificationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach. The root then gets no layout params from a parent, so
   * the caller must add it to a container before it can be shown.
   */
  @NonNull
  public static NotificationsPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asks to attach. When parent
    // is non-null, LayoutInflater still builds layout params for the root from it, and the add
    // happens in one place below.
    View root = inflater.inflate(R.layout.fragment_notifications_preferences, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly. When it is false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing, the exception comes after the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the required ids, whether inflated here or
   * elsewhere. The view itself must also be a ConstraintLayout, or the cast partway through the
   * lookups throws ClassCastException.
   */
  @NonNull
  public static NotificationsPreferencesBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id for the error message.
    int id;
    // A labeled block used as the single exit. Each failed lookup breaks out to the error code
    // after the block, and the only normal way out is the return at its end, so code after the
    // block runs only on failure.
    missingId: {
      // Id is overwritten before every lookup, so at a break it holds the id just tried. Example:
      // if every view up to checkbox_tree exists but checkbox_tree does not, id equals
      // R.id.checkbox_tree at the break. The later lookups never run, and the message names that
      // resource.
      id = R.id.admin_report_layout;
      // FindViewById checks the root and then its descendants, returning the first match or null.
      // The result is assigned to the declared type without a check, so a view with this id but
      // another class throws ClassCastException here instead of reaching the null check.
      RelativeLayout adminReportLayout = rootView.findViewById(id);
      // A null here is the only failure path for this view. There is no fallback or optional case,
      // so every view in this method is mandatory.
      if (adminReportLayout == null) {
        break missingId;
      }

      id = R.id.admin_report_notification_detail;
      StyleableTextView adminReportNotificationDetail = rootView.findViewById(id);
      if (adminReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.admin_report_notification_title;
      StyleableTextView adminReportNotificationTitle = rootView.findViewById(id);
      if (adminReportNotificationTitle == null) {
        break missingId;
      }

      // Same pattern for the challenge set. The sequence only decides which missing id is reported
      // when several are absent.
      id = R.id.challenge_report_layout;
      RelativeLayout challengeReportLayout = rootView.findViewById(id);
      if (challengeReportLayout == null) {
        break missingId;
      }

      id = R.id.challenge_report_notification_detail;
      StyleableTextView challengeReportNotificationDetail = rootView.findViewById(id);
      if (challengeReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.challenge_report_notification_title;
      StyleableTextView challengeReportNotificationTitle = rootView.findViewById(id);
      if (challengeReportNotificationTitle == null) {
        break missingId;
      }

      // Checkbox lookups start here, in the same order as the fields, from admin to weekly.
      id = R.id.checkbox_admin;
      StyleableCheckBox checkboxAdmin = rootView.findViewById(id);
      if (checkboxAdmin == null) {
        break missingId;
      }

      id = R.id.checkbox_challenge;
      StyleableCheckBox checkboxChallenge = rootView.findViewById(id);
      if (checkboxChallenge == null) {
        break missingId;
      }

      id = R.id.checkbox_community;
      StyleableCheckBox checkboxCommunity = rootView.findViewById(id);
      if (checkboxCommunity == null) {
        break missingId;
      }

      id = R.id.checkbox_daily;
      StyleableCheckBox checkboxDaily = rootView.findViewById(id);
      if (checkboxDaily == null) {
        break missingId;
      }

      id = R.id.checkbox_donation;
      StyleableCheckBox checkboxDonation = rootView.findViewById(id);
      if (checkboxDonation == null) {
        break missingId;
      }

      id = R.id.checkbox_marketplace;
      StyleableCheckBox checkboxMarketplace = rootView.findViewById(id);
      if (checkboxMarketplace == null) {
        break missingId;
      }

      id = R.id.checkbox_monthly;
      StyleableCheckBox checkboxMonthly = rootView.findViewById(id);
      if (checkboxMonthly == null) {
        break missingId;
      }

      // The personal checkbox ids are spelled checkbox_personalDaily, checkbox_personalMonthly and
      // checkbox_personalWeekly. A layout rename must keep this mixed spelling, or this lookup
      // breaks out.
      id = R.id.checkbox_personalDaily;
      StyleableCheckBox checkboxPersonalDaily = rootView.findViewById(id);
      if (checkboxPersonalDaily == null) {
        break missingId;
      }

      id = R.id.checkbox_personalMonthly;
      StyleableCheckBox checkboxPersonalMonthly = rootView.findViewById(id);
      if (checkboxPersonalMonthly == null) {
        break missingId;
      }

      id = R.id.checkbox_personalWeekly;
      StyleableCheckBox checkboxPersonalWeekly = rootView.findViewById(id);
      if (checkboxPersonalWeekly == null) {
        break missingId;
      }

      id = R.id.checkbox_recognition;
      StyleableCheckBox checkboxRecognition = rootView.findViewById(id);
      if (checkboxRecognition == null) {
        break missingId;
      }

      id = R.id.checkbox_referral;
      StyleableCheckBox checkboxReferral = rootView.findViewById(id);
      if (checkboxReferral == null) {
        break missingId;
      }

      id = R.id.checkbox_tree;
      StyleableCheckBox checkboxTree = rootView.findViewById(id);
      if (checkboxTree == null) {
        break missingId;
      }

      id = R.id.checkbox_weekly;
      StyleableCheckBox checkboxWeekly = rootView.findViewById(id);
      if (checkboxWeekly == null) {
        break missingId;
      }

      // Community set lookups begin after all fourteen checkboxes have been found.
      id = R.id.community_report_layout;
      RelativeLayout communityReportLayout = rootView.findViewById(id);
      if (communityReportLayout == null) {
        break missingId;
      }

      id = R.id.community_report_notification_detail;
      StyleableTextView communityReportNotificationDetail = rootView.findViewById(id);
      if (communityReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.community_report_notification_title;
      StyleableTextView communityReportNotificationTitle = rootView.findViewById(id);
      if (communityReportNotificationTitle == null) {
        break missingId;
      }

      id = R.id.daily_report_layout;
      RelativeLayout dailyReportLayout = rootView.findViewById(id);
      if (dailyReportLayout == null) {
        break missingId;
      }

      id = R.id.daily_report_notification_detail;
      StyleableTextView dailyReportNotificationDetail = rootView.findViewById(id);
      if (dailyReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.daily_report_notification_title;
      StyleableTextView dailyReportNotificationTitle = rootView.findViewById(id);
      if (dailyReportNotificationTitle == null) {
        break missingId;
      }

      // Donation lookups are the last ones before the root cast.
      id = R.id.donation_report_layout;
      RelativeLayout donationReportLayout = rootView.findViewById(id);
      if (donationReportLayout == null) {
        break missingId;
      }

      id = R.id.donation_report_notification_detail;
      StyleableTextView donationReportNotificationDetail = rootView.findViewById(id);
      if (donationReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.donation_report_notification_title;
      StyleableTextView donationReportNotificationTitle = rootView.findViewById(id);
      if (donationReportNotificationTitle == null) {
        break missingId;
      }

      // The root itself fills this field, with no lookup and no null check. If rootView is not a
      // ConstraintLayout, the cast throws ClassCastException here, after the earlier lookups have
      // passed, rather than the NullPointerException below.
      ConstraintLayout fragmentNotificationsSettings = (ConstraintLayout) rootView;

      // Image view lookups resume the id-then-null-check pattern after the cast.
      id = R.id.imageViewActivity;
      ImageView imageViewActivity = rootView.findViewById(id);
      if (imageViewActivity == null) {
        break missingId;
      }

      id = R.id.imageViewAward;
      ImageView imageViewAward = rootView.findViewById(id);
      if (imageViewAward == null) {
        break missingId;
      }

      id = R.id.imageViewBee;
      ImageView imageViewBee = rootView.findViewById(id);
      if (imageViewBee == null) {
        break missingId;
      }

      id = R.id.imageViewBird;
      ImageView imageViewBird = rootView.findViewById(id);
      if (imageViewBird == null) {
        break missingId;
      }

      id = R.id.imageViewChampion;
      ImageView imageViewChampion = rootView.findViewById(id);
      if (imageViewChampion == null) {
        break missingId;
      }

      id = R.id.marketplace_report_layout;
      RelativeLayout marketplaceReportLayout = rootView.findViewById(id);
      if (marketplaceReportLayout == null) {
        break missingId;
      }

      id = R.id.marketplace_report_notification_detail;
      StyleableTextView marketplaceReportNotificationDetail = rootView.findViewById(id);
      if (marketplaceReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.marketplace_report_notification_title;
      StyleableTextView marketplaceReportNotificationTitle = rootView.findViewById(id);
      if (marketplaceReportNotificationTitle == null) {
        break missingId;
      }

      id = R.id.monthly_report_layout;
      RelativeLayout monthlyReportLayout = rootView.findViewById(id);
      if (monthlyReportLayout == null) {
        break missingId;
      }

      id = R.id.monthly_report_notification_detail;
      StyleableTextView monthlyReportNotificationDetail = rootView.findViewById(id);
      if (monthlyReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.monthly_report_notification_title;
      StyleableTextView monthlyReportNotificationTitle = rootView.findViewById(id);
      if (monthlyReportNotificationTitle == null) {
        break missingId;
      }

      // Container lookups for the two LinearLayouts and the info text follow the monthly set.
      id = R.id.notification_preferences;
      LinearLayout notificationPreferences = rootView.findViewById(id);
      if (notificationPreferences == null) {
        break missingId;
      }

      id = R.id.notification_preferences_illustration;
      LinearLayout notificationPreferencesIllustration = rootView.findViewById(id);
      if (notificationPreferencesIllustration == null) {
        break missingId;
      }

      id = R.id.notification_settings_info;
      StyleableTextView notificationSettingsInfo = rootView.findViewById(id);
      if (notificationSettingsInfo == null) {
        break missingId;
      }

      // Personal set lookups use the mixed-case ids as written in R.id.
      id = R.id.personalDailyReport_layout;
      RelativeLayout personalDailyReportLayout = rootView.findViewById(id);
      if (personalDailyReportLayout == null) {
        break missingId;
      }

      id = R.id.personalDailyReport_notification_detail;
      StyleableTextView personalDailyReportNotificationDetail = rootView.findViewById(id);
      if (personalDailyReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.personalDailyReport_notification_title;
      StyleableTextView personalDailyReportNotificationTitle = rootView.findViewById(id);
      if (personalDailyReportNotificationTitle == null) {
        break missingId;
      }

      id = R.id.personalMonthlyReport_layout;
      RelativeLayout personalMonthlyReportLayout = rootView.findViewById(id);
      if (personalMonthlyReportLayout == null) {
        break missingId;
      }

      id = R.id.personalMonthlyReport_notification_detail;
      StyleableTextView personalMonthlyReportNotificationDetail = rootView.findViewById(id);
      if (personalMonthlyReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.personalMonthlyReport_notification_title;
      StyleableTextView personalMonthlyReportNotificationTitle = rootView.findViewById(id);
      if (personalMonthlyReportNotificationTitle == null) {
        break missingId;
      }

      id = R.id.personalWeeklyReport_layout;
      RelativeLayout personalWeeklyReportLayout = rootView.findViewById(id);
      if (personalWeeklyReportLayout == null) {
        break missingId;
      }

      id = R.id.personalWeeklyReport_notification_detail;
      StyleableTextView personalWeeklyReportNotificationDetail = rootView.findViewById(id);
      if (personalWeeklyReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.personalWeeklyReport_notification_title;
      StyleableTextView personalWeeklyReportNotificationTitle = rootView.findViewById(id);
      if (personalWeeklyReportNotificationTitle == null) {
        break missingId;
      }

      // Recognition lookups follow the personal weekly title.
      id = R.id.recognition_report_layout;
      RelativeLayout recognitionReportLayout = rootView.findViewById(id);
      if (recognitionReportLayout == null) {
        break missingId;
      }

      id = R.id.recognition_report_notification_detail;
      StyleableTextView recognitionReportNotificationDetail = rootView.findViewById(id);
      if (recognitionReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.recognition_report_notification_title;
      StyleableTextView recognitionReportNotificationTitle = rootView.findViewById(id);
      if (recognitionReportNotificationTitle == null) {
        break missingId;
      }

      id = R.id.referral_report_layout;
      RelativeLayout referralReportLayout = rootView.findViewById(id);
      if (referralReportLayout == null) {
        break missingId;
      }

      id = R.id.referral_report_notification_detail;
      StyleableTextView referralReportNotificationDetail = rootView.findViewById(id);
      if (referralReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.referral_report_notification_title;
      StyleableTextView referralReportNotificationTitle = rootView.findViewById(id);
      if (referralReportNotificationTitle == null) {
        break missingId;
      }

      // The scroll container is required like every other view. A layout without it never binds.
      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // Tree set lookups follow the scroll view.
      id = R.id.tree_report_layout;
      RelativeLayout treeReportLayout = rootView.findViewById(id);
      if (treeReportLayout == null) {
        break missingId;
      }

      id = R.id.tree_report_notification_detail;
      StyleableTextView treeReportNotificationDetail = rootView.findViewById(id);
      if (treeReportNotificationDetail == null) {
        break missingId;
      }

      id = R.id.tree_report_notification_title;
      StyleableTextView treeReportNotificationTitle = rootView.findViewById(id);
      if (treeReportNotificationTitle == null) {
        break missingId;
      }

      id = R.id.weekly_report_layout;
      RelativeLayout weeklyReportLayout = rootView.findViewById(id);
      if (weeklyReportLayout == null) {
        break missingId;
      }

      id = R.id.weekly_report_notification_detail;
      StyleableTextView weeklyReportNotificationDetail = rootView.findViewById(id);
      if (weeklyReportNotificationDetail == null) {
        break missingId;
      }

      // Final lookup. Once it passes, every local is non-null and id is no longer read.
      id = R.id.weekly_report_notification_title;
      StyleableTextView weeklyReportNotificationTitle = rootView.findViewById(id);
      if (weeklyReportNotificationTitle == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, and fragmentNotificationsSettings is
      // that same cast value, so both constructor arguments refer to one object.
      return new NotificationsPreferencesBinding((ConstraintLayout) rootView, adminReportLayout,
          adminReportNotificationDetail, adminReportNotificationTitle, challengeReportLayout,
          challengeReportNotificationDetail, challengeReportNotificationTitle, checkboxAdmin,
          checkboxChallenge, checkboxCommunity, checkboxDaily, checkboxDonation,
          checkboxMarketplace, checkboxMonthly, checkboxPersonalDaily, checkboxPersonalMonthly,
          checkboxPersonalWeekly, checkboxRecognition, checkboxReferral, checkboxTree, checkboxWeekly,
          communityReportLayout, communityReportNotificationDetail, communityReportNotificationTitle,
          dailyReportLayout, dailyReportNotificationDetail, dailyReportNotificationTitle,
          donationReportLayout, donationReportNotificationDetail, donationReportNotificationTitle,
          fragmentNotificationsSettings, imageViewActivity, imageViewAward, imageViewBee, imageViewBird,
          imageViewChampion, marketplaceReportLayout, marketplaceReportNotificationDetail,
          marketplaceReportNotificationTitle, monthlyReportLayout, monthlyReportNotificationDetail,
          monthlyReportNotificationTitle, notificationPreferences, notificationPreferencesIllustration,
          notificationSettingsInfo, personalDailyReportLayout, personalDailyReportNotificationDetail,
          personalDailyReportNotificationTitle, personalMonthlyReportLayout,
          personalMonthlyReportNotificationDetail, personalMonthlyReportNotificationTitle,
          personalWeeklyReportLayout, personalWeeklyReportNotificationDetail,
          personalWeeklyReportNotificationTitle, recognitionReportLayout,
          recognitionReportNotificationDetail, recognitionReportNotificationTitle, referralReportLayout,
          referralReportNotificationDetail, referralReportNotificationTitle, scrollView, treeReportLayout,
          treeReportNotificationDetail, treeReportNotificationTitle, weeklyReportLayout,
          weeklyReportNotificationDetail, weeklyReportNotificationTitle);
    }
    // Reached only through a break. GetResourceName turns the numeric id into its full resource
    // name, so the message identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    // Concat joins the fixed prefix to the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
