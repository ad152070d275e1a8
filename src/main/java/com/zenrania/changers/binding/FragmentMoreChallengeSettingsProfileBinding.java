/*
 * Binds a profile section layout whose root is a LinearLayoutCompat, holding its eight views as
 * public final fields. Callers either inflate the layout through one of the inflate overloads or
 * pass an existing root to bind directly. Both paths end in bind, which resolves each view by ID
 * in a fixed order and aborts on the first one not found. The private constructor is only reached
 * from bind, so a binding cannot exist with a missing view.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;
import com.zenrania.changers.view.shared.AvatarView;

public final class FragmentMoreChallengeSettingsProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its LinearLayoutCompat
   * type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final StyleableView fragmentMoreInviteDivider;

  @NonNull
  public final StyleableTextView fragmentMoreInviteFriends;

  @NonNull
  public final StyleableTextView fragmentMoreOrganisationDetails;

  @NonNull
  public final StyleableView fragmentMoreOrganisationDetailsDivider;

  @NonNull
  public final StyleableView fragmentMoreProfileDividerBottom;

  @NonNull
  public final StyleableTextView fragmentMoreProfileOption;

  @NonNull
  public final StyleableTextView fragmentMoreTitleProfile;

  @NonNull
  public final AvatarView fragmentMoreUserPicture;

  private FragmentMoreChallengeSettingsProfileBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull StyleableView fragmentMoreInviteDivider,
      @NonNull StyleableTextView fragmentMoreInviteFriends,
      @NonNull StyleableTextView fragmentMoreOrganisationDetails,
      @NonNull StyleableView fragmentMoreOrganisationDetailsDivider,
      @NonNull StyleableView fragmentMoreProfileDividerBottom,
      @NonNull StyleableTextView fragmentMoreProfileOption,
      @NonNull StyleableTextView fragmentMoreTitleProfile,
      @NonNull AvatarView fragmentMoreUserPicture) {
    this.rootView = rootView;
    this.fragmentMoreInviteDivider = fragmentMoreInviteDivider;
    this.fragmentMoreInviteFriends = fragmentMoreInviteFriends;
    this.fragmentMoreOrganisationDetails = fragmentMoreOrganisationDetails;
    this.fragmentMoreOrganisationDetailsDivider = fragmentMoreOrganisationDetailsDivider;
    this.fragmentMoreProfileDividerBottom = fragmentMoreProfileDividerBottom;
    this.fragmentMoreProfileOption = fragmentMoreProfileOption;
    this.fragmentMoreTitleProfile = fragmentMoreTitleProfile;
    this.fragmentMoreUserPicture = fragmentMoreUserPicture;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreChallengeSettingsProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left without a parent and without layout params derived from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreChallengeSettingsProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies the layout params for the root; attaching is done by
    // addView, so root stays the inflated layout root that bind expects. attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_more_challengesettingsprofile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreChallengeSettingsProfileBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path; because id is
    // assigned just before each lookup, it names exactly the view that was missing, and later
    // views are not searched.
    missingId: {
      id = R.id.fragmentMore_invite_divider;
      StyleableView fragmentMoreInviteDivider = rootView.findViewById(id);
      if (fragmentMoreInviteDivider == null) {
        break missingId;
      }

      id = R.id.fragmentMore_invite_friends;
      StyleableTextView fragmentMoreInviteFriends = rootView.findViewById(id);
      if (fragmentMoreInviteFriends == null) {
        break missingId;
      }

      id = R.id.fragmentMore_organisationDetails;
      StyleableTextView fragmentMoreOrganisationDetails = rootView.findViewById(id);
      if (fragmentMoreOrganisationDetails == null) {
        break missingId;
      }

      id = R.id.fragmentMore_organisationDetails_divider;
      StyleableView fragmentMoreOrganisationDetailsDivider = rootView.findViewById(id);
      if (fragmentMoreOrganisationDetailsDivider == null) {
        break missingId;
      }

      id = R.id.fragmentMore_profileDividerBottom;
      StyleableView fragmentMoreProfileDividerBottom = rootView.findViewById(id);
      if (fragmentMoreProfileDividerBottom == null) {
        break missingId;
      }

      id = R.id.fragmentMore_profileOption;
      StyleableTextView fragmentMoreProfileOption = rootView.findViewById(id);
      if (fragmentMoreProfileOption == null) {
        break missingId;
      }

      id = R.id.fragmentMore_titleProfile;
      StyleableTextView fragmentMoreTitleProfile = rootView.findViewById(id);
      if (fragmentMoreTitleProfile == null) {
        break missingId;
      }

      id = R.id.fragmentMore_userPicture;
      AvatarView fragmentMoreUserPicture = rootView.findViewById(id);
      if (fragmentMoreUserPicture == null) {
        break missingId;
      }

      // Every lookup above succeeded; the root must be a LinearLayoutCompat or this cast throws
      // ClassCastException.
      return new FragmentMoreChallengeSettingsProfileBinding((LinearLayoutCompat) rootView,
          fragmentMoreInviteDivider, fragmentMoreInviteFriends, fragmentMoreOrganisationDetails,
          fragmentMoreOrganisationDetailsDivider, fragmentMoreProfileDividerBottom,
          fragmentMoreProfileOption, fragmentMoreTitleProfile, fragmentMoreUserPicture);
    }
    // getResourceName gives the package-qualified name, so a missing invite divider yields a
    // message ending in id/fragmentMore_invite_divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
