/*
 * Declares the data-binding class for the toolbar_home layout, holding five toolbar views as final
 * fields and a bindable EmptyDonationFragment in mViewModel. Because it is abstract, a concrete
 * subclass supplies setViewModel. The static inflate and bind methods obtain instances through
 * ViewDataBinding using R.layout.toolbar_home. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads that take one.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.home.EmptyDonationFragment;

public abstract class ToolbarHomeBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatImageView toolbarLogo;

  @NonNull
  public final StyleableImageButton toolbarOfflineIcon;

  @NonNull
  public final StyleableImageButton toolbarQrcode;

  @NonNull
  public final StyleableTextView toolbarTitle;

  @Bindable
  protected EmptyDonationFragment mViewModel;

  protected ToolbarHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar, AppCompatImageView toolbarLogo, StyleableImageButton toolbarOfflineIcon,
      StyleableImageButton toolbarQrcode, StyleableTextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.toolbarLogo = toolbarLogo;
    this.toolbarOfflineIcon = toolbarOfflineIcon;
    this.toolbarQrcode = toolbarQrcode;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Each concrete subclass decides how a new view model is stored; getViewModel only reads
   * mViewModel, so it reflects whatever that implementation assigns.
   */
  public abstract void setViewModel(@Nullable EmptyDonationFragment viewModel);

  @Nullable
  public EmptyDonationFragment getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ToolbarHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload with no root and no attach, so the toolbar view comes
    // back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToolbarHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates toolbar_home into the optional root and returns its binding, typed
    // through the explicit type argument.
    return ViewDataBinding.<ToolbarHomeBinding>inflateInternal(inflater, R.layout.toolbar_home, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ToolbarHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ToolbarHomeBinding>inflateInternal(inflater, R.layout.toolbar_home, null, false, component);
  }

  public static ToolbarHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind receives the component, the view and the layout id, and its
    // result is cast to this type.
    return (ToolbarHomeBinding)bind(component, view, R.layout.toolbar_home);
  }
}
