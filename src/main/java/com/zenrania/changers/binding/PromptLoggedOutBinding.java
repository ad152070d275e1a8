/*
 * Gives typed access to the four views of the logged-out prompt: two buttons and two text views
 * under a StyleableConstraintLayout root. inflate builds the layout and hands its root to bind,
 * which looks up each id and throws on the first one that is missing. A returned binding holds all
 * four views and the root.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class PromptLoggedOutBinding implements ViewBinding {
  /**
   * The root that bind receives, cast to StyleableConstraintLayout at construction and returned by
   * getRoot.
   */
  @NonNull
  private final StyleableConstraintLayout rootView;

  @NonNull
  public final StyleableButton registerButton;

  @NonNull
  public final StyleableButton signInButton;

  @NonNull
  public final StyleableTextView message;

  @NonNull
  public final StyleableTextView title;

  /**
   * Called only by bind after all four lookups have found their views.
   */
  private PromptLoggedOutBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull StyleableButton promptLoggedoutBtnRegister,
      @NonNull StyleableButton promptLoggedoutBtnSignIn,
      @NonNull StyleableTextView promptLoggedoutMessage,
      @NonNull StyleableTextView promptLoggedoutTitle) {
    this.rootView = rootView;
    this.registerButton = promptLoggedoutBtnRegister;
    this.signInButton = promptLoggedoutBtnSignIn;
    this.message = promptLoggedoutMessage;
    this.title = promptLoggedoutTitle;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptLoggedOutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptLoggedOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes only the layout parameters; adding the root is a separate step below that
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.prompt_logged_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptLoggedOutBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Ids are checked in order: register, sign in, message, title. The first missing one breaks
    // out of the block, skipping the rest.
    missingId: {
      id = R.id.prompt_loggedout_btn_register;
      StyleableButton promptLoggedoutBtnRegister = rootView.findViewById(id);
      if (promptLoggedoutBtnRegister == null) {
        break missingId;
      }

      id = R.id.prompt_loggedout_btn_sign_in;
      StyleableButton promptLoggedoutBtnSignIn = rootView.findViewById(id);
      if (promptLoggedoutBtnSignIn == null) {
        break missingId;
      }

      id = R.id.prompt_loggedout_message;
      StyleableTextView promptLoggedoutMessage = rootView.findViewById(id);
      if (promptLoggedoutMessage == null) {
        break missingId;
      }

      id = R.id.prompt_loggedout_title;
      StyleableTextView promptLoggedoutTitle = rootView.findViewById(id);
      if (promptLoggedoutTitle == null) {
        break missingId;
      }

      return new PromptLoggedOutBinding((StyleableConstraintLayout) rootView, promptLoggedoutBtnRegister,
          promptLoggedoutBtnSignIn, promptLoggedoutMessage, promptLoggedoutTitle);
    }
    // id still names the failed lookup here, and getResourceName gives the readable form used in
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
