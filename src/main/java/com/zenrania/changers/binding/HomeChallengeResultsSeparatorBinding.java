/*
 * Binds a results-separator row whose ConstraintLayout root holds a label and a value
 * StyleableTextView. The inflate overloads inflate detached, attach if asked, and call bind. bind
 * finds the label and the value by id and constructs the binding only when both exist; otherwise
 * it throws with the missing id's resource name.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class HomeChallengeResultsSeparatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same ConstraintLayout as rootView; bind sets both from the one root view.
   */
  @NonNull
  public final ConstraintLayout linearLayoutCompat;

  @NonNull
  public final StyleableTextView viewChallengeSeparatorLabel;

  @NonNull
  public final StyleableTextView viewChallengeSeparatorValue;

  private HomeChallengeResultsSeparatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout linearLayoutCompat,
      @NonNull StyleableTextView viewChallengeSeparatorLabel,
      @NonNull StyleableTextView viewChallengeSeparatorValue) {
    this.rootView = rootView;
    this.linearLayoutCompat = linearLayoutCompat;
    this.viewChallengeSeparatorLabel = viewChallengeSeparatorLabel;
    this.viewChallengeSeparatorValue = viewChallengeSeparatorValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeChallengeResultsSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeChallengeResultsSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the result is this layout's root, not parent; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.home_challenge_results_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeChallengeResultsSeparatorBinding bind(@NonNull View rootView) {
    // The root view itself is the linearLayoutCompat view.
    ConstraintLayout linearLayoutCompat = (ConstraintLayout) rootView;

    // The cast above runs before any lookup, so a root of the wrong type throws ClassCastException
    // even when both text views are present.
    int id;
    missingId: {
      id = R.id.view_challenge_separator_label;
      StyleableTextView viewChallengeSeparatorLabel = rootView.findViewById(id);
      if (viewChallengeSeparatorLabel == null) {
        break missingId;
      }

      id = R.id.view_challenge_separator_value;
      StyleableTextView viewChallengeSeparatorValue = rootView.findViewById(id);
      if (viewChallengeSeparatorValue == null) {
        break missingId;
      }

      return new HomeChallengeResultsSeparatorBinding((ConstraintLayout) rootView,
          linearLayoutCompat, viewChallengeSeparatorLabel, viewChallengeSeparatorValue);
    }
    // id holds whichever of the two lookups came back null, checking the label first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
