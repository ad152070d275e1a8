/*
 * Binds the register_privacy_view layout, a LinearLayout root holding a terms text view and a
 * terms title, into fields on one object. inflate inflates without attaching, adds the root to the
 * parent only when asked, and passes the layout root to bind.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class RegisterPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final StyleableTextView onboardDoGoodTerms;

  @NonNull
  public final StyleableTextView registerPrivacyTermsTitle;

  private RegisterPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull StyleableTextView onboardDoGoodTerms,
      @NonNull StyleableTextView registerPrivacyTermsTitle) {
    this.root = rootView;
    this.onboardDoGoodTerms = onboardDoGoodTerms;
    this.registerPrivacyTermsTitle = registerPrivacyTermsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static RegisterPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflated root as the return value; attaching, when requested, happens
    // on the next lines and requires a non-null parent.
    View root = inflater.inflate(R.layout.register_privacy_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterPrivacyBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.onboard_do_good_terms;
      StyleableTextView onboardDoGoodTerms = rootView.findViewById(id);
      if (onboardDoGoodTerms == null) {
        // Breaking here skips the title lookup, so the message names onboard_do_good_terms even if
        // both views are missing.
        break missingId;
      }

      id = R.id.register_privacy_terms_title;
      StyleableTextView registerPrivacyTermsTitle = rootView.findViewById(id);
      if (registerPrivacyTermsTitle == null) {
        break missingId;
      }

      // A root other than LinearLayout fails this cast with ClassCastException.
      return new RegisterPrivacyBinding((LinearLayout) rootView, onboardDoGoodTerms,
          registerPrivacyTermsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
