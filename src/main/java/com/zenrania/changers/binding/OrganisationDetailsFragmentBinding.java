/*
 * Binds the organisationdetails_fragment layout, whose root is a ScrollView, to typed fields.
 * These cover its close, confirm and skip buttons, title, the area and entity hint texts and edit
 * fields, the inputs container, a loading frame and a progress-bar binding. Either inflate
 * overload inflates the layout and passes the root to bind. bind checks thirteen child ids in a
 * fixed order and stops at the first one not found, throwing a NullPointerException with its
 * resource name. Every field is final and set once by the private constructor, so a binding stays
 * tied to the tree it was made from.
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

public final class OrganisationDetailsFragmentBinding implements ViewBinding {
  /**
   * The top-level ScrollView; bind casts the passed root to this type, so a root of any other type
   * fails there.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableConstraintLayout layout;

  @NonNull
  public final StyleableImageButton closeButton;

  @NonNull
  public final StyleableButton confirmButton;

  @NonNull
  public final LinearLayoutCompat inputsLayout;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final StyleableTextView areaHint;

  @NonNull
  public final StyleableTextInputLayout areaLayout;

  @NonNull
  public final StyleableEditText areaSpinner;

  @NonNull
  public final StyleableTextView entityHint;

  @NonNull
  public final StyleableEditText entitySpinner;

  /**
   * Unlike the other fields this is a binding object, not a View, built by LoadingBinding.bind
   * from the view with the organisationdetails_progressBar id.
   */
  @NonNull
  public final LoadingBinding progressBar;

  @NonNull
  public final StyleableButton skipButton;

  @NonNull
  public final StyleableTextView title;

  private OrganisationDetailsFragmentBinding(@NonNull ScrollView rootView,
      @NonNull StyleableConstraintLayout layout,
      @NonNull StyleableImageButton organisationdetailsClose,
      @NonNull StyleableButton organisationdetailsConfirmButton,
      @NonNull LinearLayoutCompat organisationdetailsInputsLayout,
      @NonNull FrameLayout organisationdetailsLoading,
      @NonNull StyleableTextView organisationdetailsOrganisationAreaHint,
      @NonNull StyleableTextInputLayout organisationdetailsOrganisationAreaLayout,
      @NonNull StyleableEditText organisationdetailsOrganisationAreaSpinner,
      @NonNull StyleableTextView organisationdetailsOrganisationEntityHint,
      @NonNull StyleableEditText organisationdetailsOrganisationEntitySpinner,
      @NonNull LoadingBinding organisationdetailsProgressBar,
      @NonNull StyleableButton organisationdetailsSkipButton,
      @NonNull StyleableTextView organisationdetailsTitle) {
    // Parameter order follows bind's lookup order, which is also the order the fields are declared
    // in.
    this.rootView = rootView;
    this.layout = layout;
    this.closeButton = organisationdetailsClose;
    this.confirmButton = organisationdetailsConfirmButton;
    this.inputsLayout = organisationdetailsInputsLayout;
    this.loading = organisationdetailsLoading;
    this.areaHint = organisationdetailsOrganisationAreaHint;
    this.areaLayout = organisationdetailsOrganisationAreaLayout;
    this.areaSpinner = organisationdetailsOrganisationAreaSpinner;
    this.entityHint = organisationdetailsOrganisationEntityHint;
    this.entitySpinner = organisationdetailsOrganisationEntitySpinner;
    this.progressBar = organisationdetailsProgressBar;
    this.skipButton = organisationdetailsSkipButton;
    this.title = organisationdetailsTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OrganisationDetailsFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each check leaves the block by break as soon as a lookup returns null, so id at the throw is
    // the id of the first view not found.
    missingId: {
      // Unlike every lookup after it, this id comes from the imported
      // com.google.android.material.R class; each later id names com.zenrania.changers.R in full.
      id = R.id.layout;
      StyleableConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationdetails_close;
      StyleableImageButton organisationdetailsClose = rootView.findViewById(id);
      if (organisationdetailsClose == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationdetails_confirmButton;
      StyleableButton organisationdetailsConfirmButton = rootView.findViewById(id);
      if (organisationdetailsConfirmButton == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationdetails_inputsLayout;
      LinearLayoutCompat organisationdetailsInputsLayout = rootView.findViewById(id);
      if (organisationdetailsInputsLayout == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationdetails_loading;
      FrameLayout organisationdetailsLoading = rootView.findViewById(id);
      if (organisationdetailsLoading == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationdetails_organisationAreaHint;
      StyleableTextView organisationdetailsOrganisationAreaHint = rootView.findViewById(id);
      if (organisationdetailsOrganisationAreaHint == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationdetails_organisationAreaLayout;
      StyleableTextInputLayout organisationdetailsOrganisationAreaLayout = rootView.findViewById(id);
      if (organisationdetailsOrganisationAreaLayout == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationdetails_organisationAreaSpinner;
      StyleableEditText organisationdetailsOrganisationAreaSpinner = rootView.findViewById(id);
      if (organisationdetailsOrganisationAreaSpinner == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationdetails_organisationEntityHint;
      StyleableTextView organisationdetailsOrganisationEntityHint = rootView.findViewById(id);
      if (organisationdetailsOrganisationEntityHint == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationdetails_organisationEntitySpinner;
      StyleableEditText organisationdetailsOrganisationEntitySpinner = rootView.findViewById(id);
      if (organisationdetailsOrganisationEntitySpinner == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationdetails_progressBar;
      // Fetched as a plain View and null-checked here before being handed to LoadingBinding.bind,
      // so an absent view with this id is reported under this id by the throw below.
      View organisationdetailsProgressBar = rootView.findViewById(id);
      if (organisationdetailsProgressBar == null) {
        break missingId;
      }
      // The nested binding is created before skipButton and title are looked up, so it is built
      // even when a later id turns out to be missing.
      LoadingBinding organisationdetailsProgressBar2 = LoadingBinding.bind(organisationdetailsProgressBar);

      id = com.zenrania.changers.R.id.organisationdetails_skipButton;
      StyleableButton organisationdetailsSkipButton = rootView.findViewById(id);
      if (organisationdetailsSkipButton == null) {
        break missingId;
      }

      id = com.zenrania.changers.R.id.organisationdetails_title;
      StyleableTextView organisationdetailsTitle = rootView.findViewById(id);
      if (organisationdetailsTitle == null) {
        break missingId;
      }

      // Every local here is non-null by the checks above, matching the @NonNull fields; the
      // ScrollView cast is the last step that can fail.
      return new OrganisationDetailsFragmentBinding((ScrollView) rootView, layout,
          organisationdetailsClose, organisationdetailsConfirmButton,
          organisationdetailsInputsLayout, organisationdetailsLoading,
          organisationdetailsOrganisationAreaHint, organisationdetailsOrganisationAreaLayout,
          organisationdetailsOrganisationAreaSpinner, organisationdetailsOrganisationEntityHint,
          organisationdetailsOrganisationEntitySpinner, organisationdetailsProgressBar2,
          organisationdetailsSkipButton, organisationdetailsTitle);
    }
    // For example "com.zenrania.changers:id/organisationdetails_title" when the title view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static OrganisationDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to build layout params
    // from until the view is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrganisationDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params and the returned value is the
    // ScrollView root that bind expects.
    View root = inflater.inflate(com.zenrania.changers.R.layout.organisationdetails_fragment, parent, false);
    // If attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
