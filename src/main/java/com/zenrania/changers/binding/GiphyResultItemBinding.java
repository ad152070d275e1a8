/*
 * Binds the item_giphyresult layout's error image, main image and progress bar to typed fields.
 * Either inflate overload builds the view tree, then bind checks each of the three ids in turn. A
 * missing child ends the lookup with a NullPointerException naming that id, so a returned binding
 * always holds all three views.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class GiphyResultItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView errorView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final ProgressBar progressBar;

  private GiphyResultItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView itemGiphyresultErrorView,
      @NonNull AppCompatImageView itemGiphyresultImageView,
      @NonNull ProgressBar itemGiphyresultProgressBar) {
    this.rootView = rootView;
    this.errorView = itemGiphyresultErrorView;
    this.image = itemGiphyresultImageView;
    this.progressBar = itemGiphyresultProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiphyResultItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order errorView, image, progressBar, so when several are absent only the
    // first in this order is named in the exception.
    missingId: {
      id = R.id.item_giphyresult_errorView;
      AppCompatImageView errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.item_giphyresult_imageView;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.item_giphyresult_progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root view passed to bind must be a ConstraintLayout for this cast to succeed.
      return new GiphyResultItemBinding((ConstraintLayout) rootView, errorView, image, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GiphyResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiphyResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params on the root, yet
    // returns the root itself for bind.
    View root = inflater.inflate(R.layout.item_giphyresult, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
