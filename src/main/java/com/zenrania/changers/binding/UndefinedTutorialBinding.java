/*
 * Gives typed access to the fragment_undefinedtutorial layout, whose root is a ScrollView. The
 * root holds a StyleableLinearLayout, an attention text, a close button and tap, swipe-left and
 * swipe-right texts. Both inflate overloads lead to bind, which requires all six children in a
 * fixed order before building the instance. Every field is final, so the binding stays tied to one
 * view tree.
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
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableLinearLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class UndefinedTutorialBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableTextView attentionText;

  @NonNull
  public final StyleableImageButton closeButton;

  /**
   * Found by fragment_undefinedtutorial_layout; it is a separate view from the ScrollView root.
   */
  @NonNull
  public final StyleableLinearLayout layout;

  @NonNull
  public final StyleableTextView swipeLeftText;

  @NonNull
  public final StyleableTextView swipeRightText;

  @NonNull
  public final StyleableTextView tapText;

  /**
   * Only stores the views; every argument has already been checked for null in bind.
   */
  private UndefinedTutorialBinding(@NonNull ScrollView rootView,
      @NonNull StyleableTextView fragmentUndefinedtutorialAttention,
      @NonNull StyleableImageButton fragmentUndefinedtutorialClose,
      @NonNull StyleableLinearLayout fragmentUndefinedtutorialLayout,
      @NonNull StyleableTextView fragmentUndefinedtutorialSwipeleft,
      @NonNull StyleableTextView fragmentUndefinedtutorialSwiperight,
      @NonNull StyleableTextView fragmentUndefinedtutorialTap) {
    this.rootView = rootView;
    this.attentionText = fragmentUndefinedtutorialAttention;
    this.closeButton = fragmentUndefinedtutorialClose;
    this.layout = fragmentUndefinedtutorialLayout;
    this.swipeLeftText = fragmentUndefinedtutorialSwipeleft;
    this.swipeRightText = fragmentUndefinedtutorialSwiperight;
    this.tapText = fragmentUndefinedtutorialTap;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UndefinedTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored and the view is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UndefinedTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the root is always what gets bound. The parent only
    // supplies layout params, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_undefinedtutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UndefinedTutorialBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Order is attention, close, layout, swipe left, swipe right, tap. If the close button is
    // absent, id stays at fragment_undefinedtutorial_close and the last four lookups are skipped.
    missingId: {
      id = R.id.fragment_undefinedtutorial_attention;
      StyleableTextView fragmentUndefinedtutorialAttention = rootView.findViewById(id);
      if (fragmentUndefinedtutorialAttention == null) {
        break missingId;
      }

      id = R.id.fragment_undefinedtutorial_close;
      StyleableImageButton fragmentUndefinedtutorialClose = rootView.findViewById(id);
      if (fragmentUndefinedtutorialClose == null) {
        break missingId;
      }

      id = R.id.fragment_undefinedtutorial_layout;
      StyleableLinearLayout fragmentUndefinedtutorialLayout = rootView.findViewById(id);
      if (fragmentUndefinedtutorialLayout == null) {
        break missingId;
      }

      id = R.id.fragment_undefinedtutorial_swipeleft;
      StyleableTextView fragmentUndefinedtutorialSwipeleft = rootView.findViewById(id);
      if (fragmentUndefinedtutorialSwipeleft == null) {
        break missingId;
      }

      id = R.id.fragment_undefinedtutorial_swiperight;
      StyleableTextView fragmentUndefinedtutorialSwiperight = rootView.findViewById(id);
      if (fragmentUndefinedtutorialSwiperight == null) {
        break missingId;
      }

      id = R.id.fragment_undefinedtutorial_tap;
      StyleableTextView fragmentUndefinedtutorialTap = rootView.findViewById(id);
      if (fragmentUndefinedtutorialTap == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ScrollView.
      return new UndefinedTutorialBinding((ScrollView) rootView,
          fragmentUndefinedtutorialAttention, fragmentUndefinedtutorialClose,
          fragmentUndefinedtutorialLayout, fragmentUndefinedtutorialSwipeleft,
          fragmentUndefinedtutorialSwiperight, fragmentUndefinedtutorialTap);
    }
    // Runs only after a break; getResourceName turns the stored int id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
