/*
 * Maps the views of the "more" screen into the fields of FragmentMoreBinding. The public
 * constructor asks mapBindings for a 38-slot array, placing views found by ID through
 * sViewsWithIds. The private constructor passes those slots to the superclass and wraps option
 * rows and included sections in their own view bindings. mDirtyFlags is read and written by
 * invalidateAll, hasPendingBindings and executeBindings, always while holding the lock on this
 * object.
 */
package com.zenrania.changers.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenrania.changers.R;

/**
 * Data binding for FragmentMoreBinding with no variables. executeBindings only clears the dirty
 * flag, so this class just maps views into fields.
 */
public class FragmentMoreBindingImpl extends FragmentMoreBinding  {

    /**
     * Null because no include is registered as data-bound; include roots arrive as plain views in
     * their slots and are wrapped by view-binding classes in the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry maps a view ID to its slot in the bindings array; slots 0 to 3, 14 and 15
        // have no entry here, so those views are not located through this map.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fragmentMore_autoDefine, 4);
        sViewsWithIds.put(R.id.fragmentMore_keepAsUndefined, 5);
        sViewsWithIds.put(R.id.fragmentMore_stepCounter, 6);
        sViewsWithIds.put(R.id.fragmentMore_googleFitWalking, 7);
        sViewsWithIds.put(R.id.fragmentMore_googleFitCycling, 8);
        sViewsWithIds.put(R.id.fragmentMore_garminWalking, 9);
        sViewsWithIds.put(R.id.fragmentMore_garminCycling, 10);
        sViewsWithIds.put(R.id.fragmentMore_runtastic, 11);
        sViewsWithIds.put(R.id.fragmentMore_fitbit, 12);
        sViewsWithIds.put(R.id.fragmentMore_misfit, 13);
        // The numbering skips 14 and 15, which the constructor reads as the roots of two included
        // sections.
        sViewsWithIds.put(R.id.fragmentMore_scroll, 16);
        sViewsWithIds.put(R.id.fragmentMore_divider_autoDefine, 17);
        sViewsWithIds.put(R.id.fragmentMore_title_autoDefine, 18);
        sViewsWithIds.put(R.id.fragmentMore_divider_autoDefine2, 19);
        sViewsWithIds.put(R.id.fragmentMore_title_builtIn, 20);
        sViewsWithIds.put(R.id.fragmentMore_title_builtInDivider, 21);
        sViewsWithIds.put(R.id.fragmentMore_stepCounterDivider, 22);
        sViewsWithIds.put(R.id.fragmentMore_title_gfit, 23);
        sViewsWithIds.put(R.id.fragmentMore_title_gfit_divider, 24);
        sViewsWithIds.put(R.id.fragmentMore_googleFitWalkingDivider, 25);
        sViewsWithIds.put(R.id.fragmentMore_googleFitCyclingDivider, 26);
        sViewsWithIds.put(R.id.fragmentMore_title_devices, 27);
        sViewsWithIds.put(R.id.runtastic_devider, 28);
        sViewsWithIds.put(R.id.fragmentMore_title_privacy, 29);
        sViewsWithIds.put(R.id.fragment_more_notificationsTextView, 30);
        sViewsWithIds.put(R.id.fragment_more_analyticsLayout_devider, 31);
        sViewsWithIds.put(R.id.fragment_more_analyticsLayout, 32);
        sViewsWithIds.put(R.id.fragment_more_analyticsLoading, 33);
        sViewsWithIds.put(R.id.fragment_more_analyticsCheckBox, 34);
        sViewsWithIds.put(R.id.fragment_more_analyticsTextView, 35);
        sViewsWithIds.put(R.id.fragment_more_analyticsInfo, 36);
        sViewsWithIds.put(R.id.fragmentMore_progress_view, 37);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // include
    @Nullable
    private final com.zenrania.changers.binding.FragmentMoreInfosectionBinding includeFragmentMore;
    /**
     * Like includeFragmentMore above, each include field is filled once in the constructor and
     * left null when its slot in the bindings array is empty.
     */
    @Nullable
    private final com.zenrania.changers.binding.FragmentMoreProfileSectionBinding includeFragmentMore4;
    @Nullable
    private final com.zenrania.changers.binding.FragmentMoreChallengeSettingsSectionBinding includeFragmentMore5;
    @Nullable
    private final com.zenrania.changers.binding.FragmentMoreBinding6 includeFragmentMore6;

