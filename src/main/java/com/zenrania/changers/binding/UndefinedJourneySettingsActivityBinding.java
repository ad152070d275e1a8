/*
 * Binds the journey settings layout, whose root is a FrameLayout, and exposes that root a second
 * time as container. Both inflate overloads end in bind, which does no id lookup. bind casts the
 * given view and stores it twice, so getRoot() and container are always the same object.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

import java.util.Objects;

public final class UndefinedJourneySettingsActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout container;

  private UndefinedJourneySettingsActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout journeySettingsActivityContainer) {
    this.root = rootView;
    this.container = journeySettingsActivityContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static UndefinedJourneySettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UndefinedJourneySettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.undefined_journey_settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UndefinedJourneySettingsActivityBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView; a root that is not a FrameLayout throws
    // ClassCastException on the next line.
    Objects.requireNonNull(rootView, "rootView");
    FrameLayout journeySettingsActivityContainer = (FrameLayout) rootView;

    return new UndefinedJourneySettingsActivityBinding((FrameLayout) rootView,
        journeySettingsActivityContainer);
  }
}
