/*
 * Holds typed references to the views of the home wheel layout, so callers reach them without
 * repeated lookups. A caller either inflates the layout through one of the inflate overloads,
 * which always end in bind, or passes an already inflated root straight to bind. bind looks up
 * each child by resource ID in a fixed order and stops at the first one it cannot find, turning
 * that ID into its resource name for the exception. Every field is final, so a binding reflects
 * the view tree as it was when bind ran.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableFrameLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.szugyi.circlemenu.view.CircleLayout;

public final class HomeWheelBinding implements ViewBinding {
  /**
   * Same object as wheelCard, because bind passes the cast root to both parameters; getRoot
   * returns it.
   */
  @NonNull
  private final StyleableFrameLayout rootView;

  /**
   * Not looked up by ID: bind uses the root view itself for this field.
   */
  @NonNull
  public final StyleableFrameLayout wheelCard;

  @NonNull
  public final CircleLayout wheelCircleLayout;

  @NonNull
  public final AppCompatImageView wheelCircles;

  @NonNull
  public final AppCompatImageView wheelEarth;

  @NonNull
  public final View wheelEarthClicable;

  @NonNull
  public final StyleableTextView wheelKgCo2;

  @NonNull
  public final StyleableTextView wheelKgCo2Label;

  @NonNull
  public final StyleableTextView wheelKgCo2Savings;

  @NonNull
  public final StyleableConstraintLayout wheelLayout;

  @NonNull
  public final StyleableImageButton wheelSettings;

  @NonNull
  public final StyleableTextView wheelTitle;

  @NonNull
  public final StyleableTextView wheelYear;

  private HomeWheelBinding(@NonNull StyleableFrameLayout rootView,
      @NonNull StyleableFrameLayout wheelCard, @NonNull CircleLayout wheelCircleLayout,
      @NonNull AppCompatImageView wheelCircles, @NonNull AppCompatImageView wheelEarth,
      @NonNull View wheelEarthClicable, @NonNull StyleableTextView wheelKgCo2,
      @NonNull StyleableTextView wheelKgCo2Label, @NonNull StyleableTextView wheelKgCo2Savings,
      @NonNull StyleableConstraintLayout wheelLayout, @NonNull StyleableImageButton wheelSettings,
      @NonNull StyleableTextView wheelTitle, @NonNull StyleableTextView wheelYear) {
    this.rootView = rootView;
    this.wheelCard = wheelCard;
    this.wheelCircleLayout = wheelCircleLayout;
    this.wheelCircles = wheelCircles;
    this.wheelEarth = wheelEarth;
    this.wheelEarthClicable = wheelEarthClicable;
    this.wheelKgCo2 = wheelKgCo2;
    this.wheelKgCo2Label = wheelKgCo2Label;
    this.wheelKgCo2Savings = wheelKgCo2Savings;
    this.wheelLayout = wheelLayout;
    this.wheelSettings = wheelSettings;
    this.wheelTitle = wheelTitle;
    this.wheelYear = wheelYear;
  }

  @Override
  @NonNull
  public StyleableFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeWheelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is attached nowhere and its layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, so the returned view is
    // the layout's own root and not the parent; the parent is still passed so the root's layout
    // params are built for it.
    View root = inflater.inflate(R.layout.home_wheel_fragment, parent, false);
    // parent is @Nullable, so attachToParent true with a null parent throws NullPointerException
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeWheelBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // id always holds the ID last tried, so each break leaves it on the missing view for the code
    // after the block to report.
    missingId: {
      // A root of another type fails here with ClassCastException instead of the missing-view
      // exception.
      StyleableFrameLayout wheelCard = (StyleableFrameLayout) rootView;

      id = R.id.wheel_circle_layout;
      // findViewById checks the root and all its descendants, so these views may sit at any depth.
      CircleLayout wheelCircleLayout = rootView.findViewById(id);
      if (wheelCircleLayout == null) {
        break missingId;
      }

      id = R.id.wheel_circles;
      AppCompatImageView wheelCircles = rootView.findViewById(id);
      if (wheelCircles == null) {
        break missingId;
      }

      id = R.id.wheel_earth;
      AppCompatImageView wheelEarth = rootView.findViewById(id);
      if (wheelEarth == null) {
        break missingId;
      }

      id = R.id.wheel_earth_clicable;
      View wheelEarthClicable = rootView.findViewById(id);
      if (wheelEarthClicable == null) {
        break missingId;
      }

      id = R.id.wheel_kgCo2;
      StyleableTextView wheelKgCo2 = rootView.findViewById(id);
      if (wheelKgCo2 == null) {
        break missingId;
      }

      id = R.id.wheel_kgCo2Label;
      StyleableTextView wheelKgCo2Label = rootView.findViewById(id);
      if (wheelKgCo2Label == null) {
        break missingId;
      }

      id = R.id.wheel_kgCo2Savings;
      StyleableTextView wheelKgCo2Savings = rootView.findViewById(id);
      if (wheelKgCo2Savings == null) {
        break missingId;
      }

      id = R.id.wheel_layout;
      StyleableConstraintLayout wheelLayout = rootView.findViewById(id);
      if (wheelLayout == null) {
        break missingId;
      }

      id = R.id.wheel_settings;
      StyleableImageButton wheelSettings = rootView.findViewById(id);
      if (wheelSettings == null) {
        break missingId;
      }

      id = R.id.wheel_title;
      StyleableTextView wheelTitle = rootView.findViewById(id);
      if (wheelTitle == null) {
        break missingId;
      }

      id = R.id.wheel_year;
      StyleableTextView wheelYear = rootView.findViewById(id);
      if (wheelYear == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null, matching the @NonNull contract on
      // every field.
      return new HomeWheelBinding((StyleableFrameLayout) rootView, wheelCard, wheelCircleLayout,
          wheelCircles, wheelEarth, wheelEarthClicable, wheelKgCo2, wheelKgCo2Label, wheelKgCo2Savings,
          wheelLayout, wheelSettings, wheelTitle, wheelYear);
    }

    // Reached only through a break. Example: if wheel_earth is absent, wheel_circle_layout and
    // wheel_circles have already passed, id equals the wheel_earth ID, and getResourceName gives
    // its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
