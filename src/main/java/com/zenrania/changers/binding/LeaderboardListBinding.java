/*
 * Wraps the fragment_leaderboard_list layout, whose root is itself the RecyclerView, so bind has
 * nothing to look up by id.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

import java.util.Objects;

public final class LeaderboardListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Refers to the same object as rootView; getRoot and this field return one and the same view.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private LeaderboardListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView fragmentLeaderboardRecyclerView) {
    this.rootView = rootView;
    this.recyclerView = fragmentLeaderboardRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LeaderboardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeaderboardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_leaderboard_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeaderboardListBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException carrying the message rootView, before any
    // cast.
    Objects.requireNonNull(rootView, "rootView");

    // Casting the root instead of searching children means a layout whose root is not a
    // RecyclerView fails with ClassCastException.
    RecyclerView fragmentLeaderboardRecyclerView = (RecyclerView) rootView;

    return new LeaderboardListBinding((RecyclerView) rootView, fragmentLeaderboardRecyclerView);
  }
}
