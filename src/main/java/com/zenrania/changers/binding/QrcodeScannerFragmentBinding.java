/*
 * Binds the QR scanner layout, whose root is a StyleableConstraintLayout. It exposes a camera
 * preview, a graphic overlay, two text views, three guidelines and the root itself under a second
 * field name. bind checks each required child by id in order and throws a NullPointerException
 * naming the first missing one. The inflate methods only create the tree and then delegate to
 * bind.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.qrcode.CameraSourcePreview;
import com.zenrania.changers.view.qrcode.GraphicOverlay;

/**
 * Instances come only from bind, so every field is non-null once an instance exists.
 */
public final class QrcodeScannerFragmentBinding implements ViewBinding {
  @NonNull
  private final StyleableConstraintLayout rootView;

  @NonNull
  public final GraphicOverlay activityBarcodeFireFaceOverlay;

  @NonNull
  public final CameraSourcePreview activityBarcodeFirePreview;

  @NonNull
  public final StyleableTextView activityBarcodeText;

  /**
   * Holds the same object as rootView, because bind assigns the root to both fields.
   */
  @NonNull
  public final StyleableConstraintLayout qrcodeFragmentFireTopLayout;

  /**
   * Guidelines are looked up by id like any other child, so each must be present in the layout or
   * bind fails.
   */
  @NonNull
  public final Guideline qrcodeFragmentGuideline19;

  @NonNull
  public final Guideline qrcodeFragmentGuideline81;

  @NonNull
  public final Guideline qrcodeFragmentGuidelineh40;

  @NonNull
  public final StyleableTextView qrcodeFragmentTitle;

  private QrcodeScannerFragmentBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull GraphicOverlay activityBarcodeFireFaceOverlay,
      @NonNull CameraSourcePreview activityBarcodeFirePreview,
      @NonNull StyleableTextView activityBarcodeText,
      @NonNull StyleableConstraintLayout qrcodeFragmentFireTopLayout,
      @NonNull Guideline qrcodeFragmentGuideline19, @NonNull Guideline qrcodeFragmentGuideline81,
      @NonNull Guideline qrcodeFragmentGuidelineh40,
      @NonNull StyleableTextView qrcodeFragmentTitle) {
    this.rootView = rootView;
    this.activityBarcodeFireFaceOverlay = activityBarcodeFireFaceOverlay;
    this.activityBarcodeFirePreview = activityBarcodeFirePreview;
    this.activityBarcodeText = activityBarcodeText;
    this.qrcodeFragmentFireTopLayout = qrcodeFragmentFireTopLayout;
    this.qrcodeFragmentGuideline19 = qrcodeFragmentGuideline19;
    this.qrcodeFragmentGuideline81 = qrcodeFragmentGuideline81;
    this.qrcodeFragmentGuidelineh40 = qrcodeFragmentGuidelineh40;
    this.qrcodeFragmentTitle = qrcodeFragmentTitle;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrcodeScannerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrcodeScannerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so this returns the layout root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.qrcode_scanner_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrcodeScannerFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A null from any lookup breaks here, and id still names the missing view.
    missingId: {
      id = R.id.activity_barcode_fireFaceOverlay;
      GraphicOverlay activityBarcodeFireFaceOverlay = rootView.findViewById(id);
      if (activityBarcodeFireFaceOverlay == null) {
        break missingId;
      }

      id = R.id.activity_barcode_firePreview;
      CameraSourcePreview activityBarcodeFirePreview = rootView.findViewById(id);
      if (activityBarcodeFirePreview == null) {
        break missingId;
      }

      id = R.id.activity_barcode_text;
      StyleableTextView activityBarcodeText = rootView.findViewById(id);
      if (activityBarcodeText == null) {
        break missingId;
      }

      // No lookup is needed here because this is the root itself. The cast runs before the
      // guideline checks, so a root of another type throws ClassCastException before any guideline
      // or the title is looked up.
      StyleableConstraintLayout qrcodeFragmentFireTopLayout = (StyleableConstraintLayout) rootView;

      id = R.id.qrcodeFragment_guideline19;
      Guideline qrcodeFragmentGuideline19 = rootView.findViewById(id);
      if (qrcodeFragmentGuideline19 == null) {
        break missingId;
      }

      id = R.id.qrcodeFragment_guideline81;
      Guideline qrcodeFragmentGuideline81 = rootView.findViewById(id);
      if (qrcodeFragmentGuideline81 == null) {
        break missingId;
      }

      id = R.id.qrcodeFragment_guidelineh40;
      Guideline qrcodeFragmentGuidelineh40 = rootView.findViewById(id);
      if (qrcodeFragmentGuidelineh40 == null) {
        break missingId;
      }

      id = R.id.qrcodeFragment_title;
      StyleableTextView qrcodeFragmentTitle = rootView.findViewById(id);
      if (qrcodeFragmentTitle == null) {
        break missingId;
      }

      // Reached only when all seven id lookups succeed. The root is passed both as rootView and as
      // qrcodeFragmentFireTopLayout.
      return new QrcodeScannerFragmentBinding((StyleableConstraintLayout) rootView,
          activityBarcodeFireFaceOverlay, activityBarcodeFirePreview, activityBarcodeText,
          qrcodeFragmentFireTopLayout, qrcodeFragmentGuideline19, qrcodeFragmentGuideline81,
          qrcodeFragmentGuidelineh40, qrcodeFragmentTitle);
    }
    // Runs only after a break, so id is always the first view that was not found, given as
    // package:id/entry in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
