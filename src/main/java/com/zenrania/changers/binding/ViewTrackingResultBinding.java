/*
 * Inflates the tracking result view and keeps typed references to its ten required text views.
 * Distance, savings and speed each have a value, a label and a unit text, and there is one more
 * text for the elapsed time. Both inflate overloads pass the new root to bind. bind checks each ID
 * in a fixed order and builds the instance through the private constructor only if all are
 * present. Otherwise it throws, naming the first missing ID.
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

public final class ViewTrackingResultBinding implements ViewBinding {
  /**
   * The layout's top-level view; the ten text fields all refer to views found beneath it.
   */
  @NonNull
  private final StyleableConstraintLayout rootView;

  /**
   * The value fields that start here come in value, label and unit triples, so the same quantity
   * uses three separate texts.
   */
  @NonNull
  public final StyleableTextView viewTrackingResultDistance;

  @NonNull
  public final StyleableTextView viewTrackingResultDistanceLabel;

  @NonNull
  public final StyleableTextView viewTrackingResultDistanceUnit;

  /**
   * The elapsed time is a single text with no separate label or unit view.
   */
  @NonNull
  public final StyleableTextView viewTrackingResultElapsedTime;

  @NonNull
  public final StyleableTextView viewTrackingResultSavings;

  @NonNull
  public final StyleableTextView viewTrackingResultSavingsLabel;

  @NonNull
  public final StyleableTextView viewTrackingResultSavingsUnit;

  @NonNull
  public final StyleableTextView viewTrackingResultSpeed;

  @NonNull
  public final StyleableTextView viewTrackingResultSpeedLabel;

  @NonNull
  public final StyleableTextView viewTrackingResultSpeedUnit;

  /**
   * Only bind calls this, after all ten lookups succeed; the parameter order must match the
   * argument order there.
   */
  private ViewTrackingResultBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull StyleableTextView viewTrackingResultDistance,
      @NonNull StyleableTextView viewTrackingResultDistanceLabel,
      @NonNull StyleableTextView viewTrackingResultDistanceUnit,
      @NonNull StyleableTextView viewTrackingResultElapsedTime,
      @NonNull StyleableTextView viewTrackingResultSavings,
      @NonNull StyleableTextView viewTrackingResultSavingsLabel,
      @NonNull StyleableTextView viewTrackingResultSavingsUnit,
      @NonNull StyleableTextView viewTrackingResultSpeed,
      @NonNull StyleableTextView viewTrackingResultSpeedLabel,
      @NonNull StyleableTextView viewTrackingResultSpeedUnit) {
    this.rootView = rootView;
    this.viewTrackingResultDistance = viewTrackingResultDistance;
    this.viewTrackingResultDistanceLabel = viewTrackingResultDistanceLabel;
    this.viewTrackingResultDistanceUnit = viewTrackingResultDistanceUnit;
    this.viewTrackingResultElapsedTime = viewTrackingResultElapsedTime;
    this.viewTrackingResultSavings = viewTrackingResultSavings;
    this.viewTrackingResultSavingsLabel = viewTrackingResultSavingsLabel;
    this.viewTrackingResultSavingsUnit = viewTrackingResultSavingsUnit;
    this.viewTrackingResultSpeed = viewTrackingResultSpeed;
    this.viewTrackingResultSpeedLabel = viewTrackingResultSpeedLabel;
    this.viewTrackingResultSpeedUnit = viewTrackingResultSpeedUnit;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrackingResultBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrackingResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the root's layout parameters; the inflater does not attach the
    // root.
    View root = inflater.inflate(R.layout.view_trackingresult, parent, false);
    // The root is attached here by hand, so this branch needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Running bind right away means a layout lacking any of the ten IDs fails at inflation time.
    return bind(root);
  }

  @NonNull
  public static ViewTrackingResultBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // Each null lookup breaks out of this labeled block to the error path, skipping the
    // constructor call, and id holds the ID that failed.
    missingId: {
      // findViewById searches the whole tree below the root, so these text views can be nested at
      // any depth.
      id = R.id.view_trackingresult_distance;
      StyleableTextView viewTrackingResultDistance = (StyleableTextView) rootView.findViewById(id);
      if (viewTrackingResultDistance == null) {
        break missingId;
      }

      id = R.id.view_trackingresult_distance_label;
      StyleableTextView viewTrackingResultDistanceLabel = (StyleableTextView) rootView.findViewById(id);
      if (viewTrackingResultDistanceLabel == null) {
        break missingId;
      }

      id = R.id.view_trackingresult_distance_unit;
      StyleableTextView viewTrackingResultDistanceUnit = (StyleableTextView) rootView.findViewById(id);
      if (viewTrackingResultDistanceUnit == null) {
        break missingId;
      }

      // A view found under this ID but of another type fails the cast with ClassCastException, not
      // the missing-view error.
      id = R.id.view_trackingresult_elapsed_time;
      StyleableTextView viewTrackingResultElapsedTime = (StyleableTextView) rootView.findViewById(id);
      if (viewTrackingResultElapsedTime == null) {
        break missingId;
      }

      id = R.id.view_trackingresult_savings;
      StyleableTextView viewTrackingResultSavings = (StyleableTextView) rootView.findViewById(id);
      if (viewTrackingResultSavings == null) {
        break missingId;
      }

      id = R.id.view_trackingresult_savings_label;
      StyleableTextView viewTrackingResultSavingsLabel = (StyleableTextView) rootView.findViewById(id);
      if (viewTrackingResultSavingsLabel == null) {
        break missingId;
      }

      id = R.id.view_trackingresult_savings_unit;
      StyleableTextView viewTrackingResultSavingsUnit = (StyleableTextView) rootView.findViewById(id);
      if (viewTrackingResultSavingsUnit == null) {
        break missingId;
      }

      id = R.id.view_trackingresult_speed;
      StyleableTextView viewTrackingResultSpeed = (StyleableTextView) rootView.findViewById(id);
      if (viewTrackingResultSpeed == null) {
        break missingId;
      }

      id = R.id.view_trackingresult_speed_label;
      StyleableTextView viewTrackingResultSpeedLabel = (StyleableTextView) rootView.findViewById(id);
      if (viewTrackingResultSpeedLabel == null) {
        break missingId;
      }

      // The last of the ten lookups; passing it means every field can be filled with a non-null
      // view.
      id = R.id.view_trackingresult_speed_unit;
      StyleableTextView viewTrackingResultSpeedUnit = (StyleableTextView) rootView.findViewById(id);
      if (viewTrackingResultSpeedUnit == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a StyleableConstraintLayout. This
      // happens only after every child lookup has succeeded.
      return new ViewTrackingResultBinding((StyleableConstraintLayout) rootView,
          viewTrackingResultDistance, viewTrackingResultDistanceLabel, viewTrackingResultDistanceUnit, viewTrackingResultElapsedTime, viewTrackingResultSavings, viewTrackingResultSavingsLabel, viewTrackingResultSavingsUnit, viewTrackingResultSpeed, viewTrackingResultSpeedLabel, viewTrackingResultSpeedUnit);
    }
    // The integer ID is turned into its resource name for the message. For example, if
    // view_trackingresult_savings_unit alone is missing, the six earlier lookups pass and that
    // ID's name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
