/*
 * Holds typed references to the views of the company email layout so callers can reach them
 * without their own lookups. Callers either inflate the layout through inflate, which hands the
 * new root to bind, or call bind on a root inflated elsewhere. bind looks up every required child
 * by id, wraps the included progress view in its own LoadingBinding, and only then builds the
 * instance. A missing child stops construction with an exception naming its id, so a returned
 * binding has every field set. All fields are final and are assigned once, in the private
 * constructor.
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

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class CompanyEmailFragmentBinding implements ViewBinding {
  /**
   * The same view that bind received, returned by getRoot; bind casts the root to ScrollView, so a
   * layout with a different root type fails with a ClassCastException instead of a missing-id
   * message.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Bound to the view with id kudos_email_back_to_organisation_details_button; field names here
   * are shorter than their ids, while the constructor parameters keep the names taken from the
   * ids.
   */
  @NonNull
  public final StyleableButton backButton;

  @NonNull
  public final StyleableImageButton closeButton;

  @NonNull
  public final StyleableButton confirmButton;

  @NonNull
  public final StyleableEditText input;

  @NonNull
  public final LinearLayoutCompat inputsLayout;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final StyleableTextView message;

  @NonNull
  public final StyleableTextView organisationHint;

  /**
   * Not a view itself but the nested LoadingBinding that bind builds over the included view with
   * id kudos_email_progressBar.
   */
  @NonNull
  public final LoadingBinding progressBar;

  @NonNull
  public final StyleableButton skipButton;

  @NonNull
  public final StyleableTextView title;

  /**
   * Filled from an id in the Material library's R class rather than the app's R class, because
   * bind looks it up as com.google.android.material.R.id.layout.
   */
  @NonNull
  public final StyleableConstraintLayout layout;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, which is what makes
   * the NonNull annotations on the fields hold.
   */
  private CompanyEmailFragmentBinding(@NonNull ScrollView rootView,
      @NonNull StyleableButton kudosEmailBackToOrganisationDetailsButton,
      @NonNull StyleableImageButton kudosEmailClose,
      @NonNull StyleableButton kudosEmailConfirmButton,
      @NonNull StyleableEditText kudosEmailInput,
      @NonNull LinearLayoutCompat kudosEmailInputsLayout, @NonNull FrameLayout kudosEmailLoading,
      @NonNull StyleableTextView kudosEmailMessage,
      @NonNull StyleableTextView kudosEmailOrganisationEntityHint,
      @NonNull LoadingBinding kudosEmailProgressBar, @NonNull StyleableButton kudosEmailSkipButton,
      @NonNull StyleableTextView kudosEmailTitle,
      @NonNull StyleableConstraintLayout layout) {
    this.rootView = rootView;
    this.backButton = kudosEmailBackToOrganisationDetailsButton;
    this.closeButton = kudosEmailClose;
    this.confirmButton = kudosEmailConfirmButton;
    this.input = kudosEmailInput;
    this.inputsLayout = kudosEmailInputsLayout;
    this.loadingLayout = kudosEmailLoading;
    this.message = kudosEmailMessage;
    this.organisationHint = kudosEmailOrganisationEntityHint;
    this.progressBar = kudosEmailProgressBar;
    this.skipButton = kudosEmailSkipButton;
    this.title = kudosEmailTitle;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent type from which to build layout parameters
   * for the root; whoever adds the root to a container later supplies them.
   */
  @NonNull
  public static CompanyEmailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompanyEmailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters that match
    // the parent's type while leaving the root detached. Attaching happens by hand below, so bind
    // runs the same way in both cases. A true attachToParent needs a non-null parent, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.company_email_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere, as long as it is a ScrollView and carries every id
   * below somewhere in its subtree, since findViewById searches the whole hierarchy.
   */
  @NonNull
  public static CompanyEmailFragmentBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order, and the first null breaks out of this block before the
    // constructor runs. For example, if both kudos_email_close and kudos_email_input are absent,
    // only kudos_email_close is reported, because the break happens before input is looked up.
    missingId: {
      id = R.id.kudos_email_back_to_organisation_details_button;
      StyleableButton kudosEmailBackToOrganisationDetailsButton = rootView.findViewById(id);
      if (kudosEmailBackToOrganisationDetailsButton == null) {
        break missingId;
      }

      id = R.id.kudos_email_close;
      StyleableImageButton kudosEmailClose = rootView.findViewById(id);
      if (kudosEmailClose == null) {
        break missingId;
      }

      id = R.id.kudos_email_confirm_button;
      StyleableButton kudosEmailConfirmButton = rootView.findViewById(id);
      if (kudosEmailConfirmButton == null) {
        break missingId;
      }

      id = R.id.kudos_email_input;
      StyleableEditText kudosEmailInput = rootView.findViewById(id);
      if (kudosEmailInput == null) {
        break missingId;
      }

      id = R.id.kudos_email_inputsLayout;
      LinearLayoutCompat kudosEmailInputsLayout = rootView.findViewById(id);
      if (kudosEmailInputsLayout == null) {
        break missingId;
      }

      id = R.id.kudos_email_loading;
      FrameLayout kudosEmailLoading = rootView.findViewById(id);
      if (kudosEmailLoading == null) {
        break missingId;
      }

      id = R.id.kudos_email_message;
      StyleableTextView kudosEmailMessage = rootView.findViewById(id);
      if (kudosEmailMessage == null) {
        break missingId;
      }

      id = R.id.kudos_email_organisationEntityHint;
      StyleableTextView kudosEmailOrganisationEntityHint = rootView.findViewById(id);
      if (kudosEmailOrganisationEntityHint == null) {
        break missingId;
      }

      id = R.id.kudos_email_progressBar;
      View kudosEmailProgressBar = rootView.findViewById(id);
      if (kudosEmailProgressBar == null) {
        break missingId;
      }
      // The included root is handed to LoadingBinding.bind only after it is found, and the result
      // is stored as progressBar in place of the raw view.
      LoadingBinding binding_kudosEmailProgressBar = LoadingBinding.bind(kudosEmailProgressBar);

      id = R.id.kudos_email_skip_button;
      StyleableButton kudosEmailSkipButton = rootView.findViewById(id);
      if (kudosEmailSkipButton == null) {
        break missingId;
      }

      id = R.id.kudos_email_title;
      StyleableTextView kudosEmailTitle = rootView.findViewById(id);
      if (kudosEmailTitle == null) {
        break missingId;
      }

      id = com.google.android.material.R.id.layout;
      StyleableConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      return new CompanyEmailFragmentBinding((ScrollView) rootView,
          kudosEmailBackToOrganisationDetailsButton, kudosEmailClose, kudosEmailConfirmButton,
          kudosEmailInput, kudosEmailInputsLayout, kudosEmailLoading, kudosEmailMessage,
          kudosEmailOrganisationEntityHint, binding_kudosEmailProgressBar, kudosEmailSkipButton,
          kudosEmailTitle, layout);
    }
    // Reached only through a break, with id still set to the lookup that failed; getResourceName
    // turns the integer into a readable package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
