package com.zenrania.changers.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of an included part of fragment_more: the section in slot binding_15. FragmentMoreBindingImpl only binds its root.
 */
public final class FragmentMoreBinding6 implements ViewBinding {

  @NonNull
  private final View rootView;

  private FragmentMoreBinding6(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding6 bind(@NonNull View rootView) {
    return new FragmentMoreBinding6(rootView);
  }
}
