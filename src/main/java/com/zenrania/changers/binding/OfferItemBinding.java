/*
 * Gives typed access to the nine child views of the offers lottery item card: an image, title,
 * price, recoins symbol and difference, a "you need" text, two circular progress views and a
 * constraint layout. Both inflate overloads end in bind, which resolves each child by ID against
 * the card root in a fixed order. A missing child aborts binding with a NullPointerException
 * naming the first absent ID. Otherwise the binding holds the card as its root and the children as
 * final fields.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.card.MaterialCardView;

public final class OfferItemBinding implements ViewBinding {
  /**
   * The card itself; bind casts the root view to MaterialCardView instead of searching for it, and
   * only getRoot exposes it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView offersItemImage;

  @NonNull
  public final StyleableTextView offersItemPrice;

  @NonNull
  public final StyleableTextView offersItemRecoinsDiff;

  @NonNull
  public final CircularProgressView offersItemRecoinsProgress;

  /**
   * Looked up under its own ID, separately from offersItemRecoinsProgress; both must exist for
   * bind to succeed.
   */
  @NonNull
  public final CircularProgressView offersItemRecoinsProgressBackground;

  @NonNull
  public final StyleableConstraintLayout offersItemRecoinsProgressLayout;

  @NonNull
  public final StyleableTextView offersItemRecoinsSymbol;

  @NonNull
  public final StyleableTextView offersItemTitle;

  @NonNull
  public final StyleableTextView offersItemYouNeed;

  private OfferItemBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView offersItemImage, @NonNull StyleableTextView offersItemPrice,
      @NonNull StyleableTextView offersItemRecoinsDiff,
      @NonNull CircularProgressView offersItemRecoinsProgress,
      @NonNull CircularProgressView offersItemRecoinsProgressBackground,
      @NonNull StyleableConstraintLayout offersItemRecoinsProgressLayout,
      @NonNull StyleableTextView offersItemRecoinsSymbol,
      @NonNull StyleableTextView offersItemTitle, @NonNull StyleableTextView offersItemYouNeed) {
    this.rootView = rootView;
    this.offersItemImage = offersItemImage;
    this.offersItemPrice = offersItemPrice;
    this.offersItemRecoinsDiff = offersItemRecoinsDiff;
    this.offersItemRecoinsProgress = offersItemRecoinsProgress;
    this.offersItemRecoinsProgressBackground = offersItemRecoinsProgressBackground;
    this.offersItemRecoinsProgressLayout = offersItemRecoinsProgressLayout;
    this.offersItemRecoinsSymbol = offersItemRecoinsSymbol;
    this.offersItemTitle = offersItemTitle;
    this.offersItemYouNeed = offersItemYouNeed;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is attached to nothing and its layout params are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; when attachToParent is true the root is added afterward with
    // addView, which appends it as the parent's last child.
    View root = inflater.inflate(R.layout.item_offers_lottery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfferItemBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // Each step sets id before searching, so a break carries the failing ID out to the message
    // code below the block, and nothing after the first miss is looked up.
    missingId: {
      id = R.id.offers_item_image;
      AppCompatImageView offersItemImage = rootView.findViewById(id);
      if (offersItemImage == null) {
        break missingId;
      }

      id = R.id.offers_item_price;
      StyleableTextView offersItemPrice = rootView.findViewById(id);
      if (offersItemPrice == null) {
        break missingId;
      }

      id = R.id.offers_item_recoinsDiff;
      StyleableTextView offersItemRecoinsDiff = rootView.findViewById(id);
      if (offersItemRecoinsDiff == null) {
        break missingId;
      }

      id = R.id.offers_item_recoinsProgress;
      CircularProgressView offersItemRecoinsProgress = rootView.findViewById(id);
      if (offersItemRecoinsProgress == null) {
        break missingId;
      }

      id = R.id.offers_item_recoinsProgressBackground;
      CircularProgressView offersItemRecoinsProgressBackground = rootView.findViewById(id);
      if (offersItemRecoinsProgressBackground == null) {
        break missingId;
      }

      id = R.id.offers_item_recoinsProgressLayout;
      StyleableConstraintLayout offersItemRecoinsProgressLayout = rootView.findViewById(id);
      if (offersItemRecoinsProgressLayout == null) {
        break missingId;
      }

      id = R.id.offers_item_recoinsSymbol;
      StyleableTextView offersItemRecoinsSymbol = rootView.findViewById(id);
      if (offersItemRecoinsSymbol == null) {
        break missingId;
      }

      id = R.id.offers_item_title;
      StyleableTextView offersItemTitle = rootView.findViewById(id);
      if (offersItemTitle == null) {
        break missingId;
      }

      id = R.id.offers_item_youNeed;
      StyleableTextView offersItemYouNeed = rootView.findViewById(id);
      if (offersItemYouNeed == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null.
      return new OfferItemBinding((MaterialCardView) rootView, offersItemImage, offersItemPrice,
          offersItemRecoinsDiff, offersItemRecoinsProgress, offersItemRecoinsProgressBackground,
          offersItemRecoinsProgressLayout, offersItemRecoinsSymbol, offersItemTitle,
          offersItemYouNeed);
    }
    // Example: if offers_item_recoinsSymbol is missing, the six earlier lookups passed, id equals
    // that ID, and getResourceName turns it into the package-qualified name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
