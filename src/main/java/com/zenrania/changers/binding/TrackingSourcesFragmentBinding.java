/*
 * Declares the data-binding class for tracking_sources_fragment. It holds two StyleableTextViews,
 * two SettingsOptionWithImageBinding fields and a bindable TrackingSourcesViewModel. Both inflate
 * overloads without a component, and bind(view), pass DataBindingUtil.getDefaultComponent() to the
 * overloads that take a component explicitly. Those overloads call ViewDataBinding's
 * inflateInternal or bind with this layout's id, so the concrete subclass is chosen by
 * ViewDataBinding. setSettings is abstract and must be implemented by that subclass.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.settings.TrackingSourcesViewModel;

/**
 * Abstract, so instances come only from ViewDataBinding through the static methods below.
 */
public abstract class TrackingSourcesFragmentBinding extends ViewDataBinding {
  @NonNull
  public final StyleableTextView automaticTracking;

  /**
   * Typed as another binding class rather than a View.
   */
  @NonNull
  public final SettingsOptionWithImageBinding solvaRenAll;

  @NonNull
  public final SettingsOptionWithImageBinding solvaRenMotorized;

  @NonNull
  public final StyleableTextView trackingSettings;

  @Bindable
  protected TrackingSourcesViewModel mSettings;

  protected TrackingSourcesFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, StyleableTextView automaticTracking,
      SettingsOptionWithImageBinding solvaRenAll, SettingsOptionWithImageBinding solvaRenMotorized,
      StyleableTextView trackingSettings) {
    // _localFieldCount is passed through unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.automaticTracking = automaticTracking;
    this.solvaRenAll = solvaRenAll;
    this.solvaRenMotorized = solvaRenMotorized;
    this.trackingSettings = trackingSettings;
  }

  public abstract void setSettings(@Nullable TrackingSourcesViewModel settings);

  /**
   * Returns the current model, which is null before any call to setSettings or after it is given
   * null.
   */
  @Nullable
  public TrackingSourcesViewModel getSettings() {
    return mSettings;
  }

  @NonNull
  public static TrackingSourcesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TrackingSourcesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrackingSourcesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal does the inflation and binding in one step for tracking_sources_fragment,
    // honoring root and attachToRoot.
    return ViewDataBinding.<TrackingSourcesFragmentBinding>inflateInternal(inflater, R.layout.tracking_sources_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TrackingSourcesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as above but never attached and without a parent, so the root gets no parent-derived
    // layout params.
    return ViewDataBinding.<TrackingSourcesFragmentBinding>inflateInternal(inflater, R.layout.tracking_sources_fragment, null, false, component);
  }

  public static TrackingSourcesFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TrackingSourcesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout's id and casts the result to this type.
    return (TrackingSourcesFragmentBinding)bind(component, view, R.layout.tracking_sources_fragment);
  }
}
