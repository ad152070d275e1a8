/*
 * Wraps the dialog_filter layout's root LinearLayout together with its header checkbox and an
 * inner LinearLayout. Inflation always goes through bind, which checks both children by id and
 * throws naming the first one that is absent.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckBox;

public final class DialogFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StyleableCheckBox dialogFilterHeaderCheckbox;

  @NonNull
  public final LinearLayout dialogFilterLayout;

  private DialogFilterBinding(@NonNull LinearLayout rootView,
      @NonNull StyleableCheckBox dialogFilterHeaderCheckbox,
      @NonNull LinearLayout dialogFilterLayout) {
    this.rootView = rootView;
    this.dialogFilterHeaderCheckbox = dialogFilterHeaderCheckbox;
    this.dialogFilterLayout = dialogFilterLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind runs on the detached root. The parent only supplies
    // layout params, so attaching to a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the error.
    int id;
    // The checkbox is checked before the layout, so when both are missing the error names
    // dialog_filter_headercheckbox.
    missingId: {
      id = R.id.dialog_filter_headercheckbox;
      StyleableCheckBox dialogFilterHeaderCheckbox = rootView.findViewById(id);
      if (dialogFilterHeaderCheckbox == null) {
        break missingId;
      }

      id = R.id.dialog_filter_layout;
      LinearLayout dialogFilterLayout = rootView.findViewById(id);
      if (dialogFilterLayout == null) {
        break missingId;
      }

      // Casting requires the passed view to be a LinearLayout; otherwise ClassCastException is
      // thrown even though both lookups succeeded.
      return new DialogFilterBinding((LinearLayout) rootView, dialogFilterHeaderCheckbox,
          dialogFilterLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, so the log shows which id
    // the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
