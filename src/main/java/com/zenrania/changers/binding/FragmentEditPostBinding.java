/*
 * Gives typed access to the fifteen child views of the fragment_editpost layout under its
 * ScrollView root. These are a text field, camera and gif buttons, a group label, three
 * guidelines, an inner ConstraintLayout, a picture with a remove button, a progress container and
 * bar, a chip group, and the user's name and avatar. Both inflate overloads end in bind. bind
 * looks up every child by id in a fixed order and either constructs the binding or throws naming
 * the first absent id. Callers use the public final fields instead of calling findViewById again.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.shared.AvatarView;
import com.google.android.material.chip.ChipGroup;

public final class FragmentEditPostBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableImageButton cameraButton;

  @NonNull
  public final StyleableEditText postEditText;

  @NonNull
  public final StyleableImageButton gifButton;

  @NonNull
  public final StyleableTextView groupsLabel;

  @NonNull
  public final Guideline guideline05;

  @NonNull
  public final Guideline guideline20;

  @NonNull
  public final Guideline guideline80;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final AppCompatImageView picture;

  @NonNull
  public final FrameLayout progress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final StyleableImageButton removePictureButton;

  @NonNull
  public final ChipGroup teamsLayout;

  @NonNull
  public final StyleableTextView username;

  @NonNull
  public final AvatarView userPicture;

  /**
   * Argument order must match the call at the end of bind. Several parameters share a type (three
   * Guidelines and three StyleableImageButtons), so a swapped pair still compiles but binds the
   * wrong views.
   */
  private FragmentEditPostBinding(@NonNull ScrollView rootView,
      @NonNull StyleableImageButton cameraButton, @NonNull StyleableEditText postEditText,
      @NonNull StyleableImageButton gifButton, @NonNull StyleableTextView groupsLabel,
      @NonNull Guideline guideline05, @NonNull Guideline guideline20, @NonNull Guideline guideline80,
      @NonNull ConstraintLayout layout, @NonNull AppCompatImageView picture,
      @NonNull FrameLayout progress, @NonNull ProgressBar progressBar,
      @NonNull StyleableImageButton removePictureButton, @NonNull ChipGroup teamsLayout,
      @NonNull StyleableTextView username, @NonNull AvatarView userPicture) {
    this.rootView = rootView;
    this.cameraButton = cameraButton;
    this.postEditText = postEditText;
    this.gifButton = gifButton;
    this.groupsLabel = groupsLabel;
    this.guideline05 = guideline05;
    this.guideline20 = guideline20;
    this.guideline80 = guideline80;
    this.layout = layout;
    this.picture = picture;
    this.progress = progress;
    this.progressBar = progressBar;
    this.removePictureButton = removePictureButton;
    this.teamsLayout = teamsLayout;
    this.username = username;
    this.userPicture = userPicture;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root is detached and has no
    // container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and the optional addView runs afterwards; passing
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_editpost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditPostBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the error.
    int id;
    // Each failed check breaks out with id set to the lookup that failed. For example, if
    // fragment_newpost_progressbar is the only missing view, the first ten lookups succeed and the
    // error names that id.
    missingId: {
      id = R.id.fragment_newpost_camerabutton;
      StyleableImageButton cameraButton = rootView.findViewById(id);
      if (cameraButton == null) {
        break missingId;
      }

      // The ids here must match the layout XML rather than the field names; postEditText, for
      // instance, comes from fragment_newpost_edit.
      id = R.id.fragment_newpost_edit;
      StyleableEditText postEditText = rootView.findViewById(id);
      if (postEditText == null) {
        break missingId;
      }

      id = R.id.fragment_newpost_gifbutton;
      StyleableImageButton gifButton = rootView.findViewById(id);
      if (gifButton == null) {
        break missingId;
      }

      id = R.id.fragment_newpost_groupslabel;
      StyleableTextView groupsLabel = rootView.findViewById(id);
      if (groupsLabel == null) {
        break missingId;
      }

      // The guidelines are required like any other child, so removing one from the layout makes
      // bind throw.
      id = R.id.fragment_newpost_guideline05;
      Guideline guideline05 = rootView.findViewById(id);
      if (guideline05 == null) {
        break missingId;
      }

      id = R.id.fragment_newpost_guideline20;
      Guideline guideline20 = rootView.findViewById(id);
      if (guideline20 == null) {
        break missingId;
      }

      id = R.id.fragment_newpost_guideline80;
      Guideline guideline80 = rootView.findViewById(id);
      if (guideline80 == null) {
        break missingId;
      }

      id = R.id.fragment_newpost_layout;
      ConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.fragment_newpost_picture;
      AppCompatImageView picture = rootView.findViewById(id);
      if (picture == null) {
        break missingId;
      }

      // progress is the FrameLayout container, and the ProgressBar is looked up separately next;
      // both must exist.
      id = R.id.fragment_newpost_progress;
      FrameLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.fragment_newpost_progressbar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.fragment_newpost_removepicture;
      StyleableImageButton removePictureButton = rootView.findViewById(id);
      if (removePictureButton == null) {
        break missingId;
      }

      // The declared ChipGroup type drives the implicit cast from findViewById, so a different
      // widget under this id throws ClassCastException rather than breaking to the missing-id
      // path.
      id = R.id.fragment_newpost_teamslayout;
      ChipGroup teamsLayout = rootView.findViewById(id);
      if (teamsLayout == null) {
        break missingId;
      }

      id = R.id.fragment_newpost_username;
      StyleableTextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      id = R.id.fragment_newpost_userpicture;
      AvatarView userPicture = rootView.findViewById(id);
      if (userPicture == null) {
        break missingId;
      }

      // The root itself must be a ScrollView for this cast; all fifteen lookups have passed by
      // this point.
      return new FragmentEditPostBinding((ScrollView) rootView, cameraButton, postEditText,
          gifButton, groupsLabel, guideline05, guideline20, guideline80, layout, picture, progress,
          progressBar, removePictureButton, teamsLayout, username, userPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported; fixing it and binding again may reveal another one
    // further down the list.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
