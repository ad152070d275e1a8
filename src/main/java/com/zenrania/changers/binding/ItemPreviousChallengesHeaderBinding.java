/*
 * Gives typed access to the item_previouschallenges_header layout: a LinearLayout root holding a
 * divider, three column texts and a Guideline. The inflate overloads build the layout and pass its
 * root to bind. bind looks the five ids up beneath the root and returns one instance, or throws a
 * NullPointerException naming the first id not found.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;

public final class ItemPreviousChallengesHeaderBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a LinearLayout; the other fields are the views bind found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StyleableView fragmentChallengeResultsDivider;

  @NonNull
  public final StyleableTextView itemPreviousChallengesHeaderCenterColumn;

  /**
   * findViewById searches descendants at any depth, so this Guideline is found wherever it sits
   * below the root, not only as a direct child.
   */
  @NonNull
  public final Guideline itemPreviousChallengesHeaderCenterGuide;

  @NonNull
  public final StyleableTextView itemPreviousChallengesHeaderEndColumn;

  @NonNull
  public final StyleableTextView itemPreviousChallengesHeaderStartColumn;

  /**
   * Called only from bind, once all five lookups have returned non-null views.
   */
  private ItemPreviousChallengesHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull StyleableView fragmentChallengeResultsDivider,
      @NonNull StyleableTextView itemPreviousChallengesHeaderCenterColumn,
      @NonNull Guideline itemPreviousChallengesHeaderCenterGuide,
      @NonNull StyleableTextView itemPreviousChallengesHeaderEndColumn,
      @NonNull StyleableTextView itemPreviousChallengesHeaderStartColumn) {
    this.rootView = rootView;
    this.fragmentChallengeResultsDivider = fragmentChallengeResultsDivider;
    this.itemPreviousChallengesHeaderCenterColumn = itemPreviousChallengesHeaderCenterColumn;
    this.itemPreviousChallengesHeaderCenterGuide = itemPreviousChallengesHeaderCenterGuide;
    this.itemPreviousChallengesHeaderEndColumn = itemPreviousChallengesHeaderEndColumn;
    this.itemPreviousChallengesHeaderStartColumn = itemPreviousChallengesHeaderStartColumn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreviousChallengesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not applied and the root is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreviousChallengesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the LinearLayout root itself, which bind needs; the
    // parent, if given, only supplies layout params until addView below attaches it.
    View root = inflater.inflate(R.layout.item_previouschallenges_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreviousChallengesHeaderBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    // Lookups go divider, center column, center guide, end column, start column. E.g. with both
    // the center guide and the end column absent, only
    // R.id.item_previousChallengesHeader_centerGuide is reported, because the break comes before
    // the end column is searched.
    missingId: {
      id = R.id.fragment_challenge_results_divider;
      StyleableView fragmentChallengeResultsDivider = rootView.findViewById(id);
      if (fragmentChallengeResultsDivider == null) {
        break missingId;
      }

      id = R.id.item_previousChallengesHeader_centerColumn;
      StyleableTextView itemPreviousChallengesHeaderCenterColumn = rootView.findViewById(id);
      if (itemPreviousChallengesHeaderCenterColumn == null) {
        break missingId;
      }

      id = R.id.item_previousChallengesHeader_centerGuide;
      Guideline itemPreviousChallengesHeaderCenterGuide = rootView.findViewById(id);
      if (itemPreviousChallengesHeaderCenterGuide == null) {
        break missingId;
      }

      id = R.id.item_previousChallengesHeader_endColumn;
      StyleableTextView itemPreviousChallengesHeaderEndColumn = rootView.findViewById(id);
      if (itemPreviousChallengesHeaderEndColumn == null) {
        break missingId;
      }

      id = R.id.item_previousChallengesHeader_startColumn;
      StyleableTextView itemPreviousChallengesHeaderStartColumn = rootView.findViewById(id);
      if (itemPreviousChallengesHeaderStartColumn == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, so a root of another type yields ClassCastException
      // only after every view was found.
      return new ItemPreviousChallengesHeaderBinding((LinearLayout) rootView,
          fragmentChallengeResultsDivider, itemPreviousChallengesHeaderCenterColumn,
          itemPreviousChallengesHeaderCenterGuide, itemPreviousChallengesHeaderEndColumn,
          itemPreviousChallengesHeaderStartColumn);
    }
    // Resolved to package:id/entry form so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
