package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

import java.util.Objects;

/**
 * The type Fueltype activity binding.
 */
public final class FueltypeActivityBinding implements ViewBinding {
    /**
     * Binding for R.layout.fueltype_activity, whose only exposed view is its FrameLayout root.
     */
    @NonNull
    private final FrameLayout root;

    /**
     * The Content.
     */
    @NonNull
    public final FrameLayout content;

    private FueltypeActivityBinding(@NonNull FrameLayout rootView,
                                    @NonNull FrameLayout content) {
      this.root = rootView;
      this.content = content;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflate fueltype activity binding.
     *
     * @param inflater the inflater
     * @return the fueltype activity binding
     */
    @NonNull
    public static FueltypeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate fueltype activity binding.
     *
     * @param inflater       the inflater
     * @param parent         the parent
     * @param attachToParent the attach to parent
     * @return the fueltype activity binding
     */
    @NonNull
    public static FueltypeActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflate; a null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.fueltype_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind fueltype activity binding.
     *
     * @param rootView the root view
     * @return the fueltype activity binding
     */
    @NonNull
    public static FueltypeActivityBinding bind(@NonNull View rootView) {
        // A null rootView fails here with a NullPointerException carrying the message "rootView",
        // since no findViewById call would otherwise touch it.
        Objects.requireNonNull(rootView, "rootView");

        // content is the root itself, not a child found by id, so bind cannot fail on a missing
        // view. A non-FrameLayout root throws ClassCastException.
        FrameLayout content = (FrameLayout) rootView;

        return new FueltypeActivityBinding((FrameLayout) rootView, content);
    }
}
