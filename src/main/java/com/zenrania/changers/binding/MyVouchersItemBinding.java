/*
 * Binds a voucher list item whose root is a CardView containing a ConstraintLayout, a guideline,
 * an image and a title. Both inflate variants inflate R.layout.item_myvouchers and pass the result
 * to bind. bind checks three child ids and the container id and passes the root twice to the
 * constructor, once as the binding's root and once as itemCard. A missing id stops bind with an
 * exception that names it.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * Class for binding android layout passed as input.
 */
public final class MyVouchersItemBinding implements ViewBinding {

    /**
     * Root CardView returned by getRoot(). It is the same object as itemCard.
     */
    @NonNull
    private final CardView root;

    /**
     * Filled from the view with id linearLayout3, which bind casts to ConstraintLayout despite the
     * id's name.
     */
    @NonNull
    public final ConstraintLayout itemLayout;

    /**
     * Not looked up by id. bind stores the root CardView here, so itemCard and getRoot() always
     * refer to the same view.
     */
    @NonNull
    public final CardView itemCard;

    /**
     * A ConstraintLayout Guideline child. It is bound like the visible views and is required in
     * the same way.
     */
    @NonNull
    public final Guideline itemGuideline;

    @NonNull
    public final AppCompatImageView itemImage;

    @NonNull
    public final StyleableTextView itemTitle;

    /**
     * Only bind calls this constructor. The first two CardView arguments receive the same object.
     */
    private MyVouchersItemBinding(@NonNull final CardView rootView,
            @NonNull final ConstraintLayout linearLayout3,
            @NonNull final CardView myvouchersItemCard,
            @NonNull final Guideline myvouchersItemGuideline,
            @NonNull final AppCompatImageView myvouchersItemImage,
            @NonNull final StyleableTextView myvouchersItemTitle) {
        this.root = rootView;
        this.itemLayout = linearLayout3;
        this.itemCard = myvouchersItemCard;
        this.itemGuideline = myvouchersItemGuideline;
        this.itemImage = myvouchersItemImage;
        this.itemTitle = myvouchersItemTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    /**
     * Looks up the container id first, then the guideline, image and title. The card needs no
     * lookup because it is the root itself.
     */
    @NonNull
    public static MyVouchersItemBinding bind(@NonNull final View view) {
        int id;
        missingId: {

            id = R.id.linearLayout3;
            final ConstraintLayout linearLayout3 = (ConstraintLayout) view.findViewById(id);
            if (linearLayout3 == null) {
                break missingId;
            }

            // Casting the root here means a non-CardView root fails with ClassCastException before
            // the guideline lookup. At this point id still holds R.id.linearLayout3, but the
            // exception thrown is a ClassCastException, not the missing-id error.
            final CardView myvouchersItemCard = (CardView) view;

            id = R.id.myvouchers_item_guideline;
            final Guideline myvouchersItemGuideline = (Guideline) view.findViewById(id);
            if (myvouchersItemGuideline == null) {
                break missingId;
            }

            id = R.id.myvouchers_item_image;
            final AppCompatImageView myvouchersItemImage = (AppCompatImageView) view.findViewById(id);
            if (myvouchersItemImage == null) {
                break missingId;
            }

            id = R.id.myvouchers_item_title;
            final StyleableTextView myvouchersItemTitle = (StyleableTextView) view.findViewById(id);
            if (myvouchersItemTitle == null) {
                break missingId;
            }

            // myvouchersItemCard is passed twice so that both the root and itemCard are the root
            // CardView.
            return new MyVouchersItemBinding(myvouchersItemCard, linearLayout3, myvouchersItemCard,
                myvouchersItemGuideline, myvouchersItemImage, myvouchersItemTitle);
        }
        // Reached only through a break. Example: if the title is missing, id is
        // R.id.myvouchers_item_title and the message ends with that id's resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MyVouchersItemBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static MyVouchersItemBinding inflate(@NonNull final LayoutInflater layoutInflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // With a parent, the inflater builds card layout params that suit that container.
        // Attaching waits for the explicit addView so it happens only when requested.
        final View view = layoutInflater.inflate(R.layout.item_myvouchers, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
