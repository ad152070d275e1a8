/*
 * Binds the children of the home_challenge_teams_item layout to typed fields: the arrow button,
 * the distance, name and rank texts, the divider line and two guidelines. Callers then use these
 * fields instead of looking views up themselves. Either inflate overload inflates the layout and
 * hands the new root to bind. bind looks up the seven required children by id in a fixed order and
 * builds the binding only when all of them are found. The first missing child stops the lookup and
 * is reported by its resource name in a NullPointerException. Every reference is final, so one
 * binding stays tied to one inflated view tree.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;

public final class ChallengeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StyleableImageButton arrow;

  @NonNull
  public final StyleableTextView distance;

  @NonNull
  public final Guideline guideline04;

  @NonNull
  public final Guideline guideline80;

  @NonNull
  public final StyleableView line;

  @NonNull
  public final StyleableTextView name;

  @NonNull
  public final StyleableTextView rank;

  private ChallengeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableImageButton viewChallengeItemArrow,
      @NonNull StyleableTextView viewChallengeItemDistance,
      @NonNull Guideline viewChallengeItemGuideline04,
      @NonNull Guideline viewChallengeItemGuideline80, @NonNull StyleableView viewChallengeItemLine,
      @NonNull StyleableTextView viewChallengeItemName,
      @NonNull StyleableTextView viewChallengeItemRank) {
    this.rootView = rootView;
    this.arrow = viewChallengeItemArrow;
    this.distance = viewChallengeItemDistance;
    this.guideline04 = viewChallengeItemGuideline04;
    this.guideline80 = viewChallengeItemGuideline80;
    this.line = viewChallengeItemLine;
    this.name = viewChallengeItemName;
    this.rank = viewChallengeItemRank;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labelled block, skipping the return and landing on the
    // throw below with id still holding the id that was not found.
    missingId: {
      id = R.id.view_challenge_item_arrow;
      StyleableImageButton arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.view_challenge_item_distance;
      StyleableTextView distance = rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.view_challenge_item_guideline_04;
      Guideline guideline04 = rootView.findViewById(id);
      if (guideline04 == null) {
        break missingId;
      }

      id = R.id.view_challenge_item_guideline_80;
      Guideline guideline80 = rootView.findViewById(id);
      if (guideline80 == null) {
        break missingId;
      }

      id = R.id.view_challenge_item_line;
      StyleableView line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.view_challenge_item_name;
      StyleableTextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.view_challenge_item_rank;
      StyleableTextView rank = rootView.findViewById(id);
      if (rank == null) {
        break missingId;
      }

      // The root given to bind must itself be a ConstraintLayout, otherwise this cast throws
      // ClassCastException even though every child lookup succeeded.
      return new ChallengeItemBinding((ConstraintLayout) rootView, arrow, distance, guideline04,
          guideline80, line, name, rank);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChallengeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChallengeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the inflater build layout params from
    // the parent while still returning the inflated view itself, which bind needs as its root.
    View root = inflater.inflate(R.layout.home_challenge_teams_item, parent, false);
    // When attachToParent is true, parent must be non-null, since the view is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
