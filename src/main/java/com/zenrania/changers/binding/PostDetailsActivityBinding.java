/*
 * Binds postdetails_activity, a LinearLayoutCompat root with one required FrameLayout child found
 * by the id content. inflate builds the tree and passes it to bind. bind returns the holder or
 * throws when that child is absent.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class PostDetailsActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  /**
   * The only child reference, looked up by this app's R.id.content.
   */
  @NonNull
  public final FrameLayout content;

  private PostDetailsActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout content) {
    this.root = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static PostDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, as suits a root passed to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached here, and a true attachToParent needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.postdetails_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostDetailsActivityBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // With a single lookup, a missing view always reports content.
    missingId: {
      id = R.id.content;
      FrameLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayoutCompat.
      return new PostDetailsActivityBinding((LinearLayoutCompat) rootView, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
