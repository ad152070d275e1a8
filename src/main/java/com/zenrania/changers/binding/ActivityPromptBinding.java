/*
 * Gives typed access to the views of the prompt dialog layout. It has a StyleableConstraintLayout
 * root with a title, text, balance label, image, action, close and link buttons, and a text
 * container. inflate turns the layout resource into a view tree and passes it to bind, which can
 * also be called on a tree inflated elsewhere. bind fills the fields in a fixed order and stops at
 * the first id it cannot find, so every field of a constructed binding refers to a view that
 * exists.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ActivityPromptBinding implements ViewBinding {
  @NonNull
  private final StyleableConstraintLayout rootView;

  @NonNull
  public final StyleableTextView balance;

  /**
   * Not looked up by id: bind stores the root itself here, so bg and getRoot() return the same
   * view.
   */
  @NonNull
  public final StyleableConstraintLayout bg;

  @NonNull
  public final StyleableButton btAction;

  @NonNull
  public final StyleableImageButton btClose;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final StyleableTextView text;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final StyleableButton textLink;

  @NonNull
  public final StyleableTextView title;

  private ActivityPromptBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull StyleableTextView activityPromptBalance,
      @NonNull StyleableConstraintLayout activityPromptBg,
      @NonNull StyleableButton activityPromptBtAction,
      @NonNull StyleableImageButton activityPromptBtClose,
      @NonNull AppCompatImageView activityPromptImage, @NonNull StyleableTextView activityPromptText,
      @NonNull LinearLayout activityPromptTextLayout,
      @NonNull StyleableButton activityPromptTextLink,
      @NonNull StyleableTextView activityPromptTitle) {
    this.rootView = rootView;
    this.balance = activityPromptBalance;
    this.bg = activityPromptBg;
    this.btAction = activityPromptBtAction;
    this.btClose = activityPromptBtClose;
    this.image = activityPromptImage;
    this.text = activityPromptText;
    this.textLayout = activityPromptTextLayout;
    this.textLink = activityPromptTextLink;
    this.title = activityPromptTitle;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets the inflater compute layout params for the root. Attaching is
    // done separately below so that the root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.dialog_activity_prompt_top_half_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPromptBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup, so on a break it holds the id of the missing view. For
    // example, if the balance and action button are found but the close button is not, the
    // exception names the close button's resource.
    missingId: {
      id = R.id.activity_prompt_balance;
      StyleableTextView activityPromptBalance = rootView.findViewById(id);
      if (activityPromptBalance == null) {
        break missingId;
      }

      // The root doubles as the background view. This cast, like the one in the constructor call,
      // throws ClassCastException if the layout's root is not a StyleableConstraintLayout.
      StyleableConstraintLayout activityPromptBg = (StyleableConstraintLayout) rootView;

      id = R.id.activity_prompt_bt_action;
      StyleableButton activityPromptBtAction = rootView.findViewById(id);
      if (activityPromptBtAction == null) {
        break missingId;
      }

      id = R.id.activity_prompt_bt_close;
      StyleableImageButton activityPromptBtClose = rootView.findViewById(id);
      if (activityPromptBtClose == null) {
        break missingId;
      }

      id = R.id.activity_prompt_image;
      AppCompatImageView activityPromptImage = rootView.findViewById(id);
      if (activityPromptImage == null) {
        break missingId;
      }

      id = R.id.activity_prompt_text;
      StyleableTextView activityPromptText = rootView.findViewById(id);
      if (activityPromptText == null) {
        break missingId;
      }

      id = R.id.activity_prompt_text_layout;
      LinearLayout activityPromptTextLayout = rootView.findViewById(id);
      if (activityPromptTextLayout == null) {
        break missingId;
      }

      id = R.id.activity_prompt_text_link;
      StyleableButton activityPromptTextLink = rootView.findViewById(id);
      if (activityPromptTextLink == null) {
        break missingId;
      }

      id = R.id.activity_prompt_title;
      StyleableTextView activityPromptTitle = rootView.findViewById(id);
      if (activityPromptTitle == null) {
        break missingId;
      }

      return new ActivityPromptBinding((StyleableConstraintLayout) rootView, activityPromptBalance,
          activityPromptBg, activityPromptBtAction, activityPromptBtClose, activityPromptImage,
          activityPromptText, activityPromptTextLayout, activityPromptTextLink, activityPromptTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message
    // says which view is missing. The NullPointerException escapes to the caller of bind or
    // inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
