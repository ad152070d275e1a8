/*
 * Inflates the base-activity prompt dialog layout, or wraps a view that is already inflated, and
 * exposes typed references to its 20 named views. Those views are the texts, buttons, images,
 * guidelines and nested layouts the layout must contain. Both inflate overloads pass the inflated
 * root to bind. bind looks up each view by ID in a fixed order and calls the private constructor
 * only when every lookup succeeds. If a view is missing, no instance is made and the ID of the
 * first missing view is named in the exception. Every reference is final, so a binding always
 * points at the views of the one tree it was built from.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class PromptBaseActivityBinding implements ViewBinding {
  /**
   * This is the same object as activityPromptBg, because bind passes the root for both arguments.
   */
  @NonNull
  private final StyleableConstraintLayout rootView;

  @NonNull
  public final StyleableTextView activityPromptBalance;

  /**
   * This is the root view itself, not a view looked up beneath it, so it is identical to what
   * getRoot returns.
   */
  @NonNull
  public final StyleableConstraintLayout activityPromptBg;

  @NonNull
  public final StyleableButton activityPromptBtAction;

  @NonNull
  public final StyleableImageButton activityPromptBtClose;

  @NonNull
  public final AppCompatImageView activityPromptCoin;

  @NonNull
  public final AppCompatImageView activityPromptCoinAnimEnd;

  @NonNull
  public final AppCompatImageView activityPromptCoinAnimEndBg;

  @NonNull
  public final ConstraintLayout activityPromptCoinAnimEndLayout;

  @NonNull
  public final Guideline activityPromptGuide66;

  @NonNull
  public final AppCompatImageView activityPromptImage;

  @NonNull
  public final Guideline activityPromptRewardGuideline18;

  @NonNull
  public final Guideline activityPromptRewardGuideline65;

  @NonNull
  public final Guideline activityPromptRewardGuidelineH35;

  @NonNull
  public final Guideline activityPromptRewardGuidelineH65;

  @NonNull
  public final StyleableTextView activityPromptText;

  @NonNull
  public final LinearLayout activityPromptTextLayout;

  @NonNull
  public final StyleableButton activityPromptTextLink;

  @NonNull
  public final StyleableTextView activityPromptTitle;

  @NonNull
  public final StyleableTextView activityPromptTotalBalance;

  @NonNull
  public final AppCompatImageView activityPromptWallet;

  /**
   * Reached only from bind, after every lookup has succeeded. It only stores references, so its
   * parameter order must match the argument order in bind's call.
   */
  private PromptBaseActivityBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull StyleableTextView activityPromptBalance,
      @NonNull StyleableConstraintLayout activityPromptBg,
      @NonNull StyleableButton activityPromptBtAction,
      @NonNull StyleableImageButton activityPromptBtClose,
      @NonNull AppCompatImageView activityPromptCoin,
      @NonNull AppCompatImageView activityPromptCoinAnimEnd,
      @NonNull AppCompatImageView activityPromptCoinAnimEndBg,
      @NonNull ConstraintLayout activityPromptCoinAnimEndLayout,
      @NonNull Guideline activityPromptGuide66, @NonNull AppCompatImageView activityPromptImage,
      @NonNull Guideline activityPromptRewardGuideline18,
      @NonNull Guideline activityPromptRewardGuideline65,
      @NonNull Guideline activityPromptRewardGuidelineH35,
      @NonNull Guideline activityPromptRewardGuidelineH65,
      @NonNull StyleableTextView activityPromptText,
      @NonNull LinearLayout activityPromptTextLayout,
      @NonNull StyleableButton activityPromptTextLink,
      @NonNull StyleableTextView activityPromptTitle,
      @NonNull StyleableTextView activityPromptTotalBalance,
      @NonNull AppCompatImageView activityPromptWallet) {
    this.rootView = rootView;
    this.activityPromptBalance = activityPromptBalance;
    this.activityPromptBg = activityPromptBg;
    this.activityPromptBtAction = activityPromptBtAction;
    this.activityPromptBtClose = activityPromptBtClose;
    this.activityPromptCoin = activityPromptCoin;
    this.activityPromptCoinAnimEnd = activityPromptCoinAnimEnd;
    this.activityPromptCoinAnimEndBg = activityPromptCoinAnimEndBg;
    this.activityPromptCoinAnimEndLayout = activityPromptCoinAnimEndLayout;
    this.activityPromptGuide66 = activityPromptGuide66;
    this.activityPromptImage = activityPromptImage;
    this.activityPromptRewardGuideline18 = activityPromptRewardGuideline18;
    this.activityPromptRewardGuideline65 = activityPromptRewardGuideline65;
    this.activityPromptRewardGuidelineH35 = activityPromptRewardGuidelineH35;
    this.activityPromptRewardGuidelineH65 = activityPromptRewardGuidelineH65;
    this.activityPromptText = activityPromptText;
    this.activityPromptTextLayout = activityPromptTextLayout;
    this.activityPromptTextLink = activityPromptTextLink;
    this.activityPromptTitle = activityPromptTitle;
    this.activityPromptTotalBalance = activityPromptTotalBalance;
    this.activityPromptWallet = activityPromptWallet;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptBaseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptBaseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout parameters for the root. It never attaches the
    // root itself, so attaching is done solely by the branch below.
    View root = inflater.inflate(R.layout.dialog_baseactivity_prompt, parent, false);
    // Here parent must be non-null, because the root is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind validates the new tree, so a layout missing any required ID fails here rather than
    // later when a field is used.
    return bind(root);
  }

  @NonNull
  public static PromptBaseActivityBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block. This skips the constructor call and
    // lands on the code that builds the error message.
    missingId: {
      // id is reassigned before every lookup, so when a break happens it holds the ID that was
      // just searched for. findViewById searches the root and everything beneath it, so nesting
      // depth does not matter.
      id = R.id.activity_prompt_balance;
      StyleableTextView activityPromptBalance = (StyleableTextView) rootView.findViewById(id);
      if (activityPromptBalance == null) {
        break missingId;
      }

      // The background layout is the root view itself.
      StyleableConstraintLayout activityPromptBg = (StyleableConstraintLayout) rootView;

      // The root was cast just above with no null check. A root that is not a
      // StyleableConstraintLayout therefore throws ClassCastException after the balance lookup and
      // before this one.
      id = R.id.activity_prompt_bt_action;
      StyleableButton activityPromptBtAction = (StyleableButton) rootView.findViewById(id);
      if (activityPromptBtAction == null) {
        break missingId;
      }

      id = R.id.activity_prompt_bt_close;
      StyleableImageButton activityPromptBtClose = (StyleableImageButton) rootView.findViewById(id);
      if (activityPromptBtClose == null) {
        break missingId;
      }

      id = R.id.activity_prompt_coin;
      AppCompatImageView activityPromptCoin = (AppCompatImageView) rootView.findViewById(id);
      if (activityPromptCoin == null) {
        break missingId;
      }

      id = R.id.activity_prompt_coin_anim_end;
      AppCompatImageView activityPromptCoinAnimEnd = (AppCompatImageView) rootView.findViewById(id);
      if (activityPromptCoinAnimEnd == null) {
        break missingId;
      }

      id = R.id.activity_prompt_coin_anim_end_bg;
      AppCompatImageView activityPromptCoinAnimEndBg = (AppCompatImageView) rootView.findViewById(id);
      if (activityPromptCoinAnimEndBg == null) {
        break missingId;
      }

      id = R.id.activity_prompt_coin_anim_end_layout;
      ConstraintLayout activityPromptCoinAnimEndLayout = (ConstraintLayout) rootView.findViewById(id);
      if (activityPromptCoinAnimEndLayout == null) {
        break missingId;
      }

      // Guidelines are required like every other view. Removing one from the layout makes bind
      // throw even though nothing else may use it.
      id = R.id.activity_prompt_guide_66;
      Guideline activityPromptGuide66 = (Guideline) rootView.findViewById(id);
      if (activityPromptGuide66 == null) {
        break missingId;
      }

      id = R.id.activity_prompt_image;
      AppCompatImageView activityPromptImage = (AppCompatImageView) rootView.findViewById(id);
      if (activityPromptImage == null) {
        break missingId;
      }

      // The four guideline lookups that begin here are checked in name order, and that order
      // decides which ID is reported when several are missing.
      id = R.id.activity_prompt_rewardGuideline18;
      Guideline activityPromptRewardGuideline18 = (Guideline) rootView.findViewById(id);
      if (activityPromptRewardGuideline18 == null) {
        break missingId;
      }

      id = R.id.activity_prompt_rewardGuideline65;
      Guideline activityPromptRewardGuideline65 = (Guideline) rootView.findViewById(id);
      if (activityPromptRewardGuideline65 == null) {
        break missingId;
      }

      id = R.id.activity_prompt_rewardGuidelineH35;
      Guideline activityPromptRewardGuidelineH35 = (Guideline) rootView.findViewById(id);
      if (activityPromptRewardGuidelineH35 == null) {
        break missingId;
      }

      id = R.id.activity_prompt_rewardGuidelineH65;
      Guideline activityPromptRewardGuidelineH65 = (Guideline) rootView.findViewById(id);
      if (activityPromptRewardGuidelineH65 == null) {
        break missingId;
      }

      id = R.id.activity_prompt_text;
      StyleableTextView activityPromptText = (StyleableTextView) rootView.findViewById(id);
      if (activityPromptText == null) {
        break missingId;
      }

      id = R.id.activity_prompt_text_layout;
      LinearLayout activityPromptTextLayout = (LinearLayout) rootView.findViewById(id);
      if (activityPromptTextLayout == null) {
        break missingId;
      }

      id = R.id.activity_prompt_text_link;
      StyleableButton activityPromptTextLink = (StyleableButton) rootView.findViewById(id);
      if (activityPromptTextLink == null) {
        break missingId;
      }

      id = R.id.activity_prompt_title;
      StyleableTextView activityPromptTitle = (StyleableTextView) rootView.findViewById(id);
      if (activityPromptTitle == null) {
        break missingId;
      }

      id = R.id.activity_prompt_total_balance;
      StyleableTextView activityPromptTotalBalance = (StyleableTextView) rootView.findViewById(id);
      if (activityPromptTotalBalance == null) {
        break missingId;
      }

      // The last lookup; reaching the constructor below means all 19 looked-up views were
      // non-null.
      id = R.id.activity_prompt_wallet;
      AppCompatImageView activityPromptWallet = (AppCompatImageView) rootView.findViewById(id);
      if (activityPromptWallet == null) {
        break missingId;
      }

      // The root is cast a second time here; the same object is passed again as activityPromptBg.
      return new PromptBaseActivityBinding((StyleableConstraintLayout) rootView,
          activityPromptBalance, activityPromptBg, activityPromptBtAction, activityPromptBtClose,
          activityPromptCoin, activityPromptCoinAnimEnd, activityPromptCoinAnimEndBg,
          activityPromptCoinAnimEndLayout, activityPromptGuide66, activityPromptImage,
          activityPromptRewardGuideline18, activityPromptRewardGuideline65,
          activityPromptRewardGuidelineH35, activityPromptRewardGuidelineH65, activityPromptText,
          activityPromptTextLayout, activityPromptTextLink, activityPromptTitle,
          activityPromptTotalBalance, activityPromptWallet);
    }
    // getResourceName turns the integer ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if only activity_prompt_coin is missing, the balance, action and close lookups
    // succeed. id then holds R.id.activity_prompt_coin, and the message ends with that ID's
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
