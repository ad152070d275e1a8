/*
 * Binds the fragment_aboutuser_allpublic layout, a LinearLayout root holding an included stats
 * section plus a tree count, its label and a picture. bind looks the views up in order and stops
 * at the first missing one with a NullPointerException naming its ID. Before checking the rest, it
 * wraps the stats view in its own AboutUserStatsBinding. inflate always hands the inflated root,
 * not the parent, to bind.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FragmentAboutUserAllPublicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Nested binding for the included stats section; that section's child views are reached through
   * this field rather than directly on this class.
   */
  @NonNull
  public final AboutUserStatsBinding stats;

  @NonNull
  public final StyleableTextView trees;

  @NonNull
  public final StyleableTextView treesLabel;

  @NonNull
  public final ImageView treesPicture;

  private FragmentAboutUserAllPublicBinding(@NonNull LinearLayout rootView,
      @NonNull AboutUserStatsBinding aboutUserFragmentStats,
      @NonNull StyleableTextView aboutUserFragmentTrees,
      @NonNull StyleableTextView aboutUserFragmentTreesLabel,
      @NonNull ImageView aboutUserFragmentTreesPicture) {
    this.root = rootView;
    this.stats = aboutUserFragmentStats;
    this.trees = aboutUserFragmentTrees;
    this.treesLabel = aboutUserFragmentTreesLabel;
    this.treesPicture = aboutUserFragmentTreesPicture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentAboutUserAllPublicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutUserAllPublicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_aboutuser_allpublic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutUserAllPublicBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.aboutUserFragment_stats;
      // Looked up as a plain View because only its presence is checked here;
      // AboutUserStatsBinding.bind then resolves the section's own children.
      View aboutUserFragmentStats = rootView.findViewById(id);
      if (aboutUserFragmentStats == null) {
        break missingId;
      }
      // Runs before the tree lookups, so whatever this nested bind does on a missing child happens
      // before any tree view is checked.
      AboutUserStatsBinding stats = AboutUserStatsBinding.bind(aboutUserFragmentStats);

      id = R.id.aboutUserFragment_trees;
      StyleableTextView aboutUserFragmentTrees = rootView.findViewById(id);
      if (aboutUserFragmentTrees == null) {
        break missingId;
      }

      id = R.id.aboutUserFragment_treesLabel;
      StyleableTextView aboutUserFragmentTreesLabel = rootView.findViewById(id);
      if (aboutUserFragmentTreesLabel == null) {
        break missingId;
      }

      id = R.id.aboutUserFragment_treesPicture;
      ImageView aboutUserFragmentTreesPicture = rootView.findViewById(id);
      if (aboutUserFragmentTreesPicture == null) {
        break missingId;
      }

      // Needs a LinearLayout root; another type fails the cast with ClassCastException.
      return new FragmentAboutUserAllPublicBinding((LinearLayout) rootView, stats, aboutUserFragmentTrees,
          aboutUserFragmentTreesLabel, aboutUserFragmentTreesPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
