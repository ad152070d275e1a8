/*
 * Maps the unit-settings layout, whose root is a ScrollView, to typed fields: four check boxes,
 * six text views (four unit labels and two section titles), two dividers, a LinearLayout and four
 * RelativeLayout rows. inflate builds the tree from the layout resource and forwards it to bind.
 * bind looks up each child in a fixed order and builds the binding only when every one is present,
 * throwing otherwise. The public scrollView field and the private root returned by getRoot are the
 * same object, because bind passes the cast root for both.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckBox;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;

public final class FragmentUnitSettingsBinding implements ViewBinding {
    /**
     * A StyleableView rather than a text view. bind requires it like every other field, so
     * removing it from the layout makes bind throw.
     */
    @NonNull
    public final StyleableView distanceDivider;
    @NonNull
    public final StyleableTextView distanceTitle;
    @NonNull
    public final StyleableCheckBox kgCheckBox;
    @NonNull
    public final StyleableTextView kgText;
    @NonNull
    public final StyleableCheckBox kmCheckBox;
    @NonNull
    public final StyleableTextView kmText;
    @NonNull
    public final StyleableTextView lbText;
    @NonNull
    public final StyleableCheckBox milesCheckBox;
    @NonNull
    public final StyleableTextView mileText;
    /**
     * Same instance as rootView: bind passes the root twice, so either reference reaches the one
     * view.
     */
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final LinearLayout settingsGuest;
    @NonNull
    public final RelativeLayout unitDistanceKm;
    @NonNull
    public final RelativeLayout unitDistanceMile;
    @NonNull
    public final RelativeLayout unitWeightKg;
    @NonNull
    public final RelativeLayout unitWeightPounds;
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final StyleableCheckBox poundsCheckBox;
    @NonNull
    public final StyleableView weightDivider;
    @NonNull
    public final StyleableTextView weightTitle;

    /**
     * Parameter names differ from field names; for example, checkboxKg fills kgCheckBox and
     * fragmentUnitSettingsLbTextView fills lbText. The mapping is purely positional. With six
     * StyleableTextView and four StyleableCheckBox parameters, a reordered argument list in bind
     * would compile and silently cross-wire the fields.
     */
    private FragmentUnitSettingsBinding(@NonNull ScrollView rootView, @NonNull StyleableCheckBox checkboxKg, @NonNull StyleableCheckBox checkboxKm, @NonNull StyleableCheckBox checkboxMiles, @NonNull StyleableCheckBox checkboxPounds, @NonNull StyleableView fragmentUnitSettingsDistanceDivider, @NonNull StyleableTextView fragmentUnitSettingsDistanceSectionTitle, @NonNull StyleableTextView fragmentUnitSettingsKgTextView, @NonNull StyleableTextView fragmentUnitSettingsKmTextView, @NonNull StyleableTextView fragmentUnitSettingsLbTextView, @NonNull StyleableTextView fragmentUnitSettingsMileTextView, @NonNull StyleableView fragmentUnitSettingsWeightDivider, @NonNull StyleableTextView fragmentUnitSettingsWeightSectionTitle, @NonNull ScrollView scrollView, @NonNull LinearLayout settingsGuest, @NonNull RelativeLayout unitDistanceKm, @NonNull RelativeLayout unitDistanceMile, @NonNull RelativeLayout unitWeightKg, @NonNull RelativeLayout unitWeightPounds) {
        this.rootView = rootView;
        this.kgCheckBox = checkboxKg;
        this.kmCheckBox = checkboxKm;
        this.milesCheckBox = checkboxMiles;
        this.poundsCheckBox = checkboxPounds;
        this.distanceDivider = fragmentUnitSettingsDistanceDivider;
        this.distanceTitle = fragmentUnitSettingsDistanceSectionTitle;
        this.kgText = fragmentUnitSettingsKgTextView;
        this.kmText = fragmentUnitSettingsKmTextView;
        this.lbText = fragmentUnitSettingsLbTextView;
        this.mileText = fragmentUnitSettingsMileTextView;
        this.weightDivider = fragmentUnitSettingsWeightDivider;
        this.weightTitle = fragmentUnitSettingsWeightSectionTitle;
        this.scrollView = scrollView;
        this.settingsGuest = settingsGuest;
        this.unitDistanceKm = unitDistanceKm;
        this.unitDistanceMile = unitDistanceMile;
        this.unitWeightKg = unitWeightKg;
        this.unitWeightPounds = unitWeightPounds;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentUnitSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is created detached and without parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUnitSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent goes to the inflater only for layout params. Attach is passed as false, so
        // addView below, which appends the root to parent, is the single place the view is
        // attached.
        View root = inflater.inflate(R.layout.fragment_unit_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUnitSettingsBinding bind(@NonNull View rootView) {
        // i always holds the ID of the lookup in progress. Each step reassigns it before calling
        // findViewById, so a null result leaves the failing ID for the exception message. For
        // example, if the miles check box is missing, i was just set to that lookup's ID and the
        // message names it.
        int i = 2131362122;
        // findViewById searches the root and its descendants. If a view is found under the ID but
        // is of another class, the cast throws ClassCastException instead of the missing-view
        // error.
        StyleableCheckBox fragmentUnitSettingsKgCheckBox = (StyleableCheckBox) rootView.findViewById(2131362122);
        if (fragmentUnitSettingsKgCheckBox != null) {
            i = 2131362123;
            StyleableCheckBox fragmentUnitSettingsKmCheckBox = (StyleableCheckBox) rootView.findViewById(2131362123);
            if (fragmentUnitSettingsKmCheckBox != null) {
                i = 2131362125;
                StyleableCheckBox fragmentUnitSettingsMilesCheckBox = (StyleableCheckBox) rootView.findViewById(2131362125);
                if (fragmentUnitSettingsMilesCheckBox != null) {
                    i = 2131362130;
                    StyleableCheckBox fragmentUnitSettingsPoundsCheckBox = (StyleableCheckBox) rootView.findViewById(2131362130);
                    if (fragmentUnitSettingsPoundsCheckBox != null) {
                        // This lookup uses a named R.id constant. It is an int like the numeric
                        // IDs around it, so the null check and the i bookkeeping work the same
                        // way.
                        i = R.id.fragment_unitSettings_distanceDivider;
                        StyleableView fragmentUnitSettingsDistanceDivider = (StyleableView) rootView.findViewById(R.id.fragment_unitSettings_distanceDivider);
                        if (fragmentUnitSettingsDistanceDivider != null) {
                            i = 2131362591;
                            StyleableTextView fragmentUnitSettingsDistanceSectionTitle = (StyleableTextView) rootView.findViewById(2131362591);
                            if (fragmentUnitSettingsDistanceSectionTitle != null) {
                                i = 2131362592;
                                StyleableTextView fragmentUnitSettingsKgTextView = (StyleableTextView) rootView.findViewById(2131362592);
                                if (fragmentUnitSettingsKgTextView != null) {
                                    i = 2131362593;
                                    StyleableTextView fragmentUnitSettingsKmTextView = (StyleableTextView) rootView.findViewById(2131362593);
                                    if (fragmentUnitSettingsKmTextView != null) {
                                        i = 2131362594;
                                        StyleableTextView fragmentUnitSettingsLbTextView = (StyleableTextView) rootView.findViewById(2131362594);
                                        if (fragmentUnitSettingsLbTextView != null) {
                                            i = 2131362595;
                                            StyleableTextView fragmentUnitSettingsMileTextView = (StyleableTextView) rootView.findViewById(2131362595);
                                            if (fragmentUnitSettingsMileTextView != null) {
                                                i = R.id.fragment_unitSettings_weightDivider;
                                                StyleableView fragmentUnitSettingsWeightDivider = (StyleableView) rootView.findViewById(R.id.fragment_unitSettings_weightDivider);
                                                if (fragmentUnitSettingsWeightDivider != null) {
                                                    i = 2131362597;
                                                    StyleableTextView fragmentUnitSettingsWeightSectionTitle = (StyleableTextView) rootView.findViewById(2131362597);
                                                    if (fragmentUnitSettingsWeightSectionTitle != null) {
                                                        // The root is cast here, partway through the chain.
                                                        // A root that is not a ScrollView, but has all
                                                        // twelve preceding views present, therefore throws
                                                        // ClassCastException before the settings_guest
                                                        // lookup runs.
                                                        ScrollView scrollView = (ScrollView) rootView;
                                                        i = R.id.settings_guest;
                                                        // This is the only LinearLayout in the binding. i is
                                                        // set just before the lookup, so a null result still
                                                        // names it in the exception.
                                                        LinearLayout settingsGuest = (LinearLayout) rootView.findViewById(R.id.settings_guest);
                                                        if (settingsGuest != null) {
                                                            i = R.id.unit_distance_km;
                                                            // The four RelativeLayout rows are looked up last.
                                                            // Each must be found for the binding to exist, the
                                                            // same as the earlier views.
                                                            RelativeLayout unitDistanceKm = (RelativeLayout) rootView.findViewById(R.id.unit_distance_km);
                                                            if (unitDistanceKm != null) {
                                                                i = R.id.unit_distance_mile;
                                                                RelativeLayout unitDistanceMile = (RelativeLayout) rootView.findViewById(R.id.unit_distance_mile);
                                                                if (unitDistanceMile != null) {
                                                                    i = R.id.unit_weight_kg;
                                                                    RelativeLayout unitWeightKg = (RelativeLayout) rootView.findViewById(R.id.unit_weight_kg);
                                                                    if (unitWeightKg != null) {
                                                                        i = R.id.unit_weight_pounds;
                                                                        RelativeLayout unitWeightPounds = (RelativeLayout) rootView.findViewById(R.id.unit_weight_pounds);
                                                                        if (unitWeightPounds != null) {
                                                                            // Argument order follows the constructor's parameter
                                                                            // order, not the order of the lookups or of the
                                                                            // field declarations. scrollView appears twice, once
                                                                            // as the root and once for the scrollView field.
                                                                            return new FragmentUnitSettingsBinding(scrollView, fragmentUnitSettingsKgCheckBox, fragmentUnitSettingsKmCheckBox, fragmentUnitSettingsMilesCheckBox, fragmentUnitSettingsPoundsCheckBox, fragmentUnitSettingsDistanceDivider, fragmentUnitSettingsDistanceSectionTitle, fragmentUnitSettingsKgTextView, fragmentUnitSettingsKmTextView, fragmentUnitSettingsLbTextView, fragmentUnitSettingsMileTextView, fragmentUnitSettingsWeightDivider, fragmentUnitSettingsWeightSectionTitle, scrollView, settingsGuest, unitDistanceKm, unitDistanceMile, unitWeightKg, unitWeightPounds);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; getResourceName turns i into the resource name for
        // the message. For example, if only the last lookup failed, the message names the resource
        // for R.id.unit_weight_pounds.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
