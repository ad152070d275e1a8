/*
 * Holds references to the three views of the home_wheel_button layout: a background view, an icon
 * image and a circular progress view inside a FrameLayout root. inflate creates the layout
 * unattached, adds it to the parent if asked, and passes the root to bind. bind checks each view
 * by id and throws a NullPointerException naming the first one missing.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public final class HomeWheelButtonBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final View backgroundView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final CircularProgressView progressView;

    private HomeWheelButtonBinding(@NonNull
    FrameLayout rootView, @NonNull
    View homeButtonBackground, @NonNull
    ImageView homeButtonImage, @NonNull
    CircularProgressView homeButtonProgressBar) {
        FrameLayout rootLayout = rootView;
        this.rootLayout = rootLayout;
        this.backgroundView = homeButtonBackground;
        this.iconView = homeButtonImage;
        this.progressView = homeButtonProgressBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static HomeWheelButtonBinding inflate(@NonNull
    LayoutInflater inflater) {
        // Behaves like the three-argument inflate with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeWheelButtonBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    ViewGroup parent, boolean attachToParent) {
        // The root is added to parent by hand when attachToParent is true, so parent must then be
        // non-null.
        View root = inflater.inflate(R.layout.home_wheel_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeWheelButtonBinding bind(@NonNull
    View rootView) {
        // id holds the last looked-up view id so a missing view can be reported
        int id;
        // Each break leaves id at the view that was not found; the binding is built only when all
        // three views are present.
        missingId: {
            id = R.id.homeButton_background;
            View backgroundView = rootView.findViewById(id);
            if (backgroundView == null) {
                break missingId;
            }
            // The icon is looked up by a numeric literal rather than an R.id field; if it is
            // missing, the error path still reports through getResourceName with that same value.
            id = 2131362630;
            ImageView iconView = rootView.findViewById(id);
            if (iconView == null) {
                break missingId;
            }
            id = R.id.homeButton_progressBar;
            CircularProgressView progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // Casts the root to FrameLayout, which throws if the layout root is another class.
            return new HomeWheelButtonBinding((FrameLayout) rootView, backgroundView, iconView,
                    progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
