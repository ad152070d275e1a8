/*
 * Binds the toolbar layout, whose root is itself a StyleableToolbar containing a kudos button,
 * logo, offline icon, avatar and title. bind casts the root first, then finds the five children by
 * id in order, throwing with the resource name of the first missing id. The root appears twice in
 * the binding, as the private rootView and the public toolbar field.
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
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableToolbar;
import com.zenrania.changers.view.shared.AvatarView;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final StyleableToolbar rootView;

  /**
   * The same object as rootView, made public so callers can use the toolbar directly.
   */
  @NonNull
  public final StyleableToolbar toolbar;

  @NonNull
  public final StyleableImageButton kudosButton;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final AppCompatImageView offlineIcon;

  @NonNull
  public final AvatarView profilePicture;

  @NonNull
  public final StyleableTextView title;

  private ToolbarBinding(@NonNull StyleableToolbar rootView, @NonNull StyleableToolbar toolbar,
      @NonNull StyleableImageButton kudosButton, @NonNull AppCompatImageView logo,
      @NonNull AppCompatImageView offlineIcon, @NonNull AvatarView profilePicture,
      @NonNull StyleableTextView title) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.kudosButton = kudosButton;
    this.logo = logo;
    this.offlineIcon = offlineIcon;
    this.profilePicture = profilePicture;
    this.title = title;
  }

  @Override
  @NonNull
  public StyleableToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent used only for layout params. Attaching needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root of the wrong type fails with
    // ClassCastException before any missing child could be reported.
    StyleableToolbar toolbar = (StyleableToolbar) rootView;

    // Updated before each lookup, so a break out of the labeled block leaves the failing id here.
    // The kudos button is checked first and the title last.
    int id;
    missingId: {
      id = R.id.toolbar_kudos;
      StyleableImageButton kudosButton = rootView.findViewById(R.id.toolbar_kudos);
      if (kudosButton == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      AppCompatImageView logo = rootView.findViewById(R.id.toolbar_logo);
      if (logo == null) {
        break missingId;
      }

      id = R.id.toolbar_offlineIcon;
      AppCompatImageView offlineIcon = rootView.findViewById(R.id.toolbar_offlineIcon);
      if (offlineIcon == null) {
        break missingId;
      }

      id = R.id.toolbar_profile_picture;
      AvatarView profilePicture = rootView.findViewById(R.id.toolbar_profile_picture);
      if (profilePicture == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      StyleableTextView title = rootView.findViewById(R.id.toolbar_title);
      if (title == null) {
        break missingId;
      }

      return new ToolbarBinding((StyleableToolbar) rootView, toolbar, kudosButton, logo, offlineIcon,
          profilePicture, title);
    }
    // The name is resolved only on failure, turning the int id into a readable resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
