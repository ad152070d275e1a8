/*
 * Holds typed references to the views of dialog_houstonprompt: a StyleableConstraintLayout root
 * with a buttons row, a close button, an image, a link button, text and a title. inflate builds
 * the tree and passes it to bind. bind looks up the six children by id in a fixed order and either
 * returns a fully populated holder or throws a NullPointerException naming the first missing id.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class HoustonPromptDialogBinding implements ViewBinding {

  @NonNull
  private final StyleableConstraintLayout rootView;

  @NonNull
  public final LinearLayout promptHustonButtonsLayout;

  @NonNull
  public final StyleableImageButton promptHustonCloseButton;

  @NonNull
  public final AppCompatImageView promptHustonImage;

  /**
   * Typed as StyleableButton, so the view under id promptHuston_link must be that class or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final StyleableButton promptHustonLink;

  @NonNull
  public final StyleableTextView promptHustonText;

  @NonNull
  public final StyleableTextView promptHustonTitle;

  private HoustonPromptDialogBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull LinearLayout promptHustonButtonsLayout,
      @NonNull StyleableImageButton promptHustonCloseButton,
      @NonNull AppCompatImageView promptHustonImage, @NonNull StyleableButton promptHustonLink,
      @NonNull StyleableTextView promptHustonText, @NonNull StyleableTextView promptHustonTitle) {
    this.rootView = rootView;
    this.promptHustonButtonsLayout = promptHustonButtonsLayout;
    this.promptHustonCloseButton = promptHustonCloseButton;
    this.promptHustonImage = promptHustonImage;
    this.promptHustonLink = promptHustonLink;
    this.promptHustonText = promptHustonText;
    this.promptHustonTitle = promptHustonTitle;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HoustonPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HoustonPromptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attachToParent true relies on the addView below and so
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_houstonprompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HoustonPromptDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // A break anywhere inside jumps past the return to the resource-name lookup below, with id
    // still set to the view that was not found.
    missingId: {
      // Lookups run in this order, so if both buttonsLayout and title are missing, only
      // promptHuston_buttonsLayout is reported.
      id = R.id.promptHuston_buttonsLayout;
      LinearLayout promptHustonButtonsLayout = rootView.findViewById(id);
      if (promptHustonButtonsLayout == null) {
        break missingId;
      }

      id = R.id.promptHuston_closeButton;
      StyleableImageButton promptHustonCloseButton = rootView.findViewById(id);
      if (promptHustonCloseButton == null) {
        break missingId;
      }

      id = R.id.promptHuston_image;
      // AppCompatImageView is required here; a plain ImageView under this id would throw
      // ClassCastException on assignment rather than fail the null check.
      AppCompatImageView promptHustonImage = rootView.findViewById(id);
      if (promptHustonImage == null) {
        break missingId;
      }

      id = R.id.promptHuston_link;
      StyleableButton promptHustonLink = rootView.findViewById(id);
      if (promptHustonLink == null) {
        break missingId;
      }

      id = R.id.promptHuston_text;
      StyleableTextView promptHustonText = rootView.findViewById(id);
      if (promptHustonText == null) {
        break missingId;
      }

      id = R.id.promptHuston_title;
      StyleableTextView promptHustonTitle = rootView.findViewById(id);
      if (promptHustonTitle == null) {
        break missingId;
      }

      // Only reached with all six views present. The root cast throws ClassCastException if the
      // dialog's top view is not a StyleableConstraintLayout.
      return new HoustonPromptDialogBinding((StyleableConstraintLayout) rootView,
          promptHustonButtonsLayout, promptHustonCloseButton, promptHustonImage, promptHustonLink,
          promptHustonText, promptHustonTitle);
    }
    // Converts the failed integer id into its package:type/entry name, so the message names the
    // layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
