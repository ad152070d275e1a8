/*
 * Binds the current-challenge layout to typed fields, so fragment code can reach its progress bar,
 * banner, result lists, toggle buttons, rankings view, header and title without repeated id
 * lookups. Callers either use one of the two inflate methods, which both end in bind, or pass an
 * already inflated root straight to bind. bind looks up each required child under the root and
 * turns the nested loading layout into its own LoadingBinding. It then hands everything to the
 * private constructor. If any lookup fails, no binding is created and a NullPointerException names
 * the first id that was not found.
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
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.challenge.barwidget.CurrentChallengeFragmentHeader;
import com.zenrania.changers.view.challenge.progressbar.ChallengeWidgetProgressBar;
import com.zenrania.changers.view.challenge.widget.RankingsOverview;
import com.zenrania.changers.view.customviews.StyleableCheckButton;
import com.zenrania.changers.view.customviews.StyleableCheckButtonGroup;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class CurrentChallengeFragmentBinding implements ViewBinding {
  /**
   * The inflated top-level FrameLayout that getRoot returns. viewChallengeCard holds this same
   * object, because bind reuses the root for that field.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ChallengeWidgetProgressBar pb1;

  @NonNull
  public final StyleableTextView viewChallengeBannerWarmup;

  /**
   * This is not a separate child: bind assigns the root view itself here. Changes made through
   * this field therefore affect the same view getRoot returns.
   */
  @NonNull
  public final FrameLayout viewChallengeCard;

  @NonNull
  public final LinearLayout viewChallengeCompanyResults;

  @NonNull
  public final StyleableImageButton viewChallengeExpand;

  @NonNull
  public final ConstraintLayout viewChallengeExpandedLayout;

  @NonNull
  public final StyleableImageButton viewChallengeIcon;

  @NonNull
  public final ConstraintLayout viewChallengeLayout;

  @NonNull
  public final LinearLayout viewChallengeMyResults;

  /**
   * Holds the binding of the included loading layout rather than a View, so the inner views of
   * that layout are reached through this object's own fields.
   */
  @NonNull
  public final LoadingBinding viewChallengeProgressBarLayout;

  @NonNull
  public final StyleableCheckButton viewChallengeRadioCompany;

  @NonNull
  public final StyleableCheckButton viewChallengeRadioMe;

  @NonNull
  public final RankingsOverview viewChallengeRankings;

  @NonNull
  public final AppCompatImageView viewChallengeResultsCompanyLogo;

  @NonNull
  public final CurrentChallengeFragmentHeader viewChallengeResultsHeader;

  @NonNull
  public final StyleableCheckButtonGroup viewChallengeSegmentedGroup;

  @NonNull
  public final View viewChallengeSpacer;

  @NonNull
  public final StyleableTextView viewChallengeTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null. The constructor copies the references without checks of its own.
   */
  private CurrentChallengeFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ChallengeWidgetProgressBar pb1, @NonNull StyleableTextView viewChallengeBannerWarmup,
      @NonNull FrameLayout viewChallengeCard, @NonNull LinearLayout viewChallengeCompanyResults,
      @NonNull StyleableImageButton viewChallengeExpand,
      @NonNull ConstraintLayout viewChallengeExpandedLayout,
      @NonNull StyleableImageButton viewChallengeIcon, @NonNull ConstraintLayout viewChallengeLayout,
      @NonNull LinearLayout viewChallengeMyResults,
      @NonNull LoadingBinding viewChallengeProgressBarLayout,
      @NonNull StyleableCheckButton viewChallengeRadioCompany,
      @NonNull StyleableCheckButton viewChallengeRadioMe,
      @NonNull RankingsOverview viewChallengeRankings,
      @NonNull AppCompatImageView viewChallengeResultsCompanyLogo,
      @NonNull CurrentChallengeFragmentHeader viewChallengeResultsHeader,
      @NonNull StyleableCheckButtonGroup viewChallengeSegmentedGroup,
      @NonNull View viewChallengeSpacer, @NonNull StyleableTextView viewChallengeTitle) {
    this.rootView = rootView;
    this.pb1 = pb1;
    this.viewChallengeBannerWarmup = viewChallengeBannerWarmup;
    this.viewChallengeCard = viewChallengeCard;
    this.viewChallengeCompanyResults = viewChallengeCompanyResults;
    this.viewChallengeExpand = viewChallengeExpand;
    this.viewChallengeExpandedLayout = viewChallengeExpandedLayout;
    this.viewChallengeIcon = viewChallengeIcon;
    this.viewChallengeLayout = viewChallengeLayout;
    this.viewChallengeMyResults = viewChallengeMyResults;
    this.viewChallengeProgressBarLayout = viewChallengeProgressBarLayout;
    this.viewChallengeRadioCompany = viewChallengeRadioCompany;
    this.viewChallengeRadioMe = viewChallengeRadioMe;
    this.viewChallengeRankings = viewChallengeRankings;
    this.viewChallengeResultsCompanyLogo = viewChallengeResultsCompanyLogo;
    this.viewChallengeResultsHeader = viewChallengeResultsHeader;
    this.viewChallengeSegmentedGroup = viewChallengeSegmentedGroup;
    this.viewChallengeSpacer = viewChallengeSpacer;
    this.viewChallengeTitle = viewChallengeTitle;
  }

  /**
   * Returns the root that was passed to bind, which is also the object held in viewChallengeCard.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is left
   * detached. The caller must add it to a hierarchy.
   */
  @NonNull
  public static CurrentChallengeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params during inflation even when the root is not attached. When
   * attachToParent is true the root is added afterwards with addView, so parent must then be
   * non-null or the call throws a NullPointerException.
   */
  @NonNull
  public static CurrentChallengeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching manually below makes the inflater return the layout's own root
    // instead of the parent, and bind needs that root as its starting view.
    View root = inflater.inflate(R.layout.home_currentchallenge_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first failure. Each one searches the whole
   * subtree under rootView, so if an id occurs twice, the first match found is the one used.
   */
  @NonNull
  public static CurrentChallengeFragmentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break out of the labeled block it
    // still names the view that was missing.
    int id;
    // A labeled block used as a jump target: a break skips the constructor call and falls through
    // to the error path below.
    missingId: {
      id = R.id.pb1;
      ChallengeWidgetProgressBar pb1 = (ChallengeWidgetProgressBar) rootView.findViewById(id);
      if (pb1 == null) {
        break missingId;
      }

      id = R.id.view_challenge_banner_warmup;
      StyleableTextView viewChallengeBannerWarmup = (StyleableTextView) rootView.findViewById(id);
      if (viewChallengeBannerWarmup == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a FrameLayout throws
      // ClassCastException here, before the remaining lookups run.
      FrameLayout viewChallengeCard = (FrameLayout) rootView;

      id = R.id.view_challenge_company_results;
      LinearLayout viewChallengeCompanyResults = (LinearLayout) rootView.findViewById(id);
      if (viewChallengeCompanyResults == null) {
        break missingId;
      }

      id = R.id.view_challenge_expand;
      StyleableImageButton viewChallengeExpand = (StyleableImageButton) rootView.findViewById(id);
      if (viewChallengeExpand == null) {
        break missingId;
      }

      id = R.id.view_challenge_expanded_layout;
      ConstraintLayout viewChallengeExpandedLayout = (ConstraintLayout) rootView.findViewById(id);
      if (viewChallengeExpandedLayout == null) {
        break missingId;
      }

      id = R.id.view_challenge_icon;
      StyleableImageButton viewChallengeIcon = (StyleableImageButton) rootView.findViewById(id);
      if (viewChallengeIcon == null) {
        break missingId;
      }

      id = R.id.view_challenge_layout;
      ConstraintLayout viewChallengeLayout = (ConstraintLayout) rootView.findViewById(id);
      if (viewChallengeLayout == null) {
        break missingId;
      }

      id = R.id.view_challenge_my_results;
      LinearLayout viewChallengeMyResults = (LinearLayout) rootView.findViewById(id);
      if (viewChallengeMyResults == null) {
        break missingId;
      }

      // The included layout is found as a plain View, and its own children are resolved by
      // LoadingBinding.bind rather than here.
      id = R.id.view_challenge_progress_bar_layout;
      View viewChallengeProgressBarLayout = rootView.findViewById(id);
      if (viewChallengeProgressBarLayout == null) {
        break missingId;
      }
      LoadingBinding binding_viewChallengeProgressBarLayout = LoadingBinding.bind(viewChallengeProgressBarLayout);

      id = R.id.view_challenge_radio_company;
      StyleableCheckButton viewChallengeRadioCompany = (StyleableCheckButton) rootView.findViewById(id);
      if (viewChallengeRadioCompany == null) {
        break missingId;
      }

      id = R.id.view_challenge_radio_me;
      StyleableCheckButton viewChallengeRadioMe = (StyleableCheckButton) rootView.findViewById(id);
      if (viewChallengeRadioMe == null) {
        break missingId;
      }

      id = R.id.view_challenge_rankings;
      RankingsOverview viewChallengeRankings = (RankingsOverview) rootView.findViewById(id);
      if (viewChallengeRankings == null) {
        break missingId;
      }

      id = R.id.view_challenge_results_companyLogo;
      AppCompatImageView viewChallengeResultsCompanyLogo = (AppCompatImageView) rootView.findViewById(id);
      if (viewChallengeResultsCompanyLogo == null) {
        break missingId;
      }

      id = R.id.view_challenge_results_header;
      CurrentChallengeFragmentHeader viewChallengeResultsHeader = (CurrentChallengeFragmentHeader) rootView.findViewById(id);
      if (viewChallengeResultsHeader == null) {
        break missingId;
      }

      id = R.id.view_challenge_segmented_group;
      StyleableCheckButtonGroup viewChallengeSegmentedGroup = (StyleableCheckButtonGroup) rootView.findViewById(id);
      if (viewChallengeSegmentedGroup == null) {
        break missingId;
      }

      id = R.id.view_challenge_spacer;
      // Typed as a plain View, so any view class with this id is accepted without a cast.
      View viewChallengeSpacer = rootView.findViewById(id);
      if (viewChallengeSpacer == null) {
        break missingId;
      }

      id = R.id.view_challenge_title;
      StyleableTextView viewChallengeTitle = (StyleableTextView) rootView.findViewById(id);
      if (viewChallengeTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments must follow the constructor's
      // parameter order, because several share a type and a swap would still compile.
      return new CurrentChallengeFragmentBinding((FrameLayout) rootView, pb1,
          viewChallengeBannerWarmup, viewChallengeCard, viewChallengeCompanyResults,
          viewChallengeExpand, viewChallengeExpandedLayout, viewChallengeIcon, viewChallengeLayout,
          viewChallengeMyResults, binding_viewChallengeProgressBarLayout, viewChallengeRadioCompany,
          viewChallengeRadioMe, viewChallengeRankings, viewChallengeResultsCompanyLogo,
          viewChallengeResultsHeader, viewChallengeSegmentedGroup, viewChallengeSpacer,
          viewChallengeTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, so a
    // missing title reports the view_challenge_title entry. It throws Resources.NotFoundException
    // if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
