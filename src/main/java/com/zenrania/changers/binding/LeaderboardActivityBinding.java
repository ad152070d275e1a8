/*
 * Binds the leaderboard_activity layout: a ConstraintLayout root with an AppBarLayout, two text
 * views, a RecyclerView, a SwipeRefreshLayout and three sub-layouts. bind finds each child by id.
 * The header and the two loading sections are found as plain views and then wrapped by
 * LeaderboardHeaderItemBinding.bind and LoadingBinding.bind, so those three fields are nested
 * bindings rather than views. Construction succeeds only if every lookup and every nested bind
 * succeeds.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.google.android.material.appbar.AppBarLayout;

public final class LeaderboardActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built by LeaderboardHeaderItemBinding.bind from the view found by
   * activity_leaderboard_header_layout.
   */
  @NonNull
  public final LeaderboardHeaderItemBinding headerLayout;

  @NonNull
  public final StyleableTextView rankingName;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final StyleableTextView userSlashTotal;

  /**
   * bottomLoading and topLoading are separate LoadingBinding instances, one for each of the views
   * found by leaderboard_bottom_loading and leaderboard_top_loading.
   */
  @NonNull
  public final LoadingBinding bottomLoading;

  @NonNull
  public final LoadingBinding topLoading;

  @NonNull
  public final AppBarLayout toolbarLayout;

  private LeaderboardActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull LeaderboardHeaderItemBinding activityLeaderboardHeaderLayout,
      @NonNull StyleableTextView activityLeaderboardRankingName,
      @NonNull RecyclerView activityLeaderboardRecyclerView,
      @NonNull SwipeRefreshLayout activityLeaderboardSwipeRefreshLayout,
      @NonNull StyleableTextView activityLeaderboardUserSlashTotal,
      @NonNull LoadingBinding leaderboardBottomLoading, @NonNull LoadingBinding leaderboardTopLoading,
      @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.headerLayout = activityLeaderboardHeaderLayout;
    this.rankingName = activityLeaderboardRankingName;
    this.recyclerView = activityLeaderboardRecyclerView;
    this.swipeRefreshLayout = activityLeaderboardSwipeRefreshLayout;
    this.userSlashTotal = activityLeaderboardUserSlashTotal;
    this.bottomLoading = leaderboardBottomLoading;
    this.topLoading = leaderboardTopLoading;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeaderboardActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are ignored and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeaderboardActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root is always returned. The parent only supplies layout
    // params, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.leaderboard_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeaderboardActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Lookups run header first and toolbar last. A missing recycler view, for instance, stops the
    // search with id at activity_leaderboard_recyclerView before the swipe layout, both loading
    // views and the toolbar are sought.
    missingId: {
      id = R.id.activity_leaderboard_header_layout;
      View activityLeaderboardHeaderLayout = rootView.findViewById(id);
      if (activityLeaderboardHeaderLayout == null) {
        break missingId;
      }
      // The null check above only proves the header view exists. LeaderboardHeaderItemBinding.bind
      // then does its own work, and any exception it throws leaves this method directly rather
      // than passing through the missingId block.
      LeaderboardHeaderItemBinding binding_activityLeaderboardHeaderLayout = LeaderboardHeaderItemBinding.bind(activityLeaderboardHeaderLayout);

      id = R.id.activity_leaderboard_rankingName;
      StyleableTextView activityLeaderboardRankingName = rootView.findViewById(id);
      if (activityLeaderboardRankingName == null) {
        break missingId;
      }

      id = R.id.activity_leaderboard_recyclerView;
      RecyclerView activityLeaderboardRecyclerView = rootView.findViewById(id);
      if (activityLeaderboardRecyclerView == null) {
        break missingId;
      }

      id = R.id.activity_leaderboard_swipeRefreshLayout;
      SwipeRefreshLayout activityLeaderboardSwipeRefreshLayout = rootView.findViewById(id);
      if (activityLeaderboardSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.activity_leaderboard_userSlashTotal;
      StyleableTextView activityLeaderboardUserSlashTotal = rootView.findViewById(id);
      if (activityLeaderboardUserSlashTotal == null) {
        break missingId;
      }

      id = R.id.leaderboard_bottom_loading;
      View leaderboardBottomLoading = rootView.findViewById(id);
      if (leaderboardBottomLoading == null) {
        break missingId;
      }
      // Same pattern for the bottom loading view; its nested binding is built before the top
      // loading view is even looked up.
      LoadingBinding binding_leaderboardBottomLoading = LoadingBinding.bind(leaderboardBottomLoading);

      id = R.id.leaderboard_top_loading;
      View leaderboardTopLoading = rootView.findViewById(id);
      if (leaderboardTopLoading == null) {
        break missingId;
      }
      LoadingBinding binding_leaderboardTopLoading = LoadingBinding.bind(leaderboardTopLoading);

      id = R.id.toolbar_layout;
      AppBarLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout, otherwise ClassCastException
      // is thrown here.
      return new LeaderboardActivityBinding((ConstraintLayout) rootView,
          binding_activityLeaderboardHeaderLayout, activityLeaderboardRankingName,
          activityLeaderboardRecyclerView, activityLeaderboardSwipeRefreshLayout,
          activityLeaderboardUserSlashTotal, binding_leaderboardBottomLoading,
          binding_leaderboardTopLoading, toolbarLayout);
    }
    // Names only ids checked in this method; failures inside the nested bind calls never reach
    // this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
