/*
 * Collects the views of the qrcode_invite_fragment layout, under a ConstraintLayout root, into one
 * holder. The views are text views, image buttons, two Guidelines, a progress bar with two label
 * lines, an ImageView, a FrameLayout and a LinearLayoutCompat. The inflate overloads build that
 * tree and delegate to bind. bind resolves thirteen child IDs in a fixed order and throws with the
 * resource name of the first absent one, so a constructed instance has no null field.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableProgressBar;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class QrcodeInviteBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final StyleableTextView copy;

   @NonNull
   public final StyleableImageButton downloadIcon;

   /**
    * A Guideline is a ConstraintLayout helper that does not draw, yet bind still requires it.
    * Removing either guideline from the layout makes bind throw.
    */
   @NonNull
   public final Guideline guide25;

   @NonNull
   public final Guideline guide75;

   @NonNull
   public final StyleableTextView progressLabelLine1;

   @NonNull
   public final StyleableTextView progressLabelLine2;

   @NonNull
   public final StyleableProgressBar progressbar;

   @NonNull
   public final ImageView qrcode;

   @NonNull
   public final FrameLayout qrcodeShareProgress;

   @NonNull
   public final StyleableImageButton shareIcon;

   @NonNull
   public final StyleableTextView shareLink;

   @NonNull
   public final LinearLayoutCompat shareLinkLayout;

   @NonNull
   public final StyleableTextView title;

   /**
    * Private, with the thirteen children in the order bind resolves them; the parameters keep the
    * qrcodeinvite prefix of their IDs while the fields drop it.
    */
   private QrcodeInviteBinding(@NonNull ConstraintLayout rootView,
       @NonNull StyleableTextView qrcodeinviteCopy,
       @NonNull StyleableImageButton qrcodeinviteDownloadIcon,
       @NonNull Guideline qrcodeinviteGuide25, @NonNull Guideline qrcodeinviteGuide75,
       @NonNull StyleableTextView qrcodeinviteProgressLabelLine1,
       @NonNull StyleableTextView qrcodeinviteProgressLabelLine2,
       @NonNull StyleableProgressBar qrcodeinviteProgressbar, @NonNull ImageView qrcodeinviteQrcode,
       @NonNull FrameLayout qrcodeinviteQrcodeShareProgress,
       @NonNull StyleableImageButton qrcodeinviteShareIcon,
       @NonNull StyleableTextView qrcodeinviteShareLink,
       @NonNull LinearLayoutCompat qrcodeinviteShareLinkLayout,
       @NonNull StyleableTextView qrcodeinviteTitle) {
     this.rootView = rootView;
     this.copy = qrcodeinviteCopy;
     this.downloadIcon = qrcodeinviteDownloadIcon;
     this.guide25 = qrcodeinviteGuide25;
     this.guide75 = qrcodeinviteGuide75;
     this.progressLabelLine1 = qrcodeinviteProgressLabelLine1;
     this.progressLabelLine2 = qrcodeinviteProgressLabelLine2;
     this.progressbar = qrcodeinviteProgressbar;
     this.qrcode = qrcodeinviteQrcode;
     this.qrcodeShareProgress = qrcodeinviteQrcodeShareProgress;
     this.shareIcon = qrcodeinviteShareIcon;
     this.shareLink = qrcodeinviteShareLink;
     this.shareLinkLayout = qrcodeinviteShareLinkLayout;
     this.title = qrcodeinviteTitle;
   }

   @NonNull
   @Override
   public ConstraintLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static QrcodeInviteBinding bind(@NonNull View rootView) {
     // Holds the ID being looked up, so after a break it names the view that was not found.
     int id;
     missingId: {
       id = R.id.qrcodeinvite_copy;
       StyleableTextView qrcodeinviteCopy = rootView.findViewById(id);
       if (qrcodeinviteCopy == null) {
         break missingId;
       }

       id = R.id.qrcodeinvite_downloadIcon;
       StyleableImageButton qrcodeinviteDownloadIcon = rootView.findViewById(id);
       if (qrcodeinviteDownloadIcon == null) {
         break missingId;
       }

       id = R.id.qrcodeinvite_guide25;
       Guideline qrcodeinviteGuide25 = rootView.findViewById(id);
       if (qrcodeinviteGuide25 == null) {
         break missingId;
       }

       id = R.id.qrcodeinvite_guide75;
       Guideline qrcodeinviteGuide75 = rootView.findViewById(id);
       if (qrcodeinviteGuide75 == null) {
         break missingId;
       }

       id = R.id.qrcodeinvite_progressLabelLine1;
       StyleableTextView qrcodeinviteProgressLabelLine1 = rootView.findViewById(id);
       if (qrcodeinviteProgressLabelLine1 == null) {
         break missingId;
       }

       id = R.id.qrcodeinvite_progressLabelLine2;
       StyleableTextView qrcodeinviteProgressLabelLine2 = rootView.findViewById(id);
       if (qrcodeinviteProgressLabelLine2 == null) {
         break missingId;
       }

       id = R.id.qrcodeinvite_progressbar;
       StyleableProgressBar qrcodeinviteProgressbar = rootView.findViewById(id);
       if (qrcodeinviteProgressbar == null) {
         break missingId;
       }

       // Typed as a plain ImageView, unlike the Styleable views around it. The found view must be
       // an ImageView or a subclass, or the implicit cast from findViewById throws
       // ClassCastException.
       id = R.id.qrcodeinvite_qrcode;
       ImageView qrcodeinviteQrcode = rootView.findViewById(id);
       if (qrcodeinviteQrcode == null) {
         break missingId;
       }

       id = R.id.qrcodeinvite_qrcodeShareProgress;
       FrameLayout qrcodeinviteQrcodeShareProgress = rootView.findViewById(id);
       if (qrcodeinviteQrcodeShareProgress == null) {
         break missingId;
       }

       id = R.id.qrcodeinvite_shareIcon;
       StyleableImageButton qrcodeinviteShareIcon = rootView.findViewById(id);
       if (qrcodeinviteShareIcon == null) {
         break missingId;
       }

       id = R.id.qrcodeinvite_shareLink;
       StyleableTextView qrcodeinviteShareLink = rootView.findViewById(id);
       if (qrcodeinviteShareLink == null) {
         break missingId;
       }

       id = R.id.qrcodeinvite_shareLinkLayout;
       LinearLayoutCompat qrcodeinviteShareLinkLayout = rootView.findViewById(id);
       if (qrcodeinviteShareLinkLayout == null) {
         break missingId;
       }

       id = R.id.qrcodeinvite_title;
       StyleableTextView qrcodeinviteTitle = rootView.findViewById(id);
       if (qrcodeinviteTitle == null) {
         break missingId;
       }

       // The root cast runs only after all thirteen lookups pass; a root that is not a
       // ConstraintLayout throws ClassCastException here.
       return new QrcodeInviteBinding((ConstraintLayout) rootView, qrcodeinviteCopy,
           qrcodeinviteDownloadIcon, qrcodeinviteGuide25, qrcodeinviteGuide75,
           qrcodeinviteProgressLabelLine1, qrcodeinviteProgressLabelLine2, qrcodeinviteProgressbar,
           qrcodeinviteQrcode, qrcodeinviteQrcodeShareProgress, qrcodeinviteShareIcon,
           qrcodeinviteShareLink, qrcodeinviteShareLinkLayout, qrcodeinviteTitle);
     }
     // Example: if only title is missing, twelve lookups succeed and the thirteenth breaks with id
     // equal to R.id.qrcodeinvite_title, whose full resource name ends the message.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static QrcodeInviteBinding inflate(@NonNull LayoutInflater inflater) {
     // Gives a detached tree with no parent LayoutParams, for callers that attach or return the
     // root themselves.
     return inflate(inflater, null, false);
   }

   @NonNull
   public static QrcodeInviteBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Inflates qrcode_invite_fragment without attaching, so root is the ConstraintLayout itself
     // and not the parent.
     View root = inflater.inflate(R.layout.qrcode_invite_fragment, parent, false);
     if (attachToParent) {
       // Attaching after inflation requires a non-null parent whenever attachToParent is true.
       parent.addView(root);
     }
     return bind(root);
   }
}
