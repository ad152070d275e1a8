/*
 * Wraps the layout carpooling_prompt_activity, whose root is a StyleableFrameLayout, in a holder
 * with no child fields. inflate creates the tree, optionally attaches it to a parent and hands it
 * to bind, which only checks the root for null and casts it.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableFrameLayout;

public final class CarpoolingPromptActivityBinding implements ViewBinding {

  @NonNull
  private final StyleableFrameLayout rootView;

  private CarpoolingPromptActivityBinding(@NonNull StyleableFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public StyleableFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarpoolingPromptActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarpoolingPromptActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params here; attaching happens separately below, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.carpooling_prompt_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarpoolingPromptActivityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a StyleableFrameLayout.
    return new CarpoolingPromptActivityBinding((StyleableFrameLayout) rootView);
  }
}
