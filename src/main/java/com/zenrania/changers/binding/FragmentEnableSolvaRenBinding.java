/*
 * Binds the fragment_enable_motion_tag layout, which has a ScrollView root, to typed fields for
 * its two buttons, container, three text views, progress bar and image. inflate creates the tree
 * and passes it to bind. bind checks eight child IDs one after another and either returns a
 * binding holding all of them or throws, naming the first ID it could not find. The fields are
 * final and set once in the private constructor.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FragmentEnableSolvaRenBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableButton activateButton;

  @NonNull
  public final StyleableConstraintLayout container;

  @NonNull
  public final StyleableTextView infoText;

  @NonNull
  public final StyleableTextView message;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final StyleableButton skipButton;

  @NonNull
  public final StyleableTextView title;

  /**
   * Resolved from the ID imageView, not from an ID with the fragment_enablemotiontag_ prefix that
   * the other fields use.
   */
  @NonNull
  public final ImageView image;

  /**
   * The parameters carry the layout's ID names while the public fields use shorter names. The
   * mapping is purely positional, so the argument order in bind must match this signature.
   */
  private FragmentEnableSolvaRenBinding(@NonNull ScrollView rootView,
      @NonNull StyleableButton fragmentEnablemotiontagActivateButton,
      @NonNull StyleableConstraintLayout fragmentEnablemotiontagContainer,
      @NonNull StyleableTextView fragmentEnablemotiontagInfotext,
      @NonNull StyleableTextView fragmentEnablemotiontagMessage,
      @NonNull ProgressBar fragmentEnablemotiontagProgress,
      @NonNull StyleableButton fragmentEnablemotiontagSkipButton,
      @NonNull StyleableTextView fragmentEnablemotiontagTitle, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.activateButton = fragmentEnablemotiontagActivateButton;
    this.container = fragmentEnablemotiontagContainer;
    this.infoText = fragmentEnablemotiontagInfotext;
    this.message = fragmentEnablemotiontagMessage;
    this.progress = fragmentEnablemotiontagProgress;
    this.skipButton = fragmentEnablemotiontagSkipButton;
    this.title = fragmentEnablemotiontagTitle;
    this.image = imageView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnableSolvaRenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnableSolvaRenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation, and attaching is done separately
    // below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_enable_motion_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnableSolvaRenBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in the order activate button, container, info text, message, progress, skip
    // button, title, image. For example, if the progress bar and the image are both absent, the
    // loop stops at progress and the message names fragment_enablemotiontag_progress. The five
    // views before it were found.
    missingId: {
      id = R.id.fragment_enablemotiontag_activateButton;
      StyleableButton fragmentEnablemotiontagActivateButton = rootView.findViewById(id);
      if (fragmentEnablemotiontagActivateButton == null) {
        break missingId;
      }

      id = R.id.fragment_enablemotiontag_container;
      StyleableConstraintLayout fragmentEnablemotiontagContainer = rootView.findViewById(id);
      if (fragmentEnablemotiontagContainer == null) {
        break missingId;
      }

      id = R.id.fragment_enablemotiontag_infotext;
      StyleableTextView fragmentEnablemotiontagInfotext = rootView.findViewById(id);
      if (fragmentEnablemotiontagInfotext == null) {
        break missingId;
      }

      id = R.id.fragment_enablemotiontag_message;
      StyleableTextView fragmentEnablemotiontagMessage = rootView.findViewById(id);
      if (fragmentEnablemotiontagMessage == null) {
        break missingId;
      }

      id = R.id.fragment_enablemotiontag_progress;
      ProgressBar fragmentEnablemotiontagProgress = rootView.findViewById(id);
      if (fragmentEnablemotiontagProgress == null) {
        break missingId;
      }

      id = R.id.fragment_enablemotiontag_skipButton;
      StyleableButton fragmentEnablemotiontagSkipButton = rootView.findViewById(id);
      if (fragmentEnablemotiontagSkipButton == null) {
        break missingId;
      }

      id = R.id.fragment_enablemotiontag_title;
      StyleableTextView fragmentEnablemotiontagTitle = rootView.findViewById(id);
      if (fragmentEnablemotiontagTitle == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means all eight IDs resolved to
      // non-null views.
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new FragmentEnableSolvaRenBinding((ScrollView) rootView,
          fragmentEnablemotiontagActivateButton, fragmentEnablemotiontagContainer,
          fragmentEnablemotiontagInfotext, fragmentEnablemotiontagMessage,
          fragmentEnablemotiontagProgress, fragmentEnablemotiontagSkipButton,
          fragmentEnablemotiontagTitle, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
