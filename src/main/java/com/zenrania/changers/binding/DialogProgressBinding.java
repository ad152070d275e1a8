/*
 * Binds the fragment_dialog_progress layout, a StyleableFrameLayout root that must contain a
 * StyleableProgressBar with id progressBar. inflate creates the tree and passes it to bind, which
 * finds the bar and fails with a NullPointerException naming the id when the bar is absent.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableFrameLayout;
import com.zenrania.changers.view.customviews.StyleableProgressBar;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final StyleableFrameLayout rootView;

  @NonNull
  public final StyleableProgressBar progressBar;

  private DialogProgressBinding(@NonNull StyleableFrameLayout rootView,
      @NonNull StyleableProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public StyleableFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back. If attachToParent is true, the parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    // Remembers the id of the lookup so a missing view can be reported by its resource name.
    int id;
    // Breaking out of this block skips the constructor and reaches the throw, with id still
    // holding the missing view's id.
    missingId: {
      id = R.id.progressBar;
      StyleableProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a StyleableFrameLayout.
      return new DialogProgressBinding((StyleableFrameLayout) rootView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
