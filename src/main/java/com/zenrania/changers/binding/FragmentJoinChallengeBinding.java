/*
 * Holds typed references to the views of the fragment_joinchallenge layout. Both inflate overloads
 * inflate the layout without attaching it, add it to the parent themselves when asked, and pass
 * the root to bind. bind looks up each required view by id in a fixed order and wraps the progress
 * view with LoadingBinding.bind. If a view is missing, it throws a NullPointerException naming the
 * first id it could not find. The content layout and the root are the same view object.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableTextInputLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class FragmentJoinChallengeBinding implements ViewBinding {

    /**
     * Returned by getRoot; this is the same object as contentLayout.
     */
    @NonNull
    private final StyleableConstraintLayout rootLayout;

    @NonNull
    public final StyleableButton cancelButton;

    @NonNull
    public final StyleableEditText credentialsEditText;

    @NonNull
    public final StyleableTextInputLayout credentialsLayout;

    @NonNull
    public final StyleableTextView disclaimerView;

    @NonNull
    public final StyleableButton joinButton;

    @NonNull
    public final StyleableTextView messageView;

    @NonNull
    public final LoadingBinding progressBinding;

    @NonNull
    public final StyleableTextView titleView;

    /**
     * bind passes rootView here again, so this field is the root view, not a child of it.
     */
    @NonNull
    public final StyleableConstraintLayout contentLayout;

    private FragmentJoinChallengeBinding(@NonNull
    StyleableConstraintLayout rootView, @NonNull
    StyleableButton fragmentJoinChallengeCancelButton, @NonNull
    StyleableEditText fragmentJoinChallengeCredentialsEditText, @NonNull
    StyleableTextInputLayout fragmentJoinChallengeCredentialsLayout, @NonNull
    StyleableTextView fragmentJoinChallengeDisclaimer, @NonNull
    StyleableButton fragmentJoinChallengeJoinButton, @NonNull
    StyleableTextView fragmentJoinChallengeMessage, @NonNull
    LoadingBinding fragmentJoinChallengeProgressBar, @NonNull
    StyleableTextView fragmentJoinChallengeTitle, @NonNull
    StyleableConstraintLayout layout) {
        StyleableConstraintLayout rootLayout = rootView;
        this.rootLayout = rootLayout;
        this.cancelButton = fragmentJoinChallengeCancelButton;
        this.credentialsEditText = fragmentJoinChallengeCredentialsEditText;
        this.credentialsLayout = fragmentJoinChallengeCredentialsLayout;
        this.disclaimerView = fragmentJoinChallengeDisclaimer;
        this.joinButton = fragmentJoinChallengeJoinButton;
        this.messageView = fragmentJoinChallengeMessage;
        this.progressBinding = fragmentJoinChallengeProgressBar;
        this.titleView = fragmentJoinChallengeTitle;
        this.contentLayout = layout;
    }

    @Override
    @NonNull
    public StyleableConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentJoinChallengeBinding inflate(@NonNull
    LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root's layout attributes have no
        // container to turn them into LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentJoinChallengeBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    ViewGroup parent, boolean attachToParent) {
        // attachToParent is never passed to inflate; the view is added by hand afterwards, so
        // parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_joinchallenge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentJoinChallengeBinding bind(@NonNull
    View rootView) {
        // id holds the last looked-up view id so a missing view can be reported
        int id;
        // Each failed lookup breaks out of this block with id still holding that view's id; the
        // return inside is reached only when every view is found.
        missingId: {
            id = R.id.fragmentJoinChallengeCancelButton;
            StyleableButton cancelButton = rootView.findViewById(id);
            if (cancelButton == null) {
                break missingId;
            }
            id = R.id.fragmentJoinChallengeCredentialsEditText;
            StyleableEditText credentialsEditText = rootView.findViewById(id);
            if (credentialsEditText == null) {
                break missingId;
            }
            id = R.id.fragmentJoinChallengeCredentialsLayout;
            StyleableTextInputLayout credentialsLayout = rootView.findViewById(id);
            if (credentialsLayout == null) {
                break missingId;
            }
            id = R.id.fragmentJoinChallengeDisclaimer;
            StyleableTextView disclaimer = rootView.findViewById(id);
            if (disclaimer == null) {
                break missingId;
            }
            id = R.id.fragmentJoinChallengeJoinButton;
            StyleableButton joinButton = rootView.findViewById(id);
            if (joinButton == null) {
                break missingId;
            }
            id = R.id.fragmentJoinChallengeMessage;
            StyleableTextView message = rootView.findViewById(id);
            if (message == null) {
                break missingId;
            }
            id = R.id.fragmentJoinChallengeProgressBar;
            View progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }
            // The progress view is wrapped before the title lookup, so LoadingBinding.bind runs
            // even if the title later turns out to be missing.
            LoadingBinding progressBinding = LoadingBinding.bind(progressBar);
            id = R.id.fragmentJoinChallengeTitle;
            StyleableTextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // Casts the root; a layout whose root is another class fails here with a
            // ClassCastException instead of the missing-view error.
            StyleableConstraintLayout rootLayout = (StyleableConstraintLayout) rootView;

            return new FragmentJoinChallengeBinding((StyleableConstraintLayout) rootView, cancelButton,
                    credentialsEditText, credentialsLayout, disclaimer, joinButton, message,
                    progressBinding, title, rootLayout);
        }
        // getResourceName gives the package:type/entry form, so the message names the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
