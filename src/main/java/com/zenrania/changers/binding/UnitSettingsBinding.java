/*
 * Wraps the unit settings activity layout: a relative layout root containing one frame layout that
 * is found by ID and exposed as unitSettingsFragment. inflate builds the tree unattached, adds it
 * to the parent if asked, and hands it to bind. bind throws with the resource name if the frame
 * layout is absent.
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

public final class UnitSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout unitSettingsFragment;

  private UnitSettingsBinding(@NonNull RelativeLayout rootView,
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
  public static UnitSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnitSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to resolve layout params; attaching is done below, so bind gets
    // the inflated root itself.
    View root = inflater.inflate(R.layout.unitsettings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnitSettingsBinding bind(@NonNull View rootView) {
    // Reports the required view if it is missing.
    int id;
    missingId: {
      id = R.id.unit_settings_fragment;
      FrameLayout unitSettingsFragment = rootView.findViewById(id);
      if (unitSettingsFragment == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a missing frame layout is reported
      // before any type mismatch of the root.
      return new UnitSettingsBinding((RelativeLayout) rootView, unitSettingsFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
