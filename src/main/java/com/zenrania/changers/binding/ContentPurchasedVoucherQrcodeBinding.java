/*
 * Wraps the view tree of the content_purchasedvoucher_qrcode layout and exposes its six named
 * child views as fields on one object. Both inflate overloads end in bind, which looks each child
 * up by ID in a fixed order and builds the instance only if all six are found. The first missing
 * view stops the lookups and raises a NullPointerException naming that ID. Inflation never
 * attaches through the inflater, so bind always receives the layout's own root, which must be a
 * ConstraintLayout.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ContentPurchasedVoucherQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final StyleableTextView voucherCode;

  @NonNull
  public final AppCompatImageView voucherImage;

  @NonNull
  public final Guideline qrcodeEnd;

  @NonNull
  public final Guideline qrcodeStart;

  @NonNull
  public final AppCompatImageView shareQrcode;

  @NonNull
  public final StyleableTextView storeLink;

  /**
   * Private, so instances come only from bind; the parameter names keep the full layout IDs while
   * the fields use shorter names.
   */
  private ContentPurchasedVoucherQrcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableTextView activityPurchasedvoucherCode,
      @NonNull AppCompatImageView activityPurchasedvoucherImage,
      @NonNull Guideline activityPurchasedvoucherQrcodeEnd,
      @NonNull Guideline activityPurchasedvoucherQrcodeStart,
      @NonNull AppCompatImageView activityPurchasedvoucherShareQrcode,
      @NonNull StyleableTextView activityPurchasedvoucherStoreLink) {
    this.root = rootView;
    this.voucherCode = activityPurchasedvoucherCode;
    this.voucherImage = activityPurchasedvoucherImage;
    this.qrcodeEnd = activityPurchasedvoucherQrcodeEnd;
    this.qrcodeStart = activityPurchasedvoucherQrcodeStart;
    this.shareQrcode = activityPurchasedvoucherShareQrcode;
    this.storeLink = activityPurchasedvoucherStoreLink;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContentPurchasedVoucherQrcodeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to produce LayoutParams, so
    // a caller adding the view later supplies its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPurchasedVoucherQrcodeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the inflated root rather than the
    // parent; a given parent still supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.content_purchasedvoucher_qrcode, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPurchasedVoucherQrcodeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // A break at any step jumps past the return to the error lines after the block; the return
    // runs only when all six lookups found a view.
    missingId: {
      id = R.id.activity_purchasedvoucher_code;
      StyleableTextView activityPurchasedvoucherCode = rootView.findViewById(id);
      if (activityPurchasedvoucherCode == null) {
        break missingId;
      }

      id = R.id.activity_purchasedvoucher_image;
      AppCompatImageView activityPurchasedvoucherImage = rootView.findViewById(id);
      if (activityPurchasedvoucherImage == null) {
        break missingId;
      }

      id = R.id.activity_purchasedvoucher_qrcodeEnd;
      Guideline activityPurchasedvoucherQrcodeEnd = rootView.findViewById(id);
      if (activityPurchasedvoucherQrcodeEnd == null) {
        break missingId;
      }

      id = R.id.activity_purchasedvoucher_qrcodeStart;
      Guideline activityPurchasedvoucherQrcodeStart = rootView.findViewById(id);
      if (activityPurchasedvoucherQrcodeStart == null) {
        break missingId;
      }

      id = R.id.activity_purchasedvoucher_shareQrcode;
      AppCompatImageView activityPurchasedvoucherShareQrcode = rootView.findViewById(id);
      if (activityPurchasedvoucherShareQrcode == null) {
        break missingId;
      }

      id = R.id.activity_purchasedvoucher_storeLink;
      StyleableTextView activityPurchasedvoucherStoreLink = rootView.findViewById(id);
      if (activityPurchasedvoucherStoreLink == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ContentPurchasedVoucherQrcodeBinding((ConstraintLayout) rootView,
          activityPurchasedvoucherCode, activityPurchasedvoucherImage,
          activityPurchasedvoucherQrcodeEnd, activityPurchasedvoucherQrcodeStart,
          activityPurchasedvoucherShareQrcode, activityPurchasedvoucherStoreLink);
    }
    // getResourceName returns the ID as package:type/entry, so the message names the first missing
    // view, for example activity_purchasedvoucher_image when the code view was found but the image
    // was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
