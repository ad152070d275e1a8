/*
 * Binds the statistics empty-state layout: a ConstraintLayout root with two images, a Guideline
 * and a text view. inflate builds the tree and calls bind, which finds the four children in order.
 * bind returns a binding only if all are present; otherwise it throws with the name of the first
 * missing id.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class StatsEmptyviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView balloon;

  @NonNull
  public final AppCompatImageView dog;

  /**
   * A Guideline is a ConstraintLayout positioning helper rather than a visible widget, yet bind
   * requires it like the other views.
   */
  @NonNull
  public final Guideline guide;

  @NonNull
  public final StyleableTextView text;

  private StatsEmptyviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView statsEmptyviewBalloon,
      @NonNull AppCompatImageView statsEmptyviewDog, @NonNull Guideline statsEmptyviewGuide,
      @NonNull StyleableTextView statsEmptyviewText) {
    this.rootView = rootView;
    this.balloon = statsEmptyviewBalloon;
    this.dog = statsEmptyviewDog;
    this.guide = statsEmptyviewGuide;
    this.text = statsEmptyviewText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsEmptyviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatsEmptyviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards so bind gets the layout root.
    // attachToParent true therefore requires a non-null parent, since parent.addView is called on
    // it.
    View root = inflater.inflate(R.layout.stats_emptyview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatsEmptyviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run balloon, dog, guide, text. If only the text is absent, id still holds
    // R.id.stats_emptyview_text when the block is left.
    missingId: {
      id = R.id.stats_emptyview_balloon;
      AppCompatImageView statsEmptyviewBalloon = rootView.findViewById(id);
      if (statsEmptyviewBalloon == null) {
        break missingId;
      }

      id = R.id.stats_emptyview_dog;
      AppCompatImageView statsEmptyviewDog = rootView.findViewById(id);
      if (statsEmptyviewDog == null) {
        break missingId;
      }

      id = R.id.stats_emptyview_guide;
      Guideline statsEmptyviewGuide = rootView.findViewById(id);
      if (statsEmptyviewGuide == null) {
        break missingId;
      }

      id = R.id.stats_emptyview_text;
      StyleableTextView statsEmptyviewText = rootView.findViewById(id);
      if (statsEmptyviewText == null) {
        break missingId;
      }

      // Constructed only after all four lookups return non-null, which keeps every @NonNull field
      // non-null.
      return new StatsEmptyviewBinding((ConstraintLayout) rootView, statsEmptyviewBalloon,
          statsEmptyviewDog, statsEmptyviewGuide, statsEmptyviewText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
