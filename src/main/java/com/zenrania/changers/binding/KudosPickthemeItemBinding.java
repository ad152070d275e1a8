/*
 * Binds kudos_picktheme_item: a plain View, an AppCompatImageView and a StyleableTextView inside a
 * ConstraintLayout root. inflate goes through bind. bind resolves all three ids in order and
 * either returns the holder or throws naming the first one missing.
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

public final class KudosPickthemeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Typed only as View, so any view class in the layout satisfies the lookup, but only View
   * methods are reachable without a cast.
   */
  @NonNull
  public final View frame;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final StyleableTextView text;

  /**
   * Private, so a binding exists only after bind has found all three views.
   */
  private KudosPickthemeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View kudosPickthemeitemFrame, @NonNull AppCompatImageView kudosPickthemeitemImage,
      @NonNull StyleableTextView kudosPickthemeitemText) {
    this.root = rootView;
    this.frame = kudosPickthemeitemFrame;
    this.image = kudosPickthemeitemImage;
    this.text = kudosPickthemeitemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static KudosPickthemeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the root without container-specific
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KudosPickthemeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater. It happens through addView only when requested,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.kudos_picktheme_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KudosPickthemeItemBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // Because id is updated before each search, breaking out leaves it on the view that was not
    // found, for example kudos_pickthemeitem_image when only the image is absent.
    missingId: {
      id = R.id.kudos_pickthemeitem_frame;
      View kudosPickthemeitemFrame = rootView.findViewById(id);
      if (kudosPickthemeitemFrame == null) {
        break missingId;
      }

      id = R.id.kudos_pickthemeitem_image;
      AppCompatImageView kudosPickthemeitemImage = rootView.findViewById(id);
      if (kudosPickthemeitemImage == null) {
        break missingId;
      }

      id = R.id.kudos_pickthemeitem_text;
      StyleableTextView kudosPickthemeitemText = rootView.findViewById(id);
      if (kudosPickthemeitemText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new KudosPickthemeItemBinding((ConstraintLayout) rootView, kudosPickthemeitemFrame,
          kudosPickthemeitemImage, kudosPickthemeitemText);
    }
    // The message carries the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
