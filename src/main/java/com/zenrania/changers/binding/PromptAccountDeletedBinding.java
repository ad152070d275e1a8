/*
 * Binds the account-deleted prompt layout, with a register button and message and title texts
 * under a StyleableConstraintLayout root. Both inflate variants inflate
 * R.layout.prompt_account_deleted and pass the result to bind. bind checks the three child ids in
 * order, and the first missing one aborts with a NullPointerException that names it. Otherwise it
 * hands the children to the private constructor together with the cast root.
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
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * Class for binding android layout passed as input.
 */
public final class PromptAccountDeletedBinding implements ViewBinding {

    /**
     * Root view exposed through getRoot(). It is cast in bind, so the layout root must be a
     * StyleableConstraintLayout.
     */
    @NonNull
    private final StyleableConstraintLayout root;

    /**
     * Filled from R.id.prompt_accountdeleted_btn_register. The field uses a shorter name than the
     * id.
     */
    @NonNull
    public final StyleableButton registerButton;

    @NonNull
    public final StyleableTextView message;

    @NonNull
    public final StyleableTextView title;

    /**
     * Parameter names follow the layout ids, and the constructor copies them into shorter field
     * names. Only bind calls it, after all three null checks pass.
     */
    private PromptAccountDeletedBinding(@NonNull final StyleableConstraintLayout rootView,
            @NonNull final StyleableButton promptAccountdeletedBtnRegister,
            @NonNull final StyleableTextView promptAccountdeletedMessage,
            @NonNull final StyleableTextView promptAccountdeletedTitle) {
        this.root = rootView;
        this.registerButton = promptAccountdeletedBtnRegister;
        this.message = promptAccountdeletedMessage;
        this.title = promptAccountdeletedTitle;
    }

    @Override
    @NonNull
    public StyleableConstraintLayout getRoot() {
        return root;
    }

    /**
     * Lookup order is button, message, then title. Only the first missing id is reported, even
     * when several are absent.
     */
    @NonNull
    public static PromptAccountDeletedBinding bind(@NonNull final View view) {
        int id;
        missingId: {

            // Each lookup sets id first, so a break that follows leaves the missing view's id
            // ready for the error message.
            id = R.id.prompt_accountdeleted_btn_register;
            final StyleableButton promptAccountdeletedBtnRegister = (StyleableButton) view.findViewById(id);
            if (promptAccountdeletedBtnRegister == null) {
                break missingId;
            }

            id = R.id.prompt_accountdeleted_message;
            final StyleableTextView promptAccountdeletedMessage = (StyleableTextView) view.findViewById(id);
            if (promptAccountdeletedMessage == null) {
                break missingId;
            }

            id = R.id.prompt_accountdeleted_title;
            final StyleableTextView promptAccountdeletedTitle = (StyleableTextView) view.findViewById(id);
            if (promptAccountdeletedTitle == null) {
                break missingId;
            }

            // Cast happens only after all children are found, so a wrong root class is reported
            // only when every child is present.
            return new PromptAccountDeletedBinding((StyleableConstraintLayout) view,
                promptAccountdeletedBtnRegister, promptAccountdeletedMessage, promptAccountdeletedTitle);
        }
        // Example: if the message view is absent, id is R.id.prompt_accountdeleted_message and its
        // resource name goes into the exception text.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PromptAccountDeletedBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static PromptAccountDeletedBinding inflate(@NonNull final LayoutInflater layoutInflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent, when given, only shapes the layout params here. Attaching is left to the
        // addView call below.
        final View view = layoutInflater.inflate(R.layout.prompt_account_deleted, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
