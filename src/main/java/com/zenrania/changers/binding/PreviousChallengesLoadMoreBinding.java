/*
 * Binds a layout whose root is itself the only bound view, a StyleableButton, so bind performs no
 * ID lookup and the binding's root and loadMore field are the same object.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;

public final class PreviousChallengesLoadMoreBinding implements ViewBinding {
  @NonNull
  private final StyleableButton rootView;

  @NonNull
  public final StyleableButton loadMore;

  private PreviousChallengesLoadMoreBinding(@NonNull StyleableButton rootView,
      @NonNull StyleableButton loadMore) {
    this.rootView = rootView;
    this.loadMore = loadMore;
  }

  @Override
  @NonNull
  public StyleableButton getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviousChallengesLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviousChallengesLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.item_previouschallenges_loadmore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviousChallengesLoadMoreBinding bind(@NonNull View rootView) {
    // With no lookup to fail first, this explicit check is what rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the button itself; any other root type throws ClassCastException here.
    StyleableButton loadMore = (StyleableButton) rootView;

    return new PreviousChallengesLoadMoreBinding((StyleableButton) rootView, loadMore);
  }
}
