/*
 * Holds typed references to the views of the home challenge card layout, whose root is a
 * FrameLayout, plus a nested LoadingBinding for its included progress layout. inflate builds the
 * layout from R.layout.home_challenge_fragment, optionally attaches it to a parent and hands the
 * root to bind. bind finds each required view by ID in a fixed order, tracking the last ID tried,
 * and throws a NullPointerException naming it as soon as one is absent. The card field is not
 * looked up at all: it is the root itself, cast to FrameLayout. Field names drop the ID prefixes,
 * and the progress bar found under pb1 is stored as progressBar.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.challenge.progressbar.ChallengeWidgetProgressBar;
import com.zenrania.changers.view.challenge.widget.RankingsOverview;
import com.zenrania.changers.view.customviews.StyleableCheckButton;
import com.zenrania.changers.view.customviews.StyleableCheckButtonGroup;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * An instance exists only if all twenty-seven ID lookups succeeded and the root is a FrameLayout,
 * so every public field is non-null.
 */
public final class HomeChallengeFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View because only View behaviour is needed from it; bind checks it exists but
   * expects no specific class.
   */
  @NonNull
  public final View co2Background;

  /**
   * Filled from the view with ID pb1, despite the field's different name.
   */
  @NonNull
  public final ChallengeWidgetProgressBar progressBar;

  @NonNull
  public final StyleableTextView bestCycling;

  @NonNull
  public final StyleableTextView bestWalking;

  /**
   * Refers to the same object as rootView, so changes made through card also affect what getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout card;

  @NonNull
  public final StyleableTextView co2EmissionsLabel;

  @NonNull
  public final AppCompatImageView co2Image;

  @NonNull
  public final StyleableTextView co2SavingsLabel;

  @NonNull
  public final LinearLayout companyResults;

  @NonNull
  public final StyleableTextView currentChallengeTextView;

  @NonNull
  public final AppCompatImageView distanceImage;

  @NonNull
  public final StyleableImageButton expand;

  @NonNull
  public final ConstraintLayout expandedLayout;

  /**
   * Each guideline field maps to the view_challenge_guideline_ ID with the same numeric suffix;
   * bind only checks that each exists.
   */
  @NonNull
  public final Guideline guideline05;

  @NonNull
  public final Guideline guideline20;

  @NonNull
  public final Guideline guideline35;

  @NonNull
  public final Guideline guideline65;

  @NonNull
  public final StyleableImageButton icon;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final LinearLayout myResults;

  /**
   * Wraps the included loading layout found under view_challenge_progressBarLayout; access its
   * inner views through this binding rather than through the raw View.
   */
  @NonNull
  public final LoadingBinding progressBarLayout;

  @NonNull
  public final StyleableCheckButton radioCompany;

  @NonNull
  public final StyleableCheckButton radioMe;

  @NonNull
  public final RankingsOverview rankings;

  @NonNull
  public final AppCompatImageView resultsCompanyLogo;

  @NonNull
  public final StyleableCheckButtonGroup segmentedGroup;

  /**
   * Plain View like co2Background; bind only requires that it exists.
   */
  @NonNull
  public final View spacer;

  @NonNull
  public final StyleableTextView title;

  /**
   * Parameter names follow the view IDs while the fields use shorter names; the order here must
   * match the argument order in bind exactly, since several parameters share a type and a swap
   * would compile silently.
   */
  private HomeChallengeFragmentBinding(@NonNull FrameLayout rootView, @NonNull View co2Background,
      @NonNull ChallengeWidgetProgressBar pb1, @NonNull StyleableTextView viewChallengeBestCycling,
      @NonNull StyleableTextView viewChallengeBestWalking, @NonNull FrameLayout viewChallengeCard,
      @NonNull StyleableTextView viewChallengeCo2EmissionsLabel,
      @NonNull AppCompatImageView viewChallengeCo2Image,
      @NonNull StyleableTextView viewChallengeCo2SavingsLabel,
      @NonNull LinearLayout viewChallengeCompanyResults,
      @NonNull StyleableTextView viewChallengeCurrentChallengeTextView,
      @NonNull AppCompatImageView viewChallengeDistanceImage,
      @NonNull StyleableImageButton viewChallengeExpand,
      @NonNull ConstraintLayout viewChallengeExpandedLayout,
      @NonNull Guideline viewChallengeGuideline05, @NonNull Guideline viewChallengeGuideline20,
      @NonNull Guideline viewChallengeGuideline35, @NonNull Guideline viewChallengeGuideline65,
      @NonNull StyleableImageButton viewChallengeIcon,
      @NonNull ConstraintLayout viewChallengeLayout,
      @NonNull LinearLayout viewChallengeMyResults,
      @NonNull LoadingBinding viewChallengeProgressBarLayout,
      @NonNull StyleableCheckButton viewChallengeRadioCompany,
      @NonNull StyleableCheckButton viewChallengeRadioMe,
      @NonNull RankingsOverview viewChallengeRankings,
      @NonNull AppCompatImageView viewChallengeResultsCompanyLogo,
      @NonNull StyleableCheckButtonGroup viewChallengeSegmentedGroup,
      @NonNull View viewChallengeSpacer, @NonNull StyleableTextView viewChallengeTitle) {
    // Pure assignment with no checks; every argument has already passed bind's null test, except
    // card, which is the root itself.
    this.rootView = rootView;
    this.co2Background = co2Background;
    this.progressBar = pb1;
    this.bestCycling = viewChallengeBestCycling;
    this.bestWalking = viewChallengeBestWalking;
    this.card = viewChallengeCard;
    this.co2EmissionsLabel = viewChallengeCo2EmissionsLabel;
    this.co2Image = viewChallengeCo2Image;
    this.co2SavingsLabel = viewChallengeCo2SavingsLabel;
    this.companyResults = viewChallengeCompanyResults;
    this.currentChallengeTextView = viewChallengeCurrentChallengeTextView;
    this.distanceImage = viewChallengeDistanceImage;
    this.expand = viewChallengeExpand;
    this.expandedLayout = viewChallengeExpandedLayout;
    this.guideline05 = viewChallengeGuideline05;
    this.guideline20 = viewChallengeGuideline20;
    this.guideline35 = viewChallengeGuideline35;
    this.guideline65 = viewChallengeGuideline65;
    this.icon = viewChallengeIcon;
    this.layout = viewChallengeLayout;
    this.myResults = viewChallengeMyResults;
    this.progressBarLayout = viewChallengeProgressBarLayout;
    this.radioCompany = viewChallengeRadioCompany;
    this.radioMe = viewChallengeRadioMe;
    this.rankings = viewChallengeRankings;
    this.resultsCompanyLogo = viewChallengeResultsCompanyLogo;
    this.segmentedGroup = viewChallengeSegmentedGroup;
    this.spacer = viewChallengeSpacer;
    this.title = viewChallengeTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that is also stored in card.
    return rootView;
  }

  @NonNull
  public static HomeChallengeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the root detached and without parent-derived
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeChallengeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the inflated root rather than
    // parent, while parent, when given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.home_challenge_fragment, parent, false);
    // If attachToParent is true with a null parent, addView is called on null and throws a
    // NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after attaching, so a failed lookup leaves the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static HomeChallengeFragmentBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, on a break, it holds the ID of the view that was not
    // found.
    int id;
    // Every break exits this labeled block and lands on the throw below; the block can only be
    // left normally through its return.
    missingId: {
      id = R.id.co2Background;
      View co2Background = rootView.findViewById(R.id.co2Background);
      if (co2Background == null) {
        break missingId;
      }

      // The found view is assigned to a ChallengeWidgetProgressBar local, so a view of another
      // class under this ID fails with ClassCastException instead of the missing-ID message.
      id = R.id.pb1;
      ChallengeWidgetProgressBar pb1 = rootView.findViewById(R.id.pb1);
      if (pb1 == null) {
        break missingId;
      }

      id = R.id.view_challenge_bestCycling;
      StyleableTextView viewChallengeBestCycling = rootView.findViewById(R.id.view_challenge_bestCycling);
      if (viewChallengeBestCycling == null) {
        break missingId;
      }

      id = R.id.view_challenge_bestWalking;
      StyleableTextView viewChallengeBestWalking = rootView.findViewById(R.id.view_challenge_bestWalking);
      if (viewChallengeBestWalking == null) {
        break missingId;
      }

      // The card is the root view itself.
      FrameLayout viewChallengeCard = (FrameLayout) rootView;

      // Lookups resume after the card cast above; if the root is not a FrameLayout,
      // ClassCastException has already been thrown there, before any of the following IDs are
      // checked.
      id = R.id.viewChallenge_co2EmissionsLabel;
      StyleableTextView viewChallengeCo2EmissionsLabel = rootView.findViewById(R.id.viewChallenge_co2EmissionsLabel);
      if (viewChallengeCo2EmissionsLabel == null) {
        break missingId;
      }

      id = R.id.viewChallenge_co2Image;
      AppCompatImageView viewChallengeCo2Image = rootView.findViewById(R.id.viewChallenge_co2Image);
      if (viewChallengeCo2Image == null) {
        break missingId;
      }

      id = R.id.view_challenge_co2SavingsLabel;
      StyleableTextView viewChallengeCo2SavingsLabel = rootView.findViewById(R.id.view_challenge_co2SavingsLabel);
      if (viewChallengeCo2SavingsLabel == null) {
        break missingId;
      }

      id = R.id.view_challenge_companyResults;
      LinearLayout viewChallengeCompanyResults = rootView.findViewById(R.id.view_challenge_companyResults);
      if (viewChallengeCompanyResults == null) {
        break missingId;
      }

      id = R.id.view_challenge_currentChallengeTextView;
      StyleableTextView viewChallengeCurrentChallengeTextView = rootView.findViewById(R.id.view_challenge_currentChallengeTextView);
      if (viewChallengeCurrentChallengeTextView == null) {
        break missingId;
      }

      id = R.id.viewChallenge_distanceImage;
      AppCompatImageView viewChallengeDistanceImage = rootView.findViewById(R.id.viewChallenge_distanceImage);
      if (viewChallengeDistanceImage == null) {
        break missingId;
      }

      id = R.id.view_challenge_expand;
      StyleableImageButton viewChallengeExpand = rootView.findViewById(R.id.view_challenge_expand);
      if (viewChallengeExpand == null) {
        break missingId;
      }

      id = R.id.view_challenge_expandedLayout;
      ConstraintLayout viewChallengeExpandedLayout = rootView.findViewById(R.id.view_challenge_expandedLayout);
      if (viewChallengeExpandedLayout == null) {
        break missingId;
      }

      id = R.id.view_challenge_guideline_05;
      Guideline viewChallengeGuideline05 = rootView.findViewById(R.id.view_challenge_guideline_05);
      if (viewChallengeGuideline05 == null) {
        break missingId;
      }

      id = R.id.view_challenge_guideline_20;
      Guideline viewChallengeGuideline20 = rootView.findViewById(R.id.view_challenge_guideline_20);
      if (viewChallengeGuideline20 == null) {
        break missingId;
      }

      id = R.id.view_challenge_guideline_35;
      Guideline viewChallengeGuideline35 = rootView.findViewById(R.id.view_challenge_guideline_35);
      if (viewChallengeGuideline35 == null) {
        break missingId;
      }

      id = R.id.view_challenge_guideline_65;
      Guideline viewChallengeGuideline65 = rootView.findViewById(R.id.view_challenge_guideline_65);
      if (viewChallengeGuideline65 == null) {
        break missingId;
      }

      id = R.id.view_challenge_icon;
      StyleableImageButton viewChallengeIcon = rootView.findViewById(R.id.view_challenge_icon);
      if (viewChallengeIcon == null) {
        break missingId;
      }

      id = R.id.view_challenge_layout;
      ConstraintLayout viewChallengeLayout = rootView.findViewById(R.id.view_challenge_layout);
      if (viewChallengeLayout == null) {
        break missingId;
      }

      id = R.id.view_challenge_myResults;
      LinearLayout viewChallengeMyResults = rootView.findViewById(R.id.view_challenge_myResults);
      if (viewChallengeMyResults == null) {
        break missingId;
      }

      id = R.id.view_challenge_progressBarLayout;
      View viewChallengeProgressBarLayout = rootView.findViewById(R.id.view_challenge_progressBarLayout);
      if (viewChallengeProgressBarLayout == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so LoadingBinding.bind never receives null;
      // the raw View is not kept.
      LoadingBinding binding_viewChallengeProgressBarLayout = LoadingBinding.bind(viewChallengeProgressBarLayout);

      id = R.id.view_challenge_radio_company;
      StyleableCheckButton viewChallengeRadioCompany = rootView.findViewById(R.id.view_challenge_radio_company);
      if (viewChallengeRadioCompany == null) {
        break missingId;
      }

      id = R.id.view_challenge_radio_me;
      StyleableCheckButton viewChallengeRadioMe = rootView.findViewById(R.id.view_challenge_radio_me);
      if (viewChallengeRadioMe == null) {
        break missingId;
      }

      id = R.id.view_challenge_rankings;
      // Looked up like any other view; the RankingsOverview type is enforced only by the
      // assignment.
      RankingsOverview viewChallengeRankings = rootView.findViewById(R.id.view_challenge_rankings);
      if (viewChallengeRankings == null) {
        break missingId;
      }

      id = R.id.view_challenge_results_companyLogo;
      AppCompatImageView viewChallengeResultsCompanyLogo = rootView.findViewById(R.id.view_challenge_results_companyLogo);
      if (viewChallengeResultsCompanyLogo == null) {
        break missingId;
      }

      id = R.id.view_challenge_segmented_group;
      StyleableCheckButtonGroup viewChallengeSegmentedGroup = rootView.findViewById(R.id.view_challenge_segmented_group);
      if (viewChallengeSegmentedGroup == null) {
        break missingId;
      }

      id = R.id.view_challenge_spacer;
      View viewChallengeSpacer = rootView.findViewById(R.id.view_challenge_spacer);
      if (viewChallengeSpacer == null) {
        break missingId;
      }

      id = R.id.view_challenge_title;
      StyleableTextView viewChallengeTitle = rootView.findViewById(R.id.view_challenge_title);
      if (viewChallengeTitle == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout a second time here and passed both as the root and,
      // through viewChallengeCard, as card, so both fields end up holding one object.
      return new HomeChallengeFragmentBinding((FrameLayout) rootView, co2Background, pb1,
          viewChallengeBestCycling, viewChallengeBestWalking, viewChallengeCard,
          viewChallengeCo2EmissionsLabel, viewChallengeCo2Image, viewChallengeCo2SavingsLabel,
          viewChallengeCompanyResults, viewChallengeCurrentChallengeTextView,
          viewChallengeDistanceImage, viewChallengeExpand, viewChallengeExpandedLayout,
          viewChallengeGuideline05, viewChallengeGuideline20, viewChallengeGuideline35,
          viewChallengeGuideline65, viewChallengeIcon, viewChallengeLayout, viewChallengeMyResults,
          binding_viewChallengeProgressBarLayout, viewChallengeRadioCompany, viewChallengeRadioMe,
          viewChallengeRankings, viewChallengeResultsCompanyLogo, viewChallengeSegmentedGroup,
          viewChallengeSpacer, viewChallengeTitle);
    }
    // getResourceName gives the package:type/entry form, e.g. a missing view_challenge_title
    // produces a message ending in :id/view_challenge_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
