/*
 * Wraps the passwordreset_activity layout and exposes its FrameLayout root twice, once through
 * getRoot() and once as the container field. bind does no ID lookup: after a null check it casts
 * the given view and uses it for both.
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

public final class PasswordResetActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the root, so views added to container are added to the root.
   */
  @NonNull
  public final FrameLayout container;

  private PasswordResetActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityResetPasswordContainer) {
    this.rootView = rootView;
    this.container = activityResetPasswordContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordResetActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordResetActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.passwordreset_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordResetActivityBinding bind(@NonNull View rootView) {
    // An explicit null check gives a NullPointerException with the message "rootView" before the
    // cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast once and reused for both constructor arguments. A root that is not a FrameLayout throws
    // ClassCastException here.
    FrameLayout activityResetPasswordContainer = (FrameLayout) rootView;

    return new PasswordResetActivityBinding((FrameLayout) rootView, activityResetPasswordContainer
    );
  }
}
