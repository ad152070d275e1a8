/*
 * Binds the undefined-list screen, whose root is a CoordinatorLayout holding an included toolbar
 * and a tutorial FrameLayout. bind first casts the root, then finds the toolbar include, wraps it
 * in a ToolbarBinding, and finally looks up the tutorial layout. If either id is missing, it
 * throws with that id's name, so a returned binding has every field set.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class UndefinedListActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as rootView: bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * The nested ToolbarBinding built from the view with id toolbar, not the raw view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final FrameLayout tutorialLayout;

  /**
   * Called from bind with the root passed twice, once as rootView and once as coordinatorLayout.
   */
  private UndefinedListActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout activityUndefinedListCoordinatorLayout,
      @NonNull ToolbarBinding toolbar, @NonNull FrameLayout undefinedlistTutorialLayout) {
    this.rootView = rootView;
    this.coordinatorLayout = activityUndefinedListCoordinatorLayout;
    this.toolbar = toolbar;
    this.tutorialLayout = undefinedlistTutorialLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UndefinedListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UndefinedListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout parameters; the root is attached separately below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.undefinedlist_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UndefinedListActivityBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The cast runs before any id lookup, so a root of another type fails with a
      // ClassCastException before any missing-id check.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar include is wrapped right after it is found, before the tutorial layout is
      // looked up.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.undefinedlist_tutorialLayout;
      FrameLayout undefinedlistTutorialLayout = rootView.findViewById(id);
      if (undefinedlistTutorialLayout == null) {
        break missingId;
      }

      return new UndefinedListActivityBinding((CoordinatorLayout) rootView, coordinatorLayout,
          binding_toolbar, undefinedlistTutorialLayout);
    }
    // Reached only by break, with id naming the lookup that failed, either toolbar or
    // undefinedlist_tutorialLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
