/*
 * Holds typed references to the statistics banner layout under a ConstraintLayout root. It has two
 * banner rows, each a StyleableFrameLayout with an arrow button and a text, plus an image, a frame
 * layout and a count label. inflate builds the tree and delegates to bind, which looks up all nine
 * child views by id in declaration order. A binding is returned only when every lookup succeeds;
 * otherwise the first missing id is reported in a NullPointerException.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableFrameLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class StatsBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The banner, its arrow and its text are separate fields. bind finds each by its own id,
   * searching the whole tree under the root, not just inside the banner.
   */
  @NonNull
  public final StyleableFrameLayout activitiesBanner;

  @NonNull
  public final StyleableImageButton activitiesArrow;

  @NonNull
  public final StyleableTextView activitiesText;

  @NonNull
  public final AppCompatImageView boy;

  @NonNull
  public final FrameLayout boyLayout;

  @NonNull
  public final StyleableTextView count;

  @NonNull
  public final StyleableFrameLayout undefinedBanner;

  @NonNull
  public final StyleableImageButton undefinedArrow;

  @NonNull
  public final StyleableTextView undefinedText;

  private StatsBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableFrameLayout statsBannerActivities,
      @NonNull StyleableImageButton statsBannerActivitiesArrow,
      @NonNull StyleableTextView statsBannerActivitiesText,
      @NonNull AppCompatImageView statsBannerBoy, @NonNull FrameLayout statsBannerBoylayout,
      @NonNull StyleableTextView statsBannerCount,
      @NonNull StyleableFrameLayout statsBannerUndefined,
      @NonNull StyleableImageButton statsBannerUndefinedArrow,
      @NonNull StyleableTextView statsBannerUndefinedText) {
    this.rootView = rootView;
    this.activitiesBanner = statsBannerActivities;
    this.activitiesArrow = statsBannerActivitiesArrow;
    this.activitiesText = statsBannerActivitiesText;
    this.boy = statsBannerBoy;
    this.boyLayout = statsBannerBoylayout;
    this.count = statsBannerCount;
    this.undefinedBanner = statsBannerUndefined;
    this.undefinedArrow = statsBannerUndefinedArrow;
    this.undefinedText = statsBannerUndefinedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false still lets the inflater apply the parent's layout
    // params to the root. The root is then added by hand only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_statistics_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatsBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every lookup below sets id before calling findViewById, so a break leaves id at the failing
    // view. With the activities views present but stats_banner_boy missing, the message names
    // stats_banner_boy and the remaining five views are never searched.
    missingId: {
      id = R.id.stats_banner_activities;
      StyleableFrameLayout statsBannerActivities = rootView.findViewById(id);
      if (statsBannerActivities == null) {
        break missingId;
      }

      id = R.id.stats_banner_activities_arrow;
      StyleableImageButton statsBannerActivitiesArrow = rootView.findViewById(id);
      if (statsBannerActivitiesArrow == null) {
        break missingId;
      }

      id = R.id.stats_banner_activities_text;
      StyleableTextView statsBannerActivitiesText = rootView.findViewById(id);
      if (statsBannerActivitiesText == null) {
        break missingId;
      }

      id = R.id.stats_banner_boy;
      AppCompatImageView statsBannerBoy = rootView.findViewById(id);
      if (statsBannerBoy == null) {
        break missingId;
      }

      id = R.id.stats_banner_boylayout;
      FrameLayout statsBannerBoylayout = rootView.findViewById(id);
      if (statsBannerBoylayout == null) {
        break missingId;
      }

      id = R.id.stats_banner_count;
      StyleableTextView statsBannerCount = rootView.findViewById(id);
      if (statsBannerCount == null) {
        break missingId;
      }

      id = R.id.stats_banner_undefined;
      StyleableFrameLayout statsBannerUndefined = rootView.findViewById(id);
      if (statsBannerUndefined == null) {
        break missingId;
      }

      id = R.id.stats_banner_undefined_arrow;
      StyleableImageButton statsBannerUndefinedArrow = rootView.findViewById(id);
      if (statsBannerUndefinedArrow == null) {
        break missingId;
      }

      id = R.id.stats_banner_undefined_text;
      StyleableTextView statsBannerUndefinedText = rootView.findViewById(id);
      if (statsBannerUndefinedText == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view message.
      return new StatsBannerBinding((ConstraintLayout) rootView, statsBannerActivities,
          statsBannerActivitiesArrow, statsBannerActivitiesText, statsBannerBoy, statsBannerBoylayout,
          statsBannerCount, statsBannerUndefined, statsBannerUndefinedArrow, statsBannerUndefinedText);
    }
    // The message joins a fixed prefix with the full resource name of the missing id, in the form
    // package:id/stats_banner_count. The exception propagates out of inflate as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
