/*
 * Binds the fragment_welcome layout, rooted in a StyleableConstraintLayout, to seven guidelines,
 * login and register buttons, a logo, a message and a container field. Both inflate overloads
 * inflate the layout and delegate to bind. bind looks up the eleven children in a fixed order and
 * throws naming the first missing one. Only when all are present does it cast the root and call
 * the private constructor. The container field and getRoot return the same object.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class WelcomeBinding implements ViewBinding {
  @NonNull
  private final StyleableConstraintLayout rootView;

  /**
   * Each of the seven guidelines is required by bind, so removing any of them from the layout
   * makes binding throw.
   */
  @NonNull
  public final Guideline guideline035;

  @NonNull
  public final Guideline guideline05;

  @NonNull
  public final Guideline guideline12;

  @NonNull
  public final Guideline guideline55;

  @NonNull
  public final Guideline guideline80;

  @NonNull
  public final Guideline guidelineH21;

  @NonNull
  public final Guideline guidelineH79;

  @NonNull
  public final StyleableButton loginButton;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final StyleableTextView message;

  @NonNull
  public final StyleableButton registerButton;

  /**
   * The same object as rootView, assigned by casting the root in bind rather than through a child
   * lookup.
   */
  @NonNull
  public final StyleableConstraintLayout container;

  /**
   * Private, and reached only from bind once all eleven lookups succeed. The root arrives twice:
   * as rootView and as container.
   */
  private WelcomeBinding(@NonNull StyleableConstraintLayout rootView,
      @NonNull Guideline activitywelcomeGuideline035, @NonNull Guideline activitywelcomeGuideline05,
      @NonNull Guideline activitywelcomeGuideline12, @NonNull Guideline activitywelcomeGuideline55,
      @NonNull Guideline activitywelcomeGuideline80,
      @NonNull Guideline activitywelcomeGuidelineH21,
      @NonNull Guideline activitywelcomeGuidelineH79, @NonNull StyleableButton activitywelcomeLogin,
      @NonNull AppCompatImageView activitywelcomeLogo,
      @NonNull StyleableTextView activitywelcomeMessage,
      @NonNull StyleableButton activitywelcomeRegister,
      @NonNull StyleableConstraintLayout container) {
    this.rootView = rootView;
    this.guideline035 = activitywelcomeGuideline035;
    this.guideline05 = activitywelcomeGuideline05;
    this.guideline12 = activitywelcomeGuideline12;
    this.guideline55 = activitywelcomeGuideline55;
    this.guideline80 = activitywelcomeGuideline80;
    this.guidelineH21 = activitywelcomeGuidelineH21;
    this.guidelineH79 = activitywelcomeGuidelineH79;
    this.loginButton = activitywelcomeLogin;
    this.logo = activitywelcomeLogo;
    this.message = activitywelcomeMessage;
    this.registerButton = activitywelcomeRegister;
    this.container = container;
  }

  @Override
  @NonNull
  public StyleableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false borrows its layout parameters without attaching.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    StyleableConstraintLayout container;
    int id;
    // Every lookup sets id first, so a break leaves id at the ID that was not found. The code
    // after the block turns that ID into the exception message. For example, if all seven
    // guidelines exist but the login button is missing, the break happens with id equal to
    // R.id.activitywelcome_login, and the register button is never checked.
    missingId: {
      id = R.id.activitywelcome_guideline035;
      Guideline activitywelcomeGuideline035 = rootView.findViewById(id);
      if (activitywelcomeGuideline035 == null) {
        break missingId;
      }

      id = R.id.activitywelcome_guideline05;
      Guideline activitywelcomeGuideline05 = rootView.findViewById(id);
      if (activitywelcomeGuideline05 == null) {
        break missingId;
      }

      id = R.id.activitywelcome_guideline12;
      Guideline activitywelcomeGuideline12 = rootView.findViewById(id);
      if (activitywelcomeGuideline12 == null) {
        break missingId;
      }

      id = R.id.activitywelcome_guideline55;
      Guideline activitywelcomeGuideline55 = rootView.findViewById(id);
      if (activitywelcomeGuideline55 == null) {
        break missingId;
      }

      id = R.id.activitywelcome_guideline80;
      Guideline activitywelcomeGuideline80 = rootView.findViewById(id);
      if (activitywelcomeGuideline80 == null) {
        break missingId;
      }

      id = R.id.activitywelcome_guidelineH21;
      Guideline activitywelcomeGuidelineH21 = rootView.findViewById(id);
      if (activitywelcomeGuidelineH21 == null) {
        break missingId;
      }

      id = R.id.activitywelcome_guidelineH79;
      Guideline activitywelcomeGuidelineH79 = rootView.findViewById(id);
      if (activitywelcomeGuidelineH79 == null) {
        break missingId;
      }

      // The buttons, logo and message come after the guidelines, so a layout missing both a
      // guideline and a button reports only the guideline.
      id = R.id.activitywelcome_login;
      StyleableButton activitywelcomeLogin = rootView.findViewById(id);
      if (activitywelcomeLogin == null) {
        break missingId;
      }

      id = R.id.activitywelcome_logo;
      AppCompatImageView activitywelcomeLogo = rootView.findViewById(id);
      if (activitywelcomeLogo == null) {
        break missingId;
      }

      id = R.id.activitywelcome_message;
      StyleableTextView activitywelcomeMessage = rootView.findViewById(id);
      if (activitywelcomeMessage == null) {
        break missingId;
      }

      id = R.id.activitywelcome_register;
      StyleableButton activitywelcomeRegister = rootView.findViewById(id);
      if (activitywelcomeRegister == null) {
        break missingId;
      }

      // Assigned only after every lookup has passed, so a missing child is reported before any
      // cast can fail.
      container = (StyleableConstraintLayout) rootView;

      // The root cast throws ClassCastException if the view given to bind is not a
      // StyleableConstraintLayout.
      return new WelcomeBinding((StyleableConstraintLayout) rootView, activitywelcomeGuideline035,
          activitywelcomeGuideline05, activitywelcomeGuideline12, activitywelcomeGuideline55,
          activitywelcomeGuideline80, activitywelcomeGuidelineH21, activitywelcomeGuidelineH79,
          activitywelcomeLogin, activitywelcomeLogo, activitywelcomeMessage,
          activitywelcomeRegister, container);
    }
    // Runs only after a break. getResourceName expands the numeric ID into a readable name for the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
