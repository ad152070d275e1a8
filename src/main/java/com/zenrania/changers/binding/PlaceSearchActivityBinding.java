/*
 * Holds typed references for placesearch_activity: a ConstraintLayout root with a text field, a
 * clear icon, a RecyclerView and a Toolbar. inflate creates the tree and passes it to bind. bind
 * finds the four children by id in a fixed order and throws a NullPointerException naming the
 * first one absent; otherwise it returns a holder whose fields are all non-null.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableEditText;

public final class PlaceSearchActivityBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StyleableEditText activityPlaceSearchAutocomplete;

  @NonNull
  public final AppCompatImageView activityPlaceSearchClear;

  @NonNull
  public final RecyclerView activityPlaceSearchRecyclerView;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar, so the layout must use the
   * AppCompat class or a subclass under this id.
   */
  @NonNull
  public final Toolbar activityPlaceSearchToolbar;

  private PlaceSearchActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableEditText activityPlaceSearchAutocomplete,
      @NonNull AppCompatImageView activityPlaceSearchClear,
      @NonNull RecyclerView activityPlaceSearchRecyclerView,
      @NonNull Toolbar activityPlaceSearchToolbar) {
    this.rootView = rootView;
    this.activityPlaceSearchAutocomplete = activityPlaceSearchAutocomplete;
    this.activityPlaceSearchClear = activityPlaceSearchClear;
    this.activityPlaceSearchRecyclerView = activityPlaceSearchRecyclerView;
    this.activityPlaceSearchToolbar = activityPlaceSearchToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceSearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceSearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the addView below does the attaching, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.placesearch_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceSearchActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Breaking out skips the return and leads to the error path, with id set to the lookup that
    // failed.
    missingId: {
      // Order matters for reporting: with the autocomplete field and the toolbar both missing,
      // only activity_placeSearch_autocomplete is named.
      id = R.id.activity_placeSearch_autocomplete;
      StyleableEditText activityPlaceSearchAutocomplete = rootView.findViewById(id);
      if (activityPlaceSearchAutocomplete == null) {
        break missingId;
      }

      id = R.id.activity_placeSearch_clear;
      AppCompatImageView activityPlaceSearchClear = rootView.findViewById(id);
      if (activityPlaceSearchClear == null) {
        break missingId;
      }

      id = R.id.activity_placeSearch_recyclerView;
      RecyclerView activityPlaceSearchRecyclerView = rootView.findViewById(id);
      if (activityPlaceSearchRecyclerView == null) {
        break missingId;
      }

      id = R.id.activity_placeSearch_toolbar;
      Toolbar activityPlaceSearchToolbar = rootView.findViewById(id);
      if (activityPlaceSearchToolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new PlaceSearchActivityBinding((ConstraintLayout) rootView,
          activityPlaceSearchAutocomplete, activityPlaceSearchClear,
          activityPlaceSearchRecyclerView, activityPlaceSearchToolbar);
    }
    // getResourceName yields the package:type/entry form of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
