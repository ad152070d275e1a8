/*
 * Wraps the joinchallenge_activity layout, whose FrameLayout root is the only view it exposes.
 * bind only checks that the root is non-null and casts it, so it has no ID lookups and cannot fail
 * on an absent child.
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

public final class JoinChallengeActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private JoinChallengeActivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinChallengeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoinChallengeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.joinchallenge_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoinChallengeActivityBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message "rootView" before the cast is
    // reached.
    Objects.requireNonNull(rootView, "rootView");
    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new JoinChallengeActivityBinding((FrameLayout) rootView);
  }
}
