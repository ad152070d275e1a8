/*
 * Binds the option row layout with a checkbox, text, image, info button and progress spinner,
 * rooted in a RelativeLayout. inflate builds R.layout.fragment_more_optionwithimage_layout,
 * optionally adds it to a parent and passes the root to bind. bind looks up six views by their
 * third_part IDs in order and throws a NullPointerException naming the first one missing;
 * otherwise it builds the binding with those views under shorter field names.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckBox;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class MoreOptionWithImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final StyleableTextView appName;

  @NonNull
  public final StyleableCheckBox checkbox;

  @NonNull
  public final StyleableTextView description;

  @NonNull
  public final AppCompatImageView descriptionImage;

  @NonNull
  public final StyleableImageButton infoIcon;

  @NonNull
  public final ProgressBar progress;

  /**
   * Private; only bind calls it, after confirming all six views exist, and argument order must
   * match the field mapping since two parameters are StyleableTextView.
   */
  private MoreOptionWithImageBinding(@NonNull RelativeLayout rootView,
      @NonNull StyleableTextView thirdPartAppName,
      @NonNull StyleableCheckBox thirdPartCheckbox,
      @NonNull StyleableTextView thirdPartDescription,
      @NonNull AppCompatImageView thirdPartDescriptionImage,
      @NonNull StyleableImageButton thirdPartInfoIcon, @NonNull ProgressBar thirdPartProgress) {
    this.rootView = rootView;
    this.appName = thirdPartAppName;
    this.checkbox = thirdPartCheckbox;
    this.description = thirdPartDescription;
    this.descriptionImage = thirdPartDescriptionImage;
    this.infoIcon = thirdPartInfoIcon;
    this.progress = thirdPartProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreOptionWithImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreOptionWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the inflated root because attachToRoot is false; parent, if non-null,
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_more_optionwithimage_layout, parent, false);
    // Requires a non-null parent when true, otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreOptionWithImageBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the error path can name the view that was absent.
    int id;
    missingId: {
      id = R.id.third_part_app_name;
      StyleableTextView thirdPartAppName = rootView.findViewById(R.id.third_part_app_name);
      if (thirdPartAppName == null) {
        break missingId;
      }

      id = R.id.third_part_checkbox;
      StyleableCheckBox thirdPartCheckbox = rootView.findViewById(R.id.third_part_checkbox);
      if (thirdPartCheckbox == null) {
        break missingId;
      }

      id = R.id.third_part_description;
      StyleableTextView thirdPartDescription = rootView.findViewById(R.id.third_part_description);
      if (thirdPartDescription == null) {
        break missingId;
      }

      id = R.id.third_part_descriptionImage;
      AppCompatImageView thirdPartDescriptionImage = rootView.findViewById(R.id.third_part_descriptionImage);
      if (thirdPartDescriptionImage == null) {
        break missingId;
      }

      id = R.id.third_part_info_icon;
      StyleableImageButton thirdPartInfoIcon = rootView.findViewById(R.id.third_part_info_icon);
      if (thirdPartInfoIcon == null) {
        break missingId;
      }

      id = R.id.third_part_progress;
      ProgressBar thirdPartProgress = rootView.findViewById(R.id.third_part_progress);
      if (thirdPartProgress == null) {
        break missingId;
      }

      // The RelativeLayout cast is reached only after all six lookups pass; a root of another type
      // throws ClassCastException.
      return new MoreOptionWithImageBinding((RelativeLayout) rootView, thirdPartAppName,
          thirdPartCheckbox, thirdPartDescription, thirdPartDescriptionImage, thirdPartInfoIcon,
          thirdPartProgress);
    }
    // getResourceName returns package:type/entry, e.g. a missing progress view yields a message
    // ending in :id/third_part_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
