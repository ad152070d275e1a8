package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * The type View challenge progress binding.
 */
public final class ViewChallengeProgressBinding implements ViewBinding {
    /**
     * Binding for R.layout.view_challenge_progress. The root FrameLayout is also exposed as
     * viewChallengeProgressLayout.
     */
    @NonNull
    private final FrameLayout root;

    /**
     * The View challenge progress bar.
     */
    @NonNull
    public final View viewChallengeProgressBar;

    /**
     * The View challenge progress icon.
     */
    @NonNull
    public final ImageView viewChallengeProgressIcon;

    /**
     * The View challenge progress layout.
     */
    @NonNull
    public final FrameLayout viewChallengeProgressLayout;

    /**
     * The View challenge progress text.
     */
    @NonNull
    public final StyleableTextView viewChallengeProgressText;

    /**
     * Callers get instances only through bind, so every argument has passed its null check or is
     * the root.
     */
    private ViewChallengeProgressBinding(@NonNull FrameLayout rootView,
                                         @NonNull View viewChallengeProgressBar,
                                         @NonNull ImageView viewChallengeProgressIcon,
                                         @NonNull FrameLayout viewChallengeProgressLayout,
                                         @NonNull StyleableTextView viewChallengeProgressText) {
        this.root = rootView;
        this.viewChallengeProgressBar = viewChallengeProgressBar;
        this.viewChallengeProgressIcon = viewChallengeProgressIcon;
        this.viewChallengeProgressLayout = viewChallengeProgressLayout;
        this.viewChallengeProgressText = viewChallengeProgressText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflate view challenge progress binding.
     *
     * @param inflater the inflater
     * @return the view challenge progress binding
     */
    @NonNull
    public static ViewChallengeProgressBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and not attached, so the root keeps no parent-generated LayoutParams.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate view challenge progress binding.
     *  @param inflater  the inflater
     * @param parent    the parent
     * @param attachToParent the attach to parent
     * @return the view challenge progress binding
     */
    @NonNull
    public static ViewChallengeProgressBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout root rather than parent;
        // attaching is done below by addView.
        View root = inflater.inflate(R.layout.view_challenge_progress, parent, false);
        if (attachToParent) {
            // Fails with NullPointerException when parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind view challenge progress binding.
     *
     * @param rootView the root view
     * @return the view challenge progress binding
     */
    @NonNull
    public static ViewChallengeProgressBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        missingId: {
            // The bar is typed as plain View, so any widget class under this id binds.
            id = R.id.view_challenge_progress_bar;
            View viewChallengeProgressBar = rootView.findViewById(id);
            if (viewChallengeProgressBar == null) {
                break missingId;
            }

            id = R.id.view_challenge_progress_icon;
            ImageView viewChallengeProgressIcon = rootView.findViewById(id);
            if (viewChallengeProgressIcon == null) {
                break missingId;
            }

            // The layout view is the root, so it has no id to check. A root of another type throws
            // ClassCastException here.
            FrameLayout viewChallengeProgressLayout = (FrameLayout) rootView;

            id = R.id.view_challenge_progress_text;
            StyleableTextView viewChallengeProgressText = rootView.findViewById(id);
            if (viewChallengeProgressText == null) {
                break missingId;
            }

            return new ViewChallengeProgressBinding((FrameLayout) rootView,
                    viewChallengeProgressBar, viewChallengeProgressIcon,
                    viewChallengeProgressLayout, viewChallengeProgressText);
        }
        // id still holds the lookup that failed, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
