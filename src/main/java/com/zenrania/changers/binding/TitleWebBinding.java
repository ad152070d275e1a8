/*
 * Binds the titleweb_activity layout, a FrameLayout root that is exposed both by getRoot and as
 * the titleAndWebContent field. inflate builds it, and bind wraps it without looking up any
 * children.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class TitleWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout titleAndWebContent;

  private TitleWebBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout titleAndWebContent) {
    this.rootView = rootView;
    this.titleAndWebContent = titleAndWebContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root. The parent, if any, supplies
    // layout parameters and receives the view only when attachToParent is true.
    View root = inflater.inflate(R.layout.titleweb_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleWebBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same FrameLayout serves as titleAndWebContent, so views added through that field go into
    // the root.
    FrameLayout titleAndWebContent = (FrameLayout) rootView;

    return new TitleWebBinding((FrameLayout) rootView, titleAndWebContent);
  }
}
