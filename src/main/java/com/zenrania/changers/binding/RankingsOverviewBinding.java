/*
 * Binds the view_rankings_overview layout to typed fields: inflate builds the view tree and hands
 * its root to bind, which looks up each required child by id, wraps the header view in a
 * ChallengeHeaderBinding and stops at the first id not found. getRoot returns the root passed to
 * bind, cast to ConstraintLayout.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.shared.AvatarView;

public final class RankingsOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline05;

  @NonNull
  public final Guideline guideline20;

  @NonNull
  public final LinearLayout rankLayout;

  @NonNull
  public final AvatarView userPicture;

  @NonNull
  public final ChallengeHeaderBinding rankingsHeader;

  private RankingsOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline05, @NonNull Guideline guideline20,
      @NonNull LinearLayout rankLayout, @NonNull AvatarView userPicture,
      @NonNull ChallengeHeaderBinding rankingsHeader) {
    this.rootView = rootView;
    this.guideline05 = guideline05;
    this.guideline20 = guideline20;
    this.rankLayout = rankLayout;
    this.userPicture = userPicture;
    this.rankingsHeader = rankingsHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankingsOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RankingsOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout params only; the view is added
    // afterwards, so attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.view_rankings_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankingsOverviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup assigns id before searching, so a break leaves the id that failed; for example,
    // if guideline05 is found but guideline20 is not, id holds view_challenge_guideline_20 and no
    // later lookups run.
    missingId: {
      id = R.id.view_challenge_guideline_05;
      Guideline guideline05 = rootView.findViewById(id);
      if (guideline05 == null) {
        break missingId;
      }

      id = R.id.view_challenge_guideline_20;
      Guideline guideline20 = rootView.findViewById(id);
      if (guideline20 == null) {
        break missingId;
      }

      id = R.id.view_challenge_rank_linear_layout;
      LinearLayout rankLayout = rootView.findViewById(id);
      if (rankLayout == null) {
        break missingId;
      }

      id = R.id.view_challenge_user_picture;
      AvatarView userPicture = rootView.findViewById(id);
      if (userPicture == null) {
        break missingId;
      }

      id = R.id.view_rankings_header;
      View rankingsHeader = rootView.findViewById(id);
      if (rankingsHeader == null) {
        break missingId;
      }
      // The header view is wrapped in its own binding instead of being stored as a plain View.
      ChallengeHeaderBinding binding_rankingsHeader = ChallengeHeaderBinding.bind(rankingsHeader);

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new RankingsOverviewBinding((ConstraintLayout) rootView, guideline05, guideline20,
          rankLayout, userPicture, binding_rankingsHeader);
    }
    // getResourceName gives the full package:type/entry name, so a missing header yields a message
    // ending in ":id/view_rankings_header".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
