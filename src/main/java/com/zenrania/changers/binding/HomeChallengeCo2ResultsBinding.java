/*
 * Binds the layout R.layout.home_challenge_co2results, whose root is a FrameLayout, to eleven
 * typed view references. The inflate overloads load the layout and delegate to bind. Bind walks
 * the IDs one at a time, remembering the current ID; on the first lookup that returns null it
 * leaves the block and throws a NullPointerException carrying that ID's resource name. When all
 * eleven are found it casts the root and builds the binding through the private constructor, so
 * callers never see a partial binding. The binding only holds references and does no work on the
 * views.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.shared.CustomMarkerProgressBar;

public final class HomeChallengeCo2ResultsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A ConstraintLayout cannot pass the FrameLayout cast of the root, so in any returned binding
   * this is a view nested inside the root.
   */
  @NonNull
  public final ConstraintLayout itemChallengeResultBackground;

  @NonNull
  public final StyleableTextView itemChallengeResultCo2Balance;

  @NonNull
  public final StyleableTextView itemChallengeResultCo2BalanceLabelTextView;

  @NonNull
  public final StyleableTextView itemChallengeResultCo2BalanceMax;

  @NonNull
  public final StyleableTextView itemChallengeResultCo2BalanceMin;

  @NonNull
  public final StyleableTextView itemChallengeResultDistanceVariation;

  /**
   * Guideline is a View subclass, so findViewById resolves it like any other child, and bind
   * requires it just the same.
   */
  @NonNull
  public final Guideline itemChallengeResultGuideline33;

  @NonNull
  public final StyleableTextView itemChallengeResultInterval;

  @NonNull
  public final ImageView itemChallengeResultProgressBackground;

  @NonNull
  public final CustomMarkerProgressBar itemChallengeResultProgressbar;

  @NonNull
  public final StyleableTextView itemChallengeResultRanking;

  private HomeChallengeCo2ResultsBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout itemChallengeResultBackground,
      @NonNull StyleableTextView itemChallengeResultCo2Balance,
      @NonNull StyleableTextView itemChallengeResultCo2BalanceLabelTextView,
      @NonNull StyleableTextView itemChallengeResultCo2BalanceMax,
      @NonNull StyleableTextView itemChallengeResultCo2BalanceMin,
      @NonNull StyleableTextView itemChallengeResultDistanceVariation,
      @NonNull Guideline itemChallengeResultGuideline33,
      @NonNull StyleableTextView itemChallengeResultInterval,
      @NonNull ImageView itemChallengeResultProgressBackground,
      @NonNull CustomMarkerProgressBar itemChallengeResultProgressbar,
      @NonNull StyleableTextView itemChallengeResultRanking) {
    this.rootView = rootView;
    this.itemChallengeResultBackground = itemChallengeResultBackground;
    this.itemChallengeResultCo2Balance = itemChallengeResultCo2Balance;
    this.itemChallengeResultCo2BalanceLabelTextView = itemChallengeResultCo2BalanceLabelTextView;
    this.itemChallengeResultCo2BalanceMax = itemChallengeResultCo2BalanceMax;
    this.itemChallengeResultCo2BalanceMin = itemChallengeResultCo2BalanceMin;
    this.itemChallengeResultDistanceVariation = itemChallengeResultDistanceVariation;
    this.itemChallengeResultGuideline33 = itemChallengeResultGuideline33;
    this.itemChallengeResultInterval = itemChallengeResultInterval;
    this.itemChallengeResultProgressBackground = itemChallengeResultProgressBackground;
    this.itemChallengeResultProgressbar = itemChallengeResultProgressbar;
    this.itemChallengeResultRanking = itemChallengeResultRanking;
  }

  /**
   * Returns the same FrameLayout passed to bind, with the return type narrowed from View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeChallengeCo2ResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is returned detached and receives no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeChallengeCo2ResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false: the parent, if any, only shapes the root's layout
    // params, and the explicit addView attaches it, so bind always receives the layout root rather
    // than the parent. When attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.home_challenge_co2results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeChallengeCo2ResultsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id so the shared error path after the block knows which
    // view was missing. If item_challengeResult_progressbar is absent, nine lookups succeed, the
    // tenth breaks with id set to R.id.item_challengeResult_progressbar, and the ranking view is
    // never looked up.
    missingId: {
      id = R.id.item_challengeResult_background;
      ConstraintLayout itemChallengeResultBackground = rootView.findViewById(id);
      if (itemChallengeResultBackground == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_co2Balance;
      StyleableTextView itemChallengeResultCo2Balance = rootView.findViewById(id);
      if (itemChallengeResultCo2Balance == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_co2BalanceLabelTextView;
      StyleableTextView itemChallengeResultCo2BalanceLabelTextView = rootView.findViewById(id);
      if (itemChallengeResultCo2BalanceLabelTextView == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_co2BalanceMax;
      StyleableTextView itemChallengeResultCo2BalanceMax = rootView.findViewById(id);
      if (itemChallengeResultCo2BalanceMax == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_co2BalanceMin;
      StyleableTextView itemChallengeResultCo2BalanceMin = rootView.findViewById(id);
      if (itemChallengeResultCo2BalanceMin == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_distanceVariation;
      StyleableTextView itemChallengeResultDistanceVariation = rootView.findViewById(id);
      if (itemChallengeResultDistanceVariation == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_guideline33;
      Guideline itemChallengeResultGuideline33 = rootView.findViewById(id);
      if (itemChallengeResultGuideline33 == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_Interval;
      StyleableTextView itemChallengeResultInterval = rootView.findViewById(id);
      if (itemChallengeResultInterval == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_progressBackground;
      ImageView itemChallengeResultProgressBackground = rootView.findViewById(id);
      if (itemChallengeResultProgressBackground == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_progressbar;
      // A view with this ID that is not a CustomMarkerProgressBar throws ClassCastException at
      // this assignment, not the missing-view error.
      CustomMarkerProgressBar itemChallengeResultProgressbar = rootView.findViewById(id);
      if (itemChallengeResultProgressbar == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_ranking;
      StyleableTextView itemChallengeResultRanking = rootView.findViewById(id);
      if (itemChallengeResultRanking == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the root must be a FrameLayout or the cast
      // throws ClassCastException.
      return new HomeChallengeCo2ResultsBinding((FrameLayout) rootView,
          itemChallengeResultBackground, itemChallengeResultCo2Balance,
          itemChallengeResultCo2BalanceLabelTextView, itemChallengeResultCo2BalanceMax,
          itemChallengeResultCo2BalanceMin, itemChallengeResultDistanceVariation,
          itemChallengeResultGuideline33, itemChallengeResultInterval,
          itemChallengeResultProgressBackground, itemChallengeResultProgressbar,
          itemChallengeResultRanking);
    }
    // Resolves the failing numeric ID to its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
