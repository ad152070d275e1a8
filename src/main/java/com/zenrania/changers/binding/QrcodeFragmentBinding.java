/*
 * Ties a ScrollView-rooted layout to a coordinator container, a close button, a frame container,
 * two check buttons, a check button group and an included loading section. inflate builds the tree
 * and passes it to bind. bind looks up each child in a fixed order and returns a binding only when
 * all are found. The loading section is not a plain view field: its view is handed to
 * LoadingBinding.bind, so the field holds a nested binding.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckButton;
import com.zenrania.changers.view.customviews.StyleableCheckButtonGroup;
import com.zenrania.changers.view.customviews.StyleableCoordinatorLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;

public final class QrcodeFragmentBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final StyleableCoordinatorLayout content;
    @NonNull
    public final StyleableImageButton qrcodeFragmentClose;
    @NonNull
    public final FrameLayout qrcodeFragmentContainer;
    @NonNull
    public final StyleableCheckButton qrcodeFragmentInviteSwitch;
    /**
     * This is a nested binding, not a view; its views are reached through LoadingBinding rather
     * than through this class.
     */
    @NonNull
    public final LoadingBinding qrcodeFragmentProgress;
    @NonNull
    public final StyleableCheckButton qrcodeFragmentScanSwitch;
    @NonNull
    public final StyleableCheckButtonGroup qrcodeFragmentSwitches;

    /**
     * Private; bind is its only caller. The argument order must follow this list, because the two
     * StyleableCheckButton parameters would otherwise swap silently.
     */
    private QrcodeFragmentBinding(@NonNull ScrollView rootView, @NonNull StyleableCoordinatorLayout content, @NonNull StyleableImageButton qrcodeFragmentClose, @NonNull FrameLayout qrcodeFragmentContainer, @NonNull StyleableCheckButton qrcodeFragmentInviteSwitch, @NonNull LoadingBinding qrcodeFragmentProgress, @NonNull StyleableCheckButton qrcodeFragmentScanSwitch, @NonNull StyleableCheckButtonGroup qrcodeFragmentSwitches) {
        this.rootView = rootView;
        this.content = content;
        this.qrcodeFragmentClose = qrcodeFragmentClose;
        this.qrcodeFragmentContainer = qrcodeFragmentContainer;
        this.qrcodeFragmentInviteSwitch = qrcodeFragmentInviteSwitch;
        this.qrcodeFragmentProgress = qrcodeFragmentProgress;
        this.qrcodeFragmentScanSwitch = qrcodeFragmentScanSwitch;
        this.qrcodeFragmentSwitches = qrcodeFragmentSwitches;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static QrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false, so the parent only informs layout params; addView below does any
        // attaching.
        View root = inflater.inflate(R.layout.qrcode_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QrcodeFragmentBinding bind(@NonNull View rootView) {
        // The first lookup uses the platform android.R.id.content ID, not an app ID. i starts at
        // that value, so a missing view is reported by its name.
        int i = android.R.id.content;
        StyleableCoordinatorLayout content = (StyleableCoordinatorLayout) rootView.findViewById(android.R.id.content);
        if (content != null) {
            i = 2131363277;
            StyleableImageButton qrcodeFragmentClose = (StyleableImageButton) rootView.findViewById(2131363277);
            if (qrcodeFragmentClose != null) {
                i = 2131363278;
                FrameLayout qrcodeFragmentContainer = (FrameLayout) rootView.findViewById(2131363278);
                if (qrcodeFragmentContainer != null) {
                    i = 2131363283;
                    StyleableCheckButton qrcodeFragmentInviteSwitch = (StyleableCheckButton) rootView.findViewById(2131363283);
                    if (qrcodeFragmentInviteSwitch != null) {
                        i = 2131363284;
                        // Fetched as a plain View because it becomes the root of a nested binding
                        // rather than a field of its own.
                        View findViewById = rootView.findViewById(2131363284);
                        if (findViewById != null) {
                            // The found view is passed to LoadingBinding.bind before the remaining
                            // lookups. i is reassigned only after this call, so it still holds the
                            // progress view's ID while the call runs.
                            LoadingBinding qrcodeFragmentProgress = LoadingBinding.bind(findViewById);
                            i = 2131363285;
                            StyleableCheckButton qrcodeFragmentScanSwitch = (StyleableCheckButton) rootView.findViewById(2131363285);
                            if (qrcodeFragmentScanSwitch != null) {
                                i = 2131363286;
                                StyleableCheckButtonGroup qrcodeFragmentSwitches = (StyleableCheckButtonGroup) rootView.findViewById(2131363286);
                                if (qrcodeFragmentSwitches != null) {
                                    // The root is cast after all lookups succeed, so a root that
                                    // is not a ScrollView throws ClassCastException instead of the
                                    // missing-view error.
                                    return new QrcodeFragmentBinding((ScrollView) rootView, content, qrcodeFragmentClose, qrcodeFragmentContainer, qrcodeFragmentInviteSwitch, qrcodeFragmentProgress, qrcodeFragmentScanSwitch, qrcodeFragmentSwitches);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on any null lookup; i names the view that was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
