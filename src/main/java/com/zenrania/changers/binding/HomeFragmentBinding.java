/*
 * Binds the home screen layout, whose root is a SwipeRefreshLayout around a nested scroll view and
 * a linear container. bind finds the two children by id, throwing with the resource name of the
 * first missing one. It reuses the root itself as the swipeRefresh field.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class HomeFragmentBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * The same object as the private root view, made public so callers can reach the refresh layout
   * without getRoot().
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private HomeFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout layoutContainer, @NonNull NestedScrollView scrollView,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.layoutContainer = layoutContainer;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind always runs on the detached root. If attachToParent is
    // true, addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.home_layout_container;
      LinearLayout layoutContainer = rootView.findViewById(R.id.home_layout_container);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.home_scroll_view;
      NestedScrollView scrollView = rootView.findViewById(R.id.home_scroll_view);
      if (scrollView == null) {
        break missingId;
      }

      // The root is the refresh layout, so no id lookup is needed and it can never be reported
      // missing. A root of another type fails this cast with ClassCastException instead.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new HomeFragmentBinding((SwipeRefreshLayout) rootView, layoutContainer, scrollView,
          swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
