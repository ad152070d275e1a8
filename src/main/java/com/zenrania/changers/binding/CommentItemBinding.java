/*
 * Keeps typed references to the views of the comment row layout so callers avoid repeated lookups.
 * Both inflate overloads load the layout and pass its root to bind. Bind looks up ten views by ID
 * in a fixed order, stops at the first absent one and reports that view's resource name in a
 * NullPointerException. Only when every lookup succeeds does bind cast the root to
 * ConstraintLayout and call the private constructor, so each public field of a returned binding is
 * non-null and fixed for its lifetime.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;
import com.zenrania.changers.view.shared.AvatarView;

public final class CommentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StyleableTextView itemCommentDate;

  @NonNull
  public final StyleableView itemCommentDivider;

  @NonNull
  public final StyleableImageButton itemCommentLikeIcon;

  @NonNull
  public final StyleableTextView itemCommentLikes;

  @NonNull
  public final AppCompatImageView itemCommentMore;

  /**
   * This is the stub, not the view it inflates into; bind needs the stub still in place under this
   * ID, because the lookup expects a ViewStub there.
   */
  @NonNull
  public final ViewStub itemCommentPreview;

  @NonNull
  public final FrameLayout itemCommentPreviewLayout;

  @NonNull
  public final StyleableTextView itemCommentText;

  @NonNull
  public final StyleableTextView itemCommentUsername;

  @NonNull
  public final AvatarView itemCommentUserpicture;

  private CommentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableTextView itemCommentDate, @NonNull StyleableView itemCommentDivider,
      @NonNull StyleableImageButton itemCommentLikeIcon,
      @NonNull StyleableTextView itemCommentLikes, @NonNull AppCompatImageView itemCommentMore,
      @NonNull ViewStub itemCommentPreview, @NonNull FrameLayout itemCommentPreviewLayout,
      @NonNull StyleableTextView itemCommentText, @NonNull StyleableTextView itemCommentUsername,
      @NonNull AvatarView itemCommentUserpicture) {
    this.rootView = rootView;
    this.itemCommentDate = itemCommentDate;
    this.itemCommentDivider = itemCommentDivider;
    this.itemCommentLikeIcon = itemCommentLikeIcon;
    this.itemCommentLikes = itemCommentLikes;
    this.itemCommentMore = itemCommentMore;
    this.itemCommentPreview = itemCommentPreview;
    this.itemCommentPreviewLayout = itemCommentPreviewLayout;
    this.itemCommentText = itemCommentText;
    this.itemCommentUsername = itemCommentUsername;
    this.itemCommentUserpicture = itemCommentUserpicture;
  }

  /**
   * Narrows ViewBinding's View return type so callers get the ConstraintLayout without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached for the
    // caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so root is the layout's own root and not the parent; the
    // parent only shapes its layout params, and the addView below attaches it. attachToParent true
    // requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing view's ID and
    // skips every later lookup; a view found under an ID but of another type throws
    // ClassCastException at its assignment instead.
    missingId: {
      id = R.id.item_comment_date;
      StyleableTextView itemCommentDate = rootView.findViewById(id);
      if (itemCommentDate == null) {
        break missingId;
      }

      id = R.id.item_comment_divider;
      StyleableView itemCommentDivider = rootView.findViewById(id);
      if (itemCommentDivider == null) {
        break missingId;
      }

      id = R.id.item_comment_likeIcon;
      StyleableImageButton itemCommentLikeIcon = rootView.findViewById(id);
      if (itemCommentLikeIcon == null) {
        break missingId;
      }

      id = R.id.item_comment_likes;
      StyleableTextView itemCommentLikes = rootView.findViewById(id);
      if (itemCommentLikes == null) {
        break missingId;
      }

      id = R.id.item_comment_more;
      AppCompatImageView itemCommentMore = rootView.findViewById(id);
      if (itemCommentMore == null) {
        break missingId;
      }

      id = R.id.item_comment_preview;
      ViewStub itemCommentPreview = rootView.findViewById(id);
      if (itemCommentPreview == null) {
        break missingId;
      }

      id = R.id.item_comment_preview_layout;
      FrameLayout itemCommentPreviewLayout = rootView.findViewById(id);
      if (itemCommentPreviewLayout == null) {
        break missingId;
      }

      id = R.id.item_comment_text;
      StyleableTextView itemCommentText = rootView.findViewById(id);
      if (itemCommentText == null) {
        break missingId;
      }

      id = R.id.item_comment_username;
      StyleableTextView itemCommentUsername = rootView.findViewById(id);
      if (itemCommentUsername == null) {
        break missingId;
      }

      id = R.id.item_comment_userpicture;
      AvatarView itemCommentUserpicture = rootView.findViewById(id);
      if (itemCommentUserpicture == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new CommentItemBinding((ConstraintLayout) rootView, itemCommentDate, itemCommentDivider,
          itemCommentLikeIcon, itemCommentLikes, itemCommentMore, itemCommentPreview,
          itemCommentPreviewLayout, itemCommentText, itemCommentUsername, itemCommentUserpicture);
    }
    // Turns the numeric ID into a readable name; if only the divider were absent, id would still
    // hold R.id.item_comment_divider and the message would name item_comment_divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
