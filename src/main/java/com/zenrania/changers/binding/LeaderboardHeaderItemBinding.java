/*
 * Binds the leaderboard header item layout, a FrameLayout root with one distance-unit text view.
 * bind finds that child by id and returns the binding, or throws with the id's resource name if
 * the view is absent.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class LeaderboardHeaderItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StyleableTextView distanceUnit;

  private LeaderboardHeaderItemBinding(@NonNull FrameLayout rootView,
      @NonNull StyleableTextView distanceUnit) {
    this.rootView = rootView;
    this.distanceUnit = distanceUnit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeaderboardHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeaderboardHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind sees the same root whether or not it is attached. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_leaderboard_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeaderboardHeaderItemBinding bind(@NonNull View rootView) {
    // With only one lookup, a throw here always names the distance-unit id. The resource name is
    // looked up only on that failure path.
    int id;
    missingId: {
      id = R.id.item_leaderboad_header_distanceUnit;
      StyleableTextView distanceUnit = rootView.findViewById(R.id.item_leaderboad_header_distanceUnit);
      if (distanceUnit == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout's root has another
      // type.
      return new LeaderboardHeaderItemBinding((FrameLayout) rootView, distanceUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
