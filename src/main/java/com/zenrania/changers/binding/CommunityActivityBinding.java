/*
 * Wraps the community_activity layout in a holder whose final fields point at its bottom
 * navigation, content container, coordinator layout and floating action button. The inflate
 * overloads inflate the layout and then call bind. Callers can also pass a root they inflated
 * themselves straight to bind. bind looks up each required child once and throws if any is absent,
 * so a constructed holder has all four fields and its LinearLayout root set.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableBottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class CommunityActivityBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind casts the passed view to LinearLayout, so the layout's top
     * element must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final StyleableBottomNavigationView bottomNavigation;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final FloatingActionButton fab;

    private CommunityActivityBinding(@NonNull LinearLayout rootView,
            @NonNull StyleableBottomNavigationView bottomNavigation,
            @NonNull FrameLayout container, @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull FloatingActionButton fab) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.container = container;
        this.coordinatorLayout = coordinatorLayout;
        this.fab = fab;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommunityActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommunityActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when attaching is requested, so parent only
        // supplies layout params and the view is added once by hand below; a true attachToParent
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.community_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommunityActivityBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        // Any failed lookup breaks out of this labelled block with id still holding the id that
        // failed; reaching the return means all four children were found.
        missingId: {
            id = R.id.bottom_navigation;
            StyleableBottomNavigationView bottomNavigation = rootView.findViewById(R.id.bottom_navigation);
            if (bottomNavigation == null) {
                break missingId;
            }

            id = R.id.container;
            FrameLayout container = rootView.findViewById(R.id.container);
            if (container == null) {
                break missingId;
            }

            id = R.id.coordinatorLayout;
            CoordinatorLayout coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
            if (coordinatorLayout == null) {
                break missingId;
            }

            id = R.id.toplevel_activity_fab;
            FloatingActionButton fab = rootView.findViewById(R.id.toplevel_activity_fab);
            if (fab == null) {
                break missingId;
            }

            return new CommunityActivityBinding((LinearLayout) rootView, bottomNavigation,
                    container, coordinatorLayout, fab);
        }
        // Example: if toplevel_activity_fab is absent, the first three lookups pass, id is left at
        // the fab id, and the message carries its full package:type/entry resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
