/*
 * Binds the fullscreen image preview dialog layout, a FrameLayout root holding a close button and
 * an image view. inflate builds the tree and hands it to bind, which finds both children by id.
 * bind then either returns a binding holding them or throws, naming the first id not found.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;

public final class FullscreenImagePreviewDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StyleableImageButton closeButton;

  @NonNull
  public final AppCompatImageView image;

  private FullscreenImagePreviewDialogBinding(@NonNull FrameLayout rootView,
      @NonNull StyleableImageButton closeButton, @NonNull AppCompatImageView image) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenImagePreviewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenImagePreviewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fullscreenimagepreview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscreenImagePreviewDialogBinding bind(@NonNull View rootView) {
    // Holds the id being looked up for the throw after the labeled block. If both children are
    // missing, the close button is reported, since it is checked first.
    int id;
    missingId: {
      id = R.id.fullscreenpreview_close;
      StyleableImageButton closeButton = rootView.findViewById(R.id.fullscreenpreview_close);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.fullscreenpreview_image;
      AppCompatImageView image = rootView.findViewById(R.id.fullscreenpreview_image);
      if (image == null) {
        break missingId;
      }

      // Both children exist at this point, but the cast still throws ClassCastException if the
      // root is not a FrameLayout.
      return new FullscreenImagePreviewDialogBinding((FrameLayout) rootView, closeButton, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
