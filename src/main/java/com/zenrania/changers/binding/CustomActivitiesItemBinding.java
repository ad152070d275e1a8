/*
 * Binds the item_customactivities layout, a RelativeLayout holding two image views, a progress
 * bar, a divider and a text view, all required. inflate builds the tree and passes its root to
 * bind, which finds the five children in a fixed order. It throws a NullPointerException naming
 * the first id it cannot find. Otherwise it hands them, with the root cast to RelativeLayout, to
 * the private constructor. Because bind returns only after all five lookups succeed, every public
 * field of a returned binding refers to a view found under getRoot.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;

public final class CustomActivitiesItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView itemCustomactivitiesAdd;

    @NonNull
    public final ProgressBar itemCustomactivitiesAddloading;

    @NonNull
    public final StyleableView itemCustomactivitiesDivider;

    @NonNull
    public final AppCompatImageView itemCustomactivitiesInfo;

    @NonNull
    public final StyleableTextView itemCustomactivitiesText;

    /**
     * Stores the references unchanged; all checking is done in bind before this runs.
     */
    private CustomActivitiesItemBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatImageView itemCustomactivitiesAdd,
            @NonNull ProgressBar itemCustomactivitiesAddloading,
            @NonNull StyleableView itemCustomactivitiesDivider,
            @NonNull AppCompatImageView itemCustomactivitiesInfo,
            @NonNull StyleableTextView itemCustomactivitiesText) {
        this.rootView = rootView;
        this.itemCustomactivitiesAdd = itemCustomactivitiesAdd;
        this.itemCustomactivitiesAddloading = itemCustomactivitiesAddloading;
        this.itemCustomactivitiesDivider = itemCustomactivitiesDivider;
        this.itemCustomactivitiesInfo = itemCustomactivitiesInfo;
        this.itemCustomactivitiesText = itemCustomactivitiesText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomActivitiesItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // For example, if only the divider is absent, the add and addloading checks pass and id
        // ends as item_customactivities_divider when the break jumps to the throw.
        missingId: {
            id = R.id.item_customactivities_add;
            // Assigning the generic findViewById result casts to the local's type, so a view with
            // this id but another class throws ClassCastException instead of counting as missing.
            AppCompatImageView itemCustomactivitiesAdd = rootView.findViewById(id);
            if (itemCustomactivitiesAdd == null) {
                break missingId;
            }

            id = R.id.item_customactivities_addloading;
            ProgressBar itemCustomactivitiesAddloading = rootView.findViewById(id);
            if (itemCustomactivitiesAddloading == null) {
                break missingId;
            }

            id = R.id.item_customactivities_divider;
            StyleableView itemCustomactivitiesDivider = rootView.findViewById(id);
            if (itemCustomactivitiesDivider == null) {
                break missingId;
            }

            id = R.id.item_customactivities_info;
            AppCompatImageView itemCustomactivitiesInfo = rootView.findViewById(id);
            if (itemCustomactivitiesInfo == null) {
                break missingId;
            }

            id = R.id.item_customactivities_text;
            StyleableTextView itemCustomactivitiesText = rootView.findViewById(id);
            if (itemCustomactivitiesText == null) {
                break missingId;
            }

            // The cast to RelativeLayout runs last, so a root of another class raises
            // ClassCastException even when every child is present.
            return new CustomActivitiesItemBinding((RelativeLayout) rootView,
                    itemCustomactivitiesAdd, itemCustomactivitiesAddloading,
                    itemCustomactivitiesDivider, itemCustomactivitiesInfo, itemCustomactivitiesText);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passes no parent, so the root is unattached and has no parent-derived layout params.
     */
    @NonNull
    public static CustomActivitiesItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomActivitiesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the item root itself. When attachToParent
        // is true the root is added to parent afterwards, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_customactivities, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
