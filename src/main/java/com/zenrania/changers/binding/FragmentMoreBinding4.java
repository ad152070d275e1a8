package com.zenrania.changers.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of an included part of fragment_more: the profile section (slot binding_2). FragmentMoreBinding3 only binds its root.
 */
public final class FragmentMoreBinding4 implements ViewBinding {

  @NonNull
  private final View rootView;

  private FragmentMoreBinding4(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding4 bind(@NonNull View rootView) {
    return new FragmentMoreBinding4(rootView);
  }
}
