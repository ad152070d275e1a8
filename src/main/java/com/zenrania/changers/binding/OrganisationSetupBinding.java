/*
 * Gives typed access to the organisation setup screen, a ScrollView root. It holds a close button,
 * a title, an email field, area and entity inputs with their hints, confirm and edit buttons, and
 * a loading FrameLayout. inflate builds the layout from the app's organisationsetup_fragment
 * resource and hands its root to bind; bind can also be called on a root inflated elsewhere. bind
 * looks up fourteen children in order, then either builds the binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextInputLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.google.android.material.R;

public final class OrganisationSetupBinding implements ViewBinding {
  /**
   * The ScrollView root that getRoot returns. bind casts the given view to this type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Found through the Material library's id constant rather than an app id (see the first lookup
   * in bind).
   */
  @NonNull
  public final StyleableConstraintLayout layout;

  @NonNull
  public final StyleableImageButton organisationsetupClose;

  @NonNull
  public final StyleableButton organisationsetupConfirmButton;

  @NonNull
  public final StyleableButton organisationsetupEditButton;

  @NonNull
  public final StyleableEditText organisationsetupEmail;

  @NonNull
  public final LinearLayoutCompat organisationsetupInputsLayout;

  @NonNull
  public final FrameLayout organisationsetupLoading;

  @NonNull
  public final StyleableTextView organisationsetupOrganisationAreaHint;

  @NonNull
  public final StyleableTextInputLayout organisationsetupOrganisationAreaLayout;

  @NonNull
  public final StyleableEditText organisationsetupOrganisationAreaSpinner;

  @NonNull
  public final StyleableTextView organisationsetupOrganisationEmailHint;

  @NonNull
  public final StyleableTextView organisationsetupOrganisationEntityHint;

  @NonNull
  public final StyleableEditText organisationsetupOrganisationEntitySpinner;

  @NonNull
  public final StyleableTextView organisationsetupTitle;

  /**
   * Private and reached only from bind after every lookup has succeeded. It stores the references
   * and does no checks of its own.
   */
  private OrganisationSetupBinding(@NonNull ScrollView rootView, @NonNull StyleableConstraintLayout layout,
      @NonNull StyleableImageButton organisationsetupClose,
      @NonNull StyleableButton organisationsetupConfirmButton,
      @NonNull StyleableButton organisationsetupEditButton,
      @NonNull StyleableEditText organisationsetupEmail,
      @NonNull LinearLayoutCompat organisationsetupInputsLayout,
      @NonNull FrameLayout organisationsetupLoading,
      @NonNull StyleableTextView organisationsetupOrganisationAreaHint,
      @NonNull StyleableTextInputLayout organisationsetupOrganisationAreaLayout,
      @NonNull StyleableEditText organisationsetupOrganisationAreaSpinner,
      @NonNull StyleableTextView organisationsetupOrganisationEmailHint,
      @NonNull StyleableTextView organisationsetupOrganisationEntityHint,
      @NonNull StyleableEditText organisationsetupOrganisationEntitySpinner,
      @NonNull StyleableTextView organisationsetupTitle) {
    this.rootView = rootView;
    this.layout = layout;
    this.organisationsetupClose = organisationsetupClose;
    this.organisationsetupConfirmButton = organisationsetupConfirmButton;
    this.organisationsetupEditButton = organisationsetupEditButton;
    this.organisationsetupEmail = organisationsetupEmail;
    this.organisationsetupInputsLayout = organisationsetupInputsLayout;
    this.organisationsetupLoading = organisationsetupLoading;
    this.organisationsetupOrganisationAreaHint = organisationsetupOrganisationAreaHint;
    this.organisationsetupOrganisationAreaLayout = organisationsetupOrganisationAreaLayout;
    this.organisationsetupOrganisationAreaSpinner = organisationsetupOrganisationAreaSpinner;
    this.organisationsetupOrganisationEmailHint = organisationsetupOrganisationEmailHint;
    this.organisationsetupOrganisationEntityHint = organisationsetupOrganisationEntityHint;
    this.organisationsetupOrganisationEntitySpinner = organisationsetupOrganisationEntitySpinner;
    this.organisationsetupTitle = organisationsetupTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with no parent, so the layout's root gets no layout params derived from a
   * parent.
   */
  @NonNull
  public static OrganisationSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView after inflation and before bind runs.
   */
  @NonNull
  public static OrganisationSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The app's R is written out in full because the plain R in this file is the imported Material
    // library class.
    View root = inflater.inflate(com.zenrania.changers.R.layout.organisationsetup_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrganisationSetupBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the error path can report the one that failed.
    int id;
    // Any break leaves this block early, skipping the constructor and falling through to the
    // exception below.
    missingId: {
      // This id comes from the imported Material R class, unlike the other thirteen lookups, which
      // use the app's R. The view found is whichever child carries that library id value.
      id = R.id.layout;
      StyleableConstraintLayout layout = (StyleableConstraintLayout) rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_close;
      StyleableImageButton organisationsetupClose = (StyleableImageButton) rootView.findViewById(id);
      if (organisationsetupClose == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_confirm_button;
      StyleableButton organisationsetupConfirmButton = (StyleableButton) rootView.findViewById(id);
      if (organisationsetupConfirmButton == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_edit_button;
      StyleableButton organisationsetupEditButton = (StyleableButton) rootView.findViewById(id);
      if (organisationsetupEditButton == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_email;
      StyleableEditText organisationsetupEmail = (StyleableEditText) rootView.findViewById(id);
      if (organisationsetupEmail == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_inputsLayout;
      LinearLayoutCompat organisationsetupInputsLayout = (LinearLayoutCompat) rootView.findViewById(id);
      if (organisationsetupInputsLayout == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_loading;
      FrameLayout organisationsetupLoading = (FrameLayout) rootView.findViewById(id);
      if (organisationsetupLoading == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_organisation_area_hint;
      StyleableTextView organisationsetupOrganisationAreaHint = (StyleableTextView) rootView.findViewById(id);
      if (organisationsetupOrganisationAreaHint == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_organisation_area_layout;
      // The cast to StyleableTextInputLayout means a view of another class with this id throws
      // ClassCastException instead of reaching the missing-id path.
      StyleableTextInputLayout organisationsetupOrganisationAreaLayout = (StyleableTextInputLayout) rootView.findViewById(id);
      if (organisationsetupOrganisationAreaLayout == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_organisation_area_spinner;
      StyleableEditText organisationsetupOrganisationAreaSpinner = (StyleableEditText) rootView.findViewById(id);
      if (organisationsetupOrganisationAreaSpinner == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_organisation_email_hint;
      StyleableTextView organisationsetupOrganisationEmailHint = (StyleableTextView) rootView.findViewById(id);
      if (organisationsetupOrganisationEmailHint == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_organisation_entity_hint;
      StyleableTextView organisationsetupOrganisationEntityHint = (StyleableTextView) rootView.findViewById(id);
      if (organisationsetupOrganisationEntityHint == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_organisation_entity_spinner;
      StyleableEditText organisationsetupOrganisationEntitySpinner = (StyleableEditText) rootView.findViewById(id);
      if (organisationsetupOrganisationEntitySpinner == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationsetup_title;
      StyleableTextView organisationsetupTitle = (StyleableTextView) rootView.findViewById(id);
      if (organisationsetupTitle == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all fourteen lookups pass. A root of another type
      // fails here with ClassCastException.
      return new OrganisationSetupBinding((ScrollView) rootView, layout, organisationsetupClose,
          organisationsetupConfirmButton, organisationsetupEditButton, organisationsetupEmail,
          organisationsetupInputsLayout, organisationsetupLoading, organisationsetupOrganisationAreaHint,
          organisationsetupOrganisationAreaLayout, organisationsetupOrganisationAreaSpinner,
          organisationsetupOrganisationEmailHint, organisationsetupOrganisationEntityHint,
          organisationsetupOrganisationEntitySpinner, organisationsetupTitle);
    }
    // getResourceName gives the full package:type/entry name, so the message shows which package
    // the failed id belongs to. That matters here, because the ids come from two R classes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
