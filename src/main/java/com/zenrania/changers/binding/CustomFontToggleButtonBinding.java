/*
 * Binds a layout whose only view is a StyleableToggleButton. Since there are no children to look
 * up, bind just checks the view for null and casts it, and both inflate variants route through
 * bind in the same way as the other bindings.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableToggleButton;

import java.util.Objects;

/**
 * Class for binding android layout passed as input.
 */
public final class CustomFontToggleButtonBinding implements ViewBinding {

    /**
     * The button is the whole layout, so the root is the only reference this binding holds.
     */
    @NonNull
    private final StyleableToggleButton root;

    private CustomFontToggleButtonBinding(@NonNull final StyleableToggleButton rootView) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public StyleableToggleButton getRoot() {
        return root;
    }

    @NonNull
    public static CustomFontToggleButtonBinding bind(@NonNull final View view) {
        // Unlike bindings with child lookups, this one has no missing-id path. A null view fails
        // here with the message "rootView", and a view of any other class fails at the cast below.
        Objects.requireNonNull(view, "rootView");
        return new CustomFontToggleButtonBinding((StyleableToggleButton) view);
    }

    @NonNull
    public static CustomFontToggleButtonBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static CustomFontToggleButtonBinding inflate(@NonNull final LayoutInflater layoutInflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The inflater gets parent only to build suitable layout params. Attaching happens
        // separately below when attachToParent is true.
        final View view = layoutInflater.inflate(R.layout.layout_custom_font_toggle_button, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
