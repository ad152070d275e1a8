/*
 * Binds the home steps fragment layout, giving typed access to its step count, average section,
 * period chips, bar chart, goal controls, progress bar and weekday row. Both inflate variants
 * inflate R.layout.home_steps_fragment and pass the result to bind. bind resolves the children by
 * id in a fixed order, treats the root FrameLayout as the goal card, and passes everything to the
 * private constructor. The first missing id aborts binding with a NullPointerException that names
 * that id, so no partly filled binding is ever returned.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckButton;
import com.zenrania.changers.view.customviews.StyleableCheckButtonGroup;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.stepsgoal.StepsBarChart;

/**
 * Class for binding android layout passed as input.
 */
public final class HomeStepsFragmentBinding implements ViewBinding {

    /**
     * Root FrameLayout returned by getRoot(). It is the same object stored in viewStepsGoalCard.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Filled from R.id.fragment_stepswidget_steps. The field name drops the id's prefix, so
     * searching for the field name will not find the id in the layout.
     */
    @NonNull
    public final StyleableTextView stepsWidgetSteps;

    @NonNull
    public final StyleableTextView stepsAverageCount;

    @NonNull
    public final AppCompatImageView stepsAverageIcon;

    @NonNull
    public final StyleableTextView stepsAverageLabel;

    @NonNull
    public final LinearLayoutCompat stepsAverageLayout;

    /**
     * Looked up as a StyleableCheckButtonGroup. The layout must declare that class or a subclass,
     * otherwise bind fails with ClassCastException rather than with the missing-id message.
     */
    @NonNull
    public final StyleableCheckButtonGroup stepsAverageSegmentedGroup;

    /**
     * A custom chart view from the stepsgoal package. The binding only stores the reference and
     * does no setup of its own.
     */
    @NonNull
    public final StepsBarChart stepsBarChart;

    /**
     * The month, week and year chips are bound as separate fields, each with its own null check,
     * so removing any one from the layout makes bind throw.
     */
    @NonNull
    public final StyleableCheckButton stepsChipMonth;

    @NonNull
    public final StyleableCheckButton stepsChipWeek;

    @NonNull
    public final StyleableCheckButton stepsChipYear;

    @NonNull
    public final RelativeLayout stepsDetails;

    @NonNull
    public final StyleableImageButton stepsGoalExpandIcon;

    @NonNull
    public final ConstraintLayout stepsGoalLayout;

    @NonNull
    public final StyleableImageButton stepsGoalSettingsIcon;

    /**
     * Like the other FrameLayout fields, this comes from a child lookup, unlike viewStepsGoalCard,
     * which is not looked up by id.
     */
    @NonNull
    public final FrameLayout stepsLayoutContainer;

    @NonNull
    public final ProgressBar stepsProgressbar;

    @NonNull
    public final FrameLayout stepsProgressbarLayout;

    @NonNull
    public final LinearLayout stepsWeekdaysLayout;

    /**
     * Because this is the root object rather than a child found by id, it can never trigger the
     * missing-id error. Changes made through this field and through getRoot() act on the same
     * view.
     */
    @NonNull
    public final FrameLayout viewStepsGoalCard;

