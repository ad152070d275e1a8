/*
 * Wraps the layout resource carpooling_activity in a typed holder whose root is a FrameLayout. The
 * inflate overloads create the view tree and pass it to bind. bind checks the root for null, casts
 * it and builds the holder. bind can also be called on a view that was inflated elsewhere.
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

public final class CarpoolingActivityBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout content;

  private CarpoolingActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarpoolingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarpoolingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView still lets parent supply layout params for the root,
    // and the root is attached only when asked. parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.carpooling_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarpoolingActivityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // content refers to the same FrameLayout as the root, so both fields point at one view. A root
    // of any other type makes this cast throw ClassCastException.
    FrameLayout content = (FrameLayout) rootView;

    return new CarpoolingActivityBinding((FrameLayout) rootView, content);
  }
}
