/*
 * Wraps the marketplace screen's inflated layout, whose root is a LinearLayoutCompat, and exposes
 * typed references to eleven of its child views plus the root. Both inflate methods end in bind,
 * and a tree that is already inflated can be passed straight to bind. bind looks up every required
 * child by id in a fixed order and builds an instance only once all of them are found, so a
 * constructed binding never holds a null view. Binding stops at the first absent id and throws a
 * NullPointerException that names it.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableCheckButton;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableLinearLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * The type Fragment marketplace binding.
 */
public final class FragmentMarketplaceBinding implements ViewBinding {
    /**
     * Root of the inflated tree and the value getRoot returns; it is the same object bind
     * received, cast to LinearLayoutCompat.
     */
    @NonNull
    private final LinearLayoutCompat root;

    /**
     * The Marketplace coins name.
     */
    @NonNull
    public final StyleableTextView marketplaceCoinsName;

    /**
     * The Marketplace lots switch.
     */
    @NonNull
    public final StyleableCheckButton marketplaceLotsSwitch;

    /**
     * The Marketplace offers switch.
     */
    @NonNull
    public final StyleableCheckButton marketplaceOffersSwitch;

    /**
     * The Marketplace recoins balance.
     */
    @NonNull
    public final StyleableTextView marketplaceRecoinsBalance;

    /**
     * The Marketplace recoins balance label.
     */
    @NonNull
    public final AppCompatImageView marketplaceRecoinsBalanceLabel;

    /**
     * The Marketplace recoins balance layout.
     */
    @NonNull
    public final StyleableLinearLayout marketplaceRecoinsBalanceLayout;

    /**
     * The Marketplace send kudos icon.
     */
    @NonNull
    public final StyleableImageButton marketplaceSendKudosIcon;

    /**
     * The Marketplace send kudos text.
     */
    @NonNull
    public final StyleableTextView marketplaceSendKudosText;

    /**
     * The Marketplace swipe refresh layout.
     */
    @NonNull
    public final SwipeRefreshLayout marketplaceSwipeRefreshLayout;

    /**
     * The Marketplace viewpager.
     */
    @NonNull
    public final ViewPager marketplaceViewpager;

    /**
     * The Marketplace vouchers switch.
     */
    @NonNull
    public final StyleableCheckButton marketplaceVouchersSwitch;

    /**
     * Private, so instances come only from bind, which passes views it has already checked for
     * null. Argument order must match the call in bind: three parameters are StyleableCheckButton
     * and three are StyleableTextView, so swapping two of a kind would still compile.
     */
    private FragmentMarketplaceBinding(@NonNull LinearLayoutCompat rootView,
                                       @NonNull StyleableTextView marketplaceCoinsName,
                                       @NonNull StyleableCheckButton marketplaceLotsSwitch,
                                       @NonNull StyleableCheckButton marketplaceOffersSwitch,
                                       @NonNull StyleableTextView marketplaceRecoinsBalance,
                                       @NonNull AppCompatImageView marketplaceRecoinsBalanceLabel,
                                       @NonNull StyleableLinearLayout marketplaceRecoinsBalanceLayout,
                                       @NonNull StyleableImageButton marketplaceSendKudosIcon,
                                       @NonNull StyleableTextView marketplaceSendKudosText,
                                       @NonNull SwipeRefreshLayout marketplaceSwipeRefreshLayout,
                                       @NonNull ViewPager marketplaceViewpager,
                                       @NonNull StyleableCheckButton marketplaceVouchersSwitch) {
        this.root = rootView;
        this.marketplaceCoinsName = marketplaceCoinsName;
        this.marketplaceLotsSwitch = marketplaceLotsSwitch;
        this.marketplaceOffersSwitch = marketplaceOffersSwitch;
        this.marketplaceRecoinsBalance = marketplaceRecoinsBalance;
        this.marketplaceRecoinsBalanceLabel = marketplaceRecoinsBalanceLabel;
        this.marketplaceRecoinsBalanceLayout = marketplaceRecoinsBalanceLayout;
        this.marketplaceSendKudosIcon = marketplaceSendKudosIcon;
        this.marketplaceSendKudosText = marketplaceSendKudosText;
        this.marketplaceSwipeRefreshLayout = marketplaceSwipeRefreshLayout;
        this.marketplaceViewpager = marketplaceViewpager;
        this.marketplaceVouchersSwitch = marketplaceVouchersSwitch;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * Inflate fragment marketplace binding.
     *
     * @param inflater the inflater
     * @return the fragment marketplace binding
     */
    @NonNull
    public static FragmentMarketplaceBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not turned into layout params and the
        // view is left detached, so the caller must add it to a hierarchy.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate fragment marketplace binding.
     *
     * @param inflater       the inflater
     * @param parent         the parent
     * @param attachToParent the attach to parent
     * @return the fragment marketplace binding
     */
    @NonNull
    public static FragmentMarketplaceBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation always uses attachToRoot false; parent is passed only so the root's layout
        // attributes become layout params for that parent. Attaching separately below means this
        // call returns the layout root itself rather than the parent, which bind needs in order to
        // cast and search it.
        View root = inflater.inflate(R.layout.fragment_marketplace, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException. A null parent is fine when attachToParent is false.
            parent.addView(root);
        }
        // Binding runs after attaching, so if a view is missing the exception is thrown while the
        // root is already inside parent.
        return bind(root);
    }