    /**
     * Private constructor called only by bind after every lookup has succeeded. The first view
     * parameter is stored under the shorter field name stepsWidgetSteps.
     */
    private HomeStepsFragmentBinding(@NonNull final FrameLayout rootView,
            @NonNull final StyleableTextView fragmentStepswidgetSteps,
            @NonNull final StyleableTextView stepsAverageCount,
            @NonNull final AppCompatImageView stepsAverageIcon,
            @NonNull final StyleableTextView stepsAverageLabel,
            @NonNull final LinearLayoutCompat stepsAverageLayout,
            @NonNull final StyleableCheckButtonGroup stepsAverageSegmentedGroup,
            @NonNull final StepsBarChart stepsBarChart,
            @NonNull final StyleableCheckButton stepsChipMonth,
            @NonNull final StyleableCheckButton stepsChipWeek,
            @NonNull final StyleableCheckButton stepsChipYear,
            @NonNull final RelativeLayout stepsDetails,
            @NonNull final StyleableImageButton stepsGoalExpandIcon,
            @NonNull final ConstraintLayout stepsGoalLayout,
            @NonNull final StyleableImageButton stepsGoalSettingsIcon,
            @NonNull final FrameLayout stepsLayoutContainer,
            @NonNull final ProgressBar stepsProgressbar,
            @NonNull final FrameLayout stepsProgressbarLayout,
            @NonNull final LinearLayout stepsWeekdaysLayout,
            @NonNull final FrameLayout viewStepsGoalCard) {
        this.rootView = rootView;
        this.stepsWidgetSteps = fragmentStepswidgetSteps;
        this.stepsAverageCount = stepsAverageCount;
        this.stepsAverageIcon = stepsAverageIcon;
        this.stepsAverageLabel = stepsAverageLabel;
        this.stepsAverageLayout = stepsAverageLayout;
        this.stepsAverageSegmentedGroup = stepsAverageSegmentedGroup;
        this.stepsBarChart = stepsBarChart;
        this.stepsChipMonth = stepsChipMonth;
        this.stepsChipWeek = stepsChipWeek;
        this.stepsChipYear = stepsChipYear;
        this.stepsDetails = stepsDetails;
        this.stepsGoalExpandIcon = stepsGoalExpandIcon;
        this.stepsGoalLayout = stepsGoalLayout;
        this.stepsGoalSettingsIcon = stepsGoalSettingsIcon;
        this.stepsLayoutContainer = stepsLayoutContainer;
        this.stepsProgressbar = stepsProgressbar;
        this.stepsProgressbarLayout = stepsProgressbarLayout;
        this.stepsWeekdaysLayout = stepsWeekdaysLayout;
        this.viewStepsGoalCard = viewStepsGoalCard;
    }

