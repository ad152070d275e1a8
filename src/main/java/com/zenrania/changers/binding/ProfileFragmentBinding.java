/*
 * Holds typed references to the forty views of the profile screen layout, whose root is a
 * ScrollView. Both inflate overloads end in bind. bind looks up each view by id under the root, in
 * alphabetical order of the id names. It stops at the first view it cannot find and throws, naming
 * that id; otherwise it passes all forty views to the private constructor in the same order. The
 * fields are final and set once, so a binding reflects only the hierarchy it was built from.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableCheckBox;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableTextInputLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;
import com.zenrania.changers.view.shared.AvatarView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

public final class ProfileFragmentBinding implements ViewBinding {
  /**
   * Declared as ScrollView rather than View so that getRoot can return the concrete type without a
   * cast at the call site; it is the same object that bind received, only cast.
   */
  @NonNull
  private final ScrollView root;

  @NonNull
  public final StyleableTextView aboutMeHeader;

  /**
   * This field is declared as the plain Material TextInputLayout. emailLayout, firstNameLayout and
   * lastNameLayout are StyleableTextInputLayout instead, so code reaching this view through this
   * field sees only TextInputLayout's methods.
   */
  @NonNull
  public final TextInputLayout aboutMeLayout;

  @NonNull
  public final StyleableEditText aboutMeText;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final StyleableTextView changeEmail;

  @NonNull
  public final StyleableView changeEmailDivider;

  @NonNull
  public final StyleableTextView changePassword;

  @NonNull
  public final StyleableTextView deleteAccount;

  /**
   * Both edit buttons are Material FloatingActionButton instances rather than one of the Styleable
   * views used for most other fields.
   */
  @NonNull
  public final FloatingActionButton editBackgroundImage;

  @NonNull
  public final FloatingActionButton editUserPicture;

  @NonNull
  public final StyleableEditText email;

  @NonNull
  public final StyleableTextInputLayout emailLayout;

  @NonNull
  public final StyleableEditText firstName;

  @NonNull
  public final StyleableTextInputLayout firstNameLayout;

  /**
   * The two guidelines come from ids written with underscores,
   * profileFragment_guideline_marginLeft and profileFragment_guideline_v50. The field names drop
   * those underscores, so searching the layout for the field name will not find the id.
   */
  @NonNull
  public final Guideline guidelineMarginLeft;

  @NonNull
  public final Guideline guidelineV50;

  @NonNull
  public final StyleableEditText lastName;

  @NonNull
  public final StyleableTextInputLayout lastNameLayout;

  /**
   * This is not the root: it is a ConstraintLayout found by id at or below the root. bind fails if
   * it is absent, even when the ScrollView root itself is present.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final StyleableTextView logout;

  @NonNull
  public final StyleableView logoutDivider;

  /**
   * moreBackground, moreDividerTop and moreDividerBottom share the type StyleableView with the
   * privacy and other divider fields, so the compiler cannot tell them apart. Only the id used for
   * each lookup in bind decides which view each field holds.
   */
  @NonNull
  public final StyleableView moreBackground;

  @NonNull
  public final StyleableView moreDividerBottom;

  @NonNull
  public final StyleableView moreDividerTop;

  @NonNull
  public final StyleableTextView moreSection;

  @NonNull
  public final StyleableView passwordDivider;

  @NonNull
  public final StyleableButton previewLink;

  @NonNull
  public final StyleableView privacyBackground;

  @NonNull
  public final StyleableView privacyDividerBottom;

  @NonNull
  public final StyleableView privacyDividerTop;

  @NonNull
  public final StyleableTextView privacySection;

  @NonNull
  public final StyleableCheckBox profileCheckBox;

  @NonNull
  public final ProgressBar profileProgress;

  @NonNull
  public final StyleableTextView profileSection;

  @NonNull
  public final StyleableTextView profileText;

  /**
   * Typed as AvatarView, so the view under profileFragment_userPicture must be that class or a
   * subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AvatarView userPicture;

  @NonNull
  public final StyleableCheckBox visibilityCheckBox;

  @NonNull
  public final ProgressBar visibilityProgress;

  @NonNull
  public final StyleableTextView visibilitySection;

  @NonNull
  public final StyleableTextView visibilityText;

  /**
   * Arguments are matched by position only, and many share a type: eleven are StyleableTextView,
   * nine are StyleableView and four are StyleableEditText. Adding, removing or reordering a view
   * means changing this parameter list, the assignments below and the call at the end of bind
   * together. A swap between two parameters of the same type still compiles but wires a field to
   * the wrong view.
   */
  private ProfileFragmentBinding(@NonNull ScrollView rootView,
      @NonNull StyleableTextView profileFragmentAboutMeHeader,
      @NonNull TextInputLayout profileFragmentAboutMeLayout,
      @NonNull StyleableEditText profileFragmentAboutMeText,
      @NonNull ImageView profileFragmentBackgroundImage,
      @NonNull StyleableTextView profileFragmentChangeEmail,
      @NonNull StyleableView profileFragmentChangeEmailDivider,
      @NonNull StyleableTextView profileFragmentChangePassword,
      @NonNull StyleableTextView profileFragmentDeleteAccount,
      @NonNull FloatingActionButton profileFragmentEditBackgroundImage,
      @NonNull FloatingActionButton profileFragmentEditUserPicture,
      @NonNull StyleableEditText profileFragmentEmail,
      @NonNull StyleableTextInputLayout profileFragmentEmailLayout,
      @NonNull StyleableEditText profileFragmentFirstName,
      @NonNull StyleableTextInputLayout profileFragmentFirstNameLayout,
      @NonNull Guideline profileFragmentGuidelineMarginLeft,
      @NonNull Guideline profileFragmentGuidelineV50, @NonNull StyleableEditText profileFragmentLastName,
      @NonNull StyleableTextInputLayout profileFragmentLastNameLayout,
      @NonNull ConstraintLayout profileFragmentLayout, @NonNull StyleableTextView profileFragmentLogout,
      @NonNull StyleableView profileFragmentLogoutDivider,
      @NonNull StyleableView profileFragmentMoreBackground,
      @NonNull StyleableView profileFragmentMoreDividerBottom,
      @NonNull StyleableView profileFragmentMoreDividerTop,
      @NonNull StyleableTextView profileFragmentMoreSection,
      @NonNull StyleableView profileFragmentPasswordDivider,
      @NonNull StyleableButton profileFragmentPreviewLink,
      @NonNull StyleableView profileFragmentPrivacyBackground,
      @NonNull StyleableView profileFragmentPrivacyDividerBottom,
      @NonNull StyleableView profileFragmentPrivacyDividerTop,
      @NonNull StyleableTextView profileFragmentPrivacySection,
      @NonNull StyleableCheckBox profileFragmentProfileCheckBox,
      @NonNull ProgressBar profileFragmentProfileProgress,
      @NonNull StyleableTextView profileFragmentProfileSection,
      @NonNull StyleableTextView profileFragmentProfileText,
      @NonNull AvatarView profileFragmentUserPicture,
      @NonNull StyleableCheckBox profileFragmentVisibilityCheckBox,
      @NonNull ProgressBar profileFragmentVisibilityProgress,
      @NonNull StyleableTextView profileFragmentVisibilitySection,
      @NonNull StyleableTextView profileFragmentVisibilityText) {
    // Only this constructor writes the fields, and it is private, so every instance comes from
    // bind after each view has passed its null check.
    this.root = rootView;
    this.aboutMeHeader = profileFragmentAboutMeHeader;
    this.aboutMeLayout = profileFragmentAboutMeLayout;
    this.aboutMeText = profileFragmentAboutMeText;
    this.backgroundImage = profileFragmentBackgroundImage;
    this.changeEmail = profileFragmentChangeEmail;
    this.changeEmailDivider = profileFragmentChangeEmailDivider;
    this.changePassword = profileFragmentChangePassword;
    this.deleteAccount = profileFragmentDeleteAccount;
    this.editBackgroundImage = profileFragmentEditBackgroundImage;
    this.editUserPicture = profileFragmentEditUserPicture;
    this.email = profileFragmentEmail;
    this.emailLayout = profileFragmentEmailLayout;
    this.firstName = profileFragmentFirstName;
    this.firstNameLayout = profileFragmentFirstNameLayout;
    this.guidelineMarginLeft = profileFragmentGuidelineMarginLeft;
    this.guidelineV50 = profileFragmentGuidelineV50;
    this.lastName = profileFragmentLastName;
    this.lastNameLayout = profileFragmentLastNameLayout;
    this.layout = profileFragmentLayout;
    this.logout = profileFragmentLogout;
    this.logoutDivider = profileFragmentLogoutDivider;
    this.moreBackground = profileFragmentMoreBackground;
    this.moreDividerBottom = profileFragmentMoreDividerBottom;
    this.moreDividerTop = profileFragmentMoreDividerTop;
    this.moreSection = profileFragmentMoreSection;
    this.passwordDivider = profileFragmentPasswordDivider;
    this.previewLink = profileFragmentPreviewLink;
    this.privacyBackground = profileFragmentPrivacyBackground;
    this.privacyDividerBottom = profileFragmentPrivacyDividerBottom;
    this.privacyDividerTop = profileFragmentPrivacyDividerTop;
    this.privacySection = profileFragmentPrivacySection;
    this.profileCheckBox = profileFragmentProfileCheckBox;
    this.profileProgress = profileFragmentProfileProgress;
    this.profileSection = profileFragmentProfileSection;
    this.profileText = profileFragmentProfileText;
    this.userPicture = profileFragmentUserPicture;
    this.visibilityCheckBox = profileFragmentVisibilityCheckBox;
    this.visibilityProgress = profileFragmentVisibilityProgress;
    this.visibilitySection = profileFragmentVisibilitySection;
    this.visibilityText = profileFragmentVisibilityText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so layout parameters on the layout's root
    // element are not applied and the returned root has no parent. The caller must add it to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false here. A given parent is used only to create layout
    // parameters for the root, and the returned view is the ScrollView itself rather than the
    // parent, which bind needs for its cast. Attaching is done separately below.
    View root = inflater.inflate(R.layout.profile_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true. The view is added before bind
      // runs, so if a view is missing, bind throws after the root is already inside the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be called on a hierarchy built some other way from the same layout. It performs no
   * inflation and never attaches or detaches views.
   */
  @NonNull
  public static ProfileFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // findViewById searches the root and all its descendants, including the root itself. Each
    // lookup below repeats the same three steps: set id, find the view, check it for null.
    missingId: {
      id = R.id.profileFragment_aboutMeHeader;
      // findViewById is generic, so the cast to the declared type happens on this assignment. A
      // view with this id but of another class throws ClassCastException instead of reaching the
      // null check.
      StyleableTextView profileFragmentAboutMeHeader = rootView.findViewById(id);
      if (profileFragmentAboutMeHeader == null) {
        break missingId;
      }

      id = R.id.profileFragment_aboutMeLayout;
      TextInputLayout profileFragmentAboutMeLayout = rootView.findViewById(id);
      if (profileFragmentAboutMeLayout == null) {
        break missingId;
      }

      id = R.id.profileFragment_aboutMeText;
      StyleableEditText profileFragmentAboutMeText = rootView.findViewById(id);
      if (profileFragmentAboutMeText == null) {
        break missingId;
      }

      id = R.id.profileFragment_backgroundImage;
      ImageView profileFragmentBackgroundImage = rootView.findViewById(id);
      if (profileFragmentBackgroundImage == null) {
        break missingId;
      }

      id = R.id.profileFragment_changeEmail;
      StyleableTextView profileFragmentChangeEmail = rootView.findViewById(id);
      if (profileFragmentChangeEmail == null) {
        break missingId;
      }

      id = R.id.profileFragment_changeEmailDivider;
      StyleableView profileFragmentChangeEmailDivider = rootView.findViewById(id);
      if (profileFragmentChangeEmailDivider == null) {
        break missingId;
      }

      id = R.id.profileFragment_changePassword;
      StyleableTextView profileFragmentChangePassword = rootView.findViewById(id);
      if (profileFragmentChangePassword == null) {
        break missingId;
      }

      id = R.id.profileFragment_deleteAccount;
      StyleableTextView profileFragmentDeleteAccount = rootView.findViewById(id);
      if (profileFragmentDeleteAccount == null) {
        break missingId;
      }

      id = R.id.profileFragment_editBackgroundImage;
      FloatingActionButton profileFragmentEditBackgroundImage = rootView.findViewById(id);
      if (profileFragmentEditBackgroundImage == null) {
        break missingId;
      }

      id = R.id.profileFragment_editUserPicture;
      FloatingActionButton profileFragmentEditUserPicture = rootView.findViewById(id);
      if (profileFragmentEditUserPicture == null) {
        break missingId;
      }

      id = R.id.profileFragment_email;
      StyleableEditText profileFragmentEmail = rootView.findViewById(id);
      if (profileFragmentEmail == null) {
        break missingId;
      }

      id = R.id.profileFragment_emailLayout;
      StyleableTextInputLayout profileFragmentEmailLayout = rootView.findViewById(id);
      if (profileFragmentEmailLayout == null) {
        break missingId;
      }

      id = R.id.profileFragment_firstName;
      StyleableEditText profileFragmentFirstName = rootView.findViewById(id);
      if (profileFragmentFirstName == null) {
        break missingId;
      }

      id = R.id.profileFragment_firstNameLayout;
      StyleableTextInputLayout profileFragmentFirstNameLayout = rootView.findViewById(id);
      if (profileFragmentFirstNameLayout == null) {
        break missingId;
      }

      id = R.id.profileFragment_guideline_marginLeft;
      Guideline profileFragmentGuidelineMarginLeft = rootView.findViewById(id);
      if (profileFragmentGuidelineMarginLeft == null) {
        break missingId;
      }

      id = R.id.profileFragment_guideline_v50;
      Guideline profileFragmentGuidelineV50 = rootView.findViewById(id);
      if (profileFragmentGuidelineV50 == null) {
        break missingId;
      }

      id = R.id.profileFragment_lastName;
      StyleableEditText profileFragmentLastName = rootView.findViewById(id);
      if (profileFragmentLastName == null) {
        break missingId;
      }

      id = R.id.profileFragment_lastNameLayout;
      StyleableTextInputLayout profileFragmentLastNameLayout = rootView.findViewById(id);
      if (profileFragmentLastNameLayout == null) {
        break missingId;
      }

      // Looked up like any other view. Nothing here checks that the other views sit inside this
      // ConstraintLayout, only that each id resolves somewhere under the root.
      id = R.id.profileFragment_layout;
      ConstraintLayout profileFragmentLayout = rootView.findViewById(id);
      if (profileFragmentLayout == null) {
        break missingId;
      }

      id = R.id.profileFragment_logout;
      StyleableTextView profileFragmentLogout = rootView.findViewById(id);
      if (profileFragmentLogout == null) {
        break missingId;
      }

      id = R.id.profileFragment_logoutDivider;
      StyleableView profileFragmentLogoutDivider = rootView.findViewById(id);
      if (profileFragmentLogoutDivider == null) {
        break missingId;
      }

      id = R.id.profileFragment_moreBackground;
      StyleableView profileFragmentMoreBackground = rootView.findViewById(id);
      if (profileFragmentMoreBackground == null) {
        break missingId;
      }

      id = R.id.profileFragment_moreDividerBottom;
      StyleableView profileFragmentMoreDividerBottom = rootView.findViewById(id);
      if (profileFragmentMoreDividerBottom == null) {
        break missingId;
      }

      id = R.id.profileFragment_moreDividerTop;
      StyleableView profileFragmentMoreDividerTop = rootView.findViewById(id);
      if (profileFragmentMoreDividerTop == null) {
        break missingId;
      }

      id = R.id.profileFragment_moreSection;
      StyleableTextView profileFragmentMoreSection = rootView.findViewById(id);
      if (profileFragmentMoreSection == null) {
        break missingId;
      }

      id = R.id.profileFragment_passwordDivider;
      StyleableView profileFragmentPasswordDivider = rootView.findViewById(id);
      if (profileFragmentPasswordDivider == null) {
        break missingId;
      }

      id = R.id.profileFragment_previewLink;
      StyleableButton profileFragmentPreviewLink = rootView.findViewById(id);
      if (profileFragmentPreviewLink == null) {
        break missingId;
      }

      id = R.id.profileFragment_privacyBackground;
      StyleableView profileFragmentPrivacyBackground = rootView.findViewById(id);
      if (profileFragmentPrivacyBackground == null) {
        break missingId;
      }

      id = R.id.profileFragment_privacyDividerBottom;
      StyleableView profileFragmentPrivacyDividerBottom = rootView.findViewById(id);
      if (profileFragmentPrivacyDividerBottom == null) {
        break missingId;
      }

      id = R.id.profileFragment_privacyDividerTop;
      StyleableView profileFragmentPrivacyDividerTop = rootView.findViewById(id);
      if (profileFragmentPrivacyDividerTop == null) {
        break missingId;
      }

      id = R.id.profileFragment_privacySection;
      StyleableTextView profileFragmentPrivacySection = rootView.findViewById(id);
      if (profileFragmentPrivacySection == null) {
        break missingId;
      }

      // The checkbox and progress bar for the profile and visibility rows are each looked up on
      // their own. Any of them can be missing, and the message then names only the first missing
      // one in id order.
      id = R.id.profileFragment_profileCheckBox;
      StyleableCheckBox profileFragmentProfileCheckBox = rootView.findViewById(id);
      if (profileFragmentProfileCheckBox == null) {
        break missingId;
      }

      id = R.id.profileFragment_profileProgress;
      ProgressBar profileFragmentProfileProgress = rootView.findViewById(id);
      if (profileFragmentProfileProgress == null) {
        break missingId;
      }

      id = R.id.profileFragment_profileSection;
      StyleableTextView profileFragmentProfileSection = rootView.findViewById(id);
      if (profileFragmentProfileSection == null) {
        break missingId;
      }

      id = R.id.profileFragment_profileText;
      StyleableTextView profileFragmentProfileText = rootView.findViewById(id);
      if (profileFragmentProfileText == null) {
        break missingId;
      }

      id = R.id.profileFragment_userPicture;
      AvatarView profileFragmentUserPicture = rootView.findViewById(id);
      if (profileFragmentUserPicture == null) {
        break missingId;
      }

      id = R.id.profileFragment_visibilityCheckBox;
      StyleableCheckBox profileFragmentVisibilityCheckBox = rootView.findViewById(id);
      if (profileFragmentVisibilityCheckBox == null) {
        break missingId;
      }

      id = R.id.profileFragment_visibilityProgress;
      ProgressBar profileFragmentVisibilityProgress = rootView.findViewById(id);
      if (profileFragmentVisibilityProgress == null) {
        break missingId;
      }

      id = R.id.profileFragment_visibilitySection;
      StyleableTextView profileFragmentVisibilitySection = rootView.findViewById(id);
      if (profileFragmentVisibilitySection == null) {
        break missingId;
      }

      // This is the last of forty checks; reaching the return below means every lookup succeeded,
      // so no field of the new binding is null.
      id = R.id.profileFragment_visibilityText;
      StyleableTextView profileFragmentVisibilityText = rootView.findViewById(id);
      if (profileFragmentVisibilityText == null) {
        break missingId;
      }

      // The root passed to bind must be a ScrollView; any other root type throws
      // ClassCastException here, after all forty lookups have run.
      return new ProfileFragmentBinding((ScrollView) rootView, profileFragmentAboutMeHeader,
          profileFragmentAboutMeLayout, profileFragmentAboutMeText,
          profileFragmentBackgroundImage, profileFragmentChangeEmail,
          profileFragmentChangeEmailDivider, profileFragmentChangePassword,
          profileFragmentDeleteAccount, profileFragmentEditBackgroundImage,
          profileFragmentEditUserPicture, profileFragmentEmail, profileFragmentEmailLayout,
          profileFragmentFirstName, profileFragmentFirstNameLayout,
          profileFragmentGuidelineMarginLeft, profileFragmentGuidelineV50,
          profileFragmentLastName, profileFragmentLastNameLayout, profileFragmentLayout,
          profileFragmentLogout, profileFragmentLogoutDivider, profileFragmentMoreBackground,
          profileFragmentMoreDividerBottom, profileFragmentMoreDividerTop,
          profileFragmentMoreSection, profileFragmentPasswordDivider, profileFragmentPreviewLink,
          profileFragmentPrivacyBackground, profileFragmentPrivacyDividerBottom,
          profileFragmentPrivacyDividerTop, profileFragmentPrivacySection,
          profileFragmentProfileCheckBox, profileFragmentProfileProgress,
          profileFragmentProfileSection, profileFragmentProfileText, profileFragmentUserPicture,
          profileFragmentVisibilityCheckBox, profileFragmentVisibilityProgress,
          profileFragmentVisibilitySection, profileFragmentVisibilityText);
    }
    // Suppose profileFragment_email and profileFragment_logout are both missing. The checks stop
    // at email because it comes first, and id holds R.id.profileFragment_email, so the message
    // ends with that resource's full name in package:type/entry form. Only the first gap is
    // reported; once it is fixed, a new run shows the next one.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a missing view must catch NullPointerException, since that is
    // the type thrown here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
