/*
 * Binds the fragment_join_b2b_challenge layout, a ScrollView holding a challenge message, a text
 * input and its layout, a hint, a footnote, a title, a progress bar and two buttons, to typed
 * final fields. The inflate overloads inflate the layout and hand the root to bind. bind finds
 * each of the nine children by id in a fixed order. The first child that cannot be found stops the
 * search with a NullPointerException naming that id, so a holder exists only when all nine were
 * found.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableTextInputLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class JoinB2bChallengeBinding implements ViewBinding {
    /**
     * Exposed through getRoot as a ScrollView; bind casts the given root, so a root of another
     * type fails with ClassCastException after all lookups succeed.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final StyleableTextView challengeMessage;

    @NonNull
    public final StyleableEditText editText;

    @NonNull
    public final StyleableTextInputLayout editTextLayout;

    @NonNull
    public final StyleableTextView footnote;

    @NonNull
    public final StyleableTextView hint;

    @NonNull
    public final StyleableButton loginLink;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final StyleableButton takePartButton;

    @NonNull
    public final StyleableTextView title;

    private JoinB2bChallengeBinding(@NonNull ScrollView rootView,
            @NonNull StyleableTextView challengeMessage, @NonNull StyleableEditText editText,
            @NonNull StyleableTextInputLayout editTextLayout, @NonNull StyleableTextView footnote,
            @NonNull StyleableTextView hint, @NonNull StyleableButton loginLink,
            @NonNull ProgressBar progressBar, @NonNull StyleableButton takePartButton,
            @NonNull StyleableTextView title) {
        this.rootView = rootView;
        this.challengeMessage = challengeMessage;
        this.editText = editText;
        this.editTextLayout = editTextLayout;
        this.footnote = footnote;
        this.hint = hint;
        this.loginLink = loginLink;
        this.progressBar = progressBar;
        this.takePartButton = takePartButton;
        this.title = title;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static JoinB2bChallengeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static JoinB2bChallengeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so parent only supplies layout params; a true attachToParent
        // needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.fragment_join_b2b_challenge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static JoinB2bChallengeBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        // Each failed check breaks out of this block with id set to the view just searched for;
        // only the return at the end leaves without reaching the exception.
        missingId: {
            id = R.id.b2b_challengeMessage;
            StyleableTextView challengeMessage = rootView.findViewById(R.id.b2b_challengeMessage);
            if (challengeMessage == null) {
                break missingId;
            }

            id = R.id.b2b_editText;
            StyleableEditText editText = rootView.findViewById(R.id.b2b_editText);
            if (editText == null) {
                break missingId;
            }

            id = R.id.b2b_editTextLayout;
            StyleableTextInputLayout editTextLayout = rootView.findViewById(R.id.b2b_editTextLayout);
            if (editTextLayout == null) {
                break missingId;
            }

            id = R.id.b2b_footnote;
            StyleableTextView footnote = rootView.findViewById(R.id.b2b_footnote);
            if (footnote == null) {
                break missingId;
            }

            id = R.id.b2b_hint;
            StyleableTextView hint = rootView.findViewById(R.id.b2b_hint);
            if (hint == null) {
                break missingId;
            }

            id = R.id.b2b_loginLink;
            StyleableButton loginLink = rootView.findViewById(R.id.b2b_loginLink);
            if (loginLink == null) {
                break missingId;
            }

            id = R.id.b2b_progressBar;
            ProgressBar progressBar = rootView.findViewById(R.id.b2b_progressBar);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.b2b_takePartButton;
            StyleableButton takePartButton = rootView.findViewById(R.id.b2b_takePartButton);
            if (takePartButton == null) {
                break missingId;
            }

            id = R.id.b2b_title;
            StyleableTextView title = rootView.findViewById(R.id.b2b_title);
            if (title == null) {
                break missingId;
            }

            // The root is cast rather than searched for, because the ScrollView is the view passed
            // in.
            return new JoinB2bChallengeBinding((ScrollView) rootView, challengeMessage, editText,
                    editTextLayout, footnote, hint, loginLink, progressBar, takePartButton, title);
        }
        // Example: if b2b_hint is missing, the lookups for message, edit text, layout and footnote
        // succeed, id holds b2b_hint, and the message ends with that entry's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
