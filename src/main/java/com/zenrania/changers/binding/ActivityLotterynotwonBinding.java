/*
 * Wraps the views of the lottery-not-won layout so callers get typed, non-null references instead
 * of repeated lookups. Either inflate method builds the view tree from the layout and passes its
 * root to bind, which looks up each child by id and builds the binding. bind can also be called
 * directly on a tree that is already inflated. The root must be a ScrollView, because bind casts
 * it, and every looked-up view must exist or bind throws.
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
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ActivityLotterynotwonBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableImageButton close;

  @NonNull
  public final Guideline guideline25;

  @NonNull
  public final Guideline guideline75;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final StyleableTextView message;

  @NonNull
  public final StyleableButton okButton;

  @NonNull
  public final LinearLayout prizesLayout;

  @NonNull
  public final StyleableTextView title;

  /**
   * Private, so instances come only from bind, which passes a view only after its lookup has
   * succeeded.
   */
  private ActivityLotterynotwonBinding(@NonNull ScrollView rootView,
      @NonNull StyleableImageButton close, @NonNull Guideline guideline25,
      @NonNull Guideline guideline75, @NonNull AppCompatImageView image,
      @NonNull StyleableTextView message, @NonNull StyleableButton okButton,
      @NonNull LinearLayout prizesLayout, @NonNull StyleableTextView title) {
    this.rootView = rootView;
    this.close = close;
    this.guideline25 = guideline25;
    this.guideline75 = guideline75;
    this.image = image;
    this.message = message;
    this.okButton = okButton;
    this.prizesLayout = prizesLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLotterynotwonBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false inflates the tree detached, so the inflater has no parent to take
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLotterynotwonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attach false, so the call returns the layout's own root rather than
    // the parent, which is what bind casts to ScrollView. Attaching then happens by hand, only
    // when asked; with attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.lotterynotwon_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLotterynotwonBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed, which the error message then uses.
    int id;
    // Each lookup leaves the missingId block at the first absent view, so when several are
    // missing, the order of lookups decides which id is reported.
    missingId: {
      id = 2131361933;
      StyleableImageButton close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.activity_lotterynotwon_guideline25;
      Guideline guideline25 = rootView.findViewById(id);
      if (guideline25 == null) {
        break missingId;
      }

      id = R.id.activity_lotterynotwon_guideline75;
      Guideline guideline75 = rootView.findViewById(id);
      if (guideline75 == null) {
        break missingId;
      }

      id = 2131361936;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = 2131361937;
      StyleableTextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = 2131361938;
      StyleableButton okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = 2131361939;
      LinearLayout prizesLayout = rootView.findViewById(id);
      if (prizesLayout == null) {
        break missingId;
      }

      id = 2131361940;
      StyleableTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reaching here means all eight views were found; the cast throws ClassCastException if the
      // root passed in is not a ScrollView.
      return new ActivityLotterynotwonBinding((ScrollView) rootView, close, guideline25, guideline75,
          image, message, okButton, prizesLayout, title);
    }
    // getResourceName turns the failed id into its resource name for the message, and throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
