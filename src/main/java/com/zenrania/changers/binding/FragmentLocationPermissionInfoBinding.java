/*
 * Holds the six text views of a ScrollView-rooted layout in public final fields, so callers read
 * them without repeated lookups. Callers use inflate, which builds the tree from the layout
 * resource and forwards it to bind, or call bind directly on a tree they already hold. bind
 * fetches each child by numeric ID in a fixed order and either returns a fully populated instance
 * or throws. A returned binding therefore never holds a null field.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FragmentLocationPermissionInfoBinding implements ViewBinding {
    @NonNull
    public final StyleableTextView fragmentLocationPermissionInfoHowToLabel;
    @NonNull
    public final StyleableTextView fragmentLocationPermissionInfoIntro;
    @NonNull
    public final StyleableTextView fragmentLocationPermissionInfoTitle;
    @NonNull
    public final StyleableTextView fragmentLocationPermissionsStep1TextView;
    @NonNull
    public final StyleableTextView fragmentLocationPermissionsStep2TextView;
    @NonNull
    public final StyleableTextView fragmentLocationPermissionsStep3TextView;
    @NonNull
    private final ScrollView rootView;

    /**
     * Private, so instances come only from bind. All six child parameters share the
     * StyleableTextView type, so swapping two arguments in bind would compile yet wire the wrong
     * views to the fields.
     */
    private FragmentLocationPermissionInfoBinding(@NonNull ScrollView rootView, @NonNull StyleableTextView fragmentLocationPermissionInfoHowToLabel, @NonNull StyleableTextView fragmentLocationPermissionInfoIntro, @NonNull StyleableTextView fragmentLocationPermissionInfoTitle, @NonNull StyleableTextView fragmentLocationPermissionsStep1TextView, @NonNull StyleableTextView fragmentLocationPermissionsStep2TextView, @NonNull StyleableTextView fragmentLocationPermissionsStep3TextView) {
        this.rootView = rootView;
        this.fragmentLocationPermissionInfoHowToLabel = fragmentLocationPermissionInfoHowToLabel;
        this.fragmentLocationPermissionInfoIntro = fragmentLocationPermissionInfoIntro;
        this.fragmentLocationPermissionInfoTitle = fragmentLocationPermissionInfoTitle;
        this.fragmentLocationPermissionsStep1TextView = fragmentLocationPermissionsStep1TextView;
        this.fragmentLocationPermissionsStep2TextView = fragmentLocationPermissionsStep2TextView;
        this.fragmentLocationPermissionsStep3TextView = fragmentLocationPermissionsStep3TextView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentLocationPermissionInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent-derived layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLocationPermissionInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so the inflater uses the parent only for layout params; the
        // view is attached by addView below only when requested.
        View root = inflater.inflate(R.layout.fragment_location_permission_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLocationPermissionInfoBinding bind(@NonNull View rootView) {
        // i is set to each ID just before its lookup, so when a lookup returns null the exception
        // names exactly that view. For example, if the intro lookup fails, i still holds the ID
        // assigned to it one line earlier.
        int i = 2131362502;
        StyleableTextView fragmentLocationPermissionInfoHowToLabel = (StyleableTextView) rootView.findViewById(2131362502);
        if (fragmentLocationPermissionInfoHowToLabel != null) {
            i = 2131362503;
            StyleableTextView fragmentLocationPermissionInfoIntro = (StyleableTextView) rootView.findViewById(2131362503);
            if (fragmentLocationPermissionInfoIntro != null) {
                i = 2131362504;
                StyleableTextView fragmentLocationPermissionInfoTitle = (StyleableTextView) rootView.findViewById(2131362504);
                if (fragmentLocationPermissionInfoTitle != null) {
                    i = 2131362344;
                    StyleableTextView fragmentLocationPermissionsStep1TextView = (StyleableTextView) rootView.findViewById(2131362344);
                    if (fragmentLocationPermissionsStep1TextView != null) {
                        i = 2131362345;
                        StyleableTextView fragmentLocationPermissionsStep2TextView = (StyleableTextView) rootView.findViewById(2131362345);
                        if (fragmentLocationPermissionsStep2TextView != null) {
                            i = 2131362346;
                            StyleableTextView fragmentLocationPermissionsStep3TextView = (StyleableTextView) rootView.findViewById(2131362346);
                            if (fragmentLocationPermissionsStep3TextView != null) {
                                // The root is cast only after all six children are found, so a
                                // root that is not a ScrollView throws ClassCastException rather
                                // than the missing-view error.
                                return new FragmentLocationPermissionInfoBinding((ScrollView) rootView, fragmentLocationPermissionInfoHowToLabel, fragmentLocationPermissionInfoIntro, fragmentLocationPermissionInfoTitle, fragmentLocationPermissionsStep1TextView, fragmentLocationPermissionsStep2TextView, fragmentLocationPermissionsStep3TextView);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null; getResourceName turns i into the resource's
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
