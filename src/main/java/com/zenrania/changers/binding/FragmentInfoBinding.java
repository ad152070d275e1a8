/*
 * Wraps the fragment_info layout, a NestedScrollView holding a close button, two
 * StyleableTextViews and an ImageView. inflate produces the tree and passes it to bind. bind
 * resolves the four ids in order and returns the holder only when every one is present, and
 * otherwise reports the first missing one.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FragmentInfoBinding implements ViewBinding {
  /**
   * The scroll container that the whole layout sits in. It is returned as NestedScrollView so
   * callers can scroll it without a cast.
   */
  @NonNull
  private final NestedScrollView root;

  @NonNull
  public final StyleableImageButton close;

  @NonNull
  public final StyleableTextView copy;

  @NonNull
  public final ImageView picture;

  @NonNull
  public final StyleableTextView title;

  /**
   * Callable only from bind, which supplies views it has already checked.
   */
  private FragmentInfoBinding(@NonNull NestedScrollView rootView,
      @NonNull StyleableImageButton infofragmentClose, @NonNull StyleableTextView infofragmentCopy,
      @NonNull ImageView infofragmentPicture, @NonNull StyleableTextView infofragmentTitle) {
    this.root = rootView;
    this.close = infofragmentClose;
    this.copy = infofragmentCopy;
    this.picture = infofragmentPicture;
    this.title = infofragmentTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment. This is the usual form when the caller
    // places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call always attaches nothing. Attachment is added only when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // id holds the last id tried, so a break reports exactly that one. If the picture is missing,
    // the message names infofragment_picture.
    missingId: {
      id = R.id.infofragment_close;
      StyleableImageButton infofragmentClose = rootView.findViewById(id);
      if (infofragmentClose == null) {
        break missingId;
      }

      id = R.id.infofragment_copy;
      StyleableTextView infofragmentCopy = rootView.findViewById(id);
      if (infofragmentCopy == null) {
        break missingId;
      }

      id = R.id.infofragment_picture;
      ImageView infofragmentPicture = rootView.findViewById(id);
      if (infofragmentPicture == null) {
        break missingId;
      }

      id = R.id.infofragment_title;
      StyleableTextView infofragmentTitle = rootView.findViewById(id);
      if (infofragmentTitle == null) {
        break missingId;
      }

      // The cast of rootView throws ClassCastException if the layout's root is not a
      // NestedScrollView.
      return new FragmentInfoBinding((NestedScrollView) rootView, infofragmentClose,
          infofragmentCopy, infofragmentPicture, infofragmentTitle);
    }
    // The resource name makes the failure message readable instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
