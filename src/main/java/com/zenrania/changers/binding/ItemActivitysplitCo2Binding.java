/*
 * Binds the item_activitysplit_co2 layout, whose root is a ConstraintLayout, to seven typed child
 * references. inflate builds the tree from the resource and hands it to bind. bind finds each
 * child by ID in a fixed order and hands them all to the private constructor. The first missing
 * child is reported as a NullPointerException carrying its resource name, and instances are
 * immutable holders for one tree.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;
import com.zenrania.changers.view.shared.CustomMarkerProgressBar;

public final class ItemActivitysplitCo2Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final StyleableTextView activityLabel;

    @NonNull
    public final StyleableTextView co2Balance;

    @NonNull
    public final StyleableTextView distance;

    @NonNull
    public final StyleableView divider;

    /**
     * A Guideline only positions other children and is not drawn, but bind still requires it, so
     * removing its ID from the layout makes binding fail.
     */
    @NonNull
    public final Guideline guidelineV50;

    @NonNull
    public final FrameLayout numbersBackground;

    /**
     * The layout must use CustomMarkerProgressBar, or a subclass of it, for the progress_bar ID;
     * otherwise the cast in bind throws ClassCastException.
     */
    @NonNull
    public final CustomMarkerProgressBar progressBar;

    private ItemActivitysplitCo2Binding(@NonNull ConstraintLayout rootView,
                                        @NonNull StyleableTextView activityLabel, @NonNull StyleableTextView co2Balance,
                                        @NonNull StyleableTextView distance, @NonNull StyleableView divider,
                                        @NonNull Guideline guidelineV50, @NonNull FrameLayout numbersBackground,
                                        @NonNull CustomMarkerProgressBar progressBar) {
        this.rootView = rootView;
        this.activityLabel = activityLabel;
        this.co2Balance = co2Balance;
        this.distance = distance;
        this.divider = divider;
        this.guidelineV50 = guidelineV50;
        this.numbersBackground = numbersBackground;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemActivitysplitCo2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemActivitysplitCo2Binding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params for the root while attachToRoot stays false, so the
        // inflated root, not the parent, is what gets bound.
        View root = inflater.inflate(R.layout.item_activitysplit_co2, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemActivitysplitCo2Binding bind(@NonNull View rootView) {
        // After a break, id is the ID of the first absent child. For example, if divider is
        // missing, activity_label, co2_balance and distance are found, id stays R.id.divider, and
        // the message names it.
        int id;
        missingId: {
            id = R.id.activity_label;
            StyleableTextView activityLabel = rootView.findViewById(id);
            if (activityLabel == null) {
                break missingId;
            }

            id = R.id.co2_balance;
            StyleableTextView co2Balance = rootView.findViewById(id);
            if (co2Balance == null) {
                break missingId;
            }

            id = R.id.distance;
            StyleableTextView distance = rootView.findViewById(id);
            if (distance == null) {
                break missingId;
            }

            id = R.id.divider;
            StyleableView divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.item_activitysplit_guidelineV50;
            Guideline guidelineV50 = rootView.findViewById(id);
            if (guidelineV50 == null) {
                break missingId;
            }

            id = R.id.numbers_background;
            FrameLayout numbersBackground = rootView.findViewById(id);
            if (numbersBackground == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            CustomMarkerProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // The root cast throws ClassCastException unless the view passed in is a
            // ConstraintLayout, so bind must receive this layout's root and not one of its
            // children.
            return new ItemActivitysplitCo2Binding((ConstraintLayout) rootView, activityLabel,
                    co2Balance, distance, divider, guidelineV50, numbersBackground, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
