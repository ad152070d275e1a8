/*
 * Holds typed references to the views of the item_activitieslist_separator layout: a
 * StyleableLinearLayout root with four StyleableTextView children and one AppCompatImageView. Both
 * inflate overloads create the layout and pass its root to bind. bind looks up each child by ID
 * and either builds the holder or throws for the first view it cannot find, so every field is
 * non-null once an instance exists. Callers read the child views through the public fields and use
 * getRoot to place the whole row.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableLinearLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ActivitiesListSeparatorBinding implements ViewBinding {
   @NonNull
   private final StyleableLinearLayout rootView;

   @NonNull
   public final StyleableTextView activitiesAndDistance;

   @NonNull
   public final StyleableTextView co2;

   @NonNull
   public final StyleableTextView duration;

   @NonNull
   public final StyleableTextView text;

   @NonNull
   public final AppCompatImageView thumb;

   /**
    * Private, so instances come only from bind, after every lookup has succeeded.
    */
   private ActivitiesListSeparatorBinding(@NonNull StyleableLinearLayout rootView,
       @NonNull StyleableTextView itemActivitieslistSeparatorActivitiesAndDistance,
       @NonNull StyleableTextView itemActivitieslistSeparatorCo2,
       @NonNull StyleableTextView itemActivitieslistSeparatorDuration,
       @NonNull StyleableTextView itemActivitieslistSeparatorText,
       @NonNull AppCompatImageView itemActivitieslistSeparatorThumb) {
     this.rootView = rootView;
     this.activitiesAndDistance = itemActivitieslistSeparatorActivitiesAndDistance;
     this.co2 = itemActivitieslistSeparatorCo2;
     this.duration = itemActivitieslistSeparatorDuration;
     this.text = itemActivitieslistSeparatorText;
     this.thumb = itemActivitieslistSeparatorThumb;
   }

   @Override
   @NonNull
   public StyleableLinearLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ActivitiesListSeparatorBinding bind(@NonNull View rootView) {
     // Declared outside the labeled block so that, after a break, it still holds the ID whose
     // lookup failed.
     int id;
     missingId: {
       id = R.id.item_activitieslist_separator_activities_and_distance;
       StyleableTextView itemActivitieslistSeparatorActivitiesAndDistance = rootView.findViewById(id);
       if (itemActivitieslistSeparatorActivitiesAndDistance == null) {
         break missingId;
       }

       id = R.id.item_activitieslist_separator_co2;
       StyleableTextView itemActivitieslistSeparatorCo2 = rootView.findViewById(id);
       if (itemActivitieslistSeparatorCo2 == null) {
         break missingId;
       }

       id = R.id.item_activitieslist_separator_duration;
       StyleableTextView itemActivitieslistSeparatorDuration = rootView.findViewById(id);
       if (itemActivitieslistSeparatorDuration == null) {
         break missingId;
       }

       id = R.id.item_activitieslist_separator_text;
       StyleableTextView itemActivitieslistSeparatorText = rootView.findViewById(id);
       if (itemActivitieslistSeparatorText == null) {
         break missingId;
       }

       id = R.id.item_activitieslist_separator_thumb;
       AppCompatImageView itemActivitieslistSeparatorThumb = rootView.findViewById(id);
       if (itemActivitieslistSeparatorThumb == null) {
         break missingId;
       }

       // The cast assumes the root is a StyleableLinearLayout; a root of another class fails here
       // with ClassCastException rather than with the missing-ID error.
       return new ActivitiesListSeparatorBinding((StyleableLinearLayout) rootView,
           itemActivitieslistSeparatorActivitiesAndDistance, itemActivitieslistSeparatorCo2,
           itemActivitieslistSeparatorDuration, itemActivitieslistSeparatorText,
           itemActivitieslistSeparatorThumb);
     }
     // Example: if the co2 view is absent, the break comes right after the activitiesAndDistance
     // lookup with id still set to R.id.item_activitieslist_separator_co2, so the message ends
     // with that entry's full name in package:type/entry form.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ActivitiesListSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
     // With no parent, the root's layout_ attributes are not turned into LayoutParams, and the
     // view is not attached anywhere.
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivitiesListSeparatorBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // The parent is passed only so the inflater can build LayoutParams of the parent's kind.
     // Inflating with attach true would return the parent instead of the inflated row, so
     // attaching is done separately, and a true attachToParent with a null parent throws at
     // addView.
     View root = inflater.inflate(R.layout.item_activitieslist_separator, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }
}
