/*
 * Binds the open-source-licenses screen to typed fields: a RelativeLayout root with a title
 * StyleableTextView and a WebView. Both inflate overloads inflate the layout detached, attach it
 * if asked, and pass the root to bind. bind finds the title and then the WebView by id and throws
 * naming the first one missing.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FragmentOpenSourceLicensesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final StyleableTextView licensesTitle;

  @NonNull
  public final WebView licensesWebview;

  private FragmentOpenSourceLicensesBinding(@NonNull RelativeLayout rootView,
      @NonNull StyleableTextView licensesTitle, @NonNull WebView licensesWebview) {
    this.rootView = rootView;
    this.licensesTitle = licensesTitle;
    this.licensesWebview = licensesWebview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpenSourceLicensesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpenSourceLicensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root that bind expects. Attaching
    // happens afterwards and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_open_source_licenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpenSourceLicensesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.licensesTitle;
      StyleableTextView licensesTitle = rootView.findViewById(id);
      if (licensesTitle == null) {
        break missingId;
      }

      id = R.id.licensesWebview;
      WebView licensesWebview = rootView.findViewById(id);
      if (licensesWebview == null) {
        break missingId;
      }

      return new FragmentOpenSourceLicensesBinding((RelativeLayout) rootView, licensesTitle,
          licensesWebview);
    }
    // If the title is missing the WebView is never looked up, so only the first missing id is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
