package com.zenrania.changers.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of an included part of fragment_more: the profile section (slot binding_2). FragmentMoreBindingImpl only binds its root.
 */
public final class FragmentMoreProfileSectionBinding implements ViewBinding {

  @NonNull
  private final View rootView;

  private FragmentMoreProfileSectionBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreProfileSectionBinding bind(@NonNull View rootView) {
    return new FragmentMoreProfileSectionBinding(rootView);
  }
}
