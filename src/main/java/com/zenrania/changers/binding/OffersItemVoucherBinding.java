/*
 * Binds the item_offers_voucher layout. Its MaterialCardView root holds an image, a title, a
 * price, a you-need text, a recoins symbol, a recoins difference text, a constraint layout and two
 * CircularProgressView instances. Both inflate overloads end in bind, which requires all nine
 * children and stops at the first missing one. The resulting instance is a fixed set of references
 * into that one card.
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

public final class OffersItemVoucherBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final StyleableTextView price;

  @NonNull
  public final StyleableTextView recoinsDiff;

  /**
   * recoinsProgress and recoinsProgressBackground are two distinct CircularProgressView instances
   * with separate ids. bind requires both, so the layout cannot drop either one.
   */
  @NonNull
  public final CircularProgressView recoinsProgress;

  @NonNull
  public final CircularProgressView recoinsProgressBackground;

  /**
   * Required like every other field; a layout without offers_item_recoinsProgressLayout makes bind
   * throw.
   */
  @NonNull
  public final StyleableConstraintLayout recoinsProgressLayout;

  @NonNull
  public final StyleableTextView recoinsSymbol;

  @NonNull
  public final StyleableTextView titleText;

  @NonNull
  public final StyleableTextView youNeedText;

  /**
   * Only stores references; non-null is guaranteed by the checks in bind, not here.
   */
  private OffersItemVoucherBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView offersItemImage, @NonNull StyleableTextView offersItemPrice,
      @NonNull StyleableTextView offersItemRecoinsDiff,
      @NonNull CircularProgressView offersItemRecoinsProgress,
      @NonNull CircularProgressView offersItemRecoinsProgressBackground,
      @NonNull StyleableConstraintLayout offersItemRecoinsProgressLayout,
      @NonNull StyleableTextView offersItemRecoinsSymbol,
      @NonNull StyleableTextView offersItemTitle, @NonNull StyleableTextView offersItemYouNeed) {
    this.rootView = rootView;
    this.image = offersItemImage;
    this.price = offersItemPrice;
    this.recoinsDiff = offersItemRecoinsDiff;
    this.recoinsProgress = offersItemRecoinsProgress;
    this.recoinsProgressBackground = offersItemRecoinsProgressBackground;
    this.recoinsProgressLayout = offersItemRecoinsProgressLayout;
    this.recoinsSymbol = offersItemRecoinsSymbol;
    this.titleText = offersItemTitle;
    this.youNeedText = offersItemYouNeed;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static OffersItemVoucherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card's layout_ attributes are ignored and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OffersItemVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false gives a root with that container's layout
    // params but not yet attached. A true attachToParent adds it at once and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_offers_voucher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OffersItemVoucherBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Lookups follow the id names in alphabetical order, image through youNeed. For example, a
    // missing symbol leaves id at offers_item_recoinsSymbol, and title and youNeed are never
    // checked.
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

      // The cast throws ClassCastException if the root element is not a MaterialCardView.
      return new OffersItemVoucherBinding((MaterialCardView) rootView, offersItemImage,
          offersItemPrice, offersItemRecoinsDiff, offersItemRecoinsProgress,
          offersItemRecoinsProgressBackground, offersItemRecoinsProgressLayout,
          offersItemRecoinsSymbol, offersItemTitle, offersItemYouNeed);
    }
    // The message carries the full package:type/entry name of the first absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
