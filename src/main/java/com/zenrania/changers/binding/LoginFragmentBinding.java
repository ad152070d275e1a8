/*
 * Wraps the login layout, whose root is a LinearLayoutCompat, and exposes the button, two text
 * fields with their input layouts, and the forgot-password text. The inflate methods create the
 * tree and hand it to bind, which finds each child by id in order. A binding is returned only when
 * all six children exist; otherwise a NullPointerException names the first missing id.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableTextInputLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * The type Login fragment binding.
 */
public final class LoginFragmentBinding implements ViewBinding {
    /**
     * Root returned by getRoot; it is the view passed to bind, cast to LinearLayoutCompat.
     */
    @NonNull
    private final LinearLayoutCompat root;

    /**
     * The Login button.
     */
    @NonNull
    public final StyleableButton loginButton;

    /**
     * The Login email edit text.
     */
    @NonNull
    public final StyleableEditText loginEmailEditText;

    /**
     * The Login email layout.
     */
    @NonNull
    public final StyleableTextInputLayout loginEmailLayout;

    /**
     * The Login forgot password.
     */
    @NonNull
    public final StyleableTextView loginForgotPassword;

    /**
     * The Login password edit text.
     */
    @NonNull
    public final StyleableEditText loginPasswordEditText;

    /**
     * The Login password layout.
     */
    @NonNull
    public final StyleableTextInputLayout loginPasswordLayout;

    /**
     * Only bind calls this. The email and password pairs share types, StyleableEditText and
     * StyleableTextInputLayout, so keep the argument order aligned with the call in bind.
     */
    private LoginFragmentBinding(@NonNull LinearLayoutCompat rootView,
                                 @NonNull StyleableButton loginButton,
                                 @NonNull StyleableEditText loginEmailEditText,
                                 @NonNull StyleableTextInputLayout loginEmailLayout,
                                 @NonNull StyleableTextView loginForgotPassword,
                                 @NonNull StyleableEditText loginPasswordEditText,
                                 @NonNull StyleableTextInputLayout loginPasswordLayout) {
        this.root = rootView;
        this.loginButton = loginButton;
        this.loginEmailEditText = loginEmailEditText;
        this.loginEmailLayout = loginEmailLayout;
        this.loginForgotPassword = loginForgotPassword;
        this.loginPasswordEditText = loginPasswordEditText;
        this.loginPasswordLayout = loginPasswordLayout;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * Inflate login fragment binding.
     *
     * @param inflater the inflater
     * @return the login fragment binding
     */
    @NonNull
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller places the returned root itself.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate login fragment binding.
     *
     * @param inflater  the inflater
     * @param parent    the parent
     * @param attachToParent the attach to parent
     * @return the login fragment binding
     */
    @NonNull
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so this returns the layout root; parent only supplies
        // layout params. Attaching happens below when requested.
        View root = inflater.inflate(R.layout.login_fragment, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind login fragment binding.
     *
     * @param rootView the root view
     * @return the login fragment binding
     */
    @NonNull
    public static LoginFragmentBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // Any null lookup breaks here to the error path, leaving id set to the view that was not
        // found.
        missingId: {
            id = R.id.login_button;
            StyleableButton loginButton = rootView.findViewById(id);
            if (loginButton == null) {
                break missingId;
            }

            // The email and password edit texts and their layouts are looked up separately by id,
            // so a layout that swaps two ids still binds, but to the wrong views.
            id = R.id.login_email_edit_text;
            StyleableEditText loginEmailEditText = rootView.findViewById(id);
            if (loginEmailEditText == null) {
                break missingId;
            }

            id = R.id.login_email_layout;
            StyleableTextInputLayout loginEmailLayout = rootView.findViewById(id);
            if (loginEmailLayout == null) {
                break missingId;
            }

            id = R.id.login_forgot_password;
            StyleableTextView loginForgotPassword = rootView.findViewById(id);
            if (loginForgotPassword == null) {
                break missingId;
            }

            id = R.id.login_password_edit_text;
            StyleableEditText loginPasswordEditText = rootView.findViewById(id);
            if (loginPasswordEditText == null) {
                break missingId;
            }

            id = R.id.login_password_layout;
            StyleableTextInputLayout loginPasswordLayout = rootView.findViewById(id);
            if (loginPasswordLayout == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed. The root must be a LinearLayoutCompat or
            // this cast throws ClassCastException.
            return new LoginFragmentBinding((LinearLayoutCompat) rootView, loginButton,
                    loginEmailEditText, loginEmailLayout, loginForgotPassword, loginPasswordEditText,
                loginPasswordLayout);
        }
        // Resolves the failing id to its package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
