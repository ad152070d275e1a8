/*
 * Wraps the inflated activities-list layout, a LinearLayout root holding a content FrameLayout and
 * an included toolbar, in typed references. Callers either call inflate, which always ends in
 * bind, or hand an already inflated root to bind directly. bind looks each required view up by id
 * and throws on the first one it cannot find.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class ActivitiesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivitiesListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout activityActivitiesContent, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.content = activityActivitiesContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitiesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitiesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so a non-null parent only supplies
    // layout params. The view is added by hand below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activitieslist_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitiesListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.activity_activities_content;
      FrameLayout activityActivitiesContent = rootView.findViewById(id);
      if (activityActivitiesContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar view is handed to ToolbarBinding.bind, which builds the nested binding exposed
      // as the toolbar field.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivitiesListBinding((LinearLayout) rootView, activityActivitiesContent,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
