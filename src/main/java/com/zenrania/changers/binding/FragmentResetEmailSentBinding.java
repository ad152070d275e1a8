/*
 * Binds the fragment_reset_email_sent layout, rooted at a ScrollView, to two buttons and two text
 * views. bind resolves the button, done link, message and title by ID in that order and throws on
 * the first one it cannot find. inflate is a thin wrapper that creates the tree first and then
 * calls bind.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FragmentResetEmailSentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableButton button;

  @NonNull
  public final StyleableButton doneLink;

  @NonNull
  public final StyleableTextView message;

  @NonNull
  public final StyleableTextView title;

  private FragmentResetEmailSentBinding(@NonNull ScrollView rootView,
      @NonNull StyleableButton fragmentResetEmailSentButton,
      @NonNull StyleableButton fragmentResetEmailSentDoneLink,
      @NonNull StyleableTextView fragmentResetEmailSentMessage,
      @NonNull StyleableTextView fragmentResetEmailSentTitle) {
    this.rootView = rootView;
    this.button = fragmentResetEmailSentButton;
    this.doneLink = fragmentResetEmailSentDoneLink;
    this.message = fragmentResetEmailSentMessage;
    this.title = fragmentResetEmailSentTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetEmailSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetEmailSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root proper layout params without
    // adding it. The addView below then attaches it only on request, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_reset_email_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetEmailSentBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to the ID that failed. For example, if the done
    // link is absent, id equals fragment_reset_email_sent_done_link, and the message and title are
    // never looked up.
    missingId: {
      id = R.id.fragment_reset_email_sent_button;
      StyleableButton fragmentResetEmailSentButton = rootView.findViewById(id);
      if (fragmentResetEmailSentButton == null) {
        break missingId;
      }

      id = R.id.fragment_reset_email_sent_done_link;
      StyleableButton fragmentResetEmailSentDoneLink = rootView.findViewById(id);
      if (fragmentResetEmailSentDoneLink == null) {
        break missingId;
      }

      id = R.id.fragment_reset_email_sent_message;
      StyleableTextView fragmentResetEmailSentMessage = rootView.findViewById(id);
      if (fragmentResetEmailSentMessage == null) {
        break missingId;
      }

      id = R.id.fragment_reset_email_sent_title;
      StyleableTextView fragmentResetEmailSentTitle = rootView.findViewById(id);
      if (fragmentResetEmailSentTitle == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new FragmentResetEmailSentBinding((ScrollView) rootView,
          fragmentResetEmailSentButton, fragmentResetEmailSentDoneLink,
          fragmentResetEmailSentMessage, fragmentResetEmailSentTitle);
    }
    // The numeric ID is turned back into its resource name, so the NullPointerException message
    // names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
