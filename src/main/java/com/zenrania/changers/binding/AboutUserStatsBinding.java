package com.zenrania.changers.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

/**
 * Binding for the stats layout included in fragment_aboutuser_allpublic. No children are bound
 * here, so only the root is kept.
 */
public final class AboutUserStatsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private AboutUserStatsBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutUserStatsBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    return new AboutUserStatsBinding(rootView);
  }
}
