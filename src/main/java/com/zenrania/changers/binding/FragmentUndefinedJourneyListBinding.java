/*
 * Holds typed references to the views of the fragment_undefinedjourney_list layout. These are an
 * empty-state group with title and text, an error text, a swipe-menu list and a loading block.
 * inflate creates the layout unattached, adds it to the parent if asked, and hands the root to
 * bind. bind finds each view by id in order and wraps the loading view with LoadingBinding.bind.
 * It throws a NullPointerException naming the first id it could not find.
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
import com.zenrania.changers.view.customviews.StyleableLinearLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.tubb.smrv.SwipeMenuRecyclerView;

public final class FragmentUndefinedJourneyListBinding implements ViewBinding {

    /**
     * Returned by getRoot; this is the layout's root, cast in bind.
     */
    @NonNull
    private final CoordinatorLayout rootLayout;

    @NonNull
    public final StyleableLinearLayout emptyLayout;

    @NonNull
    public final StyleableTextView emptyMessageView;

    @NonNull
    public final StyleableTextView emptyTitleView;

    @NonNull
    public final StyleableTextView errorView;

    @NonNull
    public final SwipeMenuRecyclerView listView;

    /**
     * Wraps the view found under the loading id, rather than exposing that view itself.
     */
    @NonNull
    public final LoadingBinding loadingBinding;

    private FragmentUndefinedJourneyListBinding(@NonNull
    CoordinatorLayout rootView, @NonNull
    StyleableLinearLayout fragmentUndefinedJourneyListEmpty, @NonNull
    StyleableTextView fragmentUndefinedJourneyListEmptyViewText, @NonNull
    StyleableTextView fragmentUndefinedJourneyListEmptyViewTitle, @NonNull
    StyleableTextView fragmentUndefinedJourneyListError, @NonNull
    SwipeMenuRecyclerView fragmentUndefinedJourneyListList, @NonNull
    LoadingBinding fragmentUndefinedJourneyListLoading) {
        CoordinatorLayout rootLayout = rootView;
        this.rootLayout = rootLayout;
        this.emptyLayout = fragmentUndefinedJourneyListEmpty;
        this.emptyMessageView = fragmentUndefinedJourneyListEmptyViewText;
        this.emptyTitleView = fragmentUndefinedJourneyListEmptyViewTitle;
        this.errorView = fragmentUndefinedJourneyListError;
        this.listView = fragmentUndefinedJourneyListList;
        this.loadingBinding = fragmentUndefinedJourneyListLoading;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentUndefinedJourneyListBinding inflate(@NonNull
    LayoutInflater inflater) {
        // Behaves like the three-argument inflate with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUndefinedJourneyListBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    ViewGroup parent, boolean attachToParent) {
        // attachToParent is not given to inflate; when it is true the root is added afterwards, so
        // parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_undefinedjourney_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUndefinedJourneyListBinding bind(@NonNull
    View rootView) {
        // id holds the last looked-up view id so a missing view can be reported
        int id;
        // A break leaves id at the view that was not found; the return runs only when all six
        // lookups succeed.
        missingId: {
            id = R.id.fragmentUndefinedJourneyListEmpty;
            StyleableLinearLayout empty = rootView.findViewById(id);
            if (empty == null) {
                break missingId;
            }
            id = R.id.fragmentUndefinedJourneyListEmptyViewText;
            StyleableTextView emptyViewText = rootView.findViewById(id);
            if (emptyViewText == null) {
                break missingId;
            }
            id = R.id.fragmentUndefinedJourneyListEmptyViewTitle;
            StyleableTextView emptyViewTitle = rootView.findViewById(id);
            if (emptyViewTitle == null) {
                break missingId;
            }
            id = R.id.fragmentUndefinedJourneyListError;
            StyleableTextView error = rootView.findViewById(id);
            if (error == null) {
                break missingId;
            }
            id = R.id.fragmentUndefinedJourneyListList;
            SwipeMenuRecyclerView list = rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }
            id = R.id.fragmentUndefinedJourneyListLoading;
            View loading = rootView.findViewById(id);
            if (loading == null) {
                break missingId;
            }
            LoadingBinding loadingBinding = LoadingBinding.bind(loading);

            // The root must be a CoordinatorLayout, or this cast throws.
            return new FragmentUndefinedJourneyListBinding((CoordinatorLayout) rootView, empty,
                    emptyViewText, emptyViewTitle, error, list, loadingBinding);
        }
        // Reached only through a break; the message carries the resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
