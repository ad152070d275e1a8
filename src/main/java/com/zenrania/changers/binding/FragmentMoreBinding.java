/*
 * Declares the data-binding class for the fragment_more layout, with typed references to its
 * analytics controls, section titles, dividers, progress views and a set of option rows. Each
 * option row is a nested MoreOptionWithIconBinding. The class is abstract: instances come from
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind, which receive the layout id
 * fragment_more and a binding component. Every inflate and bind overload funnels into one of those
 * two calls, and the non-deprecated ones supply DataBindingUtil.getDefaultComponent() as the
 * component.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckBox;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;

public abstract class FragmentMoreBinding extends ViewDataBinding {
  @NonNull
  public final StyleableCheckBox analyticsCheckBox;

  @NonNull
  public final StyleableImageButton analyticsInfo;

  @NonNull
  public final LinearLayout analyticsLayout;

  @NonNull
  public final StyleableView analyticsLayoutDivider;

  @NonNull
  public final ProgressBar analyticsLoading;

  @NonNull
  public final StyleableTextView analyticsTextView;

  /**
   * Option rows such as this one are nested bindings, not plain views, so their own children are
   * reached through the nested object.
   */
  @NonNull
  public final MoreOptionWithIconBinding autoDefine;

  @NonNull
  public final CoordinatorLayout content;

  @NonNull
  public final StyleableView dividerAutoDefine;

  @NonNull
  public final StyleableView dividerAutoDefine2;

  @NonNull
  public final MoreOptionWithIconBinding fitbit;

  @NonNull
  public final MoreOptionWithIconBinding garminCycling;

  @NonNull
  public final MoreOptionWithIconBinding garminWalking;

  @NonNull
  public final MoreOptionWithIconBinding googleFitCycling;

  @NonNull
  public final StyleableView googleFitCyclingDivider;

  @NonNull
  public final MoreOptionWithIconBinding googleFitWalking;

  @NonNull
  public final StyleableView googleFitWalkingDivider;

  @NonNull
  public final MoreOptionWithIconBinding keepAsUndefined;

  @NonNull
  public final MoreOptionWithIconBinding misfit;

  @NonNull
  public final StyleableTextView notificationsTextView;

  @NonNull
  public final FrameLayout progressView;

  @NonNull
  public final MoreOptionWithIconBinding runtastic;

  @NonNull
  public final StyleableView runtasticDivider;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final MoreOptionWithIconBinding stepCounter;

  @NonNull
  public final StyleableView stepCounterDivider;

  @NonNull
  public final StyleableTextView titleAutoDefine;

  @NonNull
  public final StyleableTextView titleBuiltIn;

  @NonNull
  public final StyleableView titleBuiltInDivider;

  @NonNull
  public final StyleableTextView titleDevices;

  @NonNull
  public final StyleableTextView titleGfit;

  @NonNull
  public final StyleableView titleGfitDivider;

  @NonNull
  public final StyleableTextView titlePrivacy;

  /**
   * The parameters come in a different order from the field declarations: content is second and
   * runtasticDivider is last. A subclass must pass views in this parameter order, or same-typed
   * fields such as dividers and option rows receive each other's views.
   */
  protected FragmentMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout content, StyleableCheckBox analyticsCheckBox,
      StyleableImageButton analyticsInfo,
      LinearLayout analyticsLayout, StyleableView analyticsLayoutDivider,
      ProgressBar analyticsLoading, StyleableTextView analyticsTextView,
      MoreOptionWithIconBinding autoDefine,
      StyleableView dividerAutoDefine, StyleableView dividerAutoDefine2,
      MoreOptionWithIconBinding fitbit, MoreOptionWithIconBinding garminCycling,
      MoreOptionWithIconBinding garminWalking, MoreOptionWithIconBinding googleFitCycling,
      StyleableView googleFitCyclingDivider, MoreOptionWithIconBinding googleFitWalking,
      StyleableView googleFitWalkingDivider, MoreOptionWithIconBinding keepAsUndefined,
      MoreOptionWithIconBinding misfit, StyleableTextView notificationsTextView,
      FrameLayout progressView, MoreOptionWithIconBinding runtastic,
      NestedScrollView scroll, MoreOptionWithIconBinding stepCounter,
      StyleableView stepCounterDivider, StyleableTextView titleAutoDefine,
      StyleableTextView titleBuiltIn, StyleableView titleBuiltInDivider,
      StyleableTextView titleDevices, StyleableTextView titleGfit, StyleableView titleGfitDivider,
      StyleableTextView titlePrivacy, StyleableView runtasticDivider) {
    // The component, the root and the local field count go to ViewDataBinding first, because Java
    // requires the super call before any field assignment.
    super(_bindingComponent, _root, _localFieldCount);
    this.analyticsCheckBox = analyticsCheckBox;
    this.analyticsInfo = analyticsInfo;
    this.analyticsLayout = analyticsLayout;
    this.analyticsLayoutDivider = analyticsLayoutDivider;
    this.analyticsLoading = analyticsLoading;
    this.analyticsTextView = analyticsTextView;
    this.autoDefine = autoDefine;
    this.content = content;
    this.dividerAutoDefine = dividerAutoDefine;
    this.dividerAutoDefine2 = dividerAutoDefine2;
    this.fitbit = fitbit;
    this.garminCycling = garminCycling;
    this.garminWalking = garminWalking;
    this.googleFitCycling = googleFitCycling;
    this.googleFitCyclingDivider = googleFitCyclingDivider;
    this.googleFitWalking = googleFitWalking;
    this.googleFitWalkingDivider = googleFitWalkingDivider;
    this.keepAsUndefined = keepAsUndefined;
    this.misfit = misfit;
    this.notificationsTextView = notificationsTextView;
    this.progressView = progressView;
    this.runtastic = runtastic;
    this.runtasticDivider = runtasticDivider;
    this.scroll = scroll;
    this.stepCounter = stepCounter;
    this.stepCounterDivider = stepCounterDivider;
    this.titleAutoDefine = titleAutoDefine;
    this.titleBuiltIn = titleBuiltIn;
    this.titleBuiltInDivider = titleBuiltInDivider;
    this.titleDevices = titleDevices;
    this.titleGfit = titleGfit;
    this.titleGfitDivider = titleGfitDivider;
    this.titlePrivacy = titlePrivacy;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the deprecated two-argument overload with the default component, which inflates
    // with no parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument overload, adding the default component and passing
    // root and attachToRoot through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes only the return type. root and attachToRoot pass straight through,
    // so inflateInternal makes the attach decision, not this class.
    return ViewDataBinding.<FragmentMoreBinding>inflateInternal(inflater, R.layout.fragment_more, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload, but with a null root and attachToRoot false, so the
    // result stands alone.
    return ViewDataBinding.<FragmentMoreBinding>inflateInternal(inflater, R.layout.fragment_more, null, false, component);
  }

  public static FragmentMoreBinding bind(@NonNull View view) {
    // Binds a view that is already inflated against fragment_more, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns the base type, so its result is cast to this class; the layout
    // id tells it which layout the view belongs to.
    return (FragmentMoreBinding)ViewDataBinding.bind(component, view, R.layout.fragment_more);
  }
}
