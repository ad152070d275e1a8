/*
 * Binds the content_voucher_details layout to typed references to its children. inflate builds the
 * view tree from the layout resource and passes its root to bind. bind looks up nine required
 * children by ID and passes them, with the root cast to ScrollView, to the private constructor.
 * All fields are final and set once, so an instance describes one inflated tree, and the first
 * absent child stops binding with a NullPointerException that names its resource.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ContentVoucherDetailsBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot, which narrows the ViewBinding return type to
     * ScrollView so callers need no cast.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final StyleableButton voucherDetailsBuyButton;

    @NonNull
    public final CardView voucherDetailsDescriptionCard;

    @NonNull
    public final AppCompatImageView voucherDetailsImage;

    @NonNull
    public final StyleableTextView voucherDetailsImageOverlay;

    @NonNull
    public final StyleableTextView voucherDetailsLearnMoreLabel;

    @NonNull
    public final WebView voucherDetailsLearnMoreText;

    @NonNull
    public final StyleableTextView voucherDetailsPrice;

    @NonNull
    public final StyleableButton voucherDetailsTerms;

    @NonNull
    public final StyleableTextView voucherDetailsText;

    /**
     * Private, so instances come only from bind, after each of the nine children has been found
     * non-null.
     */
    private ContentVoucherDetailsBinding(@NonNull ScrollView rootView,
                                         @NonNull StyleableButton voucherDetailsBuyButton,
                                         @NonNull CardView voucherDetailsDescriptionCard,
                                         @NonNull AppCompatImageView voucherDetailsImage,
                                         @NonNull StyleableTextView voucherDetailsImageOverlay,
                                         @NonNull StyleableTextView voucherDetailsLearnMoreLabel,
                                         @NonNull WebView voucherDetailsLearnMoreText,
                                         @NonNull StyleableTextView voucherDetailsPrice,
                                         @NonNull StyleableButton voucherDetailsTerms,
                                         @NonNull StyleableTextView voucherDetailsText) {
        this.rootView = rootView;
        this.voucherDetailsBuyButton = voucherDetailsBuyButton;
        this.voucherDetailsDescriptionCard = voucherDetailsDescriptionCard;
        this.voucherDetailsImage = voucherDetailsImage;
        this.voucherDetailsImageOverlay = voucherDetailsImageOverlay;
        this.voucherDetailsLearnMoreLabel = voucherDetailsLearnMoreLabel;
        this.voucherDetailsLearnMoreText = voucherDetailsLearnMoreText;
        this.voucherDetailsPrice = voucherDetailsPrice;
        this.voucherDetailsTerms = voucherDetailsTerms;
        this.voucherDetailsText = voucherDetailsText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentVoucherDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentVoucherDetailsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater builds layout params for the root, while
        // attachToRoot stays false so the root itself is returned for binding; attaching is left
        // to the branch below.
        View root = inflater.inflate(R.layout.content_voucher_details, parent, false);
        // If attachToParent is true and parent is null, parent.addView throws a
        // NullPointerException, so callers that attach must pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentVoucherDetailsBinding bind(@NonNull View rootView) {
        // id always holds the ID being looked up, and the labelled block is left by break at the
        // first null. For example, if the image overlay is absent, the buy button, description
        // card and image are found, id stays R.id.voucher_details_image_overlay, and the four
        // later children are never looked up.
        int id;
        missingId: {
            id = R.id.voucher_details_buyButton;
            // findViewById searches rootView and everything below it and returns null when no view
            // has the ID; the result is cast to StyleableButton on assignment, so a view of
            // another class with this ID throws ClassCastException here.
            StyleableButton voucherDetailsBuyButton = rootView.findViewById(id);
            if (voucherDetailsBuyButton == null) {
                break missingId;
            }

            id = R.id.voucher_details_description_card;
            CardView voucherDetailsDescriptionCard = rootView.findViewById(id);
            if (voucherDetailsDescriptionCard == null) {
                break missingId;
            }

            id = R.id.voucher_details_image;
            AppCompatImageView voucherDetailsImage = rootView.findViewById(id);
            if (voucherDetailsImage == null) {
                break missingId;
            }

            id = R.id.voucher_details_image_overlay;
            StyleableTextView voucherDetailsImageOverlay = rootView.findViewById(id);
            if (voucherDetailsImageOverlay == null) {
                break missingId;
            }

            id = R.id.voucher_details_learnMore_label;
            StyleableTextView voucherDetailsLearnMoreLabel = rootView.findViewById(id);
            if (voucherDetailsLearnMoreLabel == null) {
                break missingId;
            }

            id = R.id.voucher_details_learnMore_text;
            WebView voucherDetailsLearnMoreText = rootView.findViewById(id);
            if (voucherDetailsLearnMoreText == null) {
                break missingId;
            }

            id = R.id.voucher_details_price;
            StyleableTextView voucherDetailsPrice = rootView.findViewById(id);
            if (voucherDetailsPrice == null) {
                break missingId;
            }

            id = R.id.voucher_details_terms;
            StyleableButton voucherDetailsTerms = rootView.findViewById(id);
            if (voucherDetailsTerms == null) {
                break missingId;
            }

            id = R.id.voucher_details_text;
            StyleableTextView voucherDetailsText = rootView.findViewById(id);
            if (voucherDetailsText == null) {
                break missingId;
            }

            // This cast throws ClassCastException unless bind was given a ScrollView root, for
            // example if it was given a view from a different layout that happens to contain all
            // nine IDs.
            return new ContentVoucherDetailsBinding((ScrollView) rootView, voucherDetailsBuyButton,
                    voucherDetailsDescriptionCard, voucherDetailsImage, voucherDetailsImageOverlay,
                    voucherDetailsLearnMoreLabel, voucherDetailsLearnMoreText, voucherDetailsPrice,
                    voucherDetailsTerms, voucherDetailsText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
