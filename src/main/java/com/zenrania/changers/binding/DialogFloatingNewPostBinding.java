/*
 * Binds the dialog_floating_new_post layout to typed fields for its camera button, text input, GIF
 * button, user picture and root layout. inflate builds the tree and delegates to bind. bind
 * resolves the children by ID in a fixed order and throws on the first one it cannot find. The
 * resulting object only holds final references and does no further work.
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
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class DialogFloatingNewPostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StyleableImageButton cameraButton;

  @NonNull
  public final StyleableEditText editText;

  @NonNull
  public final StyleableTextView gifButton;

  /**
   * Same object as the root returned by getRoot, exposed under a second name; it is never looked
   * up by ID.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final AppCompatImageView userPicture;

  private DialogFloatingNewPostBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableImageButton dialogFloatingNewPostCameraButton,
      @NonNull StyleableEditText dialogFloatingNewPostEdittext,
      @NonNull StyleableTextView dialogFloatingNewPostGifButton,
      @NonNull ConstraintLayout dialogFloatingNewPostLayout,
      @NonNull AppCompatImageView dialogFloatingNewPostUserPicture) {
    this.rootView = rootView;
    this.cameraButton = dialogFloatingNewPostCameraButton;
    this.editText = dialogFloatingNewPostEdittext;
    this.gifButton = dialogFloatingNewPostGifButton;
    this.layout = dialogFloatingNewPostLayout;
    this.userPicture = dialogFloatingNewPostUserPicture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFloatingNewPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFloatingNewPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout params. Attaching
    // happens below and only on request, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_floating_new_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFloatingNewPostBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order camera button, edit text, GIF button, user picture. For example, if
    // both the edit text and the user picture are absent, the break happens at the edit text, and
    // the message names dialog_floatingNewPost_edittext.
    missingId: {
      id = R.id.dialog_floatingNewPost_cameraButton;
      StyleableImageButton dialogFloatingNewPostCameraButton = rootView.findViewById(id);
      if (dialogFloatingNewPostCameraButton == null) {
        break missingId;
      }

      id = R.id.dialog_floatingNewPost_edittext;
      StyleableEditText dialogFloatingNewPostEdittext = rootView.findViewById(id);
      if (dialogFloatingNewPostEdittext == null) {
        break missingId;
      }

      id = R.id.dialog_floatingNewPost_gifButton;
      StyleableTextView dialogFloatingNewPostGifButton = rootView.findViewById(id);
      if (dialogFloatingNewPostGifButton == null) {
        break missingId;
      }

      // This field comes from the root rather than an ID lookup, so it cannot fail and id is left
      // unchanged. The cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout dialogFloatingNewPostLayout = (ConstraintLayout) rootView;

      id = R.id.dialog_floatingNewPost_userPicture;
      AppCompatImageView dialogFloatingNewPostUserPicture = rootView.findViewById(id);
      if (dialogFloatingNewPostUserPicture == null) {
        break missingId;
      }

      return new DialogFloatingNewPostBinding((ConstraintLayout) rootView,
          dialogFloatingNewPostCameraButton, dialogFloatingNewPostEdittext,
          dialogFloatingNewPostGifButton, dialogFloatingNewPostLayout,
          dialogFloatingNewPostUserPicture);
    }
    // getResourceName turns the numeric ID back into its resource name, so the message reads like
    // "Missing required view with ID: …:id/dialog_floatingNewPost_gifButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
