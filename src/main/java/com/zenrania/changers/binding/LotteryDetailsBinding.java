/*
 * Connects the lottery details layout, rooted in a ScrollView, to eight typed child fields: two
 * buttons, three text views, an image, a WebView and a TableLayout. inflate builds the tree from
 * the layout resource and passes it to bind. bind fetches each child by numeric ID in a fixed
 * order and returns a binding only when all eight are present. Any missing child ends the chain
 * with a NullPointerException naming that view, so callers never receive a partly filled binding.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class LotteryDetailsBinding implements ViewBinding {
    @NonNull
    public final StyleableButton lotteryDetailsBuyButton;
    @NonNull
    public final StyleableTextView lotteryDetailsDescription;
    @NonNull
    public final AppCompatImageView lotteryDetailsImage;
    @NonNull
    public final WebView lotteryDetailsLearnMoreText;
    @NonNull
    public final StyleableTextView lotteryDetailsPrice;
    @NonNull
    public final TableLayout lotteryDetailsPrizesLayout;
    @NonNull
    public final StyleableButton lotteryDetailsTerms;
    @NonNull
    public final StyleableTextView lotteryDetailsText;
    @NonNull
    private final ScrollView rootView;

    /**
     * Private constructor; bind is its only caller. Several parameters share a type (two
     * StyleableButton, three StyleableTextView), so the argument order in bind must match this
     * list or fields are silently swapped.
     */
    private LotteryDetailsBinding(@NonNull ScrollView rootView, @NonNull StyleableButton lotteryDetailsBuyButton, @NonNull StyleableTextView lotteryDetailsDescription, @NonNull AppCompatImageView lotteryDetailsImage, @NonNull WebView lotteryDetailsLearnMoreText, @NonNull StyleableTextView lotteryDetailsPrice, @NonNull TableLayout lotteryDetailsPrizesLayout, @NonNull StyleableButton lotteryDetailsTerms, @NonNull StyleableTextView lotteryDetailsText) {
        this.rootView = rootView;
        this.lotteryDetailsBuyButton = lotteryDetailsBuyButton;
        this.lotteryDetailsDescription = lotteryDetailsDescription;
        this.lotteryDetailsImage = lotteryDetailsImage;
        this.lotteryDetailsLearnMoreText = lotteryDetailsLearnMoreText;
        this.lotteryDetailsPrice = lotteryDetailsPrice;
        this.lotteryDetailsPrizesLayout = lotteryDetailsPrizesLayout;
        this.lotteryDetailsTerms = lotteryDetailsTerms;
        this.lotteryDetailsText = lotteryDetailsText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LotteryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent, so the root has no parent-derived layout params and is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LotteryDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so the inflater can build layout params; attach is false, and
        // addView below handles attaching.
        View root = inflater.inflate(R.layout.content_lottery_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LotteryDetailsBinding bind(@NonNull View rootView) {
        // i is set to each ID just before its lookup, so when a lookup returns null the throw
        // below reports the right view. For example, a missing WebView leaves its ID in i.
        int i = 2131362931;
        StyleableButton lotteryDetailsBuyButton = (StyleableButton) rootView.findViewById(2131362931);
        if (lotteryDetailsBuyButton != null) {
            i = 2131362932;
            StyleableTextView lotteryDetailsDescription = (StyleableTextView) rootView.findViewById(2131362932);
            if (lotteryDetailsDescription != null) {
                i = 2131362933;
                AppCompatImageView lotteryDetailsImage = (AppCompatImageView) rootView.findViewById(2131362933);
                if (lotteryDetailsImage != null) {
                    i = 2131362934;
                    // The WebView is held like any other child; bind does no WebView setup.
                    WebView lotteryDetailsLearnMoreText = (WebView) rootView.findViewById(2131362934);
                    if (lotteryDetailsLearnMoreText != null) {
                        i = 2131362935;
                        StyleableTextView lotteryDetailsPrice = (StyleableTextView) rootView.findViewById(2131362935);
                        if (lotteryDetailsPrice != null) {
                            i = 2131362936;
                            // bind only finds this TableLayout and adds no rows to it.
                            TableLayout lotteryDetailsPrizesLayout = (TableLayout) rootView.findViewById(2131362936);
                            if (lotteryDetailsPrizesLayout != null) {
                                i = 2131362937;
                                StyleableButton lotteryDetailsTerms = (StyleableButton) rootView.findViewById(2131362937);
                                if (lotteryDetailsTerms != null) {
                                    i = 2131362938;
                                    StyleableTextView lotteryDetailsText = (StyleableTextView) rootView.findViewById(2131362938);
                                    if (lotteryDetailsText != null) {
                                        // The root is cast only after all eight lookups succeed,
                                        // so a root that is not a ScrollView throws
                                        // ClassCastException here.
                                        return new LotteryDetailsBinding((ScrollView) rootView, lotteryDetailsBuyButton, lotteryDetailsDescription, lotteryDetailsImage, lotteryDetailsLearnMoreText, lotteryDetailsPrice, lotteryDetailsPrizesLayout, lotteryDetailsTerms, lotteryDetailsText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only on a null lookup; getResourceName converts i to the resource's name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
