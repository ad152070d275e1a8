/*
 * Wraps the journey separator layout, a constraint layout root with two text views, and exposes
 * them as final fields. inflate always builds the tree and delegates to bind, which checks both
 * children by ID and throws with the name of the first one that is absent.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class JourneyHeaderBinding implements ViewBinding {
  @NonNull
  private final StyleableConstraintLayout rootView;

  @NonNull
  public final StyleableTextView countAndDistance;

  @NonNull
  public final StyleableTextView date;

  private JourneyHeaderBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull StyleableTextView countAndDistance, @NonNull StyleableTextView date) {
    this.rootView = rootView;
    this.countAndDistance = countAndDistance;
    this.date = date;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JourneyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JourneyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching, if requested, happens below so bind
    // receives the inflated root itself.
    View root = inflater.inflate(R.layout.fragment_undefinedjourney_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JourneyHeaderBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // Nested checks instead of one break per view: if countAndDistance is null, control falls off
    // the end of the block with id still on its ID, and if date is null the explicit break leaves
    // id on the date ID.
    missingId: {
      id = R.id.fragment_undefinedJourneyHeader_countAndDistance;
      StyleableTextView countAndDistance = rootView.findViewById(id);
      if (countAndDistance != null) {
        id = R.id.fragment_undefinedJourneyHeader_date;
        StyleableTextView date = rootView.findViewById(id);
        if (date != null) {
          // The root is cast, not looked up, so a root of another type fails with
          // ClassCastException.
          return new JourneyHeaderBinding((StyleableConstraintLayout) rootView, countAndDistance, date);
        }
        break missingId;
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
