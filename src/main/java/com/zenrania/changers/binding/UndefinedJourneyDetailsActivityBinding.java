/*
 * Binds the undefined-journey details screen, with date, distance and duration texts, a buttons
 * row, a map container, a map-unavailable text and an included loading layout. Both inflate
 * variants inflate R.layout.undefinedjourneydetails_activity and pass the result to bind. bind
 * looks up each child by an integer literal id. The included loading layout's view is wrapped by
 * delegating to LoadingBinding.bind. The first id that does not resolve aborts binding with an
 * exception naming that id's resource.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * Class for binding android layout passed as input.
 */
public final class UndefinedJourneyDetailsActivityBinding implements ViewBinding {

    /**
     * Root LinearLayout returned by getRoot(). bind casts the inflated view to this type after all
     * children are found.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout buttonsLayout;

    @NonNull
    public final StyleableTextView date;

    @NonNull
    public final StyleableTextView distance;

    @NonNull
    public final StyleableTextView duration;

    /**
     * Holds the binding of an included layout, not a view. Callers reach the loading layout's
     * views through this object.
     */
    @NonNull
    public final LoadingBinding loadingIncludeBinding;

    /**
     * The container is only located and stored. This binding puts nothing inside it.
     */
    @NonNull
    public final FrameLayout mapContainer;

    @NonNull
    public final StyleableTextView mapUnavailable;

    /**
     * Private constructor used only by bind. Its long parameter names are kept in shorter fields,
     * and the loading parameter is already a LoadingBinding.
     */
    private UndefinedJourneyDetailsActivityBinding(@NonNull final LinearLayout rootView,
            @NonNull final LinearLayout activityUndefinedJourneyDetailsButtonsLayout,
            @NonNull final StyleableTextView activityUndefinedJourneyDetailsDate,
            @NonNull final StyleableTextView activityUndefinedJourneyDetailsDistance,
            @NonNull final StyleableTextView activityUndefinedJourneyDetailsDuration,
            @NonNull final LoadingBinding activityUndefinedJourneyDetailsLoading,
            @NonNull final FrameLayout activityUndefinedJourneyDetailsMapContainer,
            @NonNull final StyleableTextView activityUndefinedJourneyDetailsMapUnavailable) {
        this.root = rootView;
        this.buttonsLayout = activityUndefinedJourneyDetailsButtonsLayout;
        this.date = activityUndefinedJourneyDetailsDate;
        this.distance = activityUndefinedJourneyDetailsDistance;
        this.duration = activityUndefinedJourneyDetailsDuration;
        this.loadingIncludeBinding = activityUndefinedJourneyDetailsLoading;
        this.mapContainer = activityUndefinedJourneyDetailsMapContainer;
        this.mapUnavailable = activityUndefinedJourneyDetailsMapUnavailable;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Unlike the other bindings, this one passes integer literals to findViewById. The literals
     * work the same way at run time, and the error path below still resolves them to resource
     * names.
     */
    @NonNull
    public static UndefinedJourneyDetailsActivityBinding bind(@NonNull final View view) {
        int id;
        // Every failed lookup breaks out of this block, skipping construction and reaching the
        // throw at its end.
        missingId: {

            // First lookup. Its id stays in id only until the next assignment, which is what lets
            // the error path report the exact failing lookup.
            id = 2131361990;
            final LinearLayout activityUndefinedJourneyDetailsButtonsLayout = (LinearLayout) view.findViewById(id);
            if (activityUndefinedJourneyDetailsButtonsLayout == null) {
                break missingId;
            }

            id = 2131361991;
            final StyleableTextView activityUndefinedJourneyDetailsDate = (StyleableTextView) view.findViewById(id);
            if (activityUndefinedJourneyDetailsDate == null) {
                break missingId;
            }

            id = 2131361992;
            final StyleableTextView activityUndefinedJourneyDetailsDistance = (StyleableTextView) view.findViewById(id);
            if (activityUndefinedJourneyDetailsDistance == null) {
                break missingId;
            }

            id = 2131361993;
            final StyleableTextView activityUndefinedJourneyDetailsDuration = (StyleableTextView) view.findViewById(id);
            if (activityUndefinedJourneyDetailsDuration == null) {
                break missingId;
            }

            id = 2131361994;
            // Looked up as a plain View with no cast, because its own binding class, not this one,
            // deals with its contents.
            final View loadingView = view.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }
            // Runs only after the null check above, and hands the included root to
            // LoadingBinding.bind to build the nested binding.
            final LoadingBinding activityUndefinedJourneyDetailsLoading = LoadingBinding.bind(loadingView);

            id = 2131361995;
            final FrameLayout activityUndefinedJourneyDetailsMapContainer = (FrameLayout) view.findViewById(id);
            if (activityUndefinedJourneyDetailsMapContainer == null) {
                break missingId;
            }

            // Last lookup. Once it passes, every argument for the constructor is non-null.
            id = 2131361996;
            final StyleableTextView activityUndefinedJourneyDetailsMapUnavailable = (StyleableTextView) view.findViewById(id);
            if (activityUndefinedJourneyDetailsMapUnavailable == null) {
                break missingId;
            }

            return new UndefinedJourneyDetailsActivityBinding((LinearLayout) view,
                activityUndefinedJourneyDetailsButtonsLayout, activityUndefinedJourneyDetailsDate,
                activityUndefinedJourneyDetailsDistance, activityUndefinedJourneyDetailsDuration,
                activityUndefinedJourneyDetailsLoading, activityUndefinedJourneyDetailsMapContainer,
                activityUndefinedJourneyDetailsMapUnavailable);
        }
        // Example: if the map container lookup fails, id holds its literal, and getResourceName
        // turns it into a readable name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static UndefinedJourneyDetailsActivityBinding inflate(
            @NonNull final LayoutInflater layoutInflater) {
        // Detached inflate. The caller must attach getRoot() itself, typically through
        // setContentView for an activity.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static UndefinedJourneyDetailsActivityBinding inflate(
            @NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // A parent passed here only shapes the layout params. attachToRoot stays false, and the
        // optional addView below does the attaching.
        final View view = layoutInflater.inflate(R.layout.undefinedjourneydetails_activity, parent,
            false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
