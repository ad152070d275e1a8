/*
 * Wraps a layout whose root is a FrameLayout behind the ViewBinding interface. Both inflate
 * overloads build the tree and pass it to bind, which checks for null and casts. No child views
 * are looked up, so the root is the only reference kept.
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

import java.util.Objects;

public final class EnableSolvaRenActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private EnableSolvaRenActivityBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EnableSolvaRenActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EnableSolvaRenActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving the parent with attach set to false lets the inflater fit layout params to it
        // without adding the view, so the addView below is the only place the view is attached.
        View root = inflater.inflate(R.layout.enablemotiontag_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EnableSolvaRenActivityBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // The cast throws ClassCastException if the root is not a FrameLayout.
        FrameLayout frameLayout = (FrameLayout) rootView;
        return new EnableSolvaRenActivityBinding(frameLayout);
    }
}