    public FragmentMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 38 is the highest slot used, 37, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private FragmentMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the number of observed local fields, since none are registered. Casts follow the
        // FragmentMoreBinding parameter order, not slot order. Option rows are wrapped by
        // MoreOptionWithIconBinding.bind only when present, so those fields may be null.
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.zenrania.changers.view.customviews.StyleableCheckBox) bindings[34]
            , (com.zenrania.changers.view.customviews.StyleableImageButton) bindings[36]
            , (android.widget.LinearLayout) bindings[32]
            , (com.zenrania.changers.view.customviews.StyleableView) bindings[31]
            , (android.widget.ProgressBar) bindings[33]
            , (com.zenrania.changers.view.customviews.StyleableTextView) bindings[35]
            , bindings[4] != null ? com.zenrania.changers.binding.MoreOptionWithIconBinding.bind((android.view.View) bindings[4]) : null
            , (com.zenrania.changers.view.customviews.StyleableView) bindings[17]
            , (com.zenrania.changers.view.customviews.StyleableView) bindings[19]
            , bindings[12] != null ? com.zenrania.changers.binding.MoreOptionWithIconBinding.bind((android.view.View) bindings[12]) : null
            , bindings[10] != null ? com.zenrania.changers.binding.MoreOptionWithIconBinding.bind((android.view.View) bindings[10]) : null
            , bindings[9] != null ? com.zenrania.changers.binding.MoreOptionWithIconBinding.bind((android.view.View) bindings[9]) : null
            , bindings[8] != null ? com.zenrania.changers.binding.MoreOptionWithIconBinding.bind((android.view.View) bindings[8]) : null
            , (com.zenrania.changers.view.customviews.StyleableView) bindings[26]
            , bindings[7] != null ? com.zenrania.changers.binding.MoreOptionWithIconBinding.bind((android.view.View) bindings[7]) : null
            , (com.zenrania.changers.view.customviews.StyleableView) bindings[25]
            , bindings[5] != null ? com.zenrania.changers.binding.MoreOptionWithIconBinding.bind((android.view.View) bindings[5]) : null
            , bindings[13] != null ? com.zenrania.changers.binding.MoreOptionWithIconBinding.bind((android.view.View) bindings[13]) : null
            , (com.zenrania.changers.view.customviews.StyleableTextView) bindings[30]
            , (android.widget.FrameLayout) bindings[37]
            , bindings[11] != null ? com.zenrania.changers.binding.MoreOptionWithIconBinding.bind((android.view.View) bindings[11]) : null
            , (androidx.core.widget.NestedScrollView) bindings[16]
            , bindings[6] != null ? com.zenrania.changers.binding.MoreOptionWithIconBinding.bind((android.view.View) bindings[6]) : null
            , (com.zenrania.changers.view.customviews.StyleableView) bindings[22]
            , (com.zenrania.changers.view.customviews.StyleableTextView) bindings[18]
            , (com.zenrania.changers.view.customviews.StyleableTextView) bindings[20]
            , (com.zenrania.changers.view.customviews.StyleableView) bindings[21]
            , (com.zenrania.changers.view.customviews.StyleableTextView) bindings[27]
            , (com.zenrania.changers.view.customviews.StyleableTextView) bindings[23]
            , (com.zenrania.changers.view.customviews.StyleableView) bindings[24]
            , (com.zenrania.changers.view.customviews.StyleableTextView) bindings[29]
            , (com.zenrania.changers.view.customviews.StyleableView) bindings[28]
            );
        // Slots 0 and 1 are not in sViewsWithIds; once the array is built their tags are cleared
        // to null, content being the superclass field filled from slot 0.
        this.content.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        // An included section is wrapped only when its slot holds a view; bind is never reached
        // for a null slot, so the field stays null instead.
        this.includeFragmentMore4 = (bindings[2] != null) ? com.zenrania.changers.binding.FragmentMoreProfileSectionBinding.bind((android.view.View) bindings[2]) : null;
        this.includeFragmentMore5 = (bindings[3] != null) ? com.zenrania.changers.binding.FragmentMoreChallengeSettingsSectionBinding.bind((android.view.View) bindings[3]) : null;
        this.includeFragmentMore = (bindings[14] != null) ? com.zenrania.changers.binding.FragmentMoreInfosectionBinding.bind((android.view.View) bindings[14]) : null;
        this.includeFragmentMore6 = (bindings[15] != null) ? com.zenrania.changers.binding.FragmentMoreBinding6.bind((android.view.View) bindings[15]) : null;
        // Tags the root with this binding, then invalidateAll marks the one flag dirty and
        // requests the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class defines, so setting it is enough to make
                // hasPendingBindings return true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, including the all-ones starting value of mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and stores nothing, as this class holds no variable
        // field to set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reports every change as unhandled; the constructor registers zero observed fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the same lock that invalidateAll and hasPendingBindings use keeps flag
        // reads and writes consistent across threads; there is nothing else to bind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
