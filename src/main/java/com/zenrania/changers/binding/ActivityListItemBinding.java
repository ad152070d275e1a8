/*
 * Wraps the item_activitylist layout so callers reach its root and its header through typed fields
 * instead of repeated lookups. Both inflate overloads inflate the layout and end in bind. bind
 * casts the root, finds the header child by ID, wraps it with ItemActivitylistHeaderBinding.bind,
 * and throws if the header is absent.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableLinearLayout;

public final class ActivityListItemBinding implements ViewBinding {
  @NonNull
  private final StyleableLinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root into this field instead of
   * looking up a child.
   */
  @NonNull
  public final StyleableLinearLayout layout;

  /**
   * The header is held as a nested binding, so its own children are reached through this object.
   */
  @NonNull
  public final ItemActivitylistHeaderBinding headerItem;

  private ActivityListItemBinding(@NonNull StyleableLinearLayout rootView,
      @NonNull StyleableLinearLayout itemActivitieslistLayout,
      @NonNull ItemActivitylistHeaderBinding itemActivitylistHeaderitem) {
    this.rootView = rootView;
    this.layout = itemActivitieslistLayout;
    this.headerItem = itemActivitylistHeaderitem;
  }

  @Override
  @NonNull
  public StyleableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root the parent's layout
    // parameters without attaching it. Attaching happens below only on request, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_activitylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the required view if it is missing.
    StyleableLinearLayout layout;
    View headerItem;
    int id;
    missingId: {
      layout = (StyleableLinearLayout) rootView;

      id = R.id.item_activitylist_headeritem;
      headerItem = rootView.findViewById(id);
      if (headerItem == null) {
        break missingId;
      }
      ItemActivitylistHeaderBinding binding_headerItem = ItemActivitylistHeaderBinding.bind(headerItem);

      return new ActivityListItemBinding((StyleableLinearLayout) rootView, layout, binding_headerItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
