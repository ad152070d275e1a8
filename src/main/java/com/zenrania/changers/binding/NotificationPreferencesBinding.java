/*
 * Inflates the notification preferences layout and keeps typed references to its root
 * RelativeLayout and to the one FrameLayout the layout must contain. Both inflate overloads end in
 * bind, and callers can also call bind on a view that is already inflated. Only bind reaches the
 * private constructor, so an instance exists only after the FrameLayout has been found.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class NotificationPreferencesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout unitSettingsFragment;

  private NotificationPreferencesBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout unitSettingsFragment) {
    this.rootView = rootView;
    this.unitSettingsFragment = unitSettingsFragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters and does not attach the view. Attaching
    // happens on the next line, so passing true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_notification_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationPreferencesBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing, it is reported by its ID.
    int id;
    // A break out of this labeled block skips the return and falls to the error path, with id
    // still naming the lookup that failed.
    missingId: {
      id = R.id.unit_settings_fragment;
      FrameLayout unitSettingsFragment = (FrameLayout) rootView.findViewById(id);
      if (unitSettingsFragment == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the given root is not a RelativeLayout.
      return new NotificationPreferencesBinding((RelativeLayout) rootView, unitSettingsFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
