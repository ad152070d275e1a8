/*
 * Binds the item_comment_webpreview layout and gives typed access to a link preview's title,
 * description and image inside a ConstraintLayout root. Inflation goes through bind, which
 * requires all three children and throws a NullPointerException naming the first one it cannot
 * find.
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
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ItemCommentWebPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StyleableTextView description;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final StyleableTextView title;

  private ItemCommentWebPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableTextView description, @NonNull AppCompatImageView image,
      @NonNull StyleableTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentWebPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentWebPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; the root is attached only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_comment_webpreview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentWebPreviewBinding bind(@NonNull View rootView) {
    int id;
    // description is checked before image and title. If both image and title are absent, only the
    // image id appears in the message.
    missingId: {
      id = R.id.item_comment_linkPreviewDescription;
      StyleableTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.item_comment_linkPreviewImage;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.item_comment_linkPreviewTitle;
      StyleableTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // If rootView is not a ConstraintLayout, the cast throws ClassCastException.
      return new ItemCommentWebPreviewBinding((ConstraintLayout) rootView, description, image,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
