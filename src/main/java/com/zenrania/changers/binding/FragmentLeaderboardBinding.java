/*
 * Collects typed references for the leaderboard layout, whose root is a ConstraintLayout. Besides
 * plain views, it holds three nested bindings built from included layouts: one header binding and
 * two loading bindings. bind finds each included root by its include id and passes it to that
 * layout's own bind before going on, so the nested bindings are complete before the outer one is
 * constructed. The first missing id stops bind with an exception naming it, and a returned binding
 * has every field set.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentLeaderboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * The nested LeaderboardHeaderItemBinding that bind builds from the view with id
   * fragment_leaderboard_header_layout, not the raw view.
   */
  @NonNull
  public final LeaderboardHeaderItemBinding headerLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Looked up from the root with id leaderboad_header_logo; since findViewById searches the whole
   * subtree, the view can sit anywhere under the root.
   */
  @NonNull
  public final AppCompatImageView logo;

  /**
   * loadingNext and loadingPrevious are two bindings of the same type, told apart only by the
   * include ids loading_next and loading_previous that bind uses to find them.
   */
  @NonNull
  public final LoadingBinding loadingNext;

  @NonNull
  public final LoadingBinding loadingPrevious;

  /**
   * Reached only from bind once every lookup and nested bind has finished.
   */
  private FragmentLeaderboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fragmentLeaderboardFab,
      @NonNull LeaderboardHeaderItemBinding fragmentLeaderboardHeaderLayout,
      @NonNull SwipeRefreshLayout fragmentLeaderboardSwipeRefreshLayout,
      @NonNull AppCompatImageView leaderboadHeaderLogo, @NonNull LoadingBinding loadingNext,
      @NonNull LoadingBinding loadingPrevious) {
    this.rootView = rootView;
    this.fab = fragmentLeaderboardFab;
    this.headerLayout = fragmentLeaderboardHeaderLayout;
    this.swipeRefreshLayout = fragmentLeaderboardSwipeRefreshLayout;
    this.logo = leaderboadHeaderLogo;
    this.loadingNext = loadingNext;
    this.loadingPrevious = loadingPrevious;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout parameters are derived for the root and it is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the layout parameters here; if attachToParent is true, the root is
    // added by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeaderboardBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order, and the first one that returns null breaks out of the block. For
    // example, if fragment_leaderboard_header_layout is absent, LeaderboardHeaderItemBinding.bind
    // is never reached and that header id is reported.
    missingId: {
      id = R.id.fragment_leaderboard_fab;
      FloatingActionButton fragmentLeaderboardFab = rootView.findViewById(id);
      if (fragmentLeaderboardFab == null) {
        break missingId;
      }

      id = R.id.fragment_leaderboard_header_layout;
      View fragmentLeaderboardHeaderLayout = rootView.findViewById(id);
      if (fragmentLeaderboardHeaderLayout == null) {
        break missingId;
      }
      // Wrapping happens right after the include is found, so the header's nested binding exists
      // before the later ids are checked.
      LeaderboardHeaderItemBinding binding_fragmentLeaderboardHeaderLayout = LeaderboardHeaderItemBinding.bind(fragmentLeaderboardHeaderLayout);

      id = R.id.fragment_leaderboard_swipe_refresh_layout;
      SwipeRefreshLayout fragmentLeaderboardSwipeRefreshLayout = rootView.findViewById(id);
      if (fragmentLeaderboardSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.leaderboad_header_logo;
      AppCompatImageView leaderboadHeaderLogo = rootView.findViewById(id);
      if (leaderboadHeaderLogo == null) {
        break missingId;
      }

      id = R.id.loading_next;
      View loadingNext = rootView.findViewById(id);
      if (loadingNext == null) {
        break missingId;
      }
      LoadingBinding binding_loadingNext = LoadingBinding.bind(loadingNext);

      id = R.id.loading_previous;
      View loadingPrevious = rootView.findViewById(id);
      if (loadingPrevious == null) {
        break missingId;
      }
      LoadingBinding binding_loadingPrevious = LoadingBinding.bind(loadingPrevious);

      // The cast to ConstraintLayout happens only here, after all lookups have succeeded.
      return new FragmentLeaderboardBinding((ConstraintLayout) rootView, fragmentLeaderboardFab,
          binding_fragmentLeaderboardHeaderLayout, fragmentLeaderboardSwipeRefreshLayout,
          leaderboadHeaderLogo, binding_loadingNext, binding_loadingPrevious);
    }
    // Reached only by break, with id naming the failed lookup; getResourceName converts it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
