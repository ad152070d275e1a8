/*
 * Gives typed access to the ten named views of the edit-email layout under a ScrollView root.
 * inflate creates the layout and passes its root to bind, and bind can also be called directly on
 * a root inflated elsewhere. bind checks each id in a fixed order, stops at the first one it
 * cannot find and throws an exception naming it; otherwise it passes every view to the private
 * constructor. A returned binding therefore never holds a null field, and its references do not
 * change after construction.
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
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableLinearLayout;
import com.zenrania.changers.view.customviews.StyleableTextInputLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class EditEmailActivityBinding implements ViewBinding {
  /**
   * The root handed to bind, cast to ScrollView there and returned unchanged by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableButton cancelButton;

  @NonNull
  public final StyleableImageButton closeButton;

  /**
   * Bound to activity_editEmail_container; like the other fields, it gets its shorter name from
   * the constructor, which maps each id-named parameter to one field.
   */
  @NonNull
  public final StyleableLinearLayout container;

  @NonNull
  public final StyleableEditText emailInput;

  /**
   * emailLayout and emailInput come from two separate lookups, and bind does not check how the two
   * views are nested.
   */
  @NonNull
  public final StyleableTextInputLayout emailLayout;

  @NonNull
  public final StyleableTextView label;

  @NonNull
  public final StyleableTextView message;

  /**
   * A plain platform ProgressBar, unlike the styleable views around it; bind looks it up from
   * activity_editEmail_progress without wrapping it in a nested binding.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final StyleableButton sendButton;

  @NonNull
  public final StyleableTextView title;

  /**
   * Called only from bind once all ten lookups have succeeded, so every argument is already
   * non-null.
   */
  private EditEmailActivityBinding(@NonNull ScrollView rootView,
      @NonNull StyleableButton activityEditEmailCancel,
      @NonNull StyleableImageButton activityEditEmailClose,
      @NonNull StyleableLinearLayout activityEditEmailContainer,
      @NonNull StyleableEditText activityEditEmailEmail,
      @NonNull StyleableTextInputLayout activityEditEmailEmailLayout,
      @NonNull StyleableTextView activityEditEmailLabel,
      @NonNull StyleableTextView activityEditEmailMessage,
      @NonNull ProgressBar activityEditEmailProgress,
      @NonNull StyleableButton activityEditEmailSendButton,
      @NonNull StyleableTextView activityEditEmailTitle) {
    this.rootView = rootView;
    this.cancelButton = activityEditEmailCancel;
    this.closeButton = activityEditEmailClose;
    this.container = activityEditEmailContainer;
    this.emailInput = activityEditEmailEmail;
    this.emailLayout = activityEditEmailEmailLayout;
    this.label = activityEditEmailLabel;
    this.message = activityEditEmailMessage;
    this.progressBar = activityEditEmailProgress;
    this.sendButton = activityEditEmailSendButton;
    this.title = activityEditEmailTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditEmailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot derive layout parameters for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditEmailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape the root's layout parameters; attaching is done separately
    // below, so a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.editemail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView containing all ten ids; the cast happens only at construction,
   * after every lookup has passed.
   */
  @NonNull
  public static EditEmailActivityBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The first failed lookup leaves this block through break, and any later ids are not checked.
    // So if the send button and the title are both missing, only activity_editEmail_sendButton
    // appears in the message.
    missingId: {
      id = R.id.activity_editEmail_cancel;
      StyleableButton activityEditEmailCancel = rootView.findViewById(id);
      if (activityEditEmailCancel == null) {
        break missingId;
      }

      id = R.id.activity_editEmail_close;
      StyleableImageButton activityEditEmailClose = rootView.findViewById(id);
      if (activityEditEmailClose == null) {
        break missingId;
      }

      id = R.id.activity_editEmail_container;
      StyleableLinearLayout activityEditEmailContainer = rootView.findViewById(id);
      if (activityEditEmailContainer == null) {
        break missingId;
      }

      id = R.id.activity_editEmail_email;
      StyleableEditText activityEditEmailEmail = rootView.findViewById(id);
      if (activityEditEmailEmail == null) {
        break missingId;
      }

      id = R.id.activity_editEmail_emailLayout;
      StyleableTextInputLayout activityEditEmailEmailLayout = rootView.findViewById(id);
      if (activityEditEmailEmailLayout == null) {
        break missingId;
      }

      id = R.id.activity_editEmail_label;
      StyleableTextView activityEditEmailLabel = rootView.findViewById(id);
      if (activityEditEmailLabel == null) {
        break missingId;
      }

      id = R.id.activity_editEmail_message;
      StyleableTextView activityEditEmailMessage = rootView.findViewById(id);
      if (activityEditEmailMessage == null) {
        break missingId;
      }

      id = R.id.activity_editEmail_progress;
      ProgressBar activityEditEmailProgress = rootView.findViewById(id);
      if (activityEditEmailProgress == null) {
        break missingId;
      }

      id = R.id.activity_editEmail_sendButton;
      StyleableButton activityEditEmailSendButton = rootView.findViewById(id);
      if (activityEditEmailSendButton == null) {
        break missingId;
      }

      id = R.id.activity_editEmail_title;
      StyleableTextView activityEditEmailTitle = rootView.findViewById(id);
      if (activityEditEmailTitle == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block, which is the single path that returns
      // a binding.
      return new EditEmailActivityBinding((ScrollView) rootView, activityEditEmailCancel,
          activityEditEmailClose, activityEditEmailContainer, activityEditEmailEmail,
          activityEditEmailEmailLayout, activityEditEmailLabel, activityEditEmailMessage,
          activityEditEmailProgress, activityEditEmailSendButton, activityEditEmailTitle);
    }
    // id still holds the failed lookup here, and getResourceName converts it into a
    // package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
