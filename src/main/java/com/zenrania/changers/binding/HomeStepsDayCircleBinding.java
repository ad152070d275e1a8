/*
 * Binds the weekday circle of the home steps view: a RelativeLayout with a done mark, two circular
 * progress views and a weekday label. inflate builds the tree from home_steps_daycircle and hands
 * it to bind. bind looks up the four children in field order and constructs the binding only when
 * all are present. Otherwise it throws, naming the first missing id. The fields are final, so a
 * binding always refers to the tree it was built from.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

/**
 *
 * Declares the day circle with the week day in the home steps view.
 *<p />
 * see <code>home_steps_daycircle.xml</code>
 */
public final class HomeStepsDayCircleBinding implements ViewBinding {

  /**
   * The view passed to bind, cast to RelativeLayout at construction. A root of another class
   * throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * day is done mark
   */
  @NonNull
  public final AppCompatImageView stepsItemDoneMark;

  /**
   * Progress view
   */
  @NonNull
  public final CircularProgressView stepsItemProgressView;

  /**
   * Progress view Background
   */
  @NonNull
  public final CircularProgressView stepsItemProgressViewBackground;

  /**
   * Week day
   */
  @NonNull
  public final StyleableTextView stepsItemWeekdayTextview;

  private HomeStepsDayCircleBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView stepsItemDoneMark,
      @NonNull CircularProgressView stepsItemProgressView,
      @NonNull CircularProgressView stepsItemProgressViewBackground,
      @NonNull StyleableTextView stepsItemWeekdayTextview) {
    this.rootView = rootView;
    this.stepsItemDoneMark = stepsItemDoneMark;
    this.stepsItemProgressView = stepsItemProgressView;
    this.stepsItemProgressViewBackground = stepsItemProgressViewBackground;
    this.stepsItemWeekdayTextview = stepsItemWeekdayTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeStepsDayCircleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no container layout parameters are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeStepsDayCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply the root's layout parameters. The addView below attaches only
    // when asked, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.home_steps_daycircle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeStepsDayCircleBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any break skips the return and lands on the throw after the block. The block itself can only
    // end in the return.
    missingId: {
      id = R.id.steps_item_done_mark;
      AppCompatImageView stepsItemDoneMark = rootView.findViewById(id);
      if (stepsItemDoneMark == null) {
        break missingId;
      }

      id = R.id.steps_item_progress_view;
      // Both progress views share the type CircularProgressView, but they have distinct ids, so
      // each lookup gets its own instance.
      CircularProgressView stepsItemProgressView = rootView.findViewById(id);
      if (stepsItemProgressView == null) {
        break missingId;
      }

      id = R.id.steps_item_progress_view_background;
      CircularProgressView stepsItemProgressViewBackground = rootView.findViewById(id);
      if (stepsItemProgressViewBackground == null) {
        break missingId;
      }

      id = R.id.steps_item_weekday_textview;
      StyleableTextView stepsItemWeekdayTextview = rootView.findViewById(id);
      if (stepsItemWeekdayTextview == null) {
        break missingId;
      }

      // Each child is passed in the constructor's parameter order. The two progress arguments have
      // the same type, so swapping them would still compile.
      return new HomeStepsDayCircleBinding((RelativeLayout) rootView, stepsItemDoneMark,
          stepsItemProgressView, stepsItemProgressViewBackground, stepsItemWeekdayTextview);
    }
    // For example, if the done mark and progress view are found but the background is not, id
    // holds steps_item_progress_view_background.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
