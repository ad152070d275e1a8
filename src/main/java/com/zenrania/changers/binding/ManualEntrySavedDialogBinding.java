/*
 * Binds the dialog layout R.layout.manualentrysaved_dialog, whose root is a
 * StyleableConstraintLayout, to seven typed views. inflate loads the layout and hands it to bind.
 * Bind looks each view up by ID in a fixed order and throws on the first one missing; otherwise it
 * builds the binding with every field set.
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
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ManualEntrySavedDialogBinding implements ViewBinding {
  @NonNull
  private final StyleableConstraintLayout rootView;

  @NonNull
  public final StyleableButton acceptButton;

  @NonNull
  public final StyleableImageButton closeButton;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final StyleableButton link;

  @NonNull
  public final StyleableTextView messageLine1;

  @NonNull
  public final StyleableTextView messageLine2;

  @NonNull
  public final StyleableTextView title;

  private ManualEntrySavedDialogBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull StyleableButton acceptButton, @NonNull StyleableImageButton closeButton,
      @NonNull AppCompatImageView image, @NonNull StyleableButton link,
      @NonNull StyleableTextView messageLine1, @NonNull StyleableTextView messageLine2,
      @NonNull StyleableTextView title) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.closeButton = closeButton;
    this.image = image;
    this.link = link;
    this.messageLine1 = messageLine1;
    this.messageLine2 = messageLine2;
    this.title = title;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualEntrySavedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root stays detached with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualEntrySavedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only decides the root's layout params; attaching happens through addView and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.manualentrysaved_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualEntrySavedDialogBinding bind(@NonNull View rootView) {
    int id;
    // IDs such as title, image and link are plain names; findViewById only searches rootView and
    // its descendants, so matches elsewhere in the app don't interfere, but within this tree the
    // first match wins.
    missingId: {
      // id is set before each lookup, so a break leaves it naming the missing view and later
      // lookups are skipped.
      id = R.id.acceptButton;
      StyleableButton acceptButton = rootView.findViewById(id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      StyleableImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.link;
      StyleableButton link = rootView.findViewById(id);
      if (link == null) {
        break missingId;
      }

      id = R.id.messageLine1;
      StyleableTextView messageLine1 = rootView.findViewById(id);
      if (messageLine1 == null) {
        break missingId;
      }

      id = R.id.messageLine2;
      StyleableTextView messageLine2 = rootView.findViewById(id);
      if (messageLine2 == null) {
        break missingId;
      }

      id = R.id.title;
      StyleableTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed; a root of another type throws
      // ClassCastException here.
      return new ManualEntrySavedDialogBinding((StyleableConstraintLayout) rootView, acceptButton,
          closeButton, image, link, messageLine1, messageLine2, title);
    }
    // getResourceName turns the ID into its qualified name, so a missing close button gives a
    // message ending in id/closeButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
