/*
 * Binds the home_challenge_footer_view layout, whose ConstraintLayout root holds a single required
 * text view with id view_challengeResultsFooter_link. inflate builds the layout and passes its
 * root to bind, which looks up that view. If it is absent, bind throws a NullPointerException
 * naming the id; otherwise it casts the root and stores both.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ChallengeFooterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final StyleableTextView link;

    private ChallengeFooterBinding(@NonNull ConstraintLayout rootView,
            @NonNull StyleableTextView link) {
        this.rootView = rootView;
        this.link = link;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChallengeFooterBinding bind(@NonNull View rootView) {
        int id;
        // With only one lookup, a failure here can only ever report
        // view_challengeResultsFooter_link.
        missingId: {
            id = R.id.view_challengeResultsFooter_link;
            StyleableTextView link = rootView.findViewById(id);
            if (link == null) {
                break missingId;
            }

            return new ChallengeFooterBinding((ConstraintLayout) rootView, link);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ChallengeFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChallengeFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that root is the layout's own ConstraintLayout. A null parent
        // with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.home_challenge_footer_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
