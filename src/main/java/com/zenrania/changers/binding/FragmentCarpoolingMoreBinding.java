/*
 * Holds typed references to every view of the carpooling-options layout, whose root is a
 * ScrollView, plus a nested binding for its included loading layout. Callers get an instance
 * either from inflate, which inflates the layout and hands the root to bind, or from bind on an
 * existing tree. bind looks up each required child by ID in a fixed order and stops at the first
 * one that is absent, throwing a NullPointerException that names that ID. Only when every lookup
 * succeeds does it call the private constructor, so an instance never exists with a missing view.
 * All fields are final and set once.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextInputLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * Every public field is guaranteed non-null after construction, because bind refuses to build an
 * instance while any lookup has failed.
 */
public final class FragmentCarpoolingMoreBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed from View to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableImageButton fragmentCarpoolingClose;

  @NonNull
  public final StyleableButton fragmentCarpoolingConfirmButton;

  @NonNull
  public final StyleableTextView fragmentCarpoolingConsumptionHint;

  @NonNull
  public final StyleableTextView fragmentCarpoolingDescription;

  @NonNull
  public final StyleableTextView fragmentCarpoolingEmissions;

  @NonNull
  public final StyleableTextInputLayout fragmentCarpoolingFuelConsumptionLayout;

  @NonNull
  public final StyleableTextView fragmentCarpoolingHowManyHint;

  @NonNull
  public final StyleableEditText fragmentCarpoolingHowManySpinner;

  @NonNull
  public final StyleableTextView fragmentCarpoolingInfoMore;

  @NonNull
  public final LinearLayoutCompat fragmentCarpoolingInputsLayout;

  @NonNull
  public final FrameLayout fragmentCarpoolingLoading;

  /**
   * Holds a LoadingBinding rather than a View: bind finds the included layout's root by ID and
   * wraps it with LoadingBinding.bind.
   */
  @NonNull
  public final LoadingBinding fragmentCarpoolingProgressBar;

  @NonNull
  public final StyleableEditText fragmentCarpoolingShareSpinner;

  @NonNull
  public final StyleableButton fragmentCarpoolingSkipButton;

  @NonNull
  public final StyleableTextView fragmentCarpoolingTitle;

  /**
   * Looked up with an ID from the Material Components R class, not from the app's own R.
   */
  @NonNull
  public final StyleableConstraintLayout layout;

  /**
   * Reached only from bind, which has already checked every argument against null; the constructor
   * itself only stores references and does no validation.
   */
  private FragmentCarpoolingMoreBinding(@NonNull ScrollView rootView,
      @NonNull StyleableImageButton fragmentCarpoolingClose,
      @NonNull StyleableButton fragmentCarpoolingConfirmButton,
      @NonNull StyleableTextView fragmentCarpoolingConsumptionHint,
      @NonNull StyleableTextView fragmentCarpoolingDescription,
      @NonNull StyleableTextView fragmentCarpoolingEmissions,
      @NonNull StyleableTextInputLayout fragmentCarpoolingFuelConsumptionLayout,
      @NonNull StyleableTextView fragmentCarpoolingHowManyHint,
      @NonNull StyleableEditText fragmentCarpoolingHowManySpinner,
      @NonNull StyleableTextView fragmentCarpoolingInfoMore,
      @NonNull LinearLayoutCompat fragmentCarpoolingInputsLayout,
      @NonNull FrameLayout fragmentCarpoolingLoading,
      @NonNull LoadingBinding fragmentCarpoolingProgressBar,
      @NonNull StyleableEditText fragmentCarpoolingShareSpinner,
      @NonNull StyleableButton fragmentCarpoolingSkipButton,
      @NonNull StyleableTextView fragmentCarpoolingTitle,
      @NonNull StyleableConstraintLayout layout) {
    this.rootView = rootView;
    this.fragmentCarpoolingClose = fragmentCarpoolingClose;
    this.fragmentCarpoolingConfirmButton = fragmentCarpoolingConfirmButton;
    this.fragmentCarpoolingConsumptionHint = fragmentCarpoolingConsumptionHint;
    this.fragmentCarpoolingDescription = fragmentCarpoolingDescription;
    this.fragmentCarpoolingEmissions = fragmentCarpoolingEmissions;
    this.fragmentCarpoolingFuelConsumptionLayout = fragmentCarpoolingFuelConsumptionLayout;
    this.fragmentCarpoolingHowManyHint = fragmentCarpoolingHowManyHint;
    this.fragmentCarpoolingHowManySpinner = fragmentCarpoolingHowManySpinner;
    this.fragmentCarpoolingInfoMore = fragmentCarpoolingInfoMore;
    this.fragmentCarpoolingInputsLayout = fragmentCarpoolingInputsLayout;
    this.fragmentCarpoolingLoading = fragmentCarpoolingLoading;
    this.fragmentCarpoolingProgressBar = fragmentCarpoolingProgressBar;
    this.fragmentCarpoolingShareSpinner = fragmentCarpoolingShareSpinner;
    this.fragmentCarpoolingSkipButton = fragmentCarpoolingSkipButton;
    this.fragmentCarpoolingTitle = fragmentCarpoolingTitle;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCarpoolingMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCarpoolingMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from the
    // parent while still returning the inflated root instead of the parent; attaching is done by
    // hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_carpooling_more, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is invoked on null
    // and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional attach, so if a required view is missing the exception is
    // thrown while the root is already a child of parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCarpoolingMoreBinding bind(@NonNull View rootView) {
    // Always holds the ID of the most recent lookup, so after any break it names exactly the view
    // that was not found.
    int id;
    // Each break jumps past the return at the end of this block to the error path below; a
    // successful run leaves the method through that return and never reaches the throw.
    missingId: {
      id = R.id.fragment_carpooling_close;
      // findViewById checks the root and all its descendants; assigning to a typed local relies on
      // the found view having that type, so a view of another class fails here with
      // ClassCastException rather than the missing-ID error.
      StyleableImageButton fragmentCarpoolingClose = rootView.findViewById(R.id.fragment_carpooling_close);
      if (fragmentCarpoolingClose == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_confirmButton;
      StyleableButton fragmentCarpoolingConfirmButton = rootView.findViewById(R.id.fragment_carpooling_confirmButton);
      if (fragmentCarpoolingConfirmButton == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_consumptionHint;
      StyleableTextView fragmentCarpoolingConsumptionHint = rootView.findViewById(R.id.fragment_carpooling_consumptionHint);
      if (fragmentCarpoolingConsumptionHint == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_description;
      StyleableTextView fragmentCarpoolingDescription = rootView.findViewById(R.id.fragment_carpooling_description);
      if (fragmentCarpoolingDescription == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_emissions;
      StyleableTextView fragmentCarpoolingEmissions = rootView.findViewById(R.id.fragment_carpooling_emissions);
      if (fragmentCarpoolingEmissions == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_fuelConsumptionLayout;
      StyleableTextInputLayout fragmentCarpoolingFuelConsumptionLayout = rootView.findViewById(R.id.fragment_carpooling_fuelConsumptionLayout);
      if (fragmentCarpoolingFuelConsumptionLayout == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_howManyHint;
      StyleableTextView fragmentCarpoolingHowManyHint = rootView.findViewById(R.id.fragment_carpooling_howManyHint);
      if (fragmentCarpoolingHowManyHint == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_howManySpinner;
      StyleableEditText fragmentCarpoolingHowManySpinner = rootView.findViewById(R.id.fragment_carpooling_howManySpinner);
      if (fragmentCarpoolingHowManySpinner == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_infoMore;
      StyleableTextView fragmentCarpoolingInfoMore = rootView.findViewById(R.id.fragment_carpooling_infoMore);
      if (fragmentCarpoolingInfoMore == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_inputsLayout;
      LinearLayoutCompat fragmentCarpoolingInputsLayout = rootView.findViewById(R.id.fragment_carpooling_inputsLayout);
      if (fragmentCarpoolingInputsLayout == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_loading;
      FrameLayout fragmentCarpoolingLoading = rootView.findViewById(R.id.fragment_carpooling_loading);
      if (fragmentCarpoolingLoading == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_progressBar;
      View fragmentCarpoolingProgressBar = rootView.findViewById(R.id.fragment_carpooling_progressBar);
      if (fragmentCarpoolingProgressBar == null) {
        break missingId;
      }
      // Reached only after the null check above, so LoadingBinding.bind is never handed null.
      LoadingBinding binding_fragmentCarpoolingProgressBar = LoadingBinding.bind(fragmentCarpoolingProgressBar);

      id = R.id.fragment_carpooling_shareSpinner;
      StyleableEditText fragmentCarpoolingShareSpinner = rootView.findViewById(R.id.fragment_carpooling_shareSpinner);
      if (fragmentCarpoolingShareSpinner == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_skipButton;
      StyleableButton fragmentCarpoolingSkipButton = rootView.findViewById(R.id.fragment_carpooling_skipButton);
      if (fragmentCarpoolingSkipButton == null) {
        break missingId;
      }

      id = R.id.fragment_carpooling_title;
      StyleableTextView fragmentCarpoolingTitle = rootView.findViewById(R.id.fragment_carpooling_title);
      if (fragmentCarpoolingTitle == null) {
        break missingId;
      }

      // Unlike the other lookups, this ID comes from the Material Components library's R class.
      id = com.google.android.material.R.id.layout;
      StyleableConstraintLayout layout = rootView.findViewById(com.google.android.material.R.id.layout);
      if (layout == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all sixteen lookups have succeeded; a root of
      // any other type throws ClassCastException here.
      return new FragmentCarpoolingMoreBinding((ScrollView) rootView, fragmentCarpoolingClose,
          fragmentCarpoolingConfirmButton, fragmentCarpoolingConsumptionHint,
          fragmentCarpoolingDescription, fragmentCarpoolingEmissions,
          fragmentCarpoolingFuelConsumptionLayout, fragmentCarpoolingHowManyHint,
          fragmentCarpoolingHowManySpinner, fragmentCarpoolingInfoMore,
          fragmentCarpoolingInputsLayout, fragmentCarpoolingLoading, binding_fragmentCarpoolingProgressBar,
          fragmentCarpoolingShareSpinner, fragmentCarpoolingSkipButton, fragmentCarpoolingTitle,
          layout);
    }
    // getResourceName yields the full package:type/entry form, so if fragment_carpooling_title
    // were absent the message would end with the app package followed by
    // :id/fragment_carpooling_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
