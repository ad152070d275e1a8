/*
 * Binds the fragment_statistics layout, whose root is a SwipeRefreshLayout holding a
 * StatisticsBanner and two StyleableCheckButtonGroups. inflate builds the tree and hands it to
 * bind, which finds the banner and the two groups by id. bind takes the refresh layout from the
 * root itself and not from a lookup. As a result, the same object appears as both getRoot() and
 * swipeRefreshLayout.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckButtonGroup;
import com.zenrania.changers.view.stats.StatisticsBanner;

public final class FragmentStatisticsBinding implements ViewBinding {
  /**
   * This is the same object as swipeRefreshLayout, stored twice because bind passes the root cast
   * for both.
   */
  @NonNull
  private final SwipeRefreshLayout root;

  @NonNull
  public final StatisticsBanner banner;

  @NonNull
  public final StyleableCheckButtonGroup segmentedGroup;

  /**
   * This is not looked up by id; it is always the root, so calls on it act on the whole screen's
   * refresh gesture.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final StyleableCheckButtonGroup yearSegmentedGroup;

  private FragmentStatisticsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull StatisticsBanner pageFragmentstatisticsActivitiesBanner,
      @NonNull StyleableCheckButtonGroup pageFragmentstatisticsSegmentedGroup,
      @NonNull SwipeRefreshLayout pageFragmentstatisticsSwipeRefreshLayout,
      @NonNull StyleableCheckButtonGroup pageFragmentstatisticsYearSegmentedGroup) {
    this.root = rootView;
    this.banner = pageFragmentstatisticsActivitiesBanner;
    this.segmentedGroup = pageFragmentstatisticsSegmentedGroup;
    this.swipeRefreshLayout = pageFragmentstatisticsSwipeRefreshLayout;
    this.yearSegmentedGroup = pageFragmentstatisticsYearSegmentedGroup;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached here, and the addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatisticsBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // Only the three child ids are checked; id is not set for the root step, so a missing child is
    // still reported by its own name.
    missingId: {
      id = R.id.page_fragmentstatistics_activities_banner;
      StatisticsBanner pageFragmentstatisticsActivitiesBanner = rootView.findViewById(id);
      if (pageFragmentstatisticsActivitiesBanner == null) {
        break missingId;
      }

      id = R.id.page_fragmentstatistics_segmentedGroup;
      StyleableCheckButtonGroup pageFragmentstatisticsSegmentedGroup = rootView.findViewById(id);
      if (pageFragmentstatisticsSegmentedGroup == null) {
        break missingId;
      }

      // This cast runs before the year group lookup, so a root of the wrong type throws
      // ClassCastException before that id is checked.
      SwipeRefreshLayout pageFragmentstatisticsSwipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.page_fragmentstatistics_yearSegmentedGroup;
      StyleableCheckButtonGroup pageFragmentstatisticsYearSegmentedGroup = rootView.findViewById(id);
      if (pageFragmentstatisticsYearSegmentedGroup == null) {
        break missingId;
      }

      return new FragmentStatisticsBinding((SwipeRefreshLayout) rootView,
          pageFragmentstatisticsActivitiesBanner, pageFragmentstatisticsSegmentedGroup,
          pageFragmentstatisticsSwipeRefreshLayout, pageFragmentstatisticsYearSegmentedGroup);
    }
    // getResourceName converts the first missing id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
