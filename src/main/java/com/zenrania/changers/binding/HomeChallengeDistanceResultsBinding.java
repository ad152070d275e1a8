/*
 * Binds the home_challenge_distanceresults layout. It holds the background container, text views
 * for the current challenge, CO2 balance, distance variation, interval and ranking, a
 * ChallengeResultProgressBar and two guidelines. The inflate overloads create the tree and pass it
 * to bind. bind verifies all nine children before it creates the instance, and a missing one ends
 * in a NullPointerException naming its resource. The root must be a FrameLayout.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.shared.ChallengeResultProgressBar;

public final class HomeChallengeDistanceResultsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final StyleableTextView co2Balance;

  @NonNull
  public final StyleableTextView currentChallenge;

  @NonNull
  public final StyleableTextView distanceVariation;

  /**
   * Guidelines only position other views, but bind still requires both of them; removing either
   * from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline33;

  @NonNull
  public final Guideline guideline75;

  @NonNull
  public final StyleableTextView interval;

  @NonNull
  public final ChallengeResultProgressBar progressBar;

  @NonNull
  public final StyleableTextView ranking;

  /**
   * The constructor takes guideline75 last, after ranking, while the fields declare it right after
   * guideline33, so arguments must follow this parameter list.
   */
  private HomeChallengeDistanceResultsBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout background, @NonNull StyleableTextView co2Balance,
      @NonNull StyleableTextView currentChallenge, @NonNull StyleableTextView distanceVariation,
      @NonNull Guideline guideline33, @NonNull StyleableTextView interval,
      @NonNull ChallengeResultProgressBar progressBar, @NonNull StyleableTextView ranking,
      @NonNull Guideline guideline75) {
    this.rootView = rootView;
    this.background = background;
    this.co2Balance = co2Balance;
    this.currentChallenge = currentChallenge;
    this.distanceVariation = distanceVariation;
    this.guideline33 = guideline33;
    this.interval = interval;
    this.progressBar = progressBar;
    this.ranking = ranking;
    this.guideline75 = guideline75;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeChallengeDistanceResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeChallengeDistanceResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment is the explicit addView below.
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.home_challenge_distanceresults, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeChallengeDistanceResultsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so the break names the first absent view. For example,
    // if only ranking is missing, the first seven lookups succeed, the eighth breaks, and the
    // message names item_challengeResult_ranking.
    missingId: {
      id = R.id.item_challengeResult_background;
      ConstraintLayout background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_co2Balance;
      StyleableTextView co2Balance = rootView.findViewById(id);
      if (co2Balance == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_currentChallengeTextView;
      StyleableTextView currentChallenge = rootView.findViewById(id);
      if (currentChallenge == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_distanceVariation;
      StyleableTextView distanceVariation = rootView.findViewById(id);
      if (distanceVariation == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_guideline33;
      Guideline guideline33 = rootView.findViewById(id);
      if (guideline33 == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_Interval;
      StyleableTextView interval = rootView.findViewById(id);
      if (interval == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_progressbar;
      ChallengeResultProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.item_challengeResult_ranking;
      StyleableTextView ranking = rootView.findViewById(id);
      if (ranking == null) {
        break missingId;
      }

      // This id uses the view_ prefix rather than item_ like the others, so the layout must define
      // it under exactly this name.
      id = R.id.view_challengeResult_guideline75;
      Guideline guideline75 = rootView.findViewById(id);
      if (guideline75 == null) {
        break missingId;
      }

      // If rootView is not a FrameLayout, the cast throws ClassCastException after every lookup
      // has already succeeded.
      return new HomeChallengeDistanceResultsBinding((FrameLayout) rootView, background, co2Balance,
          currentChallenge, distanceVariation, guideline33, interval, progressBar, ranking,
          guideline75);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
