/*
 * Gives typed access to six views of the fragment_aboutuser_top layout plus its ConstraintLayout
 * root. Both inflate overloads build that layout and hand its root to bind. bind looks up each
 * required id beneath the root and returns one instance holding them all, or throws a
 * NullPointerException naming the first id not found. An instance keeps no other state, and its
 * fields all point into the one view tree passed to bind.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.shared.AvatarView;

public final class AboutUserTopBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a ConstraintLayout, so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView aboutUserFragmentBackgroundImage;

  @NonNull
  public final LinearLayout aboutUserFragmentTeamPictures;

  @NonNull
  public final StyleableTextView aboutUserFragmentUserBio;

  @NonNull
  public final StyleableTextView aboutUserFragmentUserName;

  @NonNull
  public final AvatarView aboutUserFragmentUserPicture;

  @NonNull
  public final StyleableTextView aboutUserFragmentUserTeams;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private AboutUserTopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView aboutUserFragmentBackgroundImage,
      @NonNull LinearLayout aboutUserFragmentTeamPictures,
      @NonNull StyleableTextView aboutUserFragmentUserBio,
      @NonNull StyleableTextView aboutUserFragmentUserName,
      @NonNull AvatarView aboutUserFragmentUserPicture,
      @NonNull StyleableTextView aboutUserFragmentUserTeams) {
    this.rootView = rootView;
    this.aboutUserFragmentBackgroundImage = aboutUserFragmentBackgroundImage;
    this.aboutUserFragmentTeamPictures = aboutUserFragmentTeamPictures;
    this.aboutUserFragmentUserBio = aboutUserFragmentUserBio;
    this.aboutUserFragmentUserName = aboutUserFragmentUserName;
    this.aboutUserFragmentUserPicture = aboutUserFragmentUserPicture;
    this.aboutUserFragmentUserTeams = aboutUserFragmentUserTeams;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes are not turned into layout params and
   * nothing is attached.
   */
  @NonNull
  public static AboutUserTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutUserTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the inflater returns the layout root, not the parent; bind needs
    // that root, and attaching is done below instead.
    View root = inflater.inflate(R.layout.fragment_aboutuser_top, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutUserTopBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    // After a break, id holds the lookup that just failed: if only the user name is missing, the
    // first three lookups pass, id is left at R.id.aboutUserFragment_userName, and later views are
    // never searched.
    missingId: {
      id = R.id.aboutUserFragment_backgroundImage;
      ImageView aboutUserFragmentBackgroundImage = rootView.findViewById(id);
      if (aboutUserFragmentBackgroundImage == null) {
        break missingId;
      }

      id = R.id.aboutUserFragment_teamPictures;
      LinearLayout aboutUserFragmentTeamPictures = rootView.findViewById(id);
      if (aboutUserFragmentTeamPictures == null) {
        break missingId;
      }

      id = R.id.aboutUserFragment_userBio;
      StyleableTextView aboutUserFragmentUserBio = rootView.findViewById(id);
      if (aboutUserFragmentUserBio == null) {
        break missingId;
      }

      id = R.id.aboutUserFragment_userName;
      StyleableTextView aboutUserFragmentUserName = rootView.findViewById(id);
      if (aboutUserFragmentUserName == null) {
        break missingId;
      }

      id = R.id.aboutUserFragment_userPicture;
      AvatarView aboutUserFragmentUserPicture = rootView.findViewById(id);
      if (aboutUserFragmentUserPicture == null) {
        break missingId;
      }

      id = R.id.aboutUserFragment_userTeams;
      StyleableTextView aboutUserFragmentUserTeams = rootView.findViewById(id);
      if (aboutUserFragmentUserTeams == null) {
        break missingId;
      }

      // The root is cast only after all six lookups pass; a root of another type throws
      // ClassCastException here, not the missing-view error.
      return new AboutUserTopBinding((ConstraintLayout) rootView, aboutUserFragmentBackgroundImage,
          aboutUserFragmentTeamPictures, aboutUserFragmentUserBio, aboutUserFragmentUserName,
          aboutUserFragmentUserPicture, aboutUserFragmentUserTeams);
    }
    // getResourceName gives the package:type/entry form, e.g.
    // <package>:id/aboutUserFragment_userName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
