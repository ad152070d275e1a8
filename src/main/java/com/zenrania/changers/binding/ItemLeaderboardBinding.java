/*
 * Binds the item_leaderboard layout, rooted at a CardView, to the ranking, distance and first-name
 * text views and to an AvatarView for the picture. bind finds the four children by ID in that
 * order and throws, naming the first one that is absent. inflate builds the tree and delegates to
 * bind.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.shared.AvatarView;

public final class ItemLeaderboardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final StyleableTextView ranking;

  @NonNull
  public final StyleableTextView userDistance;

  @NonNull
  public final StyleableTextView userFirstName;

  @NonNull
  public final AvatarView userPicture;

  private ItemLeaderboardBinding(@NonNull CardView rootView,
      @NonNull StyleableTextView itemLeaderboardRanking,
      @NonNull StyleableTextView itemLeaderboardUserDistance,
      @NonNull StyleableTextView itemLeaderboardUserFirstName,
      @NonNull AvatarView itemLeaderboardUserPicture) {
    this.rootView = rootView;
    this.ranking = itemLeaderboardRanking;
    this.userDistance = itemLeaderboardUserDistance;
    this.userFirstName = itemLeaderboardUserFirstName;
    this.userPicture = itemLeaderboardUserPicture;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here, and attaching happens separately below.
    // Passing attachToParent as true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeaderboardBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any null lookup jump to the error path with id naming that view. For
    // example, if userDistance and userPicture are both absent, only item_leaderboard_userDistance
    // is reported.
    missingId: {
      id = R.id.item_leaderboard_ranking;
      StyleableTextView itemLeaderboardRanking = rootView.findViewById(id);
      if (itemLeaderboardRanking == null) {
        break missingId;
      }

      id = R.id.item_leaderboard_userDistance;
      StyleableTextView itemLeaderboardUserDistance = rootView.findViewById(id);
      if (itemLeaderboardUserDistance == null) {
        break missingId;
      }

      id = R.id.item_leaderboard_userFirstName;
      StyleableTextView itemLeaderboardUserFirstName = rootView.findViewById(id);
      if (itemLeaderboardUserFirstName == null) {
        break missingId;
      }

      id = R.id.item_leaderboard_userPicture;
      AvatarView itemLeaderboardUserPicture = rootView.findViewById(id);
      if (itemLeaderboardUserPicture == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new ItemLeaderboardBinding((CardView) rootView, itemLeaderboardRanking,
          itemLeaderboardUserDistance, itemLeaderboardUserFirstName, itemLeaderboardUserPicture);
    }
    // The numeric ID is converted to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
