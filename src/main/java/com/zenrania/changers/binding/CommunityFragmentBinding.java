/*
 * Wraps the inflated community fragment layout so callers get its header, list and status views as
 * typed, non-null fields instead of repeated lookups. Both inflate variants build the view tree
 * from R.layout.community_fragment and pass it to bind. bind finds each child by id in a fixed
 * order and hands all of them to the private constructor. If a child is absent, bind stops at the
 * first missing one and throws with that id's resource name, so a returned binding has every field
 * set.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Class for binding android layout passed as input.
 */
public final class CommunityFragmentBinding implements ViewBinding {

    /**
     * The inflated layout's root, kept private and exposed only through getRoot() to satisfy the
     * ViewBinding contract.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final StyleableImageButton closeButton;

    @NonNull
    public final StyleableTextView emptyView;

    @NonNull
    public final StyleableTextView errorView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Private so the only way to get an instance is through bind, which has already checked every
     * argument for null. Parameter names follow the layout ids, while the fields use shorter
     * names.
     */
    private CommunityFragmentBinding(@NonNull final ConstraintLayout rootView,
            @NonNull final AppBarLayout appBar, @NonNull final StyleableImageButton closeButton,
            @NonNull final StyleableTextView communityFragmentEmptyView,
            @NonNull final StyleableTextView communityFragmentErrorView,
            @NonNull final RecyclerView communityFragmentRecyclerView,
            @NonNull final SwipeRefreshLayout communityFragmentSwipeRerefreshLayout) {
        this.root = rootView;
        this.appBar = appBar;
        this.closeButton = closeButton;
        this.emptyView = communityFragmentEmptyView;
        this.errorView = communityFragmentErrorView;
        this.recyclerView = communityFragmentRecyclerView;
        this.swipeRefreshLayout = communityFragmentSwipeRerefreshLayout;
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout-specific
     * methods without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Looks up each required child with findViewById, which searches the given view and all its
     * descendants. A child of the wrong class fails with ClassCastException at its cast rather
     * than with the missing-id error.
     */
    @NonNull
    public static CommunityFragmentBinding bind(@NonNull final View view) {
        int id;
        // The labeled block lets each failed lookup jump straight to the error path below with a
        // single break, skipping the return statement.
        missingId: {

            // Example: if appBar is found but closeButton is not, id still holds R.id.closeButton
            // when the break runs, so the message names closeButton and the later lookups never
            // run.
            id = R.id.appBar;
            final AppBarLayout appBar = (AppBarLayout) view.findViewById(id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.closeButton;
            final StyleableImageButton closeButton = (StyleableImageButton) view.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.community_fragment_empty_view;
            final StyleableTextView communityFragmentEmptyView = (StyleableTextView) view.findViewById(id);
            if (communityFragmentEmptyView == null) {
                break missingId;
            }

            id = R.id.community_fragment_error_view;
            final StyleableTextView communityFragmentErrorView = (StyleableTextView) view.findViewById(id);
            if (communityFragmentErrorView == null) {
                break missingId;
            }

            id = R.id.community_fragment_recycler_view;
            final RecyclerView communityFragmentRecyclerView = (RecyclerView) view.findViewById(id);
            if (communityFragmentRecyclerView == null) {
                break missingId;
            }

            id = R.id.community_fragment_swipe_rerefresh_layout;
            final SwipeRefreshLayout communityFragmentSwipeRerefreshLayout = (SwipeRefreshLayout) view.findViewById(id);
            if (communityFragmentSwipeRerefreshLayout == null) {
                break missingId;
            }

            // The root itself is cast to ConstraintLayout, so bind only accepts a view whose root
            // has that class.
            return new CommunityFragmentBinding((ConstraintLayout) view, appBar, closeButton,
                communityFragmentEmptyView, communityFragmentErrorView, communityFragmentRecyclerView,
                communityFragmentSwipeRerefreshLayout);
        }
        // Reached only by a break. id holds the last id tried, which is the first one that was
        // missing.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Creates a detached view tree with no parent, so the caller must add getRoot() to a container
     * itself.
     */
    @NonNull
    public static CommunityFragmentBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static CommunityFragmentBinding inflate(@NonNull final LayoutInflater layoutInflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Passing parent lets the inflater build layout params that suit that parent. attachToRoot
        // is always false here, so attaching is done by the explicit addView below instead.
        final View view = layoutInflater.inflate(R.layout.community_fragment, parent, false);
        // The view is attached before bind runs, so a bind failure still leaves it added to
        // parent.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
