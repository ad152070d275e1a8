/*
 * Binds the lotterypurchaseconfirmation_activity layout, which exposes no child views, only its
 * StyleableFrameLayout root. inflate builds the tree from the resource and bind wraps its root, so
 * the binding only hands that typed root to the caller.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableFrameLayout;

import java.util.Objects;

public final class LotteryPurchaseConfirmationActivityBinding implements ViewBinding {
    @NonNull
    private final StyleableFrameLayout rootView;

    private LotteryPurchaseConfirmationActivityBinding(@NonNull StyleableFrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public StyleableFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LotteryPurchaseConfirmationActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LotteryPurchaseConfirmationActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // parent lets the inflater build layout params for the root without adding it; the root is
        // added only when attachToParent is true.
        View root = inflater.inflate(R.layout.lotterypurchaseconfirmation_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LotteryPurchaseConfirmationActivityBinding bind(@NonNull View rootView) {
        // With no children there is no missing-ID path. The only failures are this null check,
        // which throws NullPointerException with the message rootView, and the cast below, which
        // throws ClassCastException for a root of another type.
        Objects.requireNonNull(rootView, "rootView");
        return new LotteryPurchaseConfirmationActivityBinding((StyleableFrameLayout) rootView);
    }
}
