/*
 * Binds the content_lottery_purchase_confirmation layout, whose root is a ScrollView, to nine
 * final fields: an image, several text views, a child LinearLayout, an okay button and an
 * appcompat Toolbar. The inflate overloads inflate the layout and delegate to bind. bind checks
 * the children one at a time in field order. If one is missing, it throws with that child's
 * resource name. Otherwise it calls the private constructor, so every field of a returned instance
 * is non-null.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class LotteryPurchaseConfirmationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final StyleableTextView code;

  @NonNull
  public final StyleableTextView endDate;

  /**
   * Unlike the layout field in ActivityListItemBinding, this one is a child found by ID, not the
   * root itself.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final StyleableTextView message;

  @NonNull
  public final StyleableButton okayButton;

  @NonNull
  public final StyleableTextView title;

  @NonNull
  public final StyleableTextView wallet;

  /**
   * Held as the Toolbar widget itself rather than wrapped in a nested binding, so its children are
   * not exposed here.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private. Only bind calls it, and only after all nine lookups have succeeded.
   */
  private LotteryPurchaseConfirmationBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageView activityLotteryPurchaseConfirmationClimatelottery,
      @NonNull StyleableTextView activityLotteryPurchaseConfirmationCode,
      @NonNull StyleableTextView activityLotteryPurchaseConfirmationEndDate,
      @NonNull LinearLayout activityLotteryPurchaseConfirmationLayout,
      @NonNull StyleableTextView activityLotteryPurchaseConfirmationMessage,
      @NonNull StyleableButton activityLotteryPurchaseConfirmationOkayButton,
      @NonNull StyleableTextView activityLotteryPurchaseConfirmationTitle,
      @NonNull StyleableTextView activityLotteryPurchaseConfirmationWallet,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.image = activityLotteryPurchaseConfirmationClimatelottery;
    this.code = activityLotteryPurchaseConfirmationCode;
    this.endDate = activityLotteryPurchaseConfirmationEndDate;
    this.layout = activityLotteryPurchaseConfirmationLayout;
    this.message = activityLotteryPurchaseConfirmationMessage;
    this.okayButton = activityLotteryPurchaseConfirmationOkayButton;
    this.title = activityLotteryPurchaseConfirmationTitle;
    this.wallet = activityLotteryPurchaseConfirmationWallet;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LotteryPurchaseConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LotteryPurchaseConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters, because attachToRoot is false. When
    // attachToParent is true, the view is added below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.content_lottery_purchase_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LotteryPurchaseConfirmationBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is reassigned before each lookup. A break therefore exits with the ID that was not found,
    // and the statements after the block report it. For example, if the image, code and end date
    // are found but the layout is not, id equals R.id.activity_lotteryPurchaseConfirmation_layout
    // when the throw runs.
    missingId: {
      id = 2131361925;
      AppCompatImageView activityLotteryPurchaseConfirmationClimatelottery = rootView.findViewById(id);
      if (activityLotteryPurchaseConfirmationClimatelottery == null) {
        break missingId;
      }

      id = 2131361926;
      StyleableTextView activityLotteryPurchaseConfirmationCode = rootView.findViewById(id);
      if (activityLotteryPurchaseConfirmationCode == null) {
        break missingId;
      }

      id = 2131361927;
      StyleableTextView activityLotteryPurchaseConfirmationEndDate = rootView.findViewById(id);
      if (activityLotteryPurchaseConfirmationEndDate == null) {
        break missingId;
      }

      id = R.id.activity_lotteryPurchaseConfirmation_layout;
      LinearLayout activityLotteryPurchaseConfirmationLayout = rootView.findViewById(id);
      if (activityLotteryPurchaseConfirmationLayout == null) {
        break missingId;
      }

      id = 2131361929;
      StyleableTextView activityLotteryPurchaseConfirmationMessage = rootView.findViewById(id);
      if (activityLotteryPurchaseConfirmationMessage == null) {
        break missingId;
      }

      id = 2131361930;
      StyleableButton activityLotteryPurchaseConfirmationOkayButton = rootView.findViewById(id);
      if (activityLotteryPurchaseConfirmationOkayButton == null) {
        break missingId;
      }

      id = 2131361931;
      StyleableTextView activityLotteryPurchaseConfirmationTitle = rootView.findViewById(id);
      if (activityLotteryPurchaseConfirmationTitle == null) {
        break missingId;
      }

      id = 2131361932;
      StyleableTextView activityLotteryPurchaseConfirmationWallet = rootView.findViewById(id);
      if (activityLotteryPurchaseConfirmationWallet == null) {
        break missingId;
      }

      // This numeric ID is also the toolbar ID used by EventLogBinding, where the found view is
      // wrapped with ToolbarBinding.bind instead.
      id = 2131363537;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root cast throws ClassCastException if the
      // view is not a ScrollView.
      return new LotteryPurchaseConfirmationBinding((ScrollView) rootView, activityLotteryPurchaseConfirmationClimatelottery, activityLotteryPurchaseConfirmationCode, activityLotteryPurchaseConfirmationEndDate, activityLotteryPurchaseConfirmationLayout, activityLotteryPurchaseConfirmationMessage, activityLotteryPurchaseConfirmationOkayButton, activityLotteryPurchaseConfirmationTitle, activityLotteryPurchaseConfirmationWallet, toolbar);
    }
    // Resolves the failing numeric ID to its resource name. The NullPointerException then reports
    // which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
