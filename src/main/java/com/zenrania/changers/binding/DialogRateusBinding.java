/*
 * Binds the dialog_rateus layout: two StyleableButtons, two AppCompatImageViews, a
 * StyleableTextView and a Guideline under a ConstraintLayout root. Both inflate overloads lead to
 * bind. bind looks up each id in turn and returns a complete binding, or throws with the name of
 * the first id it cannot find.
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
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class DialogRateusBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final StyleableButton maybeLater;

  @NonNull
  public final AppCompatImageView monsters;

  @NonNull
  public final StyleableButton never;

  @NonNull
  public final AppCompatImageView stars;

  @NonNull
  public final StyleableTextView text;

  /**
   * The guideline is required like any visible child, so removing it from the layout makes bind
   * throw, even though a guideline draws nothing.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Reached only from bind, so each argument here was found in the tree.
   */
  private DialogRateusBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableButton dialogRateusMaybelater,
      @NonNull AppCompatImageView dialogRateusMonsters, @NonNull StyleableButton dialogRateusNever,
      @NonNull AppCompatImageView dialogRateusStars, @NonNull StyleableTextView dialogRateusText,
      @NonNull Guideline guidelineRateus050) {
    this.root = rootView;
    this.maybeLater = dialogRateusMaybelater;
    this.monsters = dialogRateusMonsters;
    this.never = dialogRateusNever;
    this.stars = dialogRateusStars;
    this.text = dialogRateusText;
    this.guideline = guidelineRateus050;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogRateusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, attributes in the root's layout_ namespace are not turned into params for
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call never attaches, and attachment is done by addView below, so a true
    // attachToParent with a null parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_rateus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateusBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // The lookup order decides which id is reported when several are missing, for example
    // maybelater before monsters.
    missingId: {
      id = R.id.dialog_rateus_maybelater;
      StyleableButton dialogRateusMaybelater = rootView.findViewById(id);
      if (dialogRateusMaybelater == null) {
        break missingId;
      }

      id = R.id.dialog_rateus_monsters;
      AppCompatImageView dialogRateusMonsters = rootView.findViewById(id);
      if (dialogRateusMonsters == null) {
        break missingId;
      }

      id = R.id.dialog_rateus_never;
      StyleableButton dialogRateusNever = rootView.findViewById(id);
      if (dialogRateusNever == null) {
        break missingId;
      }

      id = R.id.dialog_rateus_stars;
      AppCompatImageView dialogRateusStars = rootView.findViewById(id);
      if (dialogRateusStars == null) {
        break missingId;
      }

      id = R.id.dialog_rateus_text;
      StyleableTextView dialogRateusText = rootView.findViewById(id);
      if (dialogRateusText == null) {
        break missingId;
      }

      id = R.id.guideline_rateus_050;
      Guideline guidelineRateus050 = rootView.findViewById(id);
      if (guidelineRateus050 == null) {
        break missingId;
      }

      // The root is cast last and throws ClassCastException if it is not a ConstraintLayout.
      return new DialogRateusBinding((ConstraintLayout) rootView, dialogRateusMaybelater,
          dialogRateusMonsters, dialogRateusNever, dialogRateusStars, dialogRateusText,
          guidelineRateus050);
    }
    // getResourceName gives the package:type/entry form for the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
