/*
 * Declares the data-binding base for the settings option row: six view references plus three
 * bindable values, enabled, checked and option. The setters are abstract, so a concrete subclass
 * decides how a new value reaches the views, while the getters here only return the stored fields.
 * Instances come from inflate or bind, which go through ViewDataBinding with the layout id and a
 * binding component; the overloads without a component pass the default one from DataBindingUtil.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckBox;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.settings.TrackingSourcesViewModel.TrackingOptionViewModel;

/**
 * Abstract, so callers receive an instance of whatever subclass ViewDataBinding creates for this
 * layout id.
 */
public abstract class SettingsOptionWithImageBinding extends ViewDataBinding {
  @NonNull
  public final StyleableTextView appName;

  @NonNull
  public final StyleableCheckBox checkBox;

  @NonNull
  public final StyleableTextView description;

  @NonNull
  public final AppCompatImageView descriptionImage;

  @NonNull
  public final StyleableImageButton infoIcon;

  @NonNull
  public final ProgressBar progress;

  /**
   * Boxed Boolean, so this and checked each have three states: null, true and false; until the
   * matching setter stores a value, the getter returns null.
   */
  @Bindable
  protected Boolean enabled;

  @Bindable
  protected Boolean checked;

  /**
   * The row's TrackingOptionViewModel, stored so that getOption can return it; it is null until
   * setOption stores a value.
   */
  @Bindable
  protected TrackingOptionViewModel option;

  /**
   * _localFieldCount goes straight to ViewDataBinding along with the component and the root; this
   * constructor itself only assigns the six view references.
   */
  protected SettingsOptionWithImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StyleableTextView thirdPartAppName, StyleableCheckBox thirdPartCheckbox,
      StyleableTextView thirdPartDescription, AppCompatImageView thirdPartDescriptionImage,
      StyleableImageButton thirdPartInfoIcon, ProgressBar thirdPartProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appName = thirdPartAppName;
    this.checkBox = thirdPartCheckbox;
    this.description = thirdPartDescription;
    this.descriptionImage = thirdPartDescriptionImage;
    this.infoIcon = thirdPartInfoIcon;
    this.progress = thirdPartProgress;
  }

  /**
   * Abstract; getEnabled reads the protected field, so a subclass has to assign it for the getter
   * to reflect the new value.
   */
  public abstract void setEnabled(@Nullable Boolean enabled);

  @Nullable
  public Boolean getEnabled() {
    return enabled;
  }

  public abstract void setChecked(@Nullable Boolean checked);

  @Nullable
  public Boolean getChecked() {
    return checked;
  }

  public abstract void setOption(@Nullable TrackingOptionViewModel option);

  @Nullable
  public TrackingOptionViewModel getOption() {
    return option;
  }

  @NonNull
  public static SettingsOptionWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, but uses DataBindingUtil.getDefaultComponent() as the
    // binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SettingsOptionWithImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, using the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsOptionWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates layout_settings_option_with_image and returns the binding for it,
    // typed as this class through the explicit type argument.
    return ViewDataBinding.<SettingsOptionWithImageBinding>inflateInternal(inflater, R.layout.layout_settings_option_with_image, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static SettingsOptionWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Same path as above with a null root and attach set to false.
    return ViewDataBinding.<SettingsOptionWithImageBinding>inflateInternal(inflater, R.layout.layout_settings_option_with_image, null, false, bindingComponent);
  }

  /**
   * Binds an existing view using the default binding component.
   */
  public static SettingsOptionWithImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsOptionWithImageBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The static bind on ViewDataBinding returns the base type for this layout id, so the result
    // is cast to this class.
    return (SettingsOptionWithImageBinding)bind(bindingComponent, view, R.layout.layout_settings_option_with_image);
  }
}
