/*
 * Binds a duration-picker dialog layout to a DurationPickerViewModel in both directions.
 * executeBindings copies the view model's hours, minutes and text fields into the two pickers and
 * the text views. The two inverse listeners write picker changes back through setHours and
 * setMinutes. The mDirtyFlags bit mask is guarded by synchronizing on this: bit 0x1 means the view
 * model changed, and bit 0x2 means a full bind that also attaches listeners. setViewModel and
 * onChangeViewModel set 0x1, invalidateAll sets 0x2, and requestRebind then schedules
 * executeBindings, which takes and clears the mask. The action button goes through onItemClick,
 * which calls refresh on the current view model.
 */
package com.zenrania.changers.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.shared.DurationPickerViewModel;

public class DurationPickerBindingImpl extends DurationPickerDialogBinding implements com.zenrania.changers.listeners.ItemClickListener.OnItemClickListener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that have an id but no binding expression; spinnersLayout gets slot 8 of the
     * 9-slot bindings array, which the constructor casts to the LinearLayout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.spinnersLayout, 8);
    }
    /**
     * These are views with binding expressions but no public field; the digits do not follow their
     * slots, since mboundView1 comes from bindings[4], mboundView2 from bindings[6] and
     * mboundView7 from bindings[7].
     */
    private @NonNull
    final StyleableConstraintLayout mboundView0;
    private @NonNull
    final StyleableTextView mboundView1;
    private @NonNull
    final StyleableTextView mboundView2;
    private @NonNull
    final StyleableButton mboundView7;
    /**
     * Created once in the constructor with source id 1, and attached to mboundView7 only on a full
     * rebind.
     */
    private @Nullable
    final View.OnClickListener mCallback1;
    /**
     * Registered on hourPicker by executeBindings; when viewModel is null the new picker value is
     * not stored anywhere.
     */
    private androidx.databinding.InverseBindingListener hourPickerandroidAttrBindingAdapterAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Pushes the picker's value back into viewModel.hours
            int hourPickerValue = hourPicker.getValue();
            DurationPickerViewModel viewModel = DurationPickerBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setHours(hourPickerValue);
            }
        }
    };
    /**
     * Works like the hour listener, but for minutePicker and setMinutes.
     */
    private androidx.databinding.InverseBindingListener minutePickerandroidAttrBindingAdapterAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Pushes the picker's value back into viewModel.minutes
            int minutePickerValue = minutePicker.getValue();
            DurationPickerViewModel viewModel = DurationPickerBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setMinutes(minutePickerValue);
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = -1L;

    public DurationPickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans root once and fills a 9-element array, placing tagged views and the
        // sViewsWithIds entries at their slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private DurationPickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots; slot 0 holds the view model through
        // updateRegistration.
        super(bindingComponent, root, 1
            , (com.zenrania.changers.view.customviews.StyleableTextView) bindings[2]
            , (com.zenrania.changers.view.customviews.StyleableTextView) bindings[1]
            , (com.zenrania.changers.view.customviews.StyleableNumberPicker) bindings[3]
            , (com.zenrania.changers.view.customviews.StyleableNumberPicker) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            );
        // The tags are cleared once mapBindings has used them to locate these views.
        this.copyText.setTag(null);
        this.headerText.setTag(null);
        this.hourPicker.setTag(null);
        this.mboundView0 = (com.zenrania.changers.view.customviews.StyleableConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.zenrania.changers.view.customviews.StyleableTextView) bindings[4];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.zenrania.changers.view.customviews.StyleableTextView) bindings[6];
        this.mboundView2.setTag(null);
        this.mboundView7 = (com.zenrania.changers.view.customviews.StyleableButton) bindings[7];
        this.mboundView7.setTag(null);
        this.minutePicker.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenrania.changers.listeners.ItemClickListener(this, 1);
        // Marks everything dirty, so the first executeBindings attaches the listeners as well as
        // pushing values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses plain assignment, not OR: 0x2 already passes the 0x3 test in
                // executeBindings, so a pending 0x1 bit adds nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the viewModel variable, the same id passed to notifyPropertyChanged; any other
        // id returns false so the caller knows nothing was set.
        if (4 == variableId) {
            setViewModel((com.zenrania.changers.view.shared.DurationPickerViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenrania.changers.view.shared.DurationPickerViewModel ViewModel) {
        // Moves the observer in slot 0 onto the new view model, so its later changes reach
        // onFieldChange; passing null just drops the old registration.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 asks for new values only, so the listeners already attached stay as they
            // are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.zenrania.changers.view.shared.DurationPickerViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.zenrania.changers.view.shared.DurationPickerViewModel ViewModel, int fieldId) {
        // field id 0 stands for any property of the view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // A notification for one specific property id ends here, so no rebind is queued for it.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and cleared under the lock, so a change arriving mid-bind sets
            // fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when viewModel is null: both pickers are set to 0 and every text is
        // set to null.
        int viewModelHours = 0;
        int viewModelMinutes = 0;
        java.lang.String viewModelMessage = null;
        com.zenrania.changers.view.shared.DurationPickerViewModel viewModel = this.viewModel;
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelHoursLabel = null;
        java.lang.String viewModelButtonAction = null;
        java.lang.String viewModelMinutesLabel = null;

        // 0x3 matches either bit; for example, after setViewModel the flags are 0x1, and 0x1 & 0x3
        // = 1, so the values are read and pushed.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.hours
                    viewModelHours = viewModel.getHours();
                    // read viewModel.minutes
                    viewModelMinutes = viewModel.getMinutes();
                    // read viewModel.message
                    viewModelMessage = viewModel.getMessage();
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                    // read viewModel.hoursLabel
                    viewModelHoursLabel = viewModel.getHoursLabel();
                    // read viewModel.buttonAction
                    viewModelButtonAction = viewModel.getButtonAction();
                    // read viewModel.minutesLabel
                    viewModelMinutesLabel = viewModel.getMinutesLabel();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.copyText, viewModelMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, viewModelTitle);
            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.hourPicker, viewModelHours);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelHoursLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelMinutesLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelButtonAction);
            androidx.databinding.adapters.NumberPickerBindingAdapter.setValue(this.minutePicker, viewModelMinutes);
        }
        // Only a full invalidation sets 0x2; with flags 0x1, 0x1 & 0x2 = 0, so the listeners are
        // left in place.
        if ((dirtyFlags & 0x2L) != 0) {

            // Passes no plain value-change callback, only the inverse listener that writes back to
            // the view model.
            androidx.databinding.adapters.NumberPickerBindingAdapter.setListeners(this.hourPicker, (androidx.databinding.adapters.NumberPickerBindingAdapter.OnValueChange) null, hourPickerandroidAttrBindingAdapterAttrChanged);
            this.mboundView7.setOnClickListener(mCallback1);
            androidx.databinding.adapters.NumberPickerBindingAdapter.setListeners(this.minutePicker, (androidx.databinding.adapters.NumberPickerBindingAdapter.OnValueChange) null, minutePickerandroidAttrBindingAdapterAttrChanged);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.zenrania.changers.view.shared.DurationPickerViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The button does nothing while no view model is set; sourceId is not checked, since
        // mCallback1 is the only callback this class creates.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.refresh();
        }
    }
}
