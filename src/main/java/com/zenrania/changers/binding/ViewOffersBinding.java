/*
 * Gives typed access to the view_offers layout: a FrameLayout root holding a text view and a
 * RecyclerView. inflate builds the layout and passes its root to bind, which finds both ids
 * beneath it or throws a NullPointerException naming the first one missing.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ViewOffersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StyleableTextView viewOffersEmptyView;

  @NonNull
  public final RecyclerView viewOffersRecyclerView;

  private ViewOffersBinding(@NonNull FrameLayout rootView,
      @NonNull StyleableTextView viewOffersEmptyView,
      @NonNull RecyclerView viewOffersRecyclerView) {
    this.rootView = rootView;
    this.viewOffersEmptyView = viewOffersEmptyView;
    this.viewOffersRecyclerView = viewOffersRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOffersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOffersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false returns the FrameLayout root for bind; addView below attaches it only when
    // asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.view_offers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOffersBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    // The text view is searched first, so if both views are absent the error names
    // R.id.view_offers_emptyView; the RecyclerView is checked only when the text view exists.
    missingId: {
      id = R.id.view_offers_emptyView;
      StyleableTextView viewOffersEmptyView = rootView.findViewById(id);
      if (viewOffersEmptyView == null) {
        break missingId;
      }

      id = R.id.view_offers_recyclerView;
      RecyclerView viewOffersRecyclerView = rootView.findViewById(id);
      if (viewOffersRecyclerView == null) {
        break missingId;
      }

      // The FrameLayout cast runs only once both views are found.
      return new ViewOffersBinding((FrameLayout) rootView, viewOffersEmptyView,
          viewOffersRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
