/*
 * Connects the home screen layout to its fields and forwards one EmptyDonationFragment view model
 * into an included toolbar binding. mapBindings fills 13 slots, and the toolbar arrives as a
 * ToolbarHomeBinding in slot 2. Setting the view model or a toolbar change marks bits in
 * mDirtyFlags. executeBindings takes and clears those bits under a lock, pushes the view model to
 * the toolbar when needed, and always runs the toolbar's own pending bindings.
 */
package com.zenrania.changers.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zenrania.changers.R;

public class HomeActivityBindingImpl extends HomeActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Thirteen slots, indices 0 to 12; the include entry says the view in slot 1 contains
        // toolbar_home, whose binding goes to slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, 
            new String[] {"toolbar_home"},
            new int[] {2},
            new int[] {com.zenrania.changers.R.layout.toolbar_home});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.coordinatorLayout, 3);
        sViewsWithIds.put(R.id.homeActivity_swipeRefresh, 4);
        sViewsWithIds.put(R.id.homeActivity_scrollView, 5);
        sViewsWithIds.put(R.id.homeActivity_container, 6);
        sViewsWithIds.put(R.id.homeActivity_appBarLayout, 7);
        sViewsWithIds.put(R.id.homeActivity_headerImage, 8);
        sViewsWithIds.put(R.id.homeActivity_donationCountTrees, 9);
        sViewsWithIds.put(R.id.homeActivity_container_background, 10);
        sViewsWithIds.put(R.id.homeActivity_widgetContainer, 11);
        sViewsWithIds.put(R.id.homeActivity_container_background2, 12);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public HomeActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private HomeActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: 0 for the toolbar and 1 for the view
        // model, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.zenrania.changers.view.customviews.StyleableBottomNavigationView) bindings[12]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[3]
            , (android.view.View) bindings[7]
            , (com.zenrania.changers.view.customviews.StyleableLinearLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (com.zenrania.changers.view.customviews.StyleableTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[11]
            , (com.zenrania.changers.binding.ToolbarHomeBinding) bindings[2]
            );
        // headerLayout comes from slot 1, which has no ID entry; its tag is cleared once the array
        // is built, as is the root's.
        this.headerLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Marks this binding as the toolbar's container, so a rebind requested by the toolbar is
        // handled through this binding.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind flag; executeBindings treats it like a view model change,
                // so the toolbar gets the current view model on the next pass.
                mDirtyFlags = 0x4L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock; pending work in the toolbar alone is enough to report true.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted; any other id leaves state unchanged and returns false.
        if (4 == variableId) {
            setViewModel((com.zenrania.changers.view.home.EmptyDonationFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenrania.changers.view.home.EmptyDonationFragment ViewModel) {
        // Registers the new view model as observed field 1, so its change notifications reach
        // onChangeViewModel through onFieldChange.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    private boolean onChangeToolbar(com.zenrania.changers.binding.ToolbarHomeBinding Toolbar, int fieldId) {
        // fieldId 0 is the notification for any property, so the whole toolbar is marked dirty;
        // other field ids are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.zenrania.changers.view.home.EmptyDonationFragment ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.zenrania.changers.binding.ToolbarHomeBinding) object, fieldId);
            case 1 :
                return onChangeViewModel((com.zenrania.changers.view.home.EmptyDonationFragment) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenrania.changers.view.home.EmptyDonationFragment viewModel = mViewModel;
        // 0x6 combines the view model and full-rebind flags. After invalidateAll the flags are
        // 0x4, and 0x4 & 0x6 is 4, so the toolbar receives the view model, even a null one. A
        // toolbar-only change (0x1) gives 0 and skips this.
        if ((dirtyFlags & 0x6L) != 0) {
                this.toolbar.setViewModel(viewModel);
        }
        // Runs whatever the toolbar has pending in the same pass, whether or not the view model
        // was pushed.
        androidx.databinding.ViewDataBinding.executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
