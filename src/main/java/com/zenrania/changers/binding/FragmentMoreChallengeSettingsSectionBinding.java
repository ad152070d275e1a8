package com.zenrania.changers.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of an included part of fragment_more: the challenge settings section (slot binding_3). FragmentMoreBindingImpl only binds its root.
 */
public final class FragmentMoreChallengeSettingsSectionBinding implements ViewBinding {

  @NonNull
  private final View rootView;

  private FragmentMoreChallengeSettingsSectionBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreChallengeSettingsSectionBinding bind(@NonNull View rootView) {
    return new FragmentMoreChallengeSettingsSectionBinding(rootView);
  }
}
