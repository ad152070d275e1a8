/*
 * Declares the typed holder for the home layout under the data binding library, with a view-model
 * variable of type EmptyDonationFragment. The class is abstract: ViewDataBinding.inflateInternal
 * and ViewDataBinding.bind create the concrete binding for R.layout.home_activity. That concrete
 * binding fills the view fields through the protected constructor and implements setViewModel.
 * Every static overload ends in one of those two calls, and the variants that take no component
 * use DataBindingUtil's default component.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableBottomNavigationView;
import com.zenrania.changers.view.customviews.StyleableLinearLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.home.EmptyDonationFragment;

public abstract class HomeActivityBinding extends ViewDataBinding {
  @Bindable
  protected EmptyDonationFragment mViewModel;

  @NonNull
  public final StyleableBottomNavigationView bottomNavView;

  @NonNull
  public final View appBarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final StyleableLinearLayout container;

  @NonNull
  public final AppCompatImageView containerBackground;

  @NonNull
  public final StyleableTextView donationCountTrees;

  @NonNull
  public final AppCompatImageView headerImage;

  @NonNull
  public final FrameLayout headerLayout;

  /**
   * An included toolbar layout held as its own binding object rather than as a view, so its
   * children are reached through it.
   */
  @NonNull
  public final ToolbarHomeBinding toolbar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayoutCompat widgetContainer;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The parameter order differs from the field
   * order (coordinatorLayout comes before appBarLayout, and toolbar is last), so subclasses must
   * follow this parameter list, not the field list.
   */
  protected HomeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StyleableBottomNavigationView bottomNavView, CoordinatorLayout coordinatorLayout,
      View appBarLayout, StyleableLinearLayout container,
      AppCompatImageView containerBackground, StyleableTextView donationCountTrees,
      AppCompatImageView headerImage, FrameLayout headerLayout,
      NestedScrollView scrollView, SwipeRefreshLayout swipeRefresh,
      LinearLayoutCompat widgetContainer, ToolbarHomeBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavView = bottomNavView;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.container = container;
    this.containerBackground = containerBackground;
    this.donationCountTrees = donationCountTrees;
    this.headerImage = headerImage;
    this.headerLayout = headerLayout;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
    this.widgetContainer = widgetContainer;
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it; attachToRoot is
    // forwarded unchanged instead of being handled by hand.
    return ViewDataBinding.<HomeActivityBinding>inflateInternal(inflater, R.layout.home_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HomeActivityBinding>inflateInternal(inflater, R.layout.home_activity, null, false, component);
  }

  public static HomeActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to create for view; the cast holds only
    // if view was inflated from home_activity.
    return (HomeActivityBinding)ViewDataBinding.bind(component, view, R.layout.home_activity);
  }

  @Nullable
  public EmptyDonationFragment getViewModel() {
    return mViewModel;
  }

  /**
   * Left to the concrete subclass; getViewModel only reads mViewModel, so a value is returned
   * there only if the subclass stores it in that field.
   */
  public abstract void setViewModel(@Nullable EmptyDonationFragment viewModel);
}
