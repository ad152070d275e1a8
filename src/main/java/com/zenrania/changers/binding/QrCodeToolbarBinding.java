/*
 * A data-binding implementation of ToolbarHomeBinding for a toolbar layout. The constructor maps
 * the root toolbar and four id-tagged children into a five-slot array and passes them to the
 * superclass. A long bit mask, mDirtyFlags, records pending work: invalidateAll and view-model
 * change notifications set bits, and executeBindings clears them without updating any view.
 * setVariable accepts only variable id 4, whose value it stores as the view model.
 */
package com.zenrania.changers.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.home.EmptyDonationFragment;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public class QrCodeToolbarBinding extends ToolbarHomeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Maps each child id to its slot in the array that mapBindings builds. Slot 0 is left for the
   * root, which the constructor casts to Toolbar.
   */
  @Nullable
  private static final SparseIntArray viewsWithIds
      = new SparseIntArray();

  /**
   * Starts with every bit set, so the binding counts as pending until invalidateAll or
   * executeBindings overwrites it.
   */
  private long mDirtyFlags = -1L;

  static {
    viewsWithIds.put(R.id.toolbar_qrcode, 1);
    viewsWithIds.put(2131363545, 2);
    viewsWithIds.put(R.id.toolbar_logo, 3);
    viewsWithIds.put(R.id.toolbar_offlineIcon, 4);
  }

  public QrCodeToolbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
  }
  private QrCodeToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the count of observable local fields, matching the single case handled in
    // onFieldChange.
    super(bindingComponent, root, 1
      , (Toolbar) bindings[0]
      , (AppCompatImageView) bindings[3]
      , (StyleableImageButton) bindings[4]
      , (StyleableImageButton) bindings[1]
      , (StyleableTextView) bindings[2]
      );
    // Clears the root toolbar's tag before setRootTag attaches this binding to the root view.
    this.toolbar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Any other id returns false, telling the caller that this binding has no such variable.
    if (4 == variableId) {
      setViewModel((EmptyDonationFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable EmptyDonationFragment ViewModel) {
    // Only stores the reference: no dirty bit is set and no rebind is requested.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangeViewModel((EmptyDonationFragment) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(EmptyDonationFragment ViewModel, int fieldId) {
    // field id 0 is the "all fields" notification
    if (fieldId == 0) {
      synchronized(this) {
          // Bit 0x1 marks a view-model change, while invalidateAll uses 0x2, so the two causes
          // stay distinguishable.
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing the flags is all this step does; afterwards hasPendingBindings returns false.
        mDirtyFlags = 0;
    }
  }

}
