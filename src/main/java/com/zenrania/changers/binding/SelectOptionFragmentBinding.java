/*
 * Binds the selectoption_fragment layout. inflate builds a ConstraintLayout tree from the
 * resource, and bind looks up its single ListView child by ID before creating the binding. A tree
 * without that ID makes bind throw a NullPointerException naming the resource.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class SelectOptionFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Never null after bind, because an absent select_list aborts binding before the constructor
     * runs.
     */
    @NonNull
    public final ListView selectList;

    private SelectOptionFragmentBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull ListView selectList) {
        this.rootView = rootView;
        this.selectList = selectList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectOptionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectOptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.selectoption_fragment, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectOptionFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.select_list;
            ListView selectList = rootView.findViewById(id);
            if (selectList == null) {
                break missingId;
            }

            // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
            return new SelectOptionFragmentBinding((ConstraintLayout) rootView, selectList);
        }
        // id can only be R.id.select_list here, since that is the one lookup that breaks out of
        // the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
