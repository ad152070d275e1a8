/*
 * Binds the view_fallback_avatar layout, a FrameLayout root holding one text view, into an object
 * that exposes that view. Both inflate overloads delegate to bind, which throws a
 * NullPointerException naming the ID when the text view is absent.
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
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FallbackAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final StyleableTextView fallbackAvatarText;

  private FallbackAvatarBinding(@NonNull FrameLayout rootView,
      @NonNull StyleableTextView fallbackAvatarText) {
    this.root = rootView;
    this.fallbackAvatarText = fallbackAvatarText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FallbackAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FallbackAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // then casts; the parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.view_fallback_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FallbackAvatarBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fallback_avatar_text;
      StyleableTextView fallbackAvatarText = rootView.findViewById(id);
      if (fallbackAvatarText == null) {
        break missingId;
      }

      // A root other than a FrameLayout fails this cast with ClassCastException.
      return new FallbackAvatarBinding((FrameLayout) rootView, fallbackAvatarText);
    }
    // Reached only through the break; id then holds fallback_avatar_text, the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
