/*
 * Binds the fragment_more_optionwithicon_layout layout, a RelativeLayout row with two text views,
 * a checkbox, an icon, an info button and a progress bar. inflate builds the row and passes its
 * root to bind, which looks up the six children in a fixed order. bind stops at the first absent
 * one and throws a NullPointerException with its resource name. Only when all six are found does
 * it cast the root to RelativeLayout and call the private constructor. Callers therefore get
 * either every field non-null or an exception.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckBox;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class MoreOptionWithIconBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final StyleableTextView thirdPartAppName;

    @NonNull
    public final StyleableCheckBox thirdPartCheckbox;

    @NonNull
    public final StyleableTextView thirdPartDescription;

    @NonNull
    public final AppCompatImageView thirdPartIcon;

    @NonNull
    public final StyleableImageButton thirdPartInfoIcon;

    @NonNull
    public final ProgressBar thirdPartProgress;

    /**
     * Assigns the references as given; its only caller, bind, has already rejected nulls.
     */
    private MoreOptionWithIconBinding(@NonNull RelativeLayout rootView,
            @NonNull StyleableTextView thirdPartAppName,
            @NonNull StyleableCheckBox thirdPartCheckbox,
            @NonNull StyleableTextView thirdPartDescription,
            @NonNull AppCompatImageView thirdPartIcon,
            @NonNull StyleableImageButton thirdPartInfoIcon,
            @NonNull ProgressBar thirdPartProgress) {
        this.rootView = rootView;
        this.thirdPartAppName = thirdPartAppName;
        this.thirdPartCheckbox = thirdPartCheckbox;
        this.thirdPartDescription = thirdPartDescription;
        this.thirdPartIcon = thirdPartIcon;
        this.thirdPartInfoIcon = thirdPartInfoIcon;
        this.thirdPartProgress = thirdPartProgress;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MoreOptionWithIconBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Checks run in declaration order. With both thirdPartIcon and thirdPartProgress absent,
        // the reported id is third_part_icon.
        missingId: {
            id = R.id.third_part_app_name;
            // Each assignment from the generic findViewById casts to the local's type, so a view
            // with this id but another class throws ClassCastException instead of counting as
            // missing.
            StyleableTextView thirdPartAppName = rootView.findViewById(id);
            if (thirdPartAppName == null) {
                break missingId;
            }

            id = R.id.third_part_checkbox;
            StyleableCheckBox thirdPartCheckbox = rootView.findViewById(id);
            if (thirdPartCheckbox == null) {
                break missingId;
            }

            id = R.id.third_part_description;
            StyleableTextView thirdPartDescription = rootView.findViewById(id);
            if (thirdPartDescription == null) {
                break missingId;
            }

            id = R.id.third_part_icon;
            AppCompatImageView thirdPartIcon = rootView.findViewById(id);
            if (thirdPartIcon == null) {
                break missingId;
            }

            id = R.id.third_part_info_icon;
            StyleableImageButton thirdPartInfoIcon = rootView.findViewById(id);
            if (thirdPartInfoIcon == null) {
                break missingId;
            }

            id = R.id.third_part_progress;
            ProgressBar thirdPartProgress = rootView.findViewById(id);
            if (thirdPartProgress == null) {
                break missingId;
            }

            // The root cast happens after the six lookups; a root that is not a RelativeLayout
            // fails here with ClassCastException.
            return new MoreOptionWithIconBinding((RelativeLayout) rootView, thirdPartAppName,
                    thirdPartCheckbox, thirdPartDescription, thirdPartIcon, thirdPartInfoIcon,
                    thirdPartProgress);
        }
        // getResourceName gives a form such as com.zenrania.changers:id/third_part_checkbox,
        // so the message points at the layout entry instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MoreOptionWithIconBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the row is neither attached nor given layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MoreOptionWithIconBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the row itself comes back. It is added to parent
        // only when attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_more_optionwithicon_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
