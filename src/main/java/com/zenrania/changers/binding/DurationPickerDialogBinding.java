/*
 * Declares the data-binding holder for the duration_picker_dialog layout: view fields for the
 * header and copy text, the hour and minute pickers and their enclosing layout, plus a bindable
 * DurationPickerViewModel. The data binding runtime does construction and view lookup through
 * inflateInternal and the inherited bind. setViewModel is left abstract for a concrete subclass.
 * The inflate and bind overloads that take no component argument delegate to a component-taking
 * overload and pass DataBindingUtil's default component.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableNumberPicker;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.shared.DurationPickerViewModel;

public abstract class DurationPickerDialogBinding extends ViewDataBinding {
    @NonNull
    public final StyleableTextView copyText;

    @NonNull
    public final StyleableTextView headerText;

    @NonNull
    public final StyleableNumberPicker hourPicker;

    @NonNull
    public final StyleableNumberPicker minutePicker;

    @NonNull
    public final LinearLayout spinnersLayout;

    @Bindable
    protected DurationPickerViewModel viewModel;

    protected DurationPickerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            StyleableTextView copyText, StyleableTextView headerImage,
            StyleableNumberPicker hourPicker, StyleableNumberPicker minutePicker,
            LinearLayout spinnersLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.copyText = copyText;
        this.headerText = headerImage;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.spinnersLayout = spinnersLayout;
    }

    public abstract void setViewModel(@Nullable DurationPickerViewModel viewModel);

    @Nullable
    public DurationPickerViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static DurationPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DurationPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DurationPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Passing the layout id lets the runtime inflate duration_picker_dialog and build the
        // matching binding; root and attachToRoot are forwarded with their LayoutInflater meaning.
        return ViewDataBinding.<DurationPickerDialogBinding>inflateInternal(inflater, R.layout.duration_picker_dialog, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static DurationPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same as the overload above with no parent and no attaching, so the root view is not
        // added to any group.
        return ViewDataBinding.<DurationPickerDialogBinding>inflateInternal(inflater, R.layout.duration_picker_dialog, null, false, component);
    }

    public static DurationPickerDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DurationPickerDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The inherited bind matches the view against this layout id; the cast is needed because
        // it returns the base binding type.
        return (DurationPickerDialogBinding)bind(component, view, R.layout.duration_picker_dialog);
    }
}
