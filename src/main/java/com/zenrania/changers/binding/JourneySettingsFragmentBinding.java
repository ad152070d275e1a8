/*
 * Binds the undefined_journey_settings_fragment layout, a ScrollView with close and confirm
 * buttons, an always-accept check box and two titled setting rows, one of which has its own check
 * box. inflate inflates the layout and finishes in bind. bind looks up all eight children by id in
 * a fixed order and stops at the first missing one with a NullPointerException naming it. The root
 * ScrollView is stored twice, as the private rootView returned by getRoot and as the public
 * rootView_ field.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableCheckBox;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class JourneySettingsFragmentBinding implements ViewBinding {
    /**
     * Returned by getRoot; set from the view passed to bind and cast to ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final StyleableCheckBox alwaysAcceptCheckBox;

    @NonNull
    public final StyleableImageButton closeButton;

    @NonNull
    public final StyleableButton confirmButton;

    @NonNull
    public final StyleableCheckBox settingsAcceptAllCheckBox;

    @NonNull
    public final LinearLayoutCompat settingsAcceptAllLayout;

    @NonNull
    public final StyleableTextView settingsAcceptAllTitle;

    @NonNull
    public final LinearLayoutCompat settingsAutoDefineLayout;

    @NonNull
    public final StyleableTextView settingsAutoDefineTitle;

    /**
     * Public alias of the root; the private constructor is called only from bind, which passes the
     * same cast root for both, so this and rootView always refer to one object.
     */
    @NonNull
    public final ScrollView rootView_;

    private JourneySettingsFragmentBinding(@NonNull ScrollView rootView,
            @NonNull StyleableCheckBox alwaysAcceptCheckBox,
            @NonNull StyleableImageButton closeButton, @NonNull StyleableButton confirmButton,
            @NonNull StyleableCheckBox settingsAcceptAllCheckBox,
            @NonNull LinearLayoutCompat settingsAcceptAllLayout,
            @NonNull StyleableTextView settingsAcceptAllTitle,
            @NonNull LinearLayoutCompat settingsAutoDefineLayout,
            @NonNull StyleableTextView settingsAutoDefineTitle,
            @NonNull ScrollView rootView_) {
        this.rootView = rootView;
        this.alwaysAcceptCheckBox = alwaysAcceptCheckBox;
        this.closeButton = closeButton;
        this.confirmButton = confirmButton;
        this.settingsAcceptAllCheckBox = settingsAcceptAllCheckBox;
        this.settingsAcceptAllLayout = settingsAcceptAllLayout;
        this.settingsAcceptAllTitle = settingsAcceptAllTitle;
        this.settingsAutoDefineLayout = settingsAutoDefineLayout;
        this.settingsAutoDefineTitle = settingsAutoDefineTitle;
        this.rootView_ = rootView_;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static JourneySettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static JourneySettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is passed as false and handled below, so the inflated view is added to parent at
        // most once; a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.undefined_journey_settings_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static JourneySettingsFragmentBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        // Breaking out of this block skips the constructor; id then still holds the id of the
        // lookup that returned null.
        missingId: {
            id = R.id.fragment_undefinedcontact_alwaysAccept_checkbox;
            StyleableCheckBox alwaysAcceptCheckBox = rootView.findViewById(R.id.fragment_undefinedcontact_alwaysAccept_checkbox);
            if (alwaysAcceptCheckBox == null) {
                break missingId;
            }

            id = R.id.fragment_undefinedcontact_closeButton;
            StyleableImageButton closeButton = rootView.findViewById(R.id.fragment_undefinedcontact_closeButton);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.fragment_undefinedcontact_confirmButton;
            StyleableButton confirmButton = rootView.findViewById(R.id.fragment_undefinedcontact_confirmButton);
            if (confirmButton == null) {
                break missingId;
            }

            // The accept-all row has its layout, title and check box looked up separately, while
            // the auto-define row needs only a layout and a title.
            id = R.id.undefinedSettings_acceptAll_checkBox;
            StyleableCheckBox settingsAcceptAllCheckBox = rootView.findViewById(R.id.undefinedSettings_acceptAll_checkBox);
            if (settingsAcceptAllCheckBox == null) {
                break missingId;
            }

            id = R.id.undefinedSettings_acceptAll_layout;
            LinearLayoutCompat settingsAcceptAllLayout = rootView.findViewById(R.id.undefinedSettings_acceptAll_layout);
            if (settingsAcceptAllLayout == null) {
                break missingId;
            }

            id = R.id.undefinedSettings_acceptAll_title;
            StyleableTextView settingsAcceptAllTitle = rootView.findViewById(R.id.undefinedSettings_acceptAll_title);
            if (settingsAcceptAllTitle == null) {
                break missingId;
            }

            id = R.id.undefinedSettings_autoDefineLayout;
            LinearLayoutCompat settingsAutoDefineLayout = rootView.findViewById(R.id.undefinedSettings_autoDefineLayout);
            if (settingsAutoDefineLayout == null) {
                break missingId;
            }

            id = R.id.undefinedSettings_autoDefine_title;
            StyleableTextView settingsAutoDefineTitle = rootView.findViewById(R.id.undefinedSettings_autoDefine_title);
            if (settingsAutoDefineTitle == null) {
                break missingId;
            }

            // Taken from the argument rather than found by id, because the root is the ScrollView
            // itself.
            ScrollView rootView_ = (ScrollView) rootView;

            return new JourneySettingsFragmentBinding((ScrollView) rootView, alwaysAcceptCheckBox,
                    closeButton, confirmButton, settingsAcceptAllCheckBox, settingsAcceptAllLayout,
                    settingsAcceptAllTitle, settingsAutoDefineLayout, settingsAutoDefineTitle,
                    rootView_);
        }
        // Example: if undefinedSettings_autoDefine_title is the only missing child, the first
        // seven lookups succeed, id stays at that title id, and getResourceName turns it into
        // package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
