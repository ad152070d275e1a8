/*
 * Holds typed references to the views of an activity-list header item, inflated from
 * item_activitylist_group. The inflate overloads create the tree detached and pass its root to
 * bind. bind looks up ten children by id, stops at the first missing one and throws with that id's
 * resource name. Otherwise it builds the binding around a ConstraintLayout root. The fields are
 * final, so a binding stays tied to the views it was built from.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;

public final class ItemActivitylistHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat circles;

  @NonNull
  public final StyleableTextView co2;

  @NonNull
  public final StyleableTextView date;

  @NonNull
  public final StyleableTextView distance;

  @NonNull
  public final StyleableView divider;

  @NonNull
  public final StyleableTextView duration;

  /**
   * Barrier and Guideline are ConstraintLayout layout helpers, but bind looks them up like any
   * other view, so removing one from the layout makes bind fail.
   */
  @NonNull
  public final Barrier endBarrier;

  @NonNull
  public final StyleableImageButton expand;

  @NonNull
  public final Guideline guidelineH50;

  @NonNull
  public final AppCompatImageView thumb;

  /**
   * Private: the only caller is bind, and only after all ten lookups have succeeded.
   */
  private ItemActivitylistHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat circles, @NonNull StyleableTextView co2,
      @NonNull StyleableTextView date, @NonNull StyleableTextView distance,
      @NonNull StyleableView divider, @NonNull StyleableTextView duration,
      @NonNull Barrier endBarrier, @NonNull StyleableImageButton expand,
      @NonNull Guideline guidelineH50, @NonNull AppCompatImageView thumb) {
    this.rootView = rootView;
    this.circles = circles;
    this.co2 = co2;
    this.date = date;
    this.distance = distance;
    this.divider = divider;
    this.duration = duration;
    this.endBarrier = endBarrier;
    this.expand = expand;
    this.guidelineH50 = guidelineH50;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivitylistHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // inflate(inflater) calls the three-argument form with null and false, so the root gets no
    // parent layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivitylistHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false so the call returns the item's own root. Attaching happens
    // below, only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_activitylist_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivitylistHeaderBinding bind(@NonNull View rootView) {
    // Outlives the labeled block so the throw can name the view whose lookup failed.
    int id;
    missingId: {
      // Lookups run in this fixed order, with the guideline first; if both the guideline and the
      // thumb are missing, the guideline's id is the one reported.
      id = R.id.guideline_h50;
      Guideline guidelineH50 = rootView.findViewById(id);
      if (guidelineH50 == null) {
        break missingId;
      }

      id = R.id.item_activitieslist_header_circles;
      LinearLayoutCompat circles = rootView.findViewById(id);
      if (circles == null) {
        break missingId;
      }

      id = R.id.item_activitieslist_header_co2;
      StyleableTextView co2 = rootView.findViewById(id);
      if (co2 == null) {
        break missingId;
      }

      id = R.id.item_activitieslist_header_date;
      StyleableTextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.item_activitieslist_header_distance;
      StyleableTextView distance = rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.item_activitieslist_header_divider;
      StyleableView divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_activitieslist_header_duration;
      StyleableTextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.item_activitieslist_header_endBarrier;
      Barrier endBarrier = rootView.findViewById(id);
      if (endBarrier == null) {
        break missingId;
      }

      id = R.id.item_activitieslist_header_expand;
      StyleableImageButton expand = rootView.findViewById(id);
      if (expand == null) {
        break missingId;
      }

      id = R.id.item_activitieslist_header_thumb;
      AppCompatImageView thumb = rootView.findViewById(id);
      if (thumb == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // even when it contains all ten ids.
      return new ItemActivitylistHeaderBinding((ConstraintLayout) rootView, circles, co2, date,
          distance, divider, duration, endBarrier, expand, guidelineH50, thumb);
    }
    // Builds the message from the resource name of the failed id, e.g. the name behind
    // R.id.item_activitieslist_header_thumb when only the thumb is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
