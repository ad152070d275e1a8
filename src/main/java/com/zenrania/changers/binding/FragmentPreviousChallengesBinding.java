/*
 * Binds the fragment_previouschallenges layout: a FrameLayout root holding an empty-state text
 * view, a RecyclerView and an included loading view. The loading view is exposed as its own
 * LoadingBinding rather than as a raw View. bind looks up the children in order, wraps the loading
 * child through LoadingBinding.bind, and throws naming the first id that is absent.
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

public final class FragmentPreviousChallengesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StyleableTextView emptyView;

  /**
   * A nested binding, not a View: the loading views are reached through this object, and its root
   * is the view found under fragment_previouschallenges_loading.
   */
  @NonNull
  public final LoadingBinding loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentPreviousChallengesBinding(@NonNull FrameLayout rootView,
      @NonNull StyleableTextView emptyView, @NonNull LoadingBinding loadingView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviousChallengesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviousChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done by the addView below and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_previouschallenges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviousChallengesBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.fragment_previouschallenges_emptyview;
      StyleableTextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fragment_previouschallenges_loading;
      // Fetched as a plain View because the included layout is bound by LoadingBinding below; the
      // null check here makes the error name the include's id when it is absent.
      View loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }
      // Runs before the RecyclerView lookup, so an exception from LoadingBinding.bind propagates
      // before a missing recyclerview could be reported.
      LoadingBinding binding_loadingView = LoadingBinding.bind(loadingView);

      id = R.id.fragment_previouschallenges_recyclerview;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout.
      return new FragmentPreviousChallengesBinding((FrameLayout) rootView, emptyView,
          binding_loadingView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
