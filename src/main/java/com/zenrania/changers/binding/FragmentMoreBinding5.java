package com.zenrania.changers.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of an included part of fragment_more: the challenge settings section (slot binding_3). FragmentMoreBinding3 only binds its root.
 */
public final class FragmentMoreBinding5 implements ViewBinding {

  @NonNull
  private final View rootView;

  private FragmentMoreBinding5(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding5 bind(@NonNull View rootView) {
    return new FragmentMoreBinding5(rootView);
  }
}
