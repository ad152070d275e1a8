/*
 * Binds the manual tracking layout, whose ConstraintLayout root holds an included toolbar, a
 * countdown overlay with its text, a JourneyView for stats and a tap-to-start label. inflate
 * builds the tree from the layout resource and hands it to bind. bind checks the toolbar first,
 * then each tracking view in turn, and throws naming the first id it cannot find.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.manualtracking.JourneyView;

public final class ManualTrackingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final FrameLayout countdownOverlay;

  @NonNull
  public final StyleableTextView countdownText;

  @NonNull
  public final JourneyView stats;

  @NonNull
  public final StyleableTextView tapToStart;

  private ManualTrackingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout linearLayout, @NonNull ToolbarBinding toolbar,
      @NonNull FrameLayout trackingactivityCountdownOverlay,
      @NonNull StyleableTextView trackingactivityCountdownText,
      @NonNull JourneyView trackingactivityStats, @NonNull StyleableTextView trackingactivityTapToStart) {
    this.rootView = rootView;
    this.container = linearLayout;
    this.toolbar = toolbar;
    this.countdownOverlay = trackingactivityCountdownOverlay;
    this.countdownText = trackingactivityCountdownText;
    this.stats = trackingactivityStats;
    this.tapToStart = trackingactivityTapToStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call so bind always receives the layout root rather
    // than the parent. A true attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.manualtracking_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualTrackingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root needs no lookup and cannot be missing, so it is taken before id is first set. If
      // the root is not a ConstraintLayout, this cast throws ClassCastException instead of the
      // missing-view error.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is built only after the toolbar view is known to exist, so
      // ToolbarBinding.bind never receives null from here.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.trackingactivity_countdownOverlay;
      FrameLayout trackingactivityCountdownOverlay = rootView.findViewById(id);
      if (trackingactivityCountdownOverlay == null) {
        break missingId;
      }

      id = R.id.trackingactivity_countdown_text;
      StyleableTextView trackingactivityCountdownText = rootView.findViewById(id);
      if (trackingactivityCountdownText == null) {
        break missingId;
      }

      id = R.id.trackingactivity_stats;
      // The generic result of findViewById is cast to JourneyView on assignment, so a view with
      // this id but another type throws ClassCastException.
      JourneyView trackingactivityStats = rootView.findViewById(id);
      if (trackingactivityStats == null) {
        break missingId;
      }

      id = R.id.trackingactivity_taptostart;
      StyleableTextView trackingactivityTapToStart = rootView.findViewById(id);
      if (trackingactivityTapToStart == null) {
        break missingId;
      }

      return new ManualTrackingBinding((ConstraintLayout) rootView, linearLayout, binding_toolbar,
          trackingactivityCountdownOverlay, trackingactivityCountdownText, trackingactivityStats,
          trackingactivityTapToStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
