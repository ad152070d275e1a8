/*
 * Gives typed access to the lotterywon_activity layout: a ScrollView root holding a title,
 * message, image, prize container, OK button, a button label text and two Guidelines. The inflate
 * overloads build the layout and hand its root to bind, which looks up eight ids beneath it. bind
 * returns one instance only when every lookup finds a view. On the first miss it throws a
 * NullPointerException naming that id, so a layout that lacks any of these ids fails at bind time
 * rather than later on use.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class LotteryWonActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ScrollView, so callers can use ScrollView methods without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableTextView activityLotterywonButtonLabel;

  @NonNull
  public final Guideline activityLotterywonGuideline25;

  @NonNull
  public final Guideline activityLotterywonGuideline75;

  @NonNull
  public final AppCompatImageView activityLotterywonImage;

  @NonNull
  public final StyleableTextView activityLotterywonMessage;

  @NonNull
  public final StyleableButton activityLotterywonOkButton;

  @NonNull
  public final LinearLayout activityLotterywonPrizesLayout;

  @NonNull
  public final StyleableTextView activityLotterywonTitle;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private LotteryWonActivityBinding(@NonNull ScrollView rootView,
      @NonNull StyleableTextView activityLotterywonButtonLabel,
      @NonNull Guideline activityLotterywonGuideline25,
      @NonNull Guideline activityLotterywonGuideline75,
      @NonNull AppCompatImageView activityLotterywonImage,
      @NonNull StyleableTextView activityLotterywonMessage,
      @NonNull StyleableButton activityLotterywonOkButton,
      @NonNull LinearLayout activityLotterywonPrizesLayout,
      @NonNull StyleableTextView activityLotterywonTitle) {
    this.rootView = rootView;
    this.activityLotterywonButtonLabel = activityLotterywonButtonLabel;
    this.activityLotterywonGuideline25 = activityLotterywonGuideline25;
    this.activityLotterywonGuideline75 = activityLotterywonGuideline75;
    this.activityLotterywonImage = activityLotterywonImage;
    this.activityLotterywonMessage = activityLotterywonMessage;
    this.activityLotterywonOkButton = activityLotterywonOkButton;
    this.activityLotterywonPrizesLayout = activityLotterywonPrizesLayout;
    this.activityLotterywonTitle = activityLotterywonTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LotteryWonActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the ScrollView's layout_ attributes are not applied and it stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LotteryWonActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false so the ScrollView root, not the parent, comes back for bind.
    View root = inflater.inflate(R.layout.lotterywon_activity, parent, false);
    // Attaching is done here by hand, and this path needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LotteryWonActivityBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    // Eight lookups run in fixed order, each stopping the block on null. E.g. if the image is
    // missing, the label and both guidelines are found, id is left at
    // R.id.activity_lotterywon_image, and the message, button, prizes and title are never
    // searched.
    missingId: {
      id = R.id.activity_lotterywon_buttonLabel;
      StyleableTextView activityLotterywonButtonLabel = rootView.findViewById(id);
      if (activityLotterywonButtonLabel == null) {
        break missingId;
      }

      id = R.id.activity_lotterywon_guideline25;
      Guideline activityLotterywonGuideline25 = rootView.findViewById(id);
      if (activityLotterywonGuideline25 == null) {
        break missingId;
      }

      id = R.id.activity_lotterywon_guideline75;
      Guideline activityLotterywonGuideline75 = rootView.findViewById(id);
      if (activityLotterywonGuideline75 == null) {
        break missingId;
      }

      id = R.id.activity_lotterywon_image;
      AppCompatImageView activityLotterywonImage = rootView.findViewById(id);
      if (activityLotterywonImage == null) {
        break missingId;
      }

      id = R.id.activity_lotterywon_message;
      StyleableTextView activityLotterywonMessage = rootView.findViewById(id);
      if (activityLotterywonMessage == null) {
        break missingId;
      }

      id = R.id.activity_lotterywon_okButton;
      StyleableButton activityLotterywonOkButton = rootView.findViewById(id);
      if (activityLotterywonOkButton == null) {
        break missingId;
      }

      id = R.id.activity_lotterywon_prizesLayout;
      LinearLayout activityLotterywonPrizesLayout = rootView.findViewById(id);
      if (activityLotterywonPrizesLayout == null) {
        break missingId;
      }

      id = R.id.activity_lotterywon_title;
      StyleableTextView activityLotterywonTitle = rootView.findViewById(id);
      if (activityLotterywonTitle == null) {
        break missingId;
      }

      // Reached only when all eight views exist; the ScrollView cast here throws
      // ClassCastException if the root is some other type.
      return new LotteryWonActivityBinding((ScrollView) rootView, activityLotterywonButtonLabel,
          activityLotterywonGuideline25, activityLotterywonGuideline75, activityLotterywonImage,
          activityLotterywonMessage, activityLotterywonOkButton, activityLotterywonPrizesLayout,
          activityLotterywonTitle);
    }
    // id is the failed lookup, resolved to package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
