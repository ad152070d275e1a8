/*
 * Binds the home_donation_fragment layout to an info button and to the tree widget's loading bar,
 * progress row, tree image and two text views. The FrameLayout root is also exposed as widgetRoot.
 * inflate creates the tree and passes it to bind. bind finds six children by ID, takes the seventh
 * field from the root itself, and throws on the first child it cannot find.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class HomeDonationFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StyleableImageButton infoButton;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearLayout progress;

  /**
   * Same object as getRoot(); it is never looked up by ID.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  @NonNull
  public final StyleableTextView toNextTree;

  @NonNull
  public final AppCompatImageView tree;

  @NonNull
  public final StyleableTextView trees;

  /**
   * The mapping is positional. infoButton comes from home_donationFragment_info, and the other
   * views come from tree_widget_ IDs, so the argument order in bind must match this list.
   */
  private HomeDonationFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull StyleableImageButton homeDonationFragmentInfo,
      @NonNull ProgressBar treeWidgetLoading, @NonNull LinearLayout treeWidgetProgress,
      @NonNull FrameLayout treeWidgetRoot, @NonNull StyleableTextView treeWidgetToNextTree,
      @NonNull AppCompatImageView treeWidgetTree, @NonNull StyleableTextView treeWidgetTrees) {
    this.rootView = rootView;
    this.infoButton = homeDonationFragmentInfo;
    this.loading = treeWidgetLoading;
    this.progress = treeWidgetProgress;
    this.widgetRoot = treeWidgetRoot;
    this.toNextTree = treeWidgetToNextTree;
    this.tree = treeWidgetTree;
    this.trees = treeWidgetTrees;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeDonationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeDonationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is done by hand below. A true
    // attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.home_donation_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeDonationFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in field order. For example, if tree_widget_loading is absent, the
    // message names it, and the progress row, tree and text lookups are skipped.
    missingId: {
      id = R.id.home_donationFragment_info;
      StyleableImageButton homeDonationFragmentInfo = rootView.findViewById(id);
      if (homeDonationFragmentInfo == null) {
        break missingId;
      }

      id = R.id.tree_widget_loading;
      ProgressBar treeWidgetLoading = rootView.findViewById(id);
      if (treeWidgetLoading == null) {
        break missingId;
      }

      id = R.id.tree_widget_progress;
      LinearLayout treeWidgetProgress = rootView.findViewById(id);
      if (treeWidgetProgress == null) {
        break missingId;
      }

      // Taking the root directly means this step cannot fail, so id is not updated here. A later
      // failure still reports the ID that was actually absent.
      FrameLayout treeWidgetRoot = (FrameLayout) rootView;

      id = R.id.tree_widget_to_next_tree;
      StyleableTextView treeWidgetToNextTree = rootView.findViewById(id);
      if (treeWidgetToNextTree == null) {
        break missingId;
      }

      id = R.id.tree_widget_tree;
      AppCompatImageView treeWidgetTree = rootView.findViewById(id);
      if (treeWidgetTree == null) {
        break missingId;
      }

      id = R.id.tree_widget_trees;
      StyleableTextView treeWidgetTrees = rootView.findViewById(id);
      if (treeWidgetTrees == null) {
        break missingId;
      }

      return new HomeDonationFragmentBinding((FrameLayout) rootView, homeDonationFragmentInfo,
          treeWidgetLoading, treeWidgetProgress, treeWidgetRoot, treeWidgetToNextTree,
          treeWidgetTree, treeWidgetTrees);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
