/*
 * Binds the newleaderboard_activity layout, whose root CoordinatorLayout is itself the only bound
 * view. bind does no id lookup. It rejects a null root with a NullPointerException, then casts the
 * root and stores the same object as both rootView and container.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class NewLeaderboardActivityBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CoordinatorLayout container;

    private NewLeaderboardActivityBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewLeaderboardActivityBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // container and rootView end up as the same object; a root of another class throws
        // ClassCastException on this cast.
        CoordinatorLayout container = (CoordinatorLayout) rootView;

        return new NewLeaderboardActivityBinding((CoordinatorLayout) rootView, container);
    }

    @NonNull
    public static NewLeaderboardActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewLeaderboardActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the CoordinatorLayout itself is returned; attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.newleaderboard_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
