/*
 * Gives typed access to the views of the customactivitylist_activity layout, whose root is a
 * FrameLayout. The inflate overloads build the layout and pass its root to bind. bind looks up
 * eight ids beneath the root and also reuses the root itself as mainContent. It returns one
 * instance once every lookup succeeds and otherwise throws a NullPointerException naming the first
 * id it could not find.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class CustomActivityListBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same object in mainContent, so both refer to one
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatImageView activityImage;

  @NonNull
  public final StyleableButton customActivitiesFooter;

  /**
   * Not looked up by id: it is the root view, identical to what getRoot returns.
   */
  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final StyleableToolbar toolbar;

  @NonNull
  public final StyleableTextView titleText;

  private CustomActivityListBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull AppCompatImageView activityImage,
      @NonNull StyleableButton customActivitiesFooter, @NonNull FrameLayout mainContent,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull FrameLayout container,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull StyleableToolbar toolbar,
      @NonNull StyleableTextView titleText) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.activityImage = activityImage;
    this.customActivitiesFooter = customActivitiesFooter;
    this.mainContent = mainContent;
    this.collapsingToolbar = collapsingToolbar;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root rather than the parent,
    // which is what bind expects; a true attachToParent then adds it by hand and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.customactivitylist_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomActivityListBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    // Lookups run in this fixed order and stop at the first null, so when several views are absent
    // only the earliest one, starting with R.id.collapsing_toolbar_layout, is reported.
    missingId: {
      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.custom_activity_image;
      AppCompatImageView activityImage = rootView.findViewById(id);
      if (activityImage == null) {
        break missingId;
      }

      id = R.id.customactivities_footer;
      StyleableButton customActivitiesFooter = rootView.findViewById(id);
      if (customActivitiesFooter == null) {
        break missingId;
      }

      // This step cannot break out, but the cast runs before the last three lookups, so a root
      // that is not a FrameLayout throws ClassCastException here even if the toolbar views are
      // also missing.
      FrameLayout mainContent = (FrameLayout) rootView;

      id = R.id.toolbar;
      StyleableToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // The AppBarLayout is found under R.id.toolbar_layout, while the CollapsingToolbarLayout
      // came from R.id.collapsing_toolbar_layout, so field names do not track the ids.
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      StyleableTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new CustomActivityListBinding((FrameLayout) rootView, appBarLayout, activityImage,
          customActivitiesFooter, mainContent, collapsingToolbar, container, coordinatorLayout,
          toolbar, titleText);
    }
    // id still holds the failed lookup, e.g. R.id.toolbar_title if only the title is absent, and
    // getResourceName turns it into package:id/toolbar_title for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
