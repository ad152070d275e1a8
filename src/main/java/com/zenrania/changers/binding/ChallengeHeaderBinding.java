/*
 * Binds the home_challenge_teams_header layout. inflate builds the view tree, and bind finds its
 * seven required children by id and stores them, along with the ConstraintLayout root, in final
 * public fields. Both inflate overloads end in bind, so every instance holds non-null references.
 * A layout that lacks any of these children fails fast with a NullPointerException naming that
 * view's resource. The binding keeps no other state, and callers read the fields directly after
 * construction.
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

public final class ChallengeHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StyleableImageButton viewChallengeHeaderArrow;

  @NonNull
  public final Guideline viewChallengeHeaderGuideline04;

  @NonNull
  public final Guideline viewChallengeHeaderGuideline80;

  @NonNull
  public final StyleableView viewChallengeHeaderLine;

  @NonNull
  public final StyleableTextView viewChallengeHeaderRank;

  @NonNull
  public final StyleableTextView viewChallengeHeaderTeam;

  @NonNull
  public final StyleableTextView viewChallengeHeaderTotal;

  private ChallengeHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableImageButton viewChallengeHeaderArrow,
      @NonNull Guideline viewChallengeHeaderGuideline04,
      @NonNull Guideline viewChallengeHeaderGuideline80, @NonNull StyleableView viewChallengeHeaderLine,
      @NonNull StyleableTextView viewChallengeHeaderRank,
      @NonNull StyleableTextView viewChallengeHeaderTeam,
      @NonNull StyleableTextView viewChallengeHeaderTotal) {
    this.rootView = rootView;
    this.viewChallengeHeaderArrow = viewChallengeHeaderArrow;
    this.viewChallengeHeaderGuideline04 = viewChallengeHeaderGuideline04;
    this.viewChallengeHeaderGuideline80 = viewChallengeHeaderGuideline80;
    this.viewChallengeHeaderLine = viewChallengeHeaderLine;
    this.viewChallengeHeaderRank = viewChallengeHeaderRank;
    this.viewChallengeHeaderTeam = viewChallengeHeaderTeam;
    this.viewChallengeHeaderTotal = viewChallengeHeaderTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChallengeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root, which bind needs; with true
    // it would return the parent instead. A non-null parent still lends its layout parameters.
    View root = inflater.inflate(R.layout.home_challenge_teams_header, parent, false);
    // Attaching requires a non-null parent, otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeHeaderBinding bind(@NonNull View rootView) {
    // Remembers the id of each lookup so a missing view can be reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below, with id still set
    // to the view that was missing. The lookups run in a fixed order, so if both the arrow and the
    // line are absent, the arrow's id is the one reported.
    missingId: {
      id = R.id.view_challenge_header_arrow;
      StyleableImageButton viewChallengeHeaderArrow = rootView.findViewById(id);
      if (viewChallengeHeaderArrow == null) {
        break missingId;
      }

      id = R.id.view_challenge_header_guideline_04;
      Guideline viewChallengeHeaderGuideline04 = rootView.findViewById(id);
      if (viewChallengeHeaderGuideline04 == null) {
        break missingId;
      }

      id = R.id.view_challenge_header_guideline_80;
      Guideline viewChallengeHeaderGuideline80 = rootView.findViewById(id);
      if (viewChallengeHeaderGuideline80 == null) {
        break missingId;
      }

      id = R.id.view_challenge_header_line;
      StyleableView viewChallengeHeaderLine = rootView.findViewById(id);
      if (viewChallengeHeaderLine == null) {
        break missingId;
      }

      id = R.id.view_challenge_header_rank;
      StyleableTextView viewChallengeHeaderRank = rootView.findViewById(id);
      if (viewChallengeHeaderRank == null) {
        break missingId;
      }

      id = R.id.view_challenge_header_team;
      StyleableTextView viewChallengeHeaderTeam = rootView.findViewById(id);
      if (viewChallengeHeaderTeam == null) {
        break missingId;
      }

      id = R.id.view_challenge_header_total;
      StyleableTextView viewChallengeHeaderTotal = rootView.findViewById(id);
      if (viewChallengeHeaderTotal == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast fails with ClassCastException if the
      // root is not a ConstraintLayout.
      return new ChallengeHeaderBinding((ConstraintLayout) rootView, viewChallengeHeaderArrow,
          viewChallengeHeaderGuideline04, viewChallengeHeaderGuideline80, viewChallengeHeaderLine,
          viewChallengeHeaderRank, viewChallengeHeaderTeam, viewChallengeHeaderTotal);
    }
    // Turns the numeric id into its full resource name in the package:type/entry form. For
    // example, the name ends in id/view_challenge_header_rank when only the rank view is absent,
    // so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
