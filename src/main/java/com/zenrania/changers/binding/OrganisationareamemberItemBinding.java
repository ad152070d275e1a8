/*
 * Binds a member row for an organisation area: a ConstraintLayout root with an AvatarView, a plain
 * View named center, a StyleableCheckBox and two StyleableTextViews for email and name. Both
 * inflate overloads inflate without attaching, add the root to the parent if asked, and pass it to
 * bind. bind resolves the five children in a fixed order and stops at the first missing one,
 * throwing with that id's resource name. No partly filled binding is ever created.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckBox;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.shared.AvatarView;

public final class OrganisationareamemberItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatar;

  /**
   * Typed only as View, so callers get no widget-specific methods on it; bind finds it under the
   * center id.
   */
  @NonNull
  public final View center;

  @NonNull
  public final StyleableCheckBox checkbox;

  @NonNull
  public final StyleableTextView email;

  @NonNull
  public final StyleableTextView name;

  private OrganisationareamemberItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView avatar, @NonNull View center, @NonNull StyleableCheckBox checkbox,
      @NonNull StyleableTextView email, @NonNull StyleableTextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.center = center;
    this.checkbox = checkbox;
    this.email = email;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrganisationareamemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrganisationareamemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this row's root; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.organisationareamember_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrganisationareamemberItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      AvatarView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.center;
      View center = rootView.findViewById(id);
      if (center == null) {
        break missingId;
      }

      id = R.id.checkbox;
      StyleableCheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.email;
      StyleableTextView email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.name;
      StyleableTextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      return new OrganisationareamemberItemBinding((ConstraintLayout) rootView, avatar, center,
          checkbox, email, name);
    }
    // For example, if avatar and center are found but the checkbox is not, id still holds the
    // checkbox id and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
