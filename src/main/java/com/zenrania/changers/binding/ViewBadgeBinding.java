/*
 * Wraps the view_badge layout, whose root is itself the StyleableTextView exposed as notifCount,
 * so the binding needs no child lookups. inflate creates the view and passes it to bind, which
 * only checks for null and casts.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ViewBadgeBinding implements ViewBinding {
   @NonNull
   private final StyleableTextView rootView;

   @NonNull
   public final StyleableTextView notifCount;

   private ViewBadgeBinding(@NonNull StyleableTextView rootView,
       @NonNull StyleableTextView notifCount) {
     this.rootView = rootView;
     this.notifCount = notifCount;
   }

   @Override
   @NonNull
   public StyleableTextView getRoot() {
     return rootView;
   }

   @NonNull
   public static ViewBadgeBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ViewBadgeBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     View root = inflater.inflate(R.layout.view_badge, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ViewBadgeBinding bind(@NonNull View rootView) {
     // bind skips findViewById, so this explicit check is what rejects a null root.
     if (rootView == null) {
       throw new NullPointerException("rootView");
     }

     // The root serves both as the returned root and as notifCount. A root that is not a
     // StyleableTextView throws ClassCastException here.
     StyleableTextView notifCount = (StyleableTextView) rootView;

     return new ViewBadgeBinding((StyleableTextView) rootView, notifCount);
   }
}