    /**
     * Returns the root FrameLayout, narrowing the ViewBinding return type so callers need no cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Performs eighteen id lookups in declaration order. Each one assigns id before searching, so
     * the error path always knows which id failed. Lookups stop at the first failure.
     */
    @NonNull
    public static HomeStepsFragmentBinding bind(@NonNull final View view) {
        int id;
        // Any break leaves this block, skipping the constructor call, and lands on the exception
        // code after it.
        missingId: {

            // Example: if steps_average_count is missing, id holds R.id.steps_average_count when
            // the break runs, and the message names that id even if later ids are also missing.
            id = R.id.fragment_stepswidget_steps;
            final StyleableTextView fragmentStepswidgetSteps = (StyleableTextView) view.findViewById(id);
            if (fragmentStepswidgetSteps == null) {
                break missingId;
            }

            id = R.id.steps_average_count;
            final StyleableTextView stepsAverageCount = (StyleableTextView) view.findViewById(id);
            if (stepsAverageCount == null) {
                break missingId;
            }

            id = R.id.steps_average_icon;
            final AppCompatImageView stepsAverageIcon = (AppCompatImageView) view.findViewById(id);
            if (stepsAverageIcon == null) {
                break missingId;
            }

            id = R.id.steps_average_label;
            final StyleableTextView stepsAverageLabel = (StyleableTextView) view.findViewById(id);
            if (stepsAverageLabel == null) {
                break missingId;
            }

            id = R.id.steps_average_layout;
            final LinearLayoutCompat stepsAverageLayout = (LinearLayoutCompat) view.findViewById(id);
            if (stepsAverageLayout == null) {
                break missingId;
            }

            id = R.id.steps_average_segmented_group;
            final StyleableCheckButtonGroup stepsAverageSegmentedGroup = (StyleableCheckButtonGroup) view.findViewById(id);
            if (stepsAverageSegmentedGroup == null) {
                break missingId;
            }

            id = R.id.steps_bar_chart;
            final StepsBarChart stepsBarChart = (StepsBarChart) view.findViewById(id);
            if (stepsBarChart == null) {
                break missingId;
            }

            id = R.id.steps_chip_month;
            final StyleableCheckButton stepsChipMonth = (StyleableCheckButton) view.findViewById(id);
            if (stepsChipMonth == null) {
                break missingId;
            }

            id = R.id.steps_chip_week;
            final StyleableCheckButton stepsChipWeek = (StyleableCheckButton) view.findViewById(id);
            if (stepsChipWeek == null) {
                break missingId;
            }

            id = R.id.steps_chip_year;
            final StyleableCheckButton stepsChipYear = (StyleableCheckButton) view.findViewById(id);
            if (stepsChipYear == null) {
                break missingId;
            }

            id = R.id.steps_details;
            final RelativeLayout stepsDetails = (RelativeLayout) view.findViewById(id);
            if (stepsDetails == null) {
                break missingId;
            }

            id = R.id.steps_goal_expand_icon;
            final StyleableImageButton stepsGoalExpandIcon = (StyleableImageButton) view.findViewById(id);
            if (stepsGoalExpandIcon == null) {
                break missingId;
            }

            id = R.id.steps_goal_layout;
            final ConstraintLayout stepsGoalLayout = (ConstraintLayout) view.findViewById(id);
            if (stepsGoalLayout == null) {
                break missingId;
            }

            id = R.id.steps_goal_settings_icon;
            final StyleableImageButton stepsGoalSettingsIcon = (StyleableImageButton) view.findViewById(id);
            if (stepsGoalSettingsIcon == null) {
                break missingId;
            }

            id = R.id.steps_layout_container;
            final FrameLayout stepsLayoutContainer = (FrameLayout) view.findViewById(id);
            if (stepsLayoutContainer == null) {
                break missingId;
            }

            id = R.id.steps_progressbar;
            final ProgressBar stepsProgressbar = (ProgressBar) view.findViewById(id);
            if (stepsProgressbar == null) {
                break missingId;
            }

            id = R.id.steps_progressbar_layout;
            final FrameLayout stepsProgressbarLayout = (FrameLayout) view.findViewById(id);
            if (stepsProgressbarLayout == null) {
                break missingId;
            }

            // Last id lookup. After this check, all seventeen child views are known to be
            // non-null.
            id = R.id.steps_weekdays_layout;
            final LinearLayout stepsWeekdaysLayout = (LinearLayout) view.findViewById(id);
            if (stepsWeekdaysLayout == null) {
                break missingId;
            }

            // The goal card is the root view itself
            final FrameLayout viewStepsGoalCard = (FrameLayout) view;

            // The root is cast twice, once for rootView and once earlier for viewStepsGoalCard.
            // Both casts need the root to be a FrameLayout.
            return new HomeStepsFragmentBinding((FrameLayout) view, fragmentStepswidgetSteps,
                stepsAverageCount, stepsAverageIcon, stepsAverageLabel, stepsAverageLayout,
                stepsAverageSegmentedGroup, stepsBarChart, stepsChipMonth, stepsChipWeek,
                stepsChipYear, stepsDetails, stepsGoalExpandIcon, stepsGoalLayout,
                stepsGoalSettingsIcon, stepsLayoutContainer, stepsProgressbar, stepsProgressbarLayout,
                stepsWeekdaysLayout, viewStepsGoalCard);
        }
        // Turns the numeric id into its resource name, so the exception text points to the layout
        // entry rather than to an opaque integer.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Shorthand for inflating without a parent. The result is detached, and its layout params are
     * not tied to any container.
     */
    @NonNull
    public static HomeStepsFragmentBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static HomeStepsFragmentBinding inflate(@NonNull final LayoutInflater layoutInflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is false even when a parent is given. That parent only shapes the layout
        // params, and addView below does the attaching.
        final View view = layoutInflater.inflate(R.layout.home_steps_fragment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
