/*
 * Wraps the home info item layout in typed fields: a ConstraintLayout root holding an image, a
 * title, a text and a StyleableView. Both inflate methods end in bind, which looks up the four
 * children in turn. If one is missing, bind throws a NullPointerException naming the first missing
 * id instead of returning a partial binding.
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
import com.zenrania.changers.view.customviews.StyleableView;

public final class HomeInfoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView infoHomeItemImg;

  @NonNull
  public final StyleableTextView infoHomeItemText;

  @NonNull
  public final StyleableTextView infoHomeItemTitle;

  /**
   * A StyleableView child found by id lookup, not the root; getRoot returns the root.
   */
  @NonNull
  public final StyleableView view;

  private HomeInfoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView infoHomeItemImg, @NonNull StyleableTextView infoHomeItemText,
      @NonNull StyleableTextView infoHomeItemTitle, @NonNull StyleableView view) {
    this.rootView = rootView;
    this.infoHomeItemImg = infoHomeItemImg;
    this.infoHomeItemText = infoHomeItemText;
    this.infoHomeItemTitle = infoHomeItemTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the item's own root is returned. When
    // attachToParent is true the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_home_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeInfoItemBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the lookup that failed, and the code below turns that id into a
    // readable name.
    missingId: {
      id = R.id.infoHomeItemImg;
      AppCompatImageView infoHomeItemImg = (AppCompatImageView) rootView.findViewById(id);
      if (infoHomeItemImg == null) {
        break missingId;
      }

      id = R.id.infoHomeItemText;
      StyleableTextView infoHomeItemText = (StyleableTextView) rootView.findViewById(id);
      if (infoHomeItemText == null) {
        break missingId;
      }

      id = R.id.infoHomeItemTitle;
      StyleableTextView infoHomeItemTitle = (StyleableTextView) rootView.findViewById(id);
      if (infoHomeItemTitle == null) {
        break missingId;
      }

      id = R.id.view;
      StyleableView view = (StyleableView) rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind receives a view that is not a
      // ConstraintLayout, even when all four children were found.
      return new HomeInfoItemBinding((ConstraintLayout) rootView, infoHomeItemImg, infoHomeItemText,
          infoHomeItemTitle, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
