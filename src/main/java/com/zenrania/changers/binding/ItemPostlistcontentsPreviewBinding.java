/*
 * Gives typed access to the single image view of the post-list preview item: inflate builds the
 * layout detached, and bind checks that its one view is present before wrapping it together with
 * the ConstraintLayout root.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class ItemPostlistcontentsPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView postImagePreview;

  private ItemPostlistcontentsPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView postImagePreview) {
    this.rootView = rootView;
    this.postImagePreview = postImagePreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostlistcontentsPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostlistcontentsPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and added by hand only when attachToParent is true, which then
    // needs a non-null parent; bind always gets the item's own root.
    View root = inflater.inflate(R.layout.item_postlistcontents_previewimage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostlistcontentsPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so a missing image is the only way to reach the throw below,
      // which then names this id.
      id = R.id.item_postlistcontents_postImagePreview;
      AppCompatImageView postImagePreview = rootView.findViewById(id);
      if (postImagePreview == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new ItemPostlistcontentsPreviewBinding((ConstraintLayout) rootView,
          postImagePreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
