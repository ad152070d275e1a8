/*
 * Binds the whatsnewgarmincycling_activity layout. Its root is a StyleableConstraintLayout holding
 * two images, a title and message text, and two buttons for using or declining the step counter.
 * The inflate overloads pass the freshly inflated root to bind. bind looks up all six children by
 * id in a fixed order and either builds the binding or throws naming the first missing id. The
 * fields are final, so a binding stays tied to one inflated view tree, and every field is non-null
 * once construction succeeds.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class WhatsnewGarminCyclingBinding implements ViewBinding {
  @NonNull
  private final StyleableConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView onboardIcFitImage;

  @NonNull
  public final AppCompatImageView stepCounterIcon;

  @NonNull
  public final StyleableTextView stepCounterMessage;

  @NonNull
  public final StyleableTextView stepCounterTitle;

  @NonNull
  public final StyleableButton useStepCounterButton;

  @NonNull
  public final StyleableButton useStepCounterNotNowButton;

  /**
   * Adjacent parameters come in same-typed pairs (two images, two text views, two buttons). A swap
   * in the call from bind would compile silently and wire the wrong views, so the order here and
   * there must stay aligned.
   */
  private WhatsnewGarminCyclingBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull AppCompatImageView onboardIcFitImage, @NonNull AppCompatImageView stepCounterIcon,
      @NonNull StyleableTextView stepCounterMessage, @NonNull StyleableTextView stepCounterTitle,
      @NonNull StyleableButton useStepCounterButton,
      @NonNull StyleableButton useStepCounterNotNowButton) {
    this.rootView = rootView;
    this.onboardIcFitImage = onboardIcFitImage;
    this.stepCounterIcon = stepCounterIcon;
    this.stepCounterMessage = stepCounterMessage;
    this.stepCounterTitle = stepCounterTitle;
    this.useStepCounterButton = useStepCounterButton;
    this.useStepCounterNotNowButton = useStepCounterNotNowButton;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhatsnewGarminCyclingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and its XML layout params without a
    // container to interpret them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhatsnewGarminCyclingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is a separate addView; attachToParent
    // true with a null parent fails there.
    View root = inflater.inflate(R.layout.whatsnewgarmincycling_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhatsnewGarminCyclingBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the error.
    int id;
    // Lookups run in declaration order and stop at the first miss. For example, if both buttons
    // are absent, id is use_step_counter_button when the block is left, and the not-now button is
    // never searched.
    missingId: {
      id = R.id.onboard_ic_fit_image;
      AppCompatImageView onboardIcFitImage = rootView.findViewById(id);
      if (onboardIcFitImage == null) {
        break missingId;
      }

      id = R.id.step_counter_icon;
      AppCompatImageView stepCounterIcon = rootView.findViewById(id);
      if (stepCounterIcon == null) {
        break missingId;
      }

      id = R.id.step_counter_message;
      StyleableTextView stepCounterMessage = rootView.findViewById(id);
      if (stepCounterMessage == null) {
        break missingId;
      }

      id = R.id.step_counter_title;
      StyleableTextView stepCounterTitle = rootView.findViewById(id);
      if (stepCounterTitle == null) {
        break missingId;
      }

      id = R.id.use_step_counter_button;
      StyleableButton useStepCounterButton = rootView.findViewById(id);
      if (useStepCounterButton == null) {
        break missingId;
      }

      id = R.id.use_step_counter_not_now_button;
      StyleableButton useStepCounterNotNowButton = rootView.findViewById(id);
      if (useStepCounterNotNowButton == null) {
        break missingId;
      }

      // The cast requires the root to be a StyleableConstraintLayout; a plain ConstraintLayout
      // root would throw ClassCastException here.
      return new WhatsnewGarminCyclingBinding((StyleableConstraintLayout) rootView,
          onboardIcFitImage, stepCounterIcon, stepCounterMessage, stepCounterTitle,
          useStepCounterButton, useStepCounterNotNowButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName returns the full package:type/entry name, so the message reads like "Missing
    // required view with ID: " followed by that name for step_counter_title when the title is
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
