/*
 * Binds the reset-password screen, a ScrollView root holding an email field and its input layout,
 * reset and cancel buttons, title, hint and message texts, and a progress bar. Both inflate
 * overloads inflate the layout and end in bind, which finds all eight children by id in a fixed
 * order. If any is absent, bind stops at the first gap and throws NullPointerException with that
 * id's resource name, so a binding never holds a null view.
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
import com.zenrania.changers.view.customviews.StyleableTextInputLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ResetPasswordFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableButton cancelButton;

  @NonNull
  public final StyleableEditText email;

  /**
   * Kept apart from email because the edit text and its enclosing input layout are looked up under
   * different ids, with email checked first.
   */
  @NonNull
  public final StyleableTextInputLayout emailLayout;

  @NonNull
  public final StyleableTextView hint;

  @NonNull
  public final StyleableTextView message;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final StyleableButton resetButton;

  @NonNull
  public final StyleableTextView title;

  /**
   * Private, so the only way to get an instance is through bind after all lookups succeed.
   */
  private ResetPasswordFragmentBinding(@NonNull ScrollView rootView,
      @NonNull StyleableButton cancelButton, @NonNull StyleableEditText email,
      @NonNull StyleableTextInputLayout emailLayout, @NonNull StyleableTextView hint,
      @NonNull StyleableTextView message, @NonNull ProgressBar progress,
      @NonNull StyleableButton resetButton, @NonNull StyleableTextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.email = email;
    this.emailLayout = emailLayout;
    this.hint = hint;
    this.message = message;
    this.progress = progress;
    this.resetButton = resetButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params. The root is attached below if
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPasswordFragmentBinding bind(@NonNull View rootView) {
    // Tracks which id is being looked up, so the message after the labeled block names it.
    int id;
    // Order matters for the error: if both the cancel button and the progress bar are missing,
    // only the cancel button's id is reported, because its break comes first.
    missingId: {
      id = R.id.fragment_resetPassword_cancel;
      StyleableButton cancelButton = rootView.findViewById(R.id.fragment_resetPassword_cancel);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.fragment_resetPassword_email;
      StyleableEditText email = rootView.findViewById(R.id.fragment_resetPassword_email);
      if (email == null) {
        break missingId;
      }

      id = R.id.fragment_resetPassword_emailLayout;
      StyleableTextInputLayout emailLayout = rootView.findViewById(R.id.fragment_resetPassword_emailLayout);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.fragment_resetPassword_hint;
      StyleableTextView hint = rootView.findViewById(R.id.fragment_resetPassword_hint);
      if (hint == null) {
        break missingId;
      }

      id = R.id.fragment_resetPassword_message;
      StyleableTextView message = rootView.findViewById(R.id.fragment_resetPassword_message);
      if (message == null) {
        break missingId;
      }

      id = R.id.fragment_resetPassword_progress;
      ProgressBar progress = rootView.findViewById(R.id.fragment_resetPassword_progress);
      if (progress == null) {
        break missingId;
      }

      id = R.id.fragment_resetPassword_resetButton;
      StyleableButton resetButton = rootView.findViewById(R.id.fragment_resetPassword_resetButton);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.fragment_resetPassword_title;
      StyleableTextView title = rootView.findViewById(R.id.fragment_resetPassword_title);
      if (title == null) {
        break missingId;
      }

      // The cast to ScrollView is the last check, so a root of another type throws
      // ClassCastException even though every child was found.
      return new ResetPasswordFragmentBinding((ScrollView) rootView, cancelButton, email,
          emailLayout, hint, message, progress, resetButton, title);
    }
    // getResourceName turns the recorded int into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
