/*
 * Wraps the item_radio_button layout, whose root is itself the StyleableCheckButton. The binding
 * therefore holds no child fields, and getRoot returns the button directly.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckButton;

public final class ItemRadioButtonBinding implements ViewBinding {
  @NonNull
  private final StyleableCheckButton rootView;

  private ItemRadioButtonBinding(@NonNull StyleableCheckButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public StyleableCheckButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the button rather than the parent. Setting
    // attachToParent to true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRadioButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be a StyleableCheckButton, otherwise this cast throws
    // ClassCastException.
    return new ItemRadioButtonBinding((StyleableCheckButton) rootView);
  }
}
