/*
 * Inflates or wraps the avatar_view layout and exposes its background image and text views as
 * typed fields. inflate builds the view tree and hands it to bind; bind can also be called on a
 * tree the caller already has. bind looks up both children by ID and throws at once if either is
 * absent.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableFrameLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class AvatarBinding implements ViewBinding {
  @NonNull
  private final StyleableFrameLayout rootView;

  @NonNull
  public final AppCompatImageView avatarBackground;

  @NonNull
  public final StyleableTextView avatarText;

  private AvatarBinding(@NonNull StyleableFrameLayout rootView,
      @NonNull AppCompatImageView avatarBackground, @NonNull StyleableTextView avatarText) {
    this.rootView = rootView;
    this.avatarBackground = avatarBackground;
    this.avatarText = avatarText;
  }

  @Override
  @NonNull
  public StyleableFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies matching layout params here, and attaching is done by hand below,
    // so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.avatar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labeled block with id still holding the ID that was not
    // found. If both views are absent, only avatar_background is reported, because it is checked
    // first.
    missingId: {
      id = R.id.avatar_background;
      AppCompatImageView avatarBackground = rootView.findViewById(id);
      if (avatarBackground == null) {
        break missingId;
      }

      id = R.id.avatar_text;
      StyleableTextView avatarText = rootView.findViewById(id);
      if (avatarText == null) {
        break missingId;
      }

      // The root itself must be a StyleableFrameLayout, or this cast throws ClassCastException.
      return new AvatarBinding((StyleableFrameLayout) rootView, avatarBackground, avatarText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
