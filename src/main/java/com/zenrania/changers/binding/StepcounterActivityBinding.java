/*
 * Inflates the step counter screen, whose root is a ScrollView, and keeps typed references to its
 * nine required views. These are a frame, two icons, a background layout, title and message texts,
 * an info text, and two buttons. Both inflate overloads hand the new root to bind, which checks
 * each view by ID in a fixed order. Only when all are found does bind build the instance through
 * the private constructor. Otherwise it throws, naming the first ID it could not find.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class StepcounterActivityBinding implements ViewBinding {
  /**
   * The root ScrollView; every other field refers to a view found somewhere beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final AppCompatImageView onboardIcFit;

  @NonNull
  public final AppCompatImageView onboardIcStepCounter;

  /**
   * Unlike the root, this background layout is a separate descendant found by its own ID.
   */
  @NonNull
  public final StyleableConstraintLayout onboardingStepcounterBackground;

  @NonNull
  public final StyleableTextView onboardingStepcounterMessage;

  @NonNull
  public final StyleableTextView onboardingStepcounterTitle;

  @NonNull
  public final StyleableButton useStepcounterBtn;

  @NonNull
  public final StyleableTextView useStepcounterInfotext;

  @NonNull
  public final StyleableButton useStepcounterNotNowBtn;

  /**
   * Called only by bind once all nine views are found; it stores references and does no checks of
   * its own.
   */
  private StepcounterActivityBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout frameLayout, @NonNull AppCompatImageView onboardIcFit,
      @NonNull AppCompatImageView onboardIcStepCounter,
      @NonNull StyleableConstraintLayout onboardingStepcounterBackground,
      @NonNull StyleableTextView onboardingStepcounterMessage,
      @NonNull StyleableTextView onboardingStepcounterTitle,
      @NonNull StyleableButton useStepcounterBtn,
      @NonNull StyleableTextView useStepcounterInfotext,
      @NonNull StyleableButton useStepcounterNotNowBtn) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.onboardIcFit = onboardIcFit;
    this.onboardIcStepCounter = onboardIcStepCounter;
    this.onboardingStepcounterBackground = onboardingStepcounterBackground;
    this.onboardingStepcounterMessage = onboardingStepcounterMessage;
    this.onboardingStepcounterTitle = onboardingStepcounterTitle;
    this.useStepcounterBtn = useStepcounterBtn;
    this.useStepcounterInfotext = useStepcounterInfotext;
    this.useStepcounterNotNowBtn = useStepcounterNotNowBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static StepcounterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root has no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StepcounterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters here; the inflater itself never attaches
    // the root.
    View root = inflater.inflate(R.layout.stepcounter_activity, parent, false);
    // Attachment is done by hand, so true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepcounterActivityBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // A break from this labeled block means a lookup returned null. Control skips the return and
    // reaches the error path, with id set to the failing ID.
    missingId: {
      // The lookups run in a fixed order, and that order decides which ID is reported when several
      // are absent.
      id = R.id.frameLayout;
      FrameLayout frameLayout = (FrameLayout) rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.onboard_ic_fit;
      AppCompatImageView onboardIcFit = (AppCompatImageView) rootView.findViewById(id);
      if (onboardIcFit == null) {
        break missingId;
      }

      id = R.id.onboard_ic_step_counter;
      AppCompatImageView onboardIcStepCounter = (AppCompatImageView) rootView.findViewById(id);
      if (onboardIcStepCounter == null) {
        break missingId;
      }

      // If this view exists but is not a StyleableConstraintLayout, the cast throws
      // ClassCastException instead of the missing-view error.
      id = R.id.onboarding_stepcounter_background;
      StyleableConstraintLayout onboardingStepcounterBackground = (StyleableConstraintLayout) rootView.findViewById(id);
      if (onboardingStepcounterBackground == null) {
        break missingId;
      }

      id = R.id.onboarding_stepcounter_message;
      StyleableTextView onboardingStepcounterMessage = (StyleableTextView) rootView.findViewById(id);
      if (onboardingStepcounterMessage == null) {
        break missingId;
      }

      id = R.id.onboarding_stepcounter_title;
      StyleableTextView onboardingStepcounterTitle = (StyleableTextView) rootView.findViewById(id);
      if (onboardingStepcounterTitle == null) {
        break missingId;
      }

      id = R.id.use_stepcounter_btn;
      StyleableButton useStepcounterBtn = (StyleableButton) rootView.findViewById(id);
      if (useStepcounterBtn == null) {
        break missingId;
      }

      id = R.id.use_stepcounter_infotext;
      StyleableTextView useStepcounterInfotext = (StyleableTextView) rootView.findViewById(id);
      if (useStepcounterInfotext == null) {
        break missingId;
      }

      id = R.id.use_stepcounter_not_now_btn;
      StyleableButton useStepcounterNotNowBtn = (StyleableButton) rootView.findViewById(id);
      if (useStepcounterNotNowBtn == null) {
        break missingId;
      }

      // Casting the root here throws ClassCastException if the layout's top-level view is not a
      // ScrollView. This happens only after all nine lookups have passed.
      return new StepcounterActivityBinding((ScrollView) rootView, frameLayout, onboardIcFit,
          onboardIcStepCounter, onboardingStepcounterBackground, onboardingStepcounterMessage,
          onboardingStepcounterTitle, useStepcounterBtn, useStepcounterInfotext,
          useStepcounterNotNowBtn);
    }
    // Converts the failing integer ID into its resource name so the message names the view. For
    // example, if use_stepcounter_btn is absent, the six earlier lookups pass and its name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
