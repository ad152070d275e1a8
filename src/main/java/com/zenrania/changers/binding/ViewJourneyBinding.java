/*
 * Binds the view_journey layout, a StyleableConstraintLayout with distance, time, speed, savings
 * and recoins readouts, three guidelines, two map containers, buttons and a nested result view.
 * inflate builds the tree from the resource and calls bind. bind casts the root, looks up
 * twenty-three children by ID in a fixed order, and wraps the journey_stats_result child in its
 * own ViewTrackingResultBinding before passing everything to the private constructor. The first
 * absent child stops binding with a NullPointerException naming its resource, and later children
 * are not looked up.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ViewJourneyBinding implements ViewBinding {
    /**
     * Returned by getRoot with its concrete type; journeyContainer holds this same object.
     */
    @NonNull
    private final StyleableConstraintLayout rootView;

    /**
     * Set in bind by casting the root, not by a lookup, so it is the same view as getRoot().
     */
    @NonNull
    public final StyleableConstraintLayout journeyContainer;

    @NonNull
    public final StyleableTextView journeyDebug;

    @NonNull
    public final StyleableTextView journeyDistance;

    @NonNull
    public final StyleableTextView journeyDistanceUnit;

    @NonNull
    public final StyleableTextView journeyElapsedTime;

    /**
     * The three guidelines are looked up and stored like the drawn views, so each must keep its ID
     * in the layout even if only constraints refer to it.
     */
    @NonNull
    public final Guideline journeyHguide043;

    @NonNull
    public final Guideline journeyHguide060;

    @NonNull
    public final Guideline journeyHguide089;

    @NonNull
    public final AppCompatImageView journeyIcon;

    @NonNull
    public final StyleableImageButton journeyMapButton;

    /**
     * journeyMapContainer and journeyMapContainerResult are separate FrameLayouts with distinct
     * IDs, and bind requires both, so neither can leave the layout without its field and lookup
     * also being removed.
     */
    @NonNull
    public final FrameLayout journeyMapContainer;

    @NonNull
    public final FrameLayout journeyMapContainerResult;

    @NonNull
    public final StyleableTextView journeyRecoins;

    @NonNull
    public final StyleableTextView journeyRecoinsLabel;

    @NonNull
    public final StyleableTextView journeyRecoinsUnit;

    @NonNull
    public final StyleableTextView journeySavings;

    @NonNull
    public final StyleableTextView journeySavingsLabel;

    @NonNull
    public final StyleableTextView journeySavingsUnit;

    @NonNull
    public final StyleableTextView journeySpeed;

    @NonNull
    public final StyleableTextView journeySpeedLabel;

    @NonNull
    public final StyleableTextView journeySpeedUnit;

    /**
     * Holds a nested binding rather than a View. The child with ID journey_stats_result is passed
     * to ViewTrackingResultBinding.bind, and the views inside it are reached through that object.
     */
    @NonNull
    public final ViewTrackingResultBinding journeyStatsResult;

    @NonNull
    public final StyleableButton journeyStopButton;

    @NonNull
    public final StyleableTextView journeyTimeLabel;

    /**
     * Arguments are positional and many share the type StyleableTextView, so swapping two of them
     * in the call in bind would still compile but wire the wrong views; that call must keep this
     * order.
     */
    private ViewJourneyBinding(@NonNull StyleableConstraintLayout rootView,
                               @NonNull StyleableConstraintLayout journeyContainer,
                               @NonNull StyleableTextView journeyDebug,
                               @NonNull StyleableTextView journeyDistance,
                               @NonNull StyleableTextView journeyDistanceUnit,
                               @NonNull StyleableTextView journeyElapsedTime,
                               @NonNull Guideline journeyHguide043,
                               @NonNull Guideline journeyHguide060,
                               @NonNull Guideline journeyHguide089,
                               @NonNull AppCompatImageView journeyIcon,
                               @NonNull StyleableImageButton journeyMapButton,
                               @NonNull FrameLayout journeyMapContainer,
                               @NonNull FrameLayout journeyMapContainerResult,
                               @NonNull StyleableTextView journeyRecoins,
                               @NonNull StyleableTextView journeyRecoinsLabel,
                               @NonNull StyleableTextView journeyRecoinsUnit,
                               @NonNull StyleableTextView journeySavings,
                               @NonNull StyleableTextView journeySavingsLabel,
                               @NonNull StyleableTextView journeySavingsUnit,
                               @NonNull StyleableTextView journeySpeed,
                               @NonNull StyleableTextView journeySpeedLabel,
                               @NonNull StyleableTextView journeySpeedUnit,
                               @NonNull ViewTrackingResultBinding journeyStatsResult,
                               @NonNull StyleableButton journeyStopButton,
                               @NonNull StyleableTextView journeyTimeLabel) {
        this.rootView = rootView;
        this.journeyContainer = journeyContainer;
        this.journeyDebug = journeyDebug;
        this.journeyDistance = journeyDistance;
        this.journeyDistanceUnit = journeyDistanceUnit;
        this.journeyElapsedTime = journeyElapsedTime;
        this.journeyHguide043 = journeyHguide043;
        this.journeyHguide060 = journeyHguide060;
        this.journeyHguide089 = journeyHguide089;
        this.journeyIcon = journeyIcon;
        this.journeyMapButton = journeyMapButton;
        this.journeyMapContainer = journeyMapContainer;
        this.journeyMapContainerResult = journeyMapContainerResult;
        this.journeyRecoins = journeyRecoins;
        this.journeyRecoinsLabel = journeyRecoinsLabel;
        this.journeyRecoinsUnit = journeyRecoinsUnit;
        this.journeySavings = journeySavings;
        this.journeySavingsLabel = journeySavingsLabel;
        this.journeySavingsUnit = journeySavingsUnit;
        this.journeySpeed = journeySpeed;
        this.journeySpeedLabel = journeySpeedLabel;
        this.journeySpeedUnit = journeySpeedUnit;
        this.journeyStatsResult = journeyStatsResult;
        this.journeyStopButton = journeyStopButton;
        this.journeyTimeLabel = journeyTimeLabel;
    }

    @Override
    @NonNull
    public StyleableConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewJourneyBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without container layout params and returned
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewJourneyBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params for the root while attachToRoot stays false, so the root
        // itself is returned for binding and is added to parent only by the branch below.
        View root = inflater.inflate(R.layout.view_journey, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewJourneyBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break it is the first missing one.
        // For example, if journey_speed_unit is absent, the nineteen lookups before it pass, id
        // stays R.id.journey_speed_unit, and the stop button and time label are never looked up.
        int id;
        missingId: {
            // The root is cast before any lookup, so a wrong root type throws ClassCastException
            // rather than the missing-ID error.
            StyleableConstraintLayout journeyContainer = (StyleableConstraintLayout) rootView;

            id = R.id.journey_debug;
            // findViewById searches the whole tree below rootView, including views inside the
            // nested result layout. Each result is cast to its declared type on assignment, so a
            // view of the wrong class with a matching ID throws ClassCastException.
            StyleableTextView journeyDebug = rootView.findViewById(id);
            if (journeyDebug == null) {
                break missingId;
            }

            id = R.id.journey_distance;
            StyleableTextView journeyDistance = rootView.findViewById(id);
            if (journeyDistance == null) {
                break missingId;
            }

            id = R.id.journey_distance_unit;
            StyleableTextView journeyDistanceUnit = rootView.findViewById(id);
            if (journeyDistanceUnit == null) {
                break missingId;
            }

            id = R.id.journey_elapsed_time;
            StyleableTextView journeyElapsedTime = rootView.findViewById(id);
            if (journeyElapsedTime == null) {
                break missingId;
            }

            id = R.id.view_journey_hguide0_43;
            Guideline journeyHguide043 = rootView.findViewById(id);
            if (journeyHguide043 == null) {
                break missingId;
            }

            id = R.id.view_journey_hguide0_60;
            Guideline journeyHguide060 = rootView.findViewById(id);
            if (journeyHguide060 == null) {
                break missingId;
            }

            id = R.id.view_journey_hguide0_89;
            Guideline journeyHguide089 = rootView.findViewById(id);
            if (journeyHguide089 == null) {
                break missingId;
            }

            id = R.id.journey_icon;
            AppCompatImageView journeyIcon = rootView.findViewById(id);
            if (journeyIcon == null) {
                break missingId;
            }

            id = R.id.journey_map_button;
            StyleableImageButton journeyMapButton = rootView.findViewById(id);
            if (journeyMapButton == null) {
                break missingId;
            }

            id = R.id.journey_map_container;
            FrameLayout journeyMapContainer = rootView.findViewById(id);
            if (journeyMapContainer == null) {
                break missingId;
            }

            id = R.id.journey_map_container_result;
            FrameLayout journeyMapContainerResult = rootView.findViewById(id);
            if (journeyMapContainerResult == null) {
                break missingId;
            }

            id = R.id.journey_recoins;
            StyleableTextView journeyRecoins = rootView.findViewById(id);
            if (journeyRecoins == null) {
                break missingId;
            }

            id = R.id.journey_recoins_label;
            StyleableTextView journeyRecoinsLabel = rootView.findViewById(id);
            if (journeyRecoinsLabel == null) {
                break missingId;
            }

            id = R.id.journey_recoins_unit;
            StyleableTextView journeyRecoinsUnit = rootView.findViewById(id);
            if (journeyRecoinsUnit == null) {
                break missingId;
            }

            id = R.id.journey_savings;
            StyleableTextView journeySavings = rootView.findViewById(id);
            if (journeySavings == null) {
                break missingId;
            }

            id = R.id.journey_savings_label;
            StyleableTextView journeySavingsLabel = rootView.findViewById(id);
            if (journeySavingsLabel == null) {
                break missingId;
            }

            id = R.id.journey_savings_unit;
            StyleableTextView journeySavingsUnit = rootView.findViewById(id);
            if (journeySavingsUnit == null) {
                break missingId;
            }

            id = R.id.journey_speed;
            StyleableTextView journeySpeed = rootView.findViewById(id);
            if (journeySpeed == null) {
                break missingId;
            }

            id = R.id.journey_speed_label;
            StyleableTextView journeySpeedLabel = rootView.findViewById(id);
            if (journeySpeedLabel == null) {
                break missingId;
            }

            id = R.id.journey_speed_unit;
            StyleableTextView journeySpeedUnit = rootView.findViewById(id);
            if (journeySpeedUnit == null) {
                break missingId;
            }

            id = R.id.journey_stats_result;
            // Fetched as a plain View because only its presence is checked here; the views inside
            // it are resolved by ViewTrackingResultBinding.bind.
            View journeyStatsResult = rootView.findViewById(id);
            if (journeyStatsResult == null) {
                break missingId;
            }
            // Runs before the stop button and time label are checked. So an exception from the
            // nested bind surfaces ahead of a missing-ID error for those two, and the nested
            // binding is built even when a later lookup then fails.
            ViewTrackingResultBinding binding_journeyStatsResult = ViewTrackingResultBinding.bind(journeyStatsResult);

            id = R.id.journey_stop_button;
            StyleableButton journeyStopButton = rootView.findViewById(id);
            if (journeyStopButton == null) {
                break missingId;
            }

            id = R.id.journey_time_label;
            StyleableTextView journeyTimeLabel = rootView.findViewById(id);
            if (journeyTimeLabel == null) {
                break missingId;
            }

            // The root and journeyContainer are the same object passed twice, and
            // binding_journeyStatsResult fills the constructor's ViewTrackingResultBinding slot.
            return new ViewJourneyBinding((StyleableConstraintLayout) rootView, journeyContainer,
                    journeyDebug, journeyDistance, journeyDistanceUnit, journeyElapsedTime,
                    journeyHguide043, journeyHguide060, journeyHguide089, journeyIcon, journeyMapButton,
                    journeyMapContainer, journeyMapContainerResult, journeyRecoins, journeyRecoinsLabel,
                    journeyRecoinsUnit, journeySavings, journeySavingsLabel, journeySavingsUnit,
                    journeySpeed, journeySpeedLabel, journeySpeedUnit, binding_journeyStatsResult,
                    journeyStopButton, journeyTimeLabel);
        }
        // getResourceName gives the package-qualified name of the first missing ID, which is the
        // entry to look for in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked NullPointerException, so callers of inflate or bind need not declare it and
        // it propagates unless they catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