    /**
     * Bind fragment marketplace binding.
     *
     * @param rootView the root view
     * @return the fragment marketplace binding
     */
    @NonNull
    public static FragmentMarketplaceBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing.
        int id;
        // Each successful lookup falls through to the next one. Any null breaks out to the error
        // path below, with id still holding the view that was not found.
        missingId: {
            // findViewById searches rootView and its descendants. The result is cast to the
            // declared type on assignment, so a view with this id but another class throws
            // ClassCastException here instead of being reported as missing.
            id = R.id.marketplace_coins_name;
            StyleableTextView marketplaceCoinsName = rootView.findViewById(id);
            if (marketplaceCoinsName == null) {
                break missingId;
            }

            id = R.id.marketplace_lots_switch;
            StyleableCheckButton marketplaceLotsSwitch = rootView.findViewById(id);
            if (marketplaceLotsSwitch == null) {
                break missingId;
            }

            id = R.id.marketplace_offers_switch;
            StyleableCheckButton marketplaceOffersSwitch = rootView.findViewById(id);
            if (marketplaceOffersSwitch == null) {
                break missingId;
            }

            // Example: if the layout lacks marketplace_recoins_balance, the first three lookups
            // succeed and id stays set to this value. The break then skips the remaining seven
            // lookups, and the message names marketplace_recoins_balance.
            id = R.id.marketplace_recoins_balance;
            StyleableTextView marketplaceRecoinsBalance = rootView.findViewById(id);
            if (marketplaceRecoinsBalance == null) {
                break missingId;
            }

            id = R.id.fragment_marketplace_recoinsBalanceLabel;
            AppCompatImageView marketplaceRecoinsBalanceLabel = rootView.findViewById(id);
            if (marketplaceRecoinsBalanceLabel == null) {
                break missingId;
            }

            id = R.id.marketplace_recoins_balance_layout;
            StyleableLinearLayout marketplaceRecoinsBalanceLayout = rootView.findViewById(id);
            if (marketplaceRecoinsBalanceLayout == null) {
                break missingId;
            }

            id = R.id.marketplace_send_kudos_icon;
            StyleableImageButton marketplaceSendKudosIcon = rootView.findViewById(id);
            if (marketplaceSendKudosIcon == null) {
                break missingId;
            }

            id = R.id.marketplace_send_kudos_text;
            StyleableTextView marketplaceSendKudosText = rootView.findViewById(id);
            if (marketplaceSendKudosText == null) {
                break missingId;
            }

            id = R.id.marketplace_swipe_refresh_layout;
            SwipeRefreshLayout marketplaceSwipeRefreshLayout = rootView.findViewById(id);
            if (marketplaceSwipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.marketplace_viewpager;
            ViewPager marketplaceViewpager = rootView.findViewById(id);
            if (marketplaceViewpager == null) {
                break missingId;
            }

            id = R.id.marketplace_vouchers_switch;
            StyleableCheckButton marketplaceVouchersSwitch = rootView.findViewById(id);
            if (marketplaceVouchersSwitch == null) {
                break missingId;
            }

            // Reached only when all eleven lookups returned non-null. The cast requires the root
            // to be a LinearLayoutCompat; any other root type throws ClassCastException here,
            // after every child check has passed.
            return new FragmentMarketplaceBinding((LinearLayoutCompat) rootView,
                    marketplaceCoinsName, marketplaceLotsSwitch, marketplaceOffersSwitch,
                    marketplaceRecoinsBalance, marketplaceRecoinsBalanceLabel,
                    marketplaceRecoinsBalanceLayout, marketplaceSendKudosIcon,
                    marketplaceSendKudosText, marketplaceSwipeRefreshLayout, marketplaceViewpager,
                    marketplaceVouchersSwitch);
        }
        // Turns the numeric id into its resource name, of the form package:id/entry, so the
        // message is readable. This line runs only after a break.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing id is reported; views later in the sequence were never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
