/*
 * Exposes a RelativeLayout-rooted layout with a FrameLayout container and a Toolbar. inflate
 * builds the tree and passes it to bind, which requires both children and throws, naming whichever
 * one is absent.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class UtilityActivityBinding implements ViewBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Not looked up separately: bind passes the root itself, so toolbarItem and getRoot() return
     * the same RelativeLayout.
     */
    @NonNull
    public final RelativeLayout toolbarItem;

    private UtilityActivityBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout container, @NonNull Toolbar toolbar, @NonNull RelativeLayout toolbarItem) {
        this.rootView = rootView;
        this.container = container;
        this.toolbar = toolbar;
        this.toolbarItem = toolbarItem;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static UtilityActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UtilityActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false, so the parent only supplies layout params; addView below attaches the
        // view when asked.
        View root = inflater.inflate(R.layout.utility_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UtilityActivityBinding bind(@NonNull View rootView) {
        // i holds the ID being looked up, so the exception below reports the missing view. The
        // toolbar uses a numeric ID, while the container uses R.id.
        int i = R.id.container;
        FrameLayout container = (FrameLayout) rootView.findViewById(R.id.container);
        if (container != null) {
            i = 2131363537;
            Toolbar toolbar = (Toolbar) rootView.findViewById(2131363537);
            if (toolbar != null) {
                // The root is cast twice, once for the root and once for toolbarItem, so a root of
                // another type throws ClassCastException.
                return new UtilityActivityBinding((RelativeLayout) rootView, container, toolbar, (RelativeLayout) rootView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
