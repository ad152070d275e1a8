/*
 * Finds the single required container view in the challenge settings layout and keeps it with the
 * root view. inflate adds the layout's views to a parent that the caller supplies and then binds
 * that parent, so the parent itself becomes the root. bind throws a NullPointerException naming
 * the id if the container is absent.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

import java.util.Objects;

public final class ChallengeSettingsActivityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout container;

  private ChallengeSettingsActivityBinding(@NonNull View rootView,
      @NonNull FrameLayout activityChallengeSettingsContainer) {
    this.rootView = rootView;
    this.container = activityChallengeSettingsContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent cannot be null, because the views are inflated into it and it then serves as the
    // root for bind; a null parent fails with the message parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.challengesettings_activity, parent);
    return bind(parent);
  }

  @NonNull
  public static ChallengeSettingsActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the view that is missing.
    int id;
    missingId: {
      id = R.id.activity_challengeSettings_container;
      FrameLayout activityChallengeSettingsContainer = rootView.findViewById(id);
      if (activityChallengeSettingsContainer == null) {
        break missingId;
      }

      return new ChallengeSettingsActivityBinding(rootView, activityChallengeSettingsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
