/*
 * Binds the send-kudos form layout: a LinearLayout root with sixteen children. These are hint
 * labels, coin and message edit texts, organisation labels, theme views, a preview, a progress
 * FrameLayout and a wallet button. inflate builds the tree from kudos_sendkudos_fragment and
 * passes it to bind. bind looks up every child in field order and constructs the binding only
 * after all sixteen are found. The first absent id ends the lookups and is reported in the thrown
 * exception, so a partial binding never exists.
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
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableLinearLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.kudos.SendKudosPreview;

/**
 * Exposes each child as a public final field, so callers read or change the form directly, such as
 * the text of coinsInput and messageInput, without doing their own lookups.
 */
public final class KudosSendKudosFragmentBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StyleableTextView coinsHint;

  /**
   * Bound as a StyleableEditText, so the layout view with this id must be that class or a
   * subclass.
   */
  @NonNull
  public final StyleableEditText coinsInput;

  @NonNull
  public final StyleableTextView coinsRemaining;

  @NonNull
  public final StyleableTextView kudosToHint;

  @NonNull
  public final StyleableLinearLayout kudosToLayout;

  @NonNull
  public final StyleableTextView messageHint;

  @NonNull
  public final StyleableEditText messageInput;

  @NonNull
  public final StyleableTextView orgSettingsHint;

  @NonNull
  public final StyleableTextView organisationArea;

  @NonNull
  public final StyleableTextView organisationEntity;

  /**
   * The preview view is required like the rest; without it, bind throws.
   */
  @NonNull
  public final SendKudosPreview preview;

  /**
   * Bound only as a FrameLayout, so nothing here depends on what it contains.
   */
  @NonNull
  public final FrameLayout progress;

  @NonNull
  public final StyleableTextView themeHint;

  /**
   * Bound as a StyleableTextView, unlike the two edit-text inputs, so a layout view of an
   * unrelated class here would throw ClassCastException in bind.
   */
  @NonNull
  public final StyleableTextView themeInput;

  @NonNull
  public final AppCompatImageView themePreview;

  @NonNull
  public final StyleableButton walletLink;

  /**
   * Private, and called only by bind after every view has been checked for null. Many parameters
   * share the StyleableTextView type, so the argument order in bind must match this order exactly.
   * A swap would compile but bind the wrong views.
   */
  private KudosSendKudosFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull StyleableTextView coinsHint, @NonNull StyleableEditText coinsInput,
      @NonNull StyleableTextView coinsRemaining, @NonNull StyleableTextView kudosToHint,
      @NonNull StyleableLinearLayout kudosToLayout, @NonNull StyleableTextView messageHint,
      @NonNull StyleableEditText messageInput, @NonNull StyleableTextView orgSettingsHint,
      @NonNull StyleableTextView organisationArea, @NonNull StyleableTextView organisationEntity,
      @NonNull SendKudosPreview preview, @NonNull FrameLayout progress,
      @NonNull StyleableTextView themeHint, @NonNull StyleableTextView themeInput,
      @NonNull AppCompatImageView themePreview, @NonNull StyleableButton walletLink) {
    this.rootView = rootView;
    this.coinsHint = coinsHint;
    this.coinsInput = coinsInput;
    this.coinsRemaining = coinsRemaining;
    this.kudosToHint = kudosToHint;
    this.kudosToLayout = kudosToLayout;
    this.messageHint = messageHint;
    this.messageInput = messageInput;
    this.orgSettingsHint = orgSettingsHint;
    this.organisationArea = organisationArea;
    this.organisationEntity = organisationEntity;
    this.preview = preview;
    this.progress = progress;
    this.themeHint = themeHint;
    this.themeInput = themeInput;
    this.themePreview = themePreview;
    this.walletLink = walletLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KudosSendKudosFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KudosSendKudosFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while attachment stays manual. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.kudos_sendkudos_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KudosSendKudosFragmentBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break from any of the sixteen checks jumps to the throw after this block. id then holds
    // the id that was being looked up.
    missingId: {
      id = R.id.sendkudos_coins_hint;
      StyleableTextView coinsHint = rootView.findViewById(id);
      if (coinsHint == null) {
        break missingId;
      }

      id = R.id.sendkudos_coins_input;
      // findViewById returns a generic result that is cast on assignment, so a view of the wrong
      // class throws ClassCastException rather than returning null.
      StyleableEditText coinsInput = rootView.findViewById(id);
      if (coinsInput == null) {
        break missingId;
      }

      id = R.id.sendkudos_coins_remaining;
      StyleableTextView coinsRemaining = rootView.findViewById(id);
      if (coinsRemaining == null) {
        break missingId;
      }

      id = R.id.sendkudos_kudos_to_hint;
      StyleableTextView kudosToHint = rootView.findViewById(id);
      if (kudosToHint == null) {
        break missingId;
      }

      id = R.id.sendkudos_kudos_to_layout;
      // The recipient area is bound as a StyleableLinearLayout container, not a text view.
      StyleableLinearLayout kudosToLayout = rootView.findViewById(id);
      if (kudosToLayout == null) {
        break missingId;
      }

      id = R.id.sendkudos_message_hint;
      StyleableTextView messageHint = rootView.findViewById(id);
      if (messageHint == null) {
        break missingId;
      }

      id = R.id.sendkudos_message_input;
      StyleableEditText messageInput = rootView.findViewById(id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.sendkudos_org_settings_hint;
      StyleableTextView orgSettingsHint = rootView.findViewById(id);
      if (orgSettingsHint == null) {
        break missingId;
      }

      id = R.id.sendkudos_organisation_area;
      StyleableTextView organisationArea = rootView.findViewById(id);
      if (organisationArea == null) {
        break missingId;
      }

      id = R.id.sendkudos_organisation_entity;
      StyleableTextView organisationEntity = rootView.findViewById(id);
      if (organisationEntity == null) {
        break missingId;
      }

      id = R.id.sendkudos_preview;
      // SendKudosPreview comes from the app's own view package and must be the class declared for
      // this id in the layout.
      SendKudosPreview preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.sendkudos_progress;
      FrameLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sendkudos_theme_hint;
      StyleableTextView themeHint = rootView.findViewById(id);
      if (themeHint == null) {
        break missingId;
      }

      id = R.id.sendkudos_theme_input;
      // Lookups continue in alphabetical id order, so an earlier missing view hides any later ones
      // until it is restored.
      StyleableTextView themeInput = rootView.findViewById(id);
      if (themeInput == null) {
        break missingId;
      }

      id = R.id.sendkudos_theme_preview;
      AppCompatImageView themePreview = rootView.findViewById(id);
      if (themePreview == null) {
        break missingId;
      }

      id = R.id.sendkudos_wallet_link;
      StyleableButton walletLink = rootView.findViewById(id);
      if (walletLink == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a layout whose root is another class throws
      // ClassCastException only after all children are found.
      return new KudosSendKudosFragmentBinding((LinearLayout) rootView, coinsHint, coinsInput,
          coinsRemaining, kudosToHint, kudosToLayout, messageHint, messageInput, orgSettingsHint,
          organisationArea, organisationEntity, preview, progress, themeHint, themeInput,
          themePreview, walletLink);
    }
    // For example, if every view through sendkudos_theme_hint exists but sendkudos_theme_input is
    // absent, this names that id. The message is the resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
