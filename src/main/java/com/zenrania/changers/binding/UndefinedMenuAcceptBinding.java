/*
 * Binds the item_undefined_accept layout, a LinearLayout root holding one image view, to a typed
 * acceptButton field. Either inflate overload inflates the layout and calls bind. bind looks up
 * the single undefinedMenu_accept id and throws a NullPointerException naming it when it is
 * absent.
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

public final class UndefinedMenuAcceptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView acceptButton;

  private UndefinedMenuAcceptBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView undefinedMenuAccept) {
    this.rootView = rootView;
    this.acceptButton = undefinedMenuAccept;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UndefinedMenuAcceptBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.undefinedMenu_accept;
      AppCompatImageView acceptButton = rootView.findViewById(id);
      if (acceptButton == null) {
        break missingId;
      }

      // The root passed to bind must itself be a LinearLayout for this cast to succeed.
      return new UndefinedMenuAcceptBinding((LinearLayout) rootView, acceptButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static UndefinedMenuAcceptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UndefinedMenuAcceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the LinearLayout itself is returned for bind; parent only
    // lends layout params.
    View root = inflater.inflate(R.layout.item_undefined_accept, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
