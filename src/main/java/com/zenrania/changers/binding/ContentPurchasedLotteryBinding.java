package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * The type Content purchased lottery binding.
 */
public final class ContentPurchasedLotteryBinding implements ViewBinding {
    /**
     * Binding for R.layout.content_purchasedlottery. The root is the ConstraintLayout also exposed
     * as purchasedLotteryContainer.
     */
    @NonNull
    private final ConstraintLayout root;

    /**
     * The Purchased lottery lots layout.
     */
    @NonNull
    public final LinearLayout purchasedLotteryLotsLayout;

    /**
     * The Purchased lottery title.
     */
    @NonNull
    public final StyleableTextView purchasedLotteryTitle;

    /**
     * The Purchased lottery icon.
     */
    @NonNull
    public final AppCompatImageView purchasedLotteryIcon;

    /**
     * The Purchased lottery container.
     */
    @NonNull
    public final ConstraintLayout purchasedLotteryContainer;

    /**
     * When built by bind, root and purchasedLotteryContainer are the same view.
     */
    private ContentPurchasedLotteryBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull LinearLayout purchasedLotteryLotsLayout,
                                           @NonNull StyleableTextView purchasedLotteryTitle,
                                           @NonNull AppCompatImageView purchasedLotteryIcon,
                                           @NonNull ConstraintLayout purchasedLotteryContainer) {
        this.root = rootView;
        this.purchasedLotteryLotsLayout = purchasedLotteryLotsLayout;
        this.purchasedLotteryTitle = purchasedLotteryTitle;
        this.purchasedLotteryIcon = purchasedLotteryIcon;
        this.purchasedLotteryContainer = purchasedLotteryContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflate content purchased lottery binding.
     *
     * @param inflater the inflater
     * @return the content purchased lottery binding
     */
    @NonNull
    public static ContentPurchasedLotteryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate content purchased lottery binding.
     *
     * @param inflater       the inflater
     * @param parent         the parent
     * @param attachToParent the attach to parent
     * @return the content purchased lottery binding
     */
    @NonNull
    public static ContentPurchasedLotteryBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the inflated root rather than parent; parent
        // still provides LayoutParams.
        View root = inflater.inflate(R.layout.content_purchasedlottery, parent, false);
        // Requires a non-null parent; a null parent here throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind content purchased lottery binding.
     *
     * @param rootView the root view
     * @return the content purchased lottery binding
     */
    @NonNull
    public static ContentPurchasedLotteryBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // Lookups run in field order, and the first one returning null breaks out with id naming
        // it.
        missingId: {
            id = R.id.purchased_lottery_lots_layout;
            LinearLayout purchasedLotteryLotsLayout = rootView.findViewById(id);
            if (purchasedLotteryLotsLayout == null) {
                break missingId;
            }

            id = R.id.purchased_lottery_title;
            StyleableTextView purchasedLotteryTitle = rootView.findViewById(id);
            if (purchasedLotteryTitle == null) {
                break missingId;
            }

            // The icon field is bound to R.id.appCompatImageView, not an id named after the field.
            // Renaming that id in the layout breaks this lookup.
            id = R.id.appCompatImageView;
            AppCompatImageView purchasedLotteryIcon = rootView.findViewById(id);
            if (purchasedLotteryIcon == null) {
                break missingId;
            }

            // No lookup here: the container is the root itself. The cast to ConstraintLayout
            // throws ClassCastException for any other root type.
            ConstraintLayout purchasedLotteryContainer = (ConstraintLayout) rootView;

            return new ContentPurchasedLotteryBinding((ConstraintLayout) rootView,
                    purchasedLotteryLotsLayout, purchasedLotteryTitle, purchasedLotteryIcon,
                    purchasedLotteryContainer);
        }
        // Resolves the failing id to its resource name for the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
