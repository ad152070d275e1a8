/*
 * Binds the fragment_activities layout and exposes a header row (thumb, year, distance and CO2
 * balance texts), a year header, a swipe-refresh container, a recycler view and an empty-state
 * block with a message and a link button. The inflate overloads build the view tree and pass it to
 * bind. bind resolves all ten children by id and only then constructs the instance, so every
 * public field is non-null once a binding exists. The root must be a ConstraintLayout, and getRoot
 * returns it.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableLinearLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FragmentActivitiesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StyleableTextView co2Balance;

  @NonNull
  public final StyleableTextView distance;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final StyleableButton emptyViewLink;

  @NonNull
  public final StyleableTextView emptyViewMessage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatImageView thumb;

  @NonNull
  public final StyleableTextView year;

  @NonNull
  public final StyleableLinearLayout yearHeader;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentActivitiesBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableTextView co2Balance, @NonNull StyleableTextView distance,
      @NonNull LinearLayout emptyView, @NonNull StyleableButton emptyViewLink,
      @NonNull StyleableTextView emptyViewMessage, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatImageView thumb, @NonNull StyleableTextView year,
      @NonNull StyleableLinearLayout yearHeader, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.co2Balance = co2Balance;
    this.distance = distance;
    this.emptyView = emptyView;
    this.emptyViewLink = emptyViewLink;
    this.emptyViewMessage = emptyViewMessage;
    this.recyclerView = recyclerView;
    this.thumb = thumb;
    this.year = year;
    this.yearHeader = yearHeader;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivitiesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens separately below. If
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_activities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivitiesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order: the four header views, the swipe-refresh layout, the
    // empty-state trio, the recycler view and then the year header. id is overwritten before each
    // lookup, so when several views are missing, only the first in this order is reported.
    missingId: {
      id = R.id.activitieslist_header_co2;
      StyleableTextView co2Balance = rootView.findViewById(id);
      if (co2Balance == null) {
        break missingId;
      }

      id = R.id.activitieslist_header_distance;
      StyleableTextView distance = rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.activitieslist_header_thumb;
      AppCompatImageView thumb = rootView.findViewById(id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.activitieslist_header_year;
      StyleableTextView year = rootView.findViewById(id);
      if (year == null) {
        break missingId;
      }

      // findViewById searches rootView and all its descendants, so these views may sit at any
      // depth, including inside the swipe-refresh layout.
      id = R.id.fragActivities_swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fragment_activities_empty_view;
      LinearLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fragment_activities_empty_view_link;
      StyleableButton emptyViewLink = rootView.findViewById(id);
      if (emptyViewLink == null) {
        break missingId;
      }

      id = R.id.fragment_activities_empty_view_message;
      StyleableTextView emptyViewMessage = rootView.findViewById(id);
      if (emptyViewMessage == null) {
        break missingId;
      }

      id = R.id.fragment_activities_recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_activities_year_header;
      StyleableLinearLayout yearHeader = rootView.findViewById(id);
      if (yearHeader == null) {
        break missingId;
      }

      // The constructor takes its arguments in a different order from the lookups, with
      // swipeRefreshLayout passed last. If the root is not a ConstraintLayout, this cast throws
      // ClassCastException.
      return new FragmentActivitiesBinding((ConstraintLayout) rootView, co2Balance, distance,
          emptyView, emptyViewLink, emptyViewMessage, recyclerView, thumb, year, yearHeader,
          swipeRefreshLayout);
    }
    // getResourceName turns the integer id into its full package:type/entry name for the message.
    // The thrown type is NullPointerException, which matches the null lookup that caused it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
