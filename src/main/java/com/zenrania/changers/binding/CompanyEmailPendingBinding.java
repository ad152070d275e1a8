/*
 * Gives typed access to the views of the companyemailpending_fragment layout, whose root is a
 * ScrollView. Both inflate overloads end in bind. bind looks up ten required descendants in a
 * fixed order and passes them to the private constructor. Callers then read the public final
 * fields and use getRoot as the view to show. Each field is set once, so a binding stays tied to
 * the one view tree it was built from.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * Instances can only come from bind, which checks every lookup, so all fields are non-null once
 * construction succeeds.
 */
public final class CompanyEmailPendingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableButton backButton;

  @NonNull
  public final StyleableImageButton closeButton;

  @NonNull
  public final StyleableButton doneButton;

  @NonNull
  public final StyleableTextView emailText;

  @NonNull
  public final LinearLayoutCompat inputsLayout;

  @NonNull
  public final StyleableTextView messageText;

  @NonNull
  public final StyleableButton openAppButton;

  @NonNull
  public final StyleableButton resendButton;

  @NonNull
  public final StyleableTextView titleText;

  /**
   * Looked up with the Material library's layout id rather than an id from this app's resources,
   * so bind throws unless the layout gives the constraint layout that id.
   */
  @NonNull
  public final StyleableConstraintLayout layout;

  /**
   * Only stores its arguments; the checks that make them non-null happen in bind before this is
   * called.
   */
  private CompanyEmailPendingBinding(@NonNull ScrollView rootView,
      @NonNull StyleableButton companyemailpendingBackButton,
      @NonNull StyleableImageButton companyemailpendingClose,
      @NonNull StyleableButton companyemailpendingDoneButton,
      @NonNull StyleableTextView companyemailpendingEmail,
      @NonNull LinearLayoutCompat companyemailpendingInputsLayout,
      @NonNull StyleableTextView companyemailpendingMessage,
      @NonNull StyleableButton companyemailpendingOpenappButton,
      @NonNull StyleableButton companyemailpendingResendButton,
      @NonNull StyleableTextView companyemailpendingTitle,
      @NonNull StyleableConstraintLayout layout) {
    this.rootView = rootView;
    this.backButton = companyemailpendingBackButton;
    this.closeButton = companyemailpendingClose;
    this.doneButton = companyemailpendingDoneButton;
    this.emailText = companyemailpendingEmail;
    this.inputsLayout = companyemailpendingInputsLayout;
    this.messageText = companyemailpendingMessage;
    this.openAppButton = companyemailpendingOpenappButton;
    this.resendButton = companyemailpendingResendButton;
    this.titleText = companyemailpendingTitle;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CompanyEmailPendingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container, and
    // the returned view is left unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompanyEmailPendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. Passing parent still lets the root's layout params come from
    // that container. Adding the view manually afterwards keeps inflate returning the new root
    // rather than the parent.
    View root = inflater.inflate(R.layout.companyemailpending_fragment, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompanyEmailPendingBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Lookups run from the back button through to the Material layout id, and the first null
    // breaks out. For example, a missing close button leaves id at companyemailpending_close and
    // skips the remaining eight lookups.
    missingId: {
      id = R.id.companyemailpending_back_button;
      StyleableButton companyemailpendingBackButton = rootView.findViewById(id);
      if (companyemailpendingBackButton == null) {
        break missingId;
      }

      id = R.id.companyemailpending_close;
      StyleableImageButton companyemailpendingClose = rootView.findViewById(id);
      if (companyemailpendingClose == null) {
        break missingId;
      }

      id = R.id.companyemailpending_done_button;
      StyleableButton companyemailpendingDoneButton = rootView.findViewById(id);
      if (companyemailpendingDoneButton == null) {
        break missingId;
      }

      id = R.id.companyemailpending_email;
      StyleableTextView companyemailpendingEmail = rootView.findViewById(id);
      if (companyemailpendingEmail == null) {
        break missingId;
      }

      id = R.id.companyemailpending_inputsLayout;
      LinearLayoutCompat companyemailpendingInputsLayout = rootView.findViewById(id);
      if (companyemailpendingInputsLayout == null) {
        break missingId;
      }

      id = R.id.companyemailpending_message;
      StyleableTextView companyemailpendingMessage = rootView.findViewById(id);
      if (companyemailpendingMessage == null) {
        break missingId;
      }

      id = R.id.companyemailpending_openapp_button;
      StyleableButton companyemailpendingOpenappButton = rootView.findViewById(id);
      if (companyemailpendingOpenappButton == null) {
        break missingId;
      }

      id = R.id.companyemailpending_resend_button;
      StyleableButton companyemailpendingResendButton = rootView.findViewById(id);
      if (companyemailpendingResendButton == null) {
        break missingId;
      }

      id = R.id.companyemailpending_title;
      StyleableTextView companyemailpendingTitle = rootView.findViewById(id);
      if (companyemailpendingTitle == null) {
        break missingId;
      }

      id = com.google.android.material.R.id.layout;
      StyleableConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      // The cast assumes the root is a ScrollView; any other root type fails here with
      // ClassCastException instead of the missing-view message.
      return new CompanyEmailPendingBinding((ScrollView) rootView, companyemailpendingBackButton,
          companyemailpendingClose, companyemailpendingDoneButton, companyemailpendingEmail,
          companyemailpendingInputsLayout, companyemailpendingMessage,
          companyemailpendingOpenappButton, companyemailpendingResendButton,
          companyemailpendingTitle, layout);
    }
    // Reached only after a break. getResourceName turns the stored id into its full
    // package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
