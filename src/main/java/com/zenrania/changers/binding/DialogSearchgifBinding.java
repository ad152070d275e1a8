/*
 * Wraps the search dialog layout, whose root is a LinearLayoutCompat, and exposes its clear icon,
 * text field, progress bar and results list. The one-argument inflate delegates to the
 * three-argument form. That form inflates without attaching, adds the root to the parent when
 * asked, and hands the root to bind. bind looks up the four views in a fixed order and either
 * builds the binding or throws, naming the first id it could not find.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class DialogSearchgifBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView clear;

  @NonNull
  public final AppCompatEditText edit;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView results;

  private DialogSearchgifBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView dialogSearchgifClear, @NonNull AppCompatEditText dialogSearchgifEdit,
      @NonNull ProgressBar dialogSearchgifProgress, @NonNull RecyclerView dialogSearchgifResults) {
    this.rootView = rootView;
    this.clear = dialogSearchgifClear;
    this.edit = dialogSearchgifEdit;
    this.progress = dialogSearchgifProgress;
    this.results = dialogSearchgifResults;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchgifBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchgifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout parameters. It also
    // makes inflate return the layout's own root rather than the parent, which is the view bind
    // must cast.
    View root = inflater.inflate(R.layout.dialog_searchgif, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchgifBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.dialogSearchgif_clear;
      AppCompatImageView clear = rootView.findViewById(id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.dialogSearchgif_edit;
      AppCompatEditText edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.dialogSearchgif_progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.dialogSearchgif_results;
      RecyclerView results = rootView.findViewById(id);
      if (results == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayoutCompat; any other view type throws
      // ClassCastException here, even after all four children were found.
      return new DialogSearchgifBinding((LinearLayoutCompat) rootView, clear, edit, progress,
          results);
    }
    // If only the edit field is missing, id still holds R.id.dialogSearchgif_edit when the block
    // is left, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
