/*
 * Binds the eventlog_activity layout, whose root is a ConstraintLayout, to final fields for its
 * buttons, text views, a guideline and a nested toolbar binding. Both inflate overloads produce a
 * root view and pass it to bind. bind looks up each required child in a fixed order and either
 * builds the binding or throws, naming the first missing ID. The constructor is private, so an
 * instance exists only when all ten children were found.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class EventLogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StyleableButton clearButton;

  @NonNull
  public final StyleableTextView eventLogLabel;

  @NonNull
  public final StyleableTextView log;

  /**
   * The guideline is a layout anchor rather than a visible widget, yet bind still rejects a layout
   * that lacks it.
   */
  @NonNull
  public final Guideline middleOfScreen;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final StyleableButton gfitDistanceButton;

  @NonNull
  public final StyleableButton solvaRenIdButton;

  @NonNull
  public final StyleableButton readSubmitGfitButton;

  /**
   * Built from the found toolbar view by ToolbarBinding.bind, so the toolbar's children are
   * reached through this nested object.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final StyleableButton trackingSourcesButton;

  private EventLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableButton eventLogClearButton,
      @NonNull StyleableTextView eventLogEventLogLabel, @NonNull StyleableTextView eventLogLog,
      @NonNull Guideline eventLogMiddleOfScreen, @NonNull ImageButton eventLogShare,
      @NonNull StyleableButton gfitDistanceButton, @NonNull StyleableButton solvaRenIdButton,
      @NonNull StyleableButton readSubmitGfitButton, @NonNull ToolbarBinding toolbar,
      @NonNull StyleableButton trackingSourcesButton) {
    this.rootView = rootView;
    this.clearButton = eventLogClearButton;
    this.eventLogLabel = eventLogEventLogLabel;
    this.log = eventLogLog;
    this.middleOfScreen = eventLogMiddleOfScreen;
    this.shareButton = eventLogShare;
    this.gfitDistanceButton = gfitDistanceButton;
    this.solvaRenIdButton = solvaRenIdButton;
    this.readSubmitGfitButton = readSubmitGfitButton;
    this.toolbar = toolbar;
    this.trackingSourcesButton = trackingSourcesButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build matching layout parameters; attachToRoot stays false. The
    // addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.eventlog_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventLogBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the ID that was just not
    // found. Finishing the block returns and skips the throw. For example, if the clear button
    // exists but the label does not, id equals R.id.eventLog_eventLogLabel at the break, and that
    // name ends up in the message.
    missingId: {
      id = 2131362270;
      StyleableButton eventLogClearButton = rootView.findViewById(id);
      if (eventLogClearButton == null) {
        break missingId;
      }

      id = R.id.eventLog_eventLogLabel;
      StyleableTextView eventLogEventLogLabel = rootView.findViewById(id);
      if (eventLogEventLogLabel == null) {
        break missingId;
      }

      id = 2131362272;
      StyleableTextView eventLogLog = rootView.findViewById(id);
      if (eventLogLog == null) {
        break missingId;
      }

      id = R.id.eventLog_middleOfScreen;
      Guideline eventLogMiddleOfScreen = rootView.findViewById(id);
      if (eventLogMiddleOfScreen == null) {
        break missingId;
      }

      id = 2131362274;
      ImageButton eventLogShare = rootView.findViewById(id);
      if (eventLogShare == null) {
        break missingId;
      }

      id = 2131362601;
      StyleableButton gfitDistanceButton = rootView.findViewById(id);
      if (gfitDistanceButton == null) {
        break missingId;
      }

      id = 2131363018;
      StyleableButton solvaRenIdButton = rootView.findViewById(id);
      if (solvaRenIdButton == null) {
        break missingId;
      }

      id = 2131363303;
      StyleableButton readSubmitGfitButton = rootView.findViewById(id);
      if (readSubmitGfitButton == null) {
        break missingId;
      }

      // The same numeric ID is looked up as the toolbar in LotteryPurchaseConfirmationBinding,
      // where it is kept as a plain Toolbar rather than a nested binding.
      id = 2131363537;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = 2131363552;
      StyleableButton trackingSourcesButton = rootView.findViewById(id);
      if (trackingSourcesButton == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, and it throws ClassCastException if
      // the view given to bind is not a ConstraintLayout.
      return new EventLogBinding((ConstraintLayout) rootView, eventLogClearButton,
          eventLogEventLogLabel, eventLogLog, eventLogMiddleOfScreen, eventLogShare,
          gfitDistanceButton, solvaRenIdButton, readSubmitGfitButton, binding_toolbar,
          trackingSourcesButton);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
