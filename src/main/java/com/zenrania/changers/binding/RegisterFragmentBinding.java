/*
 * Gives typed access to the register form's views. These are the email, first name, last name,
 * password and password confirmation fields, each with its input layout, plus a password tip, the
 * marketing-mail row with its checkbox and label, the privacy checkbox and footer, and the
 * register button. inflate builds the layout detached, adds it to the parent only on request, and
 * passes the root to bind. bind looks up the seventeen views one by one in a fixed order and hands
 * them to the private constructor, which only stores them.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableCheckBox;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableTextInputLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.login.PrivacyFooterView;

/**
 * View binding for register_fragment. Every view is required, so bind throws rather than
 * returning a binding with a null field.
 */
public final class RegisterFragmentBinding implements ViewBinding {
  /**
   * This is the same object bind received, cast to LinearLayoutCompat. getRoot returns it, and
   * every other field was found by searching from it.
   */
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final StyleableTextInputLayout registerEmailLayout;

  @NonNull
  public final StyleableEditText registerEmailEditText;

  @NonNull
  public final StyleableTextInputLayout registerFirstNameLayout;

  @NonNull
  public final StyleableEditText registerFirstNameEditText;

  @NonNull
  public final StyleableTextInputLayout registerLastNameLayout;

  @NonNull
  public final StyleableEditText registerLastNameEditText;

  @NonNull
  public final StyleableTextInputLayout registerPasswordLayout;

  @NonNull
  public final StyleableEditText registerPasswordEditText;

  @NonNull
  public final StyleableTextView fragmentRegisterPasswordTip;

  @NonNull
  public final StyleableTextInputLayout registerPasswordConfirmationLayout;

  @NonNull
  public final StyleableEditText registerPasswordConfirmationEditText;

  @NonNull
  public final LinearLayout registerMarketingMailLayout;

  @NonNull
  public final StyleableCheckBox registrationShareEmailCheckbox;

  @NonNull
  public final StyleableTextView registrationShareEmailCheckboxLabel;

  @NonNull
  public final StyleableCheckBox registrationPrivacyTermsCheckbox;

  /**
   * bind only checks that a view with id privacy_footer exists and has this type.
   */
  @NonNull
  public final PrivacyFooterView privacyFooter;

