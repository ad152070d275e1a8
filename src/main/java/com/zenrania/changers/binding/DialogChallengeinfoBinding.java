/*
 * Wraps the inflated challenge-info dialog layout, a LinearLayout root holding three
 * StyleableTextView children, and exposes those children as final fields. Both inflate overloads
 * end in bind, and a caller can also pass an already inflated view to bind directly. bind looks up
 * each child by id and builds the object only once all three are found. Otherwise it throws,
 * naming the first missing id, so a returned binding never has a null field.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class DialogChallengeinfoBinding implements ViewBinding {
  /**
   * Root of the layout as returned by getRoot; bind casts it to LinearLayout, so a layout whose
   * root is another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StyleableTextView dialogChallengeinfoCurrentActivities;

  @NonNull
  public final StyleableTextView dialogChallengeinfoCurrentDuration;

  @NonNull
  public final StyleableTextView dialogChallengeinfoDescription;

  private DialogChallengeinfoBinding(@NonNull LinearLayout rootView,
      @NonNull StyleableTextView dialogChallengeinfoCurrentActivities,
      @NonNull StyleableTextView dialogChallengeinfoCurrentDuration,
      @NonNull StyleableTextView dialogChallengeinfoDescription) {
    this.rootView = rootView;
    this.dialogChallengeinfoCurrentActivities = dialogChallengeinfoCurrentActivities;
    this.dialogChallengeinfoCurrentDuration = dialogChallengeinfoCurrentDuration;
    this.dialogChallengeinfoDescription = dialogChallengeinfoDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChallengeinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params derived from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChallengeinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so the inflater returns the layout's own root
    // rather than the parent, which is what bind needs. When attachToParent is true, parent must
    // not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_challengeinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChallengeinfoBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so a break out of this labeled block leaves it holding the view
    // that was not found, and the message below names it.
    missingId: {
      id = R.id.dialog_challengeinfo_current_activities;
      StyleableTextView dialogChallengeinfoCurrentActivities = rootView.findViewById(id);
      if (dialogChallengeinfoCurrentActivities == null) {
        break missingId;
      }

      id = R.id.dialog_challengeinfo_current_duration;
      StyleableTextView dialogChallengeinfoCurrentDuration = rootView.findViewById(id);
      if (dialogChallengeinfoCurrentDuration == null) {
        break missingId;
      }

      id = R.id.dialog_challengeinfo_description;
      StyleableTextView dialogChallengeinfoDescription = rootView.findViewById(id);
      if (dialogChallengeinfoDescription == null) {
        break missingId;
      }

      return new DialogChallengeinfoBinding((LinearLayout) rootView,
          dialogChallengeinfoCurrentActivities, dialogChallengeinfoCurrentDuration,
          dialogChallengeinfoDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
