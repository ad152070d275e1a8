/*
 * Gives typed access to the infodialog_fragment layout, rooted in a StyleableLinearLayout that
 * holds a title, a text, a scroll view and a dismiss button. Either inflate overload hands the new
 * tree to bind. bind requires all four children and stops at the first one absent, naming it in
 * the exception.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableLinearLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class InfoDialogBinding implements ViewBinding {
  @NonNull
  private final StyleableLinearLayout rootView;

  @NonNull
  public final StyleableButton dismissButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final StyleableTextView text;

  @NonNull
  public final StyleableTextView title;

  private InfoDialogBinding(@NonNull StyleableLinearLayout rootView,
      @NonNull StyleableButton infodialogDismiss, @NonNull ScrollView infodialogScroll,
      @NonNull StyleableTextView infodialogText, @NonNull StyleableTextView infodialogTitle) {
    this.rootView = rootView;
    this.dismissButton = infodialogDismiss;
    this.scrollView = infodialogScroll;
    this.text = infodialogText;
    this.title = infodialogTitle;
  }

  @Override
  @NonNull
  public StyleableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout_ attributes on the root are ignored, and the caller must attach
    // the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. The later addView needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.infodialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Lookup order is dismiss, scroll, text, title. If the scroll view is missing, id stays at
    // infodialog_scroll, and text and title are never searched.
    missingId: {
      id = R.id.infodialog_dismiss;
      StyleableButton infodialogDismiss = rootView.findViewById(id);
      if (infodialogDismiss == null) {
        break missingId;
      }

      id = R.id.infodialog_scroll;
      ScrollView infodialogScroll = rootView.findViewById(id);
      if (infodialogScroll == null) {
        break missingId;
      }

      id = R.id.infodialog_text;
      StyleableTextView infodialogText = rootView.findViewById(id);
      if (infodialogText == null) {
        break missingId;
      }

      id = R.id.infodialog_title;
      StyleableTextView infodialogTitle = rootView.findViewById(id);
      if (infodialogTitle == null) {
        break missingId;
      }

      // If the root is of another type, this throws ClassCastException instead of the missing-view
      // exception.
      return new InfoDialogBinding((StyleableLinearLayout) rootView, infodialogDismiss,
          infodialogScroll, infodialogText, infodialogTitle);
    }
    // getResourceName yields the full package:type/entry name of the id that broke out of the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
