/*
 * Binds one tracking option row (title, description, image, info icon, check box and progress bar)
 * to a TrackingOptionViewModel and two Boolean values. Each setter stores its value, ORs a dirty
 * bit (0x1, 0x2 or 0x4, for setVariable IDs 1, 2 and 3) and requests a rebind. executeBindings
 * later takes the bits under the lock and pushes only the affected values into the views. The
 * constructor takes the seven views from mapBindings in a fixed index order and creates two
 * ItemClickListener instances whose source IDs 1 and 2 bring clicks back into onItemClick, which
 * forwards them to the option's own listeners.
 */
package com.zenrania.changers.binding;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenrania.changers.listeners.ItemClickListener;
import com.zenrania.changers.view.customviews.StyleableCheckBox;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.settings.TrackingSourcesViewModel;

public class OptionItemBinding extends SettingsOptionWithImageBinding implements
    ItemClickListener.OnItemClickListener {

    /**
     * Passed to mapBindings as null, as is viewsWithIds, which the static block also leaves null.
     */
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Created with source ID 1; executeBindings sets it on infoIcon, and onItemClick forwards it
     * to the option's info listener.
     */
    @Nullable
    private final android.view.View.OnClickListener firstClickListener;
    /**
     * Created with source ID 2; executeBindings sets it on checkBox, and onItemClick forwards it
     * to the option's checkbox listener.
     */
    @Nullable
    private final android.view.View.OnClickListener secondClickListener;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x8. Bits
     * 0x1, 0x2 and 0x4 mark the three variables and 0x8 the listener setup.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    public OptionItemBinding(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        // mapBindings returns an array of 7 views: index 0 is the root layout and 1 to 6 are the
        // children cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7,
            includedLayouts, viewsWithIds));
    }

    private OptionItemBinding(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (StyleableTextView) bindings[4]
            , (StyleableCheckBox) bindings[2]
            , (StyleableTextView) bindings[6]
            , (AppCompatImageView) bindings[5]
            , (StyleableImageButton) bindings[1]
            , (ProgressBar) bindings[3]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Tags are cleared on every mapped view; setRootTag then marks the root as belonging to
        // this binding.
        this.rootLayout.setTag(null);
        this.appName.setTag(null);
        this.checkBox.setTag(null);
        this.description.setTag(null);
        this.descriptionImage.setTag(null);
        this.infoIcon.setTag(null);
        this.progress.setTag(null);
        setRootTag(root);

        this.firstClickListener = new ItemClickListener(this, 1);
        this.secondClickListener = new ItemClickListener(this, 2);

        // Schedules the first pass, which installs the click listeners and fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs any pending bits. 0x8 is part of every mask executeBindings
            // tests (0x9, 0xa, 0xc and 0x8), so one call refreshes every view and installs the
            // listeners.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock the setters and executeBindings use.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // IDs 1 to 3 go to the three setters; a non-Boolean value for ID 1 or 2 throws
        // ClassCastException, and any other ID changes nothing and returns false.
        boolean variableSet = true;
        if (1 == variableId) {
            setChecked((Boolean) variable);
        } else if (2 == variableId) {
            setEnabled((Boolean) variable);
        } else if (3 == variableId) {
            setOption((TrackingSourcesViewModel.TrackingOptionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setChecked(@Nullable Boolean IsChecked) {
        // Stored in the enabled field, which executeBindings reads for checkBox.setChecked under
        // mask 0x9.
        this.enabled = IsChecked;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // requestRebind only schedules the work; the views change when executeBindings runs.
        super.requestRebind();
    }
    @Override
    public void setEnabled(@Nullable Boolean IsLoading) {
        // Stored in the checked field, which executeBindings reads under mask 0xa to choose
        // between showing the check box and the progress bar.
        this.checked = IsLoading;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setOption(@Nullable TrackingSourcesViewModel.TrackingOptionViewModel Option) {
        this.option = Option;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // sourceId is the number each ItemClickListener was created with: 1 for infoIcon, 2 for
        // checkBox. Any other value does nothing.
        switch(sourceId) {
            case 1: {
                // Reads the current option at click time, so a later setOption affects clicks
                // without a rebind; a null option or a null listener makes the click do nothing.
                TrackingSourcesViewModel.TrackingOptionViewModel option = this.option;
                boolean optionJavaLangObjectNull = false;
                optionJavaLangObjectNull = (option) != (null);
                if (optionJavaLangObjectNull) {
                    android.view.View.OnClickListener optionM = null;
                    optionM = option.getInfoClickListener();
                    boolean optionMJavaLangObjectNull = false;
                    optionMJavaLangObjectNull = (optionM) != (null);
                    if (optionMJavaLangObjectNull) {
                        optionM.onClick(callbackArg_0);
                    }
                }
                break;
            }
            case 2: {
                TrackingSourcesViewModel.TrackingOptionViewModel option = this.option;
                boolean optionJavaLangObjectNull = false;
                optionJavaLangObjectNull = (option) != (null);
                if (optionJavaLangObjectNull) {
                    android.view.View.OnClickListener optionI = null;
                    optionI = option.getCheckboxClickListener();
                    boolean optionIJavaLangObjectNull = false;
                    optionIJavaLangObjectNull = (optionI) != (null);
                    if (optionIJavaLangObjectNull) {
                        optionI.onClick(callbackArg_0);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared in one locked step, so a setter that runs during
            // this pass sets fresh bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean enabled = this.enabled;
        Boolean checked = this.checked;
        TrackingSourcesViewModel.TrackingOptionViewModel option = this.option;
        int enabledEnabledViewGONEEnabledViewVISIBLE = 0;
        Spanned optionJ = null;
        String optionN = null;
        int checkedCheckedViewINVISIBLECheckedViewVISIBLE = 0;
        int checkedCheckedViewVISIBLECheckedViewINVISIBLE = 0;
        Drawable optionLAndroidDatabindingCollectionsDynamicListIml = null;

        // Unboxed only when bit 0x1 or 0x8 is set; safeUnbox turns a null Boolean into false.
        boolean androidIsEnabled = (dirtyFlags & 0x9L) != 0 ? ViewDataBinding.safeUnbox(enabled) : false;

        // Example: setEnabled(true) sets 0x2, and 0x2 & 0xa is nonzero; boxValue is true, so the
        // check box becomes INVISIBLE and the progress bar VISIBLE. False or null gives the
        // reverse.
        if ((dirtyFlags & 0xaL) != 0) {
            boolean boxValue = ViewDataBinding.safeUnbox(checked);
            if ((dirtyFlags & 0xaL) != 0) {
                if(boxValue) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
            }

            checkedCheckedViewINVISIBLECheckedViewVISIBLE = ((boxValue) ? (View.INVISIBLE) : (View.VISIBLE));
            checkedCheckedViewVISIBLECheckedViewINVISIBLE = ((boxValue) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            boolean optionK = false;
            Integer optionL = null;
            // With a null option, the title and description stay null and hasInfo stays false, so
            // the info icon becomes GONE.
            if(option != null) {
                optionK = option.getHasInfo();
                optionL = option.getImage();
                optionN = option.getTitle();
                optionJ = option.getDescription();
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if(optionK) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

            enabledEnabledViewGONEEnabledViewVISIBLE = ((optionK) ? (View.VISIBLE) : (View.GONE));
            // Resolves the drawable against the root view's context each time an option bit or 0x8
            // is set.
            optionLAndroidDatabindingCollectionsDynamicListIml = ContextCompat.getDrawable(getRoot().getContext(),
                ViewDataBinding.safeUnbox(optionL));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.appName, optionN);
            TextViewBindingAdapter.setText(this.description, optionJ);
            ImageViewBindingAdapter.setImageDrawable(this.descriptionImage, optionLAndroidDatabindingCollectionsDynamicListIml);
            this.infoIcon.setVisibility(enabledEnabledViewGONEEnabledViewVISIBLE);
        }
        // In this class only invalidateAll sets 0x8, so the listeners are installed on that pass
        // and stay on the views afterward.
        if ((dirtyFlags & 0x8L) != 0) {
            this.checkBox.setOnClickListener(secondClickListener);
            this.infoIcon.setOnClickListener(firstClickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.checkBox.setVisibility(checkedCheckedViewINVISIBLECheckedViewVISIBLE);
            this.progress.setVisibility(checkedCheckedViewVISIBLECheckedViewINVISIBLE);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The checked state comes from the enabled field, which setChecked assigns.
            this.checkBox.setChecked(androidIsEnabled);
        }
    }

    static {
        // Left null, so mapBindings gets no extra view IDs to map.
        viewsWithIds = null;
    }
}
