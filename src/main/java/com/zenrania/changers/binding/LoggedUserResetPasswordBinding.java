/*
 * Binds the fragment_logged_user_reset_password layout, rooted in a ScrollView, to six final
 * fields: cancel, close and reset buttons, a message, a title and a progress bar. Callers use
 * either inflate overload, or call bind on a view they already inflated. bind checks the children
 * in field order and throws NullPointerException naming the first one it cannot find.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class LoggedUserResetPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableButton cancelButton;

  @NonNull
  public final StyleableImageButton closeButton;

  @NonNull
  public final StyleableTextView message;

  /**
   * A required child like the others, so a layout variant without the progress bar fails in bind
   * instead of leaving this null.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final StyleableButton resetButton;

  @NonNull
  public final StyleableTextView title;

  /**
   * Private, so the NonNull contract on every field holds: bind only calls this after each lookup
   * returned a view.
   */
  private LoggedUserResetPasswordBinding(@NonNull ScrollView rootView,
      @NonNull StyleableButton fragmentResetPasswordCancel,
      @NonNull StyleableImageButton fragmentResetPasswordClose,
      @NonNull StyleableTextView fragmentResetPasswordMessage,
      @NonNull ProgressBar fragmentResetPasswordProgress,
      @NonNull StyleableButton fragmentResetPasswordResetButton,
      @NonNull StyleableTextView fragmentResetPasswordTitle) {
    this.rootView = rootView;
    this.cancelButton = fragmentResetPasswordCancel;
    this.closeButton = fragmentResetPasswordClose;
    this.message = fragmentResetPasswordMessage;
    this.progress = fragmentResetPasswordProgress;
    this.resetButton = fragmentResetPasswordResetButton;
    this.title = fragmentResetPasswordTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoggedUserResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoggedUserResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching happens separately below. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_logged_user_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoggedUserResetPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // The labelled block lets any failed lookup jump straight to the throw while id still holds
    // the failing ID. The cancel button is checked first, so if both it and the title are missing,
    // only the cancel button is reported.
    missingId: {
      id = 2131362562;
      StyleableButton fragmentResetPasswordCancel = rootView.findViewById(id);
      if (fragmentResetPasswordCancel == null) {
        break missingId;
      }

      id = 2131362563;
      StyleableImageButton fragmentResetPasswordClose = rootView.findViewById(id);
      if (fragmentResetPasswordClose == null) {
        break missingId;
      }

      id = 2131362567;
      StyleableTextView fragmentResetPasswordMessage = rootView.findViewById(id);
      if (fragmentResetPasswordMessage == null) {
        break missingId;
      }

      id = 2131362568;
      ProgressBar fragmentResetPasswordProgress = rootView.findViewById(id);
      if (fragmentResetPasswordProgress == null) {
        break missingId;
      }

      id = 2131362569;
      StyleableButton fragmentResetPasswordResetButton = rootView.findViewById(id);
      if (fragmentResetPasswordResetButton == null) {
        break missingId;
      }

      id = 2131362570;
      StyleableTextView fragmentResetPasswordTitle = rootView.findViewById(id);
      if (fragmentResetPasswordTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root handed to bind is not a ScrollView, even
      // if every child was found.
      return new LoggedUserResetPasswordBinding((ScrollView) rootView, fragmentResetPasswordCancel,
          fragmentResetPasswordClose, fragmentResetPasswordMessage, fragmentResetPasswordProgress,
          fragmentResetPasswordResetButton, fragmentResetPasswordTitle);
    }
    // getResourceName expands the numeric ID into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
