/*
 * Wraps the item_postlist_card layout, a CardView root holding a single required child. bind finds
 * that child by ID, wraps it with ItemPostlistBinding.bind, and throws naming the ID if it is
 * absent. Both inflate overloads end in bind.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class PostListCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The inner post layout is exposed as a nested binding, so its children are reached through this
   * object rather than looked up again.
   */
  @NonNull
  public final ItemPostlistBinding postLayout;

  private PostListCardBinding(@NonNull CardView rootView,
      @NonNull ItemPostlistBinding fragmentPostdetailsPostLayout) {
    this.rootView = rootView;
    this.postLayout = fragmentPostdetailsPostLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PostListCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostListCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attachToRoot is false and attaching is done
    // below. That step needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_postlist_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostListCardBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the required view if it is missing.
    int id;
    // There is only one lookup, so a break here always carries the post layout ID to the throw.
    missingId: {
      id = 2131362552;
      View postLayout = rootView.findViewById(id);
      if (postLayout == null) {
        break missingId;
      }
      // The child is fetched as a plain View, because ItemPostlistBinding.bind does its own typing
      // of what lies inside.
      ItemPostlistBinding binding_postLayout = ItemPostlistBinding.bind(postLayout);

      // The cast throws ClassCastException if the view given to bind is not a CardView.
      return new PostListCardBinding((CardView) rootView, binding_postLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
