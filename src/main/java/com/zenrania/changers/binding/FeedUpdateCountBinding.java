package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * The type Feed update count binding.
 */
public final class FeedUpdateCountBinding implements ViewBinding {
    /**
     * Binding for R.layout.feed_update_count: a FrameLayout root with the notifBoy image and
     * notifCount text.
     */
    @NonNull
    private final FrameLayout root;

    /**
     * The Notif boy.
     */
    @NonNull
    public final AppCompatImageView notifBoy;

    /**
     * The Notif count.
     */
    @NonNull
    public final StyleableTextView notifCount;

    private FeedUpdateCountBinding(@NonNull FrameLayout rootView,
                                   @NonNull AppCompatImageView notifBoy,
                                   @NonNull StyleableTextView notifCount) {
        this.root = rootView;
        this.notifBoy = notifBoy;
        this.notifCount = notifCount;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflate feed update count binding.
     *
     * @param inflater the inflater
     * @return the feed update count binding
     */
    @NonNull
    public static FeedUpdateCountBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached root without LayoutParams from any parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate feed update count binding.
     *
     * @param inflater       the inflater
     * @param parent         the parent
     * @param attachToParent the attach to parent
     * @return the feed update count binding
     */
    @NonNull
    public static FeedUpdateCountBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached. attachToParent decides below whether it is added to parent, which
        // must then be non-null.
        View root = inflater.inflate(R.layout.feed_update_count, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind feed update count binding.
     *
     * @param rootView the root view
     * @return the feed update count binding
     */
    @NonNull
    public static FeedUpdateCountBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // notifBoy is checked before notifCount, so if both are missing the message names
        // notif_boy.
        missingId: {
            id = R.id.notif_boy;
            AppCompatImageView notifBoy = rootView.findViewById(id);
            if (notifBoy == null) {
                break missingId;
            }

            id = R.id.notif_count;
            StyleableTextView notifCount = rootView.findViewById(id);
            if (notifCount == null) {
                break missingId;
            }

            // A root other than FrameLayout throws ClassCastException here, after both children
            // were found.
            return new FeedUpdateCountBinding((FrameLayout) rootView, notifBoy, notifCount);
        }
        // id is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
