/*
 * Binds R.layout.splashscreen_activity, whose root is a StyleableConstraintLayout, to six views:
 * three guidelines, two images and a progress bar. The inflate overloads delegate to bind, which
 * looks up each ID in order and throws a NullPointerException naming the first one not found. Only
 * a complete set reaches the private constructor.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;

public final class SplashScreenActivityBinding implements ViewBinding {
  @NonNull
  private final StyleableConstraintLayout rootView;

  /**
   * Guidelines are Views inside the root, so they are looked up and required like the visible
   * views.
   */
  @NonNull
  public final Guideline guide30;

  @NonNull
  public final Guideline guide30h;

  @NonNull
  public final Guideline guide70;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final ProgressBar progressBar;

  private SplashScreenActivityBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull Guideline guide30, @NonNull Guideline guide30h, @NonNull Guideline guide70,
      @NonNull AppCompatImageView image, @NonNull AppCompatImageView logo,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.guide30 = guide30;
    this.guide30h = guide30h;
    this.guide70 = guide70;
    this.image = image;
    this.logo = logo;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is returned detached without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreenActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the inflated layout itself; attaching is left to
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.splashscreen_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenActivityBinding bind(@NonNull View rootView) {
    int id;
    // If splash_logo were absent, the first four lookups succeed, the fifth breaks with id equal
    // to R.id.splash_logo, and the progress bar is never searched.
    missingId: {
      id = R.id.splash_guide_30;
      Guideline guide30 = rootView.findViewById(id);
      if (guide30 == null) {
        break missingId;
      }

      id = R.id.splash_guide_30h;
      Guideline guide30h = rootView.findViewById(id);
      if (guide30h == null) {
        break missingId;
      }

      id = R.id.splash_guide_70;
      Guideline guide70 = rootView.findViewById(id);
      if (guide70 == null) {
        break missingId;
      }

      id = R.id.splash_image;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      AppCompatImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.splash_progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // All six views were found; a root that is not a StyleableConstraintLayout throws
      // ClassCastException at this cast.
      return new SplashScreenActivityBinding((StyleableConstraintLayout) rootView, guide30,
          guide30h, guide70, image, logo, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
