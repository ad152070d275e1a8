/*
 * Gives typed, null-checked access to the seven child views of the challenge_ended_activity layout
 * and to its root. Both inflate overloads inflate the layout and then call bind, and a caller can
 * also pass an existing tree straight to bind. bind looks up every id in a fixed order and builds
 * the holder only when all seven are found. Otherwise it throws and names the first missing id.
 * All fields are final, so a binding keeps the views it found at bind time.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ChallengeEndedActivityBinding implements ViewBinding {
  /**
   * The inflated tree itself, typed as StyleableConstraintLayout so callers of getRoot need no
   * cast.
   */
  @NonNull
  private final StyleableConstraintLayout root;

  @NonNull
  public final StyleableTextView company;

  @NonNull
  public final ImageView image;

  @NonNull
  public final StyleableTextView interval;

  @NonNull
  public final StyleableButton okayButton;

  @NonNull
  public final StyleableButton showResultsLink;

  @NonNull
  public final StyleableTextView title;

  @NonNull
  public final StyleableTextView yourRank;

  /**
   * Private, so instances come only from bind, which has already checked that every argument
   * exists in the tree.
   */
  private ChallengeEndedActivityBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull StyleableTextView challengeEndedActivityCompany, @NonNull ImageView challengeEndedActivityImage,
      @NonNull StyleableTextView challengeEndedActivityInterval,
      @NonNull StyleableButton challengeEndedActivityOkayButton,
      @NonNull StyleableButton challengeEndedActivityShowResultsLink,
      @NonNull StyleableTextView challengeEndedActivityTitle,
      @NonNull StyleableTextView challengeEndedActivityYourRank) {
    this.root = rootView;
    this.company = challengeEndedActivityCompany;
    this.image = challengeEndedActivityImage;
    this.interval = challengeEndedActivityInterval;
    this.okayButton = challengeEndedActivityOkayButton;
    this.showResultsLink = challengeEndedActivityShowResultsLink;
    this.title = challengeEndedActivityTitle;
    this.yourRank = challengeEndedActivityYourRank;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and the caller must
   * attach it, for example through setContentView(getRoot()).
   */
  @NonNull
  public static ChallengeEndedActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChallengeEndedActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned root is the layout's own root and not the parent.
    // Passing parent still lets the inflater build layout params that fit it. If attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.challenge_ended_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeEndedActivityBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // Each step stores its id before searching, so breaking out leaves id on the first missing
    // view. If both title and yourRank are absent, only title is reported.
    missingId: {
      id = R.id.challengeEndedActivity_company;
      StyleableTextView challengeEndedActivityCompany = rootView.findViewById(id);
      if (challengeEndedActivityCompany == null) {
        break missingId;
      }

      id = R.id.challengeEndedActivity_image;
      ImageView challengeEndedActivityImage = rootView.findViewById(id);
      if (challengeEndedActivityImage == null) {
        break missingId;
      }

      id = R.id.challengeEndedActivity_interval;
      StyleableTextView challengeEndedActivityInterval = rootView.findViewById(id);
      if (challengeEndedActivityInterval == null) {
        break missingId;
      }

      id = R.id.challengeEndedActivity_okayButton;
      StyleableButton challengeEndedActivityOkayButton = rootView.findViewById(id);
      if (challengeEndedActivityOkayButton == null) {
        break missingId;
      }

      id = R.id.challengeEndedActivity_showResultsLink;
      StyleableButton challengeEndedActivityShowResultsLink = rootView.findViewById(id);
      if (challengeEndedActivityShowResultsLink == null) {
        break missingId;
      }

      id = R.id.challengeEndedActivity_title;
      StyleableTextView challengeEndedActivityTitle = rootView.findViewById(id);
      if (challengeEndedActivityTitle == null) {
        break missingId;
      }

      id = R.id.challengeEndedActivity_yourRank;
      StyleableTextView challengeEndedActivityYourRank = rootView.findViewById(id);
      if (challengeEndedActivityYourRank == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root of the tree passed in is not a
      // StyleableConstraintLayout.
      return new ChallengeEndedActivityBinding((StyleableConstraintLayout) rootView,
          challengeEndedActivityCompany, challengeEndedActivityImage, challengeEndedActivityInterval,
          challengeEndedActivityOkayButton, challengeEndedActivityShowResultsLink,
          challengeEndedActivityTitle, challengeEndedActivityYourRank);
    }
    // Turns the numeric id into its full resource name so the message names the view, not an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
