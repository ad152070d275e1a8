/*
 * Holds typed references to the views of home_invitefriends_fragment: a StyleableFrameLayout root
 * plus a close button, title, copy text, illustration, guideline and an inner constraint layout.
 * inflate creates the tree and hands it to bind. bind casts the root, then finds the other six
 * views by id in a fixed order and throws a NullPointerException naming the first id that is
 * absent. Otherwise it returns a holder whose fields are all non-null.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableFrameLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class HomeInviteFriendsFragmentBinding implements ViewBinding {

  @NonNull
  private final StyleableFrameLayout rootView;

  /**
   * The same object as rootView, exposed under a second name; bind assigns the cast root to both.
   */
  @NonNull
  public final StyleableFrameLayout invitefriendsCard;

  @NonNull
  public final StyleableImageButton invitefriendsClose;

  @NonNull
  public final StyleableTextView invitefriendsCopy;

  /**
   * A ConstraintLayout Guideline, which draws nothing and only serves as a positioning reference
   * for other views.
   */
  @NonNull
  public final Guideline invitefriendsGuideline55;

  @NonNull
  public final ImageView invitefriendsIllustration;

  /**
   * Despite its name, this is a descendant found by id invitefriends_root, not the top view held
   * in rootView.
   */
  @NonNull
  public final StyleableConstraintLayout invitefriendsRoot;

  @NonNull
  public final StyleableTextView invitefriendsTitle;

  private HomeInviteFriendsFragmentBinding(@NonNull StyleableFrameLayout rootView,
      @NonNull StyleableFrameLayout invitefriendsCard,
      @NonNull StyleableImageButton invitefriendsClose,
      @NonNull StyleableTextView invitefriendsCopy,
      @NonNull Guideline invitefriendsGuideline55,
      @NonNull ImageView invitefriendsIllustration,
      @NonNull StyleableConstraintLayout invitefriendsRoot,
      @NonNull StyleableTextView invitefriendsTitle) {
    this.rootView = rootView;
    this.invitefriendsCard = invitefriendsCard;
    this.invitefriendsClose = invitefriendsClose;
    this.invitefriendsCopy = invitefriendsCopy;
    this.invitefriendsGuideline55 = invitefriendsGuideline55;
    this.invitefriendsIllustration = invitefriendsIllustration;
    this.invitefriendsRoot = invitefriendsRoot;
    this.invitefriendsTitle = invitefriendsTitle;
  }

  @Override
  @NonNull
  public StyleableFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeInviteFriendsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeInviteFriendsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when non-null, supplies layout params for the root. Attaching is done by the
    // explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.home_invitefriends_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeInviteFriendsFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the return and lands on the error path, with id holding the
    // failed lookup. The root cast inside runs first, so a root of the wrong type throws
    // ClassCastException before any id is checked.
    missingId: {
      // The card is the layout's root view itself.
      StyleableFrameLayout invitefriendsCard = (StyleableFrameLayout) rootView;

      // Lookup order decides the reported id: with both close and title missing, the message names
      // invitefriends_close.
      id = R.id.invitefriends_close;
      StyleableImageButton invitefriendsClose = rootView.findViewById(id);
      if (invitefriendsClose == null) {
        break missingId;
      }

      id = R.id.invitefriends_copy;
      StyleableTextView invitefriendsCopy = rootView.findViewById(id);
      if (invitefriendsCopy == null) {
        break missingId;
      }

      id = R.id.invitefriends_guideline_55;
      Guideline invitefriendsGuideline55 = rootView.findViewById(id);
      if (invitefriendsGuideline55 == null) {
        break missingId;
      }

      id = R.id.invitefriends_illustration;
      ImageView invitefriendsIllustration = rootView.findViewById(id);
      if (invitefriendsIllustration == null) {
        break missingId;
      }

      id = R.id.invitefriends_root;
      StyleableConstraintLayout invitefriendsRoot = rootView.findViewById(id);
      if (invitefriendsRoot == null) {
        break missingId;
      }

      id = R.id.invitefriends_title;
      StyleableTextView invitefriendsTitle = rootView.findViewById(id);
      if (invitefriendsTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root is cast a second time here, to the
      // same type as the card.
      return new HomeInviteFriendsFragmentBinding((StyleableFrameLayout) rootView,
          invitefriendsCard, invitefriendsClose, invitefriendsCopy, invitefriendsGuideline55,
          invitefriendsIllustration, invitefriendsRoot, invitefriendsTitle);
    }
    // getResourceName turns the failed integer id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
