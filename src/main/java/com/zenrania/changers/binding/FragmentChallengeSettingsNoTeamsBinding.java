/*
 * Binds the no-teams challenge-settings screen, whose root is a StyleableConstraintLayout, to
 * typed fields for its logo, done and leave buttons, message, title and a nested loading layout.
 * Both inflate overloads inflate the layout detached, add it to the parent only when asked, and
 * hand it to bind. bind checks six children in a fixed order and throws on the first one missing,
 * so any returned instance has every field set. The root is stored twice, as rootView and as
 * layout.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FragmentChallengeSettingsNoTeamsBinding implements ViewBinding {
  @NonNull
  private final StyleableConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView companyLogo;

  @NonNull
  public final StyleableButton doneButton;

  @NonNull
  public final StyleableButton leaveButton;

  @NonNull
  public final StyleableTextView message;

  /**
   * Held as a LoadingBinding built from the view found under the progress-bar id, not as that view
   * itself.
   */
  @NonNull
  public final LoadingBinding progressBar;

  @NonNull
  public final StyleableTextView title;

  /**
   * Same object as rootView, exposed publicly under this name; getRoot returns it too.
   */
  @NonNull
  public final StyleableConstraintLayout layout;

  private FragmentChallengeSettingsNoTeamsBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull AppCompatImageView companyLogo, @NonNull StyleableButton doneButton,
      @NonNull StyleableButton leaveButton, @NonNull StyleableTextView message,
      @NonNull LoadingBinding progressBar, @NonNull StyleableTextView title,
      @NonNull StyleableConstraintLayout layout) {
    this.rootView = rootView;
    this.companyLogo = companyLogo;
    this.doneButton = doneButton;
    this.leaveButton = leaveButton;
    this.message = message;
    this.progressBar = progressBar;
    this.title = title;
    this.layout = layout;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeSettingsNoTeamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeSettingsNoTeamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root; with attachToRoot true
    // the inflater would return the parent instead. A true attachToParent needs a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_challengesettingsnoteams, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeSettingsNoTeamsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_challenge_settings_no_teams_company_logo;
      AppCompatImageView companyLogo = rootView.findViewById(id);
      if (companyLogo == null) {
        break missingId;
      }

      id = R.id.fragment_challenge_settings_no_teams_done_button;
      StyleableButton doneButton = rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.fragment_challenge_settings_no_teams_leave_button;
      StyleableButton leaveButton = rootView.findViewById(id);
      if (leaveButton == null) {
        break missingId;
      }

      id = R.id.fragment_challenge_settings_no_teams_message;
      StyleableTextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.fragment_challenge_settings_no_teams_progress_bar;
      // Looked up as a plain View and then passed to LoadingBinding.bind to get the nested binding
      // stored in progressBar.
      View progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }
      LoadingBinding binding_progressBar = LoadingBinding.bind(progressBar);

      id = R.id.fragment_challenge_settings_no_teams_title;
      StyleableTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // No lookup is needed here: layout is the root itself, so this cast and the one below fail
      // alike if the root is not a StyleableConstraintLayout.
      StyleableConstraintLayout layout = (StyleableConstraintLayout) rootView;

      return new FragmentChallengeSettingsNoTeamsBinding((StyleableConstraintLayout) rootView,
          companyLogo, doneButton, leaveButton, message, binding_progressBar, title, layout);
    }
    // Reached only by a break, with id holding the view that came back null. For example, if the
    // logo and done button were found but the leave button was not, id is the leave-button id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
