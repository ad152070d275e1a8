/*
 * Gives typed access to the sendkudos_preview layout: a ConstraintLayout root with an avatar, a
 * user text, a message text and a preview image. inflate builds the layout and passes its root to
 * bind. bind looks up the four ids beneath it and returns one instance, or throws a
 * NullPointerException naming the first id it could not find.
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
import com.zenrania.changers.view.shared.AvatarView;

public final class SendKudosPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView kudosPickthemeAvatar;

  @NonNull
  public final StyleableTextView kudosPickthemeMessage;

  @NonNull
  public final AppCompatImageView kudosPickthemePreviewImage;

  @NonNull
  public final StyleableTextView kudosPickthemeUser;

  /**
   * Only bind calls this, after all four lookups succeed.
   */
  private SendKudosPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView kudosPickthemeAvatar,
      @NonNull StyleableTextView kudosPickthemeMessage,
      @NonNull AppCompatImageView kudosPickthemePreviewImage,
      @NonNull StyleableTextView kudosPickthemeUser) {
    this.rootView = rootView;
    this.kudosPickthemeAvatar = kudosPickthemeAvatar;
    this.kudosPickthemeMessage = kudosPickthemeMessage;
    this.kudosPickthemePreviewImage = kudosPickthemePreviewImage;
    this.kudosPickthemeUser = kudosPickthemeUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendKudosPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendKudosPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view the ConstraintLayout root that bind expects; addView
    // below attaches it when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.sendkudos_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendKudosPreviewBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    // Order is avatar, message, preview image, user. E.g. if the avatar and the user are both
    // absent, the break happens at the avatar and only R.id.kudos_picktheme_avatar is reported.
    missingId: {
      id = R.id.kudos_picktheme_avatar;
      AvatarView kudosPickthemeAvatar = rootView.findViewById(id);
      if (kudosPickthemeAvatar == null) {
        break missingId;
      }

      id = R.id.kudos_picktheme_message;
      StyleableTextView kudosPickthemeMessage = rootView.findViewById(id);
      if (kudosPickthemeMessage == null) {
        break missingId;
      }

      id = R.id.kudos_picktheme_previewImage;
      AppCompatImageView kudosPickthemePreviewImage = rootView.findViewById(id);
      if (kudosPickthemePreviewImage == null) {
        break missingId;
      }

      id = R.id.kudos_picktheme_user;
      StyleableTextView kudosPickthemeUser = rootView.findViewById(id);
      if (kudosPickthemeUser == null) {
        break missingId;
      }

      // The root cast comes last, after every lookup has passed.
      return new SendKudosPreviewBinding((ConstraintLayout) rootView, kudosPickthemeAvatar,
          kudosPickthemeMessage, kudosPickthemePreviewImage, kudosPickthemeUser);
    }
    // Named via getResourceName, e.g. package:id/kudos_picktheme_user when only that view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
