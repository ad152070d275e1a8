/*
 * Binds the item_filter layout, a LinearLayout root holding a StyleableCheckBox and an
 * AppCompatImageView, which are exposed as public final fields. inflate builds the tree and passes
 * it to bind, which finds both children by id. Any absent child ends in a NullPointerException
 * carrying its resource name, so a returned binding never holds null views.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckBox;

public final class ItemFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StyleableCheckBox itemFilterCheckBox;

  @NonNull
  public final AppCompatImageView itemFilterIcon;

  private ItemFilterBinding(@NonNull LinearLayout rootView,
      @NonNull StyleableCheckBox itemFilterCheckBox,
      @NonNull AppCompatImageView itemFilterIcon) {
    this.rootView = rootView;
    this.itemFilterCheckBox = itemFilterCheckBox;
    this.itemFilterIcon = itemFilterIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the item's own root. The optional parent only
    // contributes layout parameters, unless attachToParent adds the row to it.
    View root = inflater.inflate(R.layout.item_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterBinding bind(@NonNull View rootView) {
    // Remembers the id of each lookup so a missing view can be reported by its resource name.
    int id;
    // The check box is looked up first, so when neither child exists, its id is the one reported.
    missingId: {
      id = R.id.item_filter_checkBox;
      StyleableCheckBox itemFilterCheckBox = rootView.findViewById(id);
      if (itemFilterCheckBox == null) {
        break missingId;
      }

      id = R.id.item_filter_icon;
      AppCompatImageView itemFilterIcon = rootView.findViewById(id);
      if (itemFilterIcon == null) {
        break missingId;
      }

      // The cast fails with ClassCastException for a root that is not a LinearLayout.
      return new ItemFilterBinding((LinearLayout) rootView, itemFilterCheckBox, itemFilterIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