  @NonNull
  public final StyleableButton registerButton;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null and the
   * constructor stores them without checks.
   */
  private RegisterFragmentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull StyleableTextInputLayout registerEmailLayout,
      @NonNull StyleableEditText registerEmailEditText,
      @NonNull StyleableTextInputLayout registerFirstNameLayout,
      @NonNull StyleableEditText registerFirstNameEditText,
      @NonNull StyleableTextInputLayout registerLastNameLayout,
      @NonNull StyleableEditText registerLastNameEditText,
      @NonNull StyleableTextInputLayout registerPasswordLayout,
      @NonNull StyleableEditText registerPasswordEditText,
      @NonNull StyleableTextView fragmentRegisterPasswordTip,
      @NonNull StyleableTextInputLayout registerPasswordConfirmationLayout,
      @NonNull StyleableEditText registerPasswordConfirmationEditText,
      @NonNull LinearLayout registerMarketingMailLayout,
      @NonNull StyleableCheckBox registrationShareEmailCheckbox,
      @NonNull StyleableTextView registrationShareEmailCheckboxLabel,
      @NonNull StyleableCheckBox registrationPrivacyTermsCheckbox,
      @NonNull PrivacyFooterView privacyFooter,
      @NonNull StyleableButton registerButton) {
    this.root = rootView;
    this.registerEmailLayout = registerEmailLayout;
    this.registerEmailEditText = registerEmailEditText;
    this.registerFirstNameLayout = registerFirstNameLayout;
    this.registerFirstNameEditText = registerFirstNameEditText;
    this.registerLastNameLayout = registerLastNameLayout;
    this.registerLastNameEditText = registerLastNameEditText;
    this.registerPasswordLayout = registerPasswordLayout;
    this.registerPasswordEditText = registerPasswordEditText;
    this.fragmentRegisterPasswordTip = fragmentRegisterPasswordTip;
    this.registerPasswordConfirmationLayout = registerPasswordConfirmationLayout;
    this.registerPasswordConfirmationEditText = registerPasswordConfirmationEditText;
    this.registerMarketingMailLayout = registerMarketingMailLayout;
    this.registrationShareEmailCheckbox = registrationShareEmailCheckbox;
    this.registrationShareEmailCheckboxLabel = registrationShareEmailCheckboxLabel;
    this.registrationPrivacyTermsCheckbox = registrationPrivacyTermsCheckbox;
    this.privacyFooter = privacyFooter;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout parameters from the XML get no
   * parent to build LayoutParams from.
   */
  @NonNull
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false always returns the layout's own root rather than parent, which bind
    // needs for its cast. Here parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.register_fragment, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * This also works on a root inflated elsewhere, as long as it is a LinearLayoutCompat that holds
   * every id below.
   */
  @NonNull
  public static RegisterFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so the code after
    // it runs only for a missing view, with id still holding that view's id. Lookups run in field
    // order. If both the email layout and the button are absent, for example, the error names
    // register_email_layout.
    missingId: {
      id = R.id.register_email_layout;
      // findViewById searches rootView and its descendants, and its result is cast to the local's
      // type. A view with the right id but another class throws ClassCastException here instead of
      // the missing-view error.
      StyleableTextInputLayout registerEmailLayout = rootView.findViewById(id);
      if (registerEmailLayout == null) {
        break missingId;
      }

      id = R.id.register_email_edit_text;
      StyleableEditText registerEmailEditText = rootView.findViewById(id);
      if (registerEmailEditText == null) {
        break missingId;
      }

      id = R.id.register_first_name_layout;
      StyleableTextInputLayout registerFirstNameLayout = rootView.findViewById(id);
      if (registerFirstNameLayout == null) {
        break missingId;
      }

      id = R.id.register_first_name_edit_text;
      StyleableEditText registerFirstNameEditText = rootView.findViewById(id);
      if (registerFirstNameEditText == null) {
        break missingId;
      }

      id = R.id.register_last_name_layout;
      StyleableTextInputLayout registerLastNameLayout = rootView.findViewById(id);
      if (registerLastNameLayout == null) {
        break missingId;
      }

      id = R.id.register_last_name_edit_text;
      StyleableEditText registerLastNameEditText = rootView.findViewById(id);
      if (registerLastNameEditText == null) {
        break missingId;
      }

      id = R.id.register_password_layout;
      StyleableTextInputLayout registerPasswordLayout = rootView.findViewById(id);
      if (registerPasswordLayout == null) {
        break missingId;
      }

      id = R.id.register_password_edit_text;
      StyleableEditText registerPasswordEditText = rootView.findViewById(id);
      if (registerPasswordEditText == null) {
        break missingId;
      }

      id = R.id.fragment_register_password_tip;
      StyleableTextView fragmentRegisterPasswordTip = rootView.findViewById(id);
      if (fragmentRegisterPasswordTip == null) {
        break missingId;
      }

      id = R.id.register_password_confirmation_layout;
      StyleableTextInputLayout registerPasswordConfirmationLayout = rootView.findViewById(id);
      if (registerPasswordConfirmationLayout == null) {
        break missingId;
      }

      id = R.id.register_password_confirmation_edit_text;
      StyleableEditText registerPasswordConfirmationEditText = rootView.findViewById(id);
      if (registerPasswordConfirmationEditText == null) {
        break missingId;
      }

      // The row, its checkbox and its label are all required. A view that is hidden is still
      // found, but removing it from the XML makes bind throw.
      id = R.id.register_marketing_mail_layout;
      LinearLayout registerMarketingMailLayout = rootView.findViewById(id);
      if (registerMarketingMailLayout == null) {
        break missingId;
      }

      id = R.id.registration_share_email_checkbox;
      StyleableCheckBox registrationShareEmailCheckbox = rootView.findViewById(id);
      if (registrationShareEmailCheckbox == null) {
        break missingId;
      }

      id = R.id.registration_share_email_checkbox_label;
      StyleableTextView registrationShareEmailCheckboxLabel = rootView.findViewById(id);
      if (registrationShareEmailCheckboxLabel == null) {
        break missingId;
      }

      id = R.id.registration_privacy_terms_checkbox;
      StyleableCheckBox registrationPrivacyTermsCheckbox = rootView.findViewById(id);
      if (registrationPrivacyTermsCheckbox == null) {
        break missingId;
      }

      id = R.id.privacy_footer;
      PrivacyFooterView privacyFooter = rootView.findViewById(id);
      if (privacyFooter == null) {
        break missingId;
      }

      id = R.id.register_button;
      StyleableButton registerButton = rootView.findViewById(id);
      if (registerButton == null) {
        break missingId;
      }

      // The root is cast only after all lookups, so a root of the wrong type fails with
      // ClassCastException only when every child was found.
      return new RegisterFragmentBinding((LinearLayoutCompat) rootView,
          registerEmailLayout,
          registerEmailEditText,
          registerFirstNameLayout,
          registerFirstNameEditText,
          registerLastNameLayout,
          registerLastNameEditText,
          registerPasswordLayout,
          registerPasswordEditText,
          fragmentRegisterPasswordTip,
          registerPasswordConfirmationLayout,
          registerPasswordConfirmationEditText,
          registerMarketingMailLayout,
          registrationShareEmailCheckbox,
          registrationShareEmailCheckboxLabel,
          registrationPrivacyTermsCheckbox,
          privacyFooter,
          registerButton);
    }
    // getResourceName turns the numeric id into the "package:type/entry" form, for example
    // "com.zenrania.changers:id/register_button" when the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws here instead of returning null, which keeps the @NonNull result of bind and
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
