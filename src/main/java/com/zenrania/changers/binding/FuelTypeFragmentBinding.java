/*
 * Binds the fuel-type screen layout, whose root is a ScrollView, by finding fifteen child views
 * once and keeping them in public final fields so callers avoid repeated findViewById calls. Both
 * inflate overloads build the view tree and pass it to bind, which can also take a tree inflated
 * elsewhere. bind looks up each required id in a fixed order. It either builds the binding with
 * every view present or throws, naming the first id it could not find. The progress bar is kept as
 * a nested LoadingBinding rather than as a raw view.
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
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FuelTypeFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableImageButton closeButton;

  @NonNull
  public final StyleableButton confirmButton;

  @NonNull
  public final StyleableConstraintLayout contentLayout;

  @NonNull
  public final StyleableTextView description;

  @NonNull
  public final StyleableTextView emissions;

  @NonNull
  public final StyleableTextView fuelConsumptionHint;

  @NonNull
  public final StyleableEditText fuelConsumptionSpinner;

  @NonNull
  public final StyleableTextView fuelTypeHint;

  @NonNull
  public final StyleableEditText fuelTypeSpinner;

  @NonNull
  public final StyleableTextView infoMore;

  @NonNull
  public final LinearLayoutCompat inputsLayout;

  @NonNull
  public final FrameLayout loadingOverlay;

  /**
   * Not a view but the binding built by LoadingBinding.bind from the view found under the
   * progressBar id.
   */
  @NonNull
  public final LoadingBinding progressBar;

  @NonNull
  public final StyleableButton skipButton;

  @NonNull
  public final StyleableTextView title;

  /**
   * Private, so instances only come from bind, which guarantees that every argument was found. The
   * argument order here differs from the lookup order in bind.
   */
  private FuelTypeFragmentBinding(@NonNull ScrollView rootView,
      @NonNull StyleableImageButton closeButton, @NonNull StyleableButton confirmButton,
      @NonNull StyleableConstraintLayout contentLayout, @NonNull StyleableTextView description,
      @NonNull StyleableTextView emissions, @NonNull StyleableTextView fuelConsumptionHint,
      @NonNull StyleableEditText fuelConsumptionSpinner, @NonNull StyleableTextView fuelTypeHint,
      @NonNull StyleableEditText fuelTypeSpinner, @NonNull StyleableTextView infoMore,
      @NonNull LinearLayoutCompat inputsLayout, @NonNull FrameLayout loadingOverlay,
      @NonNull LoadingBinding progressBar, @NonNull StyleableButton skipButton,
      @NonNull StyleableTextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.contentLayout = contentLayout;
    this.description = description;
    this.emissions = emissions;
    this.fuelConsumptionHint = fuelConsumptionHint;
    this.fuelConsumptionSpinner = fuelConsumptionSpinner;
    this.fuelTypeHint = fuelTypeHint;
    this.fuelTypeSpinner = fuelTypeSpinner;
    this.infoMore = infoMore;
    this.inputsLayout = inputsLayout;
    this.loadingOverlay = loadingOverlay;
    this.progressBar = progressBar;
    this.skipButton = skipButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FuelTypeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FuelTypeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make matching layout params. Attaching is done
    // separately by addView, so the same bind path runs either way. If attachToParent is true with
    // a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_fueltype, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FuelTypeFragmentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that when a break leaves the labeled block, the
    // error below names the view that was null.
    int id;
    // Each break jumps past the return to the throw. Lookups run top to bottom, so if both the
    // close button and the title are missing, only the close button's id is reported.
    missingId: {
      id = R.id.fragment_carSettings_close;
      StyleableImageButton closeButton = rootView.findViewById(R.id.fragment_carSettings_close);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_confirmButton;
      StyleableButton confirmButton = rootView.findViewById(R.id.fragment_carSettings_confirmButton);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_description;
      StyleableTextView description = rootView.findViewById(R.id.fragment_carSettings_description);
      if (description == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_emissions;
      StyleableTextView emissions = rootView.findViewById(R.id.fragment_carSettings_emissions);
      if (emissions == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_fuelConsumptionHint;
      StyleableTextView fuelConsumptionHint = rootView.findViewById(R.id.fragment_carSettings_fuelConsumptionHint);
      if (fuelConsumptionHint == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_fuelConsumptionSpinner;
      StyleableEditText fuelConsumptionSpinner = rootView.findViewById(R.id.fragment_carSettings_fuelConsumptionSpinner);
      if (fuelConsumptionSpinner == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_fuelTypeHint;
      StyleableTextView fuelTypeHint = rootView.findViewById(R.id.fragment_carSettings_fuelTypeHint);
      if (fuelTypeHint == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_fuelTypeSpinner;
      StyleableEditText fuelTypeSpinner = rootView.findViewById(R.id.fragment_carSettings_fuelTypeSpinner);
      if (fuelTypeSpinner == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_infoMore;
      StyleableTextView infoMore = rootView.findViewById(R.id.fragment_carSettings_infoMore);
      if (infoMore == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_inputsLayout;
      LinearLayoutCompat inputsLayout = rootView.findViewById(R.id.fragment_carSettings_inputsLayout);
      if (inputsLayout == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_loading;
      FrameLayout loadingOverlay = rootView.findViewById(R.id.fragment_carSettings_loading);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_progressBar;
      // Looked up as a plain View because only LoadingBinding.bind needs it. A missing view is
      // reported here, before LoadingBinding.bind runs.
      View progressBar = rootView.findViewById(R.id.fragment_carSettings_progressBar);
      if (progressBar == null) {
        break missingId;
      }
      LoadingBinding binding_progressBar = LoadingBinding.bind(progressBar);

      id = R.id.fragment_carSettings_skipButton;
      StyleableButton skipButton = rootView.findViewById(R.id.fragment_carSettings_skipButton);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_title;
      StyleableTextView title = rootView.findViewById(R.id.fragment_carSettings_title);
      if (title == null) {
        break missingId;
      }

      // This id comes from the Material library's resource class, not the app's R, so the layout
      // must use that exact id for the content layout to be found. It is checked last.
      id = com.google.android.material.R.id.layout;
      StyleableConstraintLayout contentLayout = rootView.findViewById(com.google.android.material.R.id.layout);
      if (contentLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ScrollView, even after every
      // lookup has succeeded.
      return new FuelTypeFragmentBinding((ScrollView) rootView, closeButton, confirmButton,
          contentLayout, description, emissions, fuelConsumptionHint, fuelConsumptionSpinner,
          fuelTypeHint, fuelTypeSpinner, infoMore, inputsLayout, loadingOverlay, binding_progressBar,
          skipButton, title);
    }
    // getResourceName turns the recorded int id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
