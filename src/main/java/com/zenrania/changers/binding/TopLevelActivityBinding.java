/*
 * Holds typed references for toplevel_activity: a LinearLayout root containing an app bar, a
 * coordinator layout, a frame container, a floating action button and a bottom navigation view.
 * inflate creates the tree and hands it to bind. bind looks up the five children by id in a fixed
 * order and throws a NullPointerException naming the first one absent; otherwise it returns a
 * fully populated holder.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableBottomNavigationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class TopLevelActivityBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * AppBarLayout and FloatingActionButton come from the Material components library, so the layout
   * must declare those classes or subclasses under these ids, or bind throws ClassCastException.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final StyleableBottomNavigationView bottomNavView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton toplevelActivityFab;

  private TopLevelActivityBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull StyleableBottomNavigationView bottomNavView, @NonNull FrameLayout container,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FloatingActionButton toplevelActivityFab) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomNavView = bottomNavView;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.toplevelActivityFab = toplevelActivityFab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopLevelActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopLevelActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attachToParent true relies on the addView below and so
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.toplevel_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopLevelActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // A break skips the return and reaches the error path, with id holding the failed lookup.
    missingId: {
      // Lookup order sets the reported id: if appBar and bottomNavView are both missing, the
      // message names appBar.
      id = R.id.appBar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottomNavView;
      StyleableBottomNavigationView bottomNavView = rootView.findViewById(id);
      if (bottomNavView == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.toplevelActivity_fab;
      FloatingActionButton toplevelActivityFab = rootView.findViewById(id);
      if (toplevelActivityFab == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The root must be a LinearLayout, or this cast
      // throws ClassCastException.
      return new TopLevelActivityBinding((LinearLayout) rootView, appBar, bottomNavView, container,
          coordinatorLayout, toplevelActivityFab);
    }
    // getResourceName gives the package:type/entry name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
