/*
 * Holds typed references to the views of the fragment_fueltype_more layout: a ScrollView root
 * containing title, description, hint and input fields, confirm, skip and close buttons, a loading
 * frame and a nested LoadingBinding. inflate builds the tree and passes it to bind. bind looks up
 * each required view by id in a fixed order, and the first one that is absent aborts the whole
 * bind with a NullPointerException naming that id. All fields are final, so a built holder always
 * refers to the same views and callers read them from it instead of calling findViewById again.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FragmentFueltypeMoreBinding implements ViewBinding {

  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableImageButton fragmentCarSettingsClose;

  @NonNull
  public final StyleableButton fragmentCarSettingsConfirmButton;

  @NonNull
  public final StyleableTextView fragmentCarSettingsDescription;

  @NonNull
  public final StyleableTextView fragmentCarSettingsEmissions;

  @NonNull
  public final StyleableTextView fragmentCarSettingsFuelConsumptionHint;

  /**
   * Typed as StyleableEditText, so the view under id fragment_carSettings_fuelConsumptionSpinner
   * must be that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final StyleableEditText fragmentCarSettingsFuelConsumptionSpinner;

  @NonNull
  public final StyleableTextView fragmentCarSettingsFuelTypeHint;

  @NonNull
  public final StyleableEditText fragmentCarSettingsFuelTypeSpinner;

  @NonNull
  public final StyleableTextView fragmentCarSettingsInfoMore;

  @NonNull
  public final FrameLayout fragmentCarSettingsLoading;

  /**
   * Not a view but a nested binding built from the included view with id
   * fragment_carSettings_progressBar, giving typed access to that sub-layout.
   */
  @NonNull
  public final LoadingBinding fragmentCarSettingsProgressBar;

  @NonNull
  public final StyleableButton fragmentCarSettingsSkipButton;

  @NonNull
  public final StyleableTextView fragmentCarSettingsTitle;

  /**
   * Found by id like the other children rather than being the root; the root is the ScrollView
   * held in rootView.
   */
  @NonNull
  public final StyleableConstraintLayout layout;

  private FragmentFueltypeMoreBinding(@NonNull ScrollView rootView,
      @NonNull StyleableImageButton fragmentCarSettingsClose,
      @NonNull StyleableButton fragmentCarSettingsConfirmButton,
      @NonNull StyleableTextView fragmentCarSettingsDescription,
      @NonNull StyleableTextView fragmentCarSettingsEmissions,
      @NonNull StyleableTextView fragmentCarSettingsFuelConsumptionHint,
      @NonNull StyleableEditText fragmentCarSettingsFuelConsumptionSpinner,
      @NonNull StyleableTextView fragmentCarSettingsFuelTypeHint,
      @NonNull StyleableEditText fragmentCarSettingsFuelTypeSpinner,
      @NonNull StyleableTextView fragmentCarSettingsInfoMore,
      @NonNull FrameLayout fragmentCarSettingsLoading,
      @NonNull LoadingBinding fragmentCarSettingsProgressBar,
      @NonNull StyleableButton fragmentCarSettingsSkipButton,
      @NonNull StyleableTextView fragmentCarSettingsTitle,
      @NonNull StyleableConstraintLayout layout) {
    this.rootView = rootView;
    this.fragmentCarSettingsClose = fragmentCarSettingsClose;
    this.fragmentCarSettingsConfirmButton = fragmentCarSettingsConfirmButton;
    this.fragmentCarSettingsDescription = fragmentCarSettingsDescription;
    this.fragmentCarSettingsEmissions = fragmentCarSettingsEmissions;
    this.fragmentCarSettingsFuelConsumptionHint = fragmentCarSettingsFuelConsumptionHint;
    this.fragmentCarSettingsFuelConsumptionSpinner = fragmentCarSettingsFuelConsumptionSpinner;
    this.fragmentCarSettingsFuelTypeHint = fragmentCarSettingsFuelTypeHint;
    this.fragmentCarSettingsFuelTypeSpinner = fragmentCarSettingsFuelTypeSpinner;
    this.fragmentCarSettingsInfoMore = fragmentCarSettingsInfoMore;
    this.fragmentCarSettingsLoading = fragmentCarSettingsLoading;
    this.fragmentCarSettingsProgressBar = fragmentCarSettingsProgressBar;
    this.fragmentCarSettingsSkipButton = fragmentCarSettingsSkipButton;
    this.fragmentCarSettingsTitle = fragmentCarSettingsTitle;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFueltypeMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFueltypeMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the explicit addView below does the attaching, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_fueltype_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFueltypeMoreBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break inside this labeled block skips the constructor call and falls through to the
    // error path below, with id still holding the lookup that failed.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one is
      // reported. For example, if both close and title are absent, the message names
      // fragment_carSettings_close.
      id = R.id.fragment_carSettings_close;
      // findViewById searches the root and its descendants, and the result is cast to the declared
      // type. A view of another class under this id therefore throws ClassCastException instead of
      // reaching the null check.
      StyleableImageButton fragmentCarSettingsClose = rootView.findViewById(id);
      if (fragmentCarSettingsClose == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_confirmButton;
      StyleableButton fragmentCarSettingsConfirmButton = rootView.findViewById(id);
      if (fragmentCarSettingsConfirmButton == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_description;
      StyleableTextView fragmentCarSettingsDescription = rootView.findViewById(id);
      if (fragmentCarSettingsDescription == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_emissions;
      StyleableTextView fragmentCarSettingsEmissions = rootView.findViewById(id);
      if (fragmentCarSettingsEmissions == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_fuelConsumptionHint;
      StyleableTextView fragmentCarSettingsFuelConsumptionHint = rootView.findViewById(id);
      if (fragmentCarSettingsFuelConsumptionHint == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_fuelConsumptionSpinner;
      StyleableEditText fragmentCarSettingsFuelConsumptionSpinner = rootView.findViewById(id);
      if (fragmentCarSettingsFuelConsumptionSpinner == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_fuelTypeHint;
      StyleableTextView fragmentCarSettingsFuelTypeHint = rootView.findViewById(id);
      if (fragmentCarSettingsFuelTypeHint == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_fuelTypeSpinner;
      StyleableEditText fragmentCarSettingsFuelTypeSpinner = rootView.findViewById(id);
      if (fragmentCarSettingsFuelTypeSpinner == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_infoMore;
      StyleableTextView fragmentCarSettingsInfoMore = rootView.findViewById(id);
      if (fragmentCarSettingsInfoMore == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_loading;
      FrameLayout fragmentCarSettingsLoading = rootView.findViewById(id);
      if (fragmentCarSettingsLoading == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_progressBar;
      // Fetched as a plain View because only its presence is checked here; typed access to its
      // contents comes from LoadingBinding below.
      View fragmentCarSettingsProgressBar = rootView.findViewById(id);
      if (fragmentCarSettingsProgressBar == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root view is found. If a later lookup fails, it
      // is discarded along with the other local references.
      LoadingBinding binding_fragmentCarSettingsProgressBar = LoadingBinding.bind(fragmentCarSettingsProgressBar);

      id = R.id.fragment_carSettings_skipButton;
      StyleableButton fragmentCarSettingsSkipButton = rootView.findViewById(id);
      if (fragmentCarSettingsSkipButton == null) {
        break missingId;
      }

      id = R.id.fragment_carSettings_title;
      StyleableTextView fragmentCarSettingsTitle = rootView.findViewById(id);
      if (fragmentCarSettingsTitle == null) {
        break missingId;
      }

      id = R.id.layout;
      StyleableConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The root cast throws ClassCastException
      // if the layout's top view is not a ScrollView.
      return new FragmentFueltypeMoreBinding((ScrollView) rootView, fragmentCarSettingsClose,
          fragmentCarSettingsConfirmButton, fragmentCarSettingsDescription,
          fragmentCarSettingsEmissions, fragmentCarSettingsFuelConsumptionHint,
          fragmentCarSettingsFuelConsumptionSpinner, fragmentCarSettingsFuelTypeHint,
          fragmentCarSettingsFuelTypeSpinner, fragmentCarSettingsInfoMore,
          fragmentCarSettingsLoading, binding_fragmentCarSettingsProgressBar,
          fragmentCarSettingsSkipButton, fragmentCarSettingsTitle, layout);
    }
    // getResourceName gives the full package:type/entry name of the failed id, so the message
    // identifies the exact layout id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding means every field of a constructed holder is
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
