/*
 * Wraps a layout whose root view is itself a StyleableImageButton and returns that button from
 * getRoot(). inflate builds the view from the layout resource, and bind only casts an existing
 * view, so no child lookup can fail.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;

public final class ButtonUndefinedJourneyDetailsBinding implements ViewBinding {
  @NonNull
  private final StyleableImageButton rootView;

  private ButtonUndefinedJourneyDetailsBinding(@NonNull StyleableImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public StyleableImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonUndefinedJourneyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonUndefinedJourneyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false lets the inflater build layout params from the
    // parent without attaching the view. The view is added below only when asked, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.button_undefinedjourney_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonUndefinedJourneyDetailsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ButtonUndefinedJourneyDetailsBinding((StyleableImageButton) rootView);
  }
}
