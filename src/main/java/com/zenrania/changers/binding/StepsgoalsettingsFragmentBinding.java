/*
 * Binds the steps-goal settings screen, a ConstraintLayout root whose children include a close
 * image button, a GridLayout of buttons, a text input layout, an edit text, a hint, a save button
 * and a title. The two inflate overloads inflate the layout detached, add it to a parent only on
 * request, and then call bind. bind looks up all seven children by id in declaration order. The
 * first null result ends the labeled block and raises a NullPointerException naming that id. Only
 * when every lookup succeeds is the root cast and the binding built.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextInputLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class StepsgoalsettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StyleableImageButton stepsGoalClose;

  /**
   * Typed as the androidx GridLayout, so the view under this id must be that class; a platform
   * android.widget.GridLayout would make the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final GridLayout stepsGoalSettingsButtonsLayout;

  /**
   * Found separately from stepsGoalSettingsEdittextLayout; both are required, and bind checks the
   * edit text first.
   */
  @NonNull
  public final StyleableEditText stepsGoalSettingsEdittext;

  @NonNull
  public final StyleableTextInputLayout stepsGoalSettingsEdittextLayout;

  @NonNull
  public final StyleableTextView stepsGoalSettingsHint;

  @NonNull
  public final StyleableButton stepsGoalSettingsSaveButton;

  @NonNull
  public final StyleableTextView stepsGoalTitle;

  private StepsgoalsettingsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull StyleableImageButton stepsGoalClose,
      @NonNull GridLayout stepsGoalSettingsButtonsLayout,
      @NonNull StyleableEditText stepsGoalSettingsEdittext,
      @NonNull StyleableTextInputLayout stepsGoalSettingsEdittextLayout,
      @NonNull StyleableTextView stepsGoalSettingsHint,
      @NonNull StyleableButton stepsGoalSettingsSaveButton,
      @NonNull StyleableTextView stepsGoalTitle) {
    this.rootView = rootView;
    this.stepsGoalClose = stepsGoalClose;
    this.stepsGoalSettingsButtonsLayout = stepsGoalSettingsButtonsLayout;
    this.stepsGoalSettingsEdittext = stepsGoalSettingsEdittext;
    this.stepsGoalSettingsEdittextLayout = stepsGoalSettingsEdittextLayout;
    this.stepsGoalSettingsHint = stepsGoalSettingsHint;
    this.stepsGoalSettingsSaveButton = stepsGoalSettingsSaveButton;
    this.stepsGoalTitle = stepsGoalTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StepsgoalsettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StepsgoalsettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout root, which bind needs.
    // Attaching is a separate addView call that needs a non-null parent.
    View root = inflater.inflate(R.layout.stepsgoalsettings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepsgoalsettingsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.steps_goal_close;
      StyleableImageButton stepsGoalClose = rootView.findViewById(id);
      if (stepsGoalClose == null) {
        break missingId;
      }

      id = R.id.steps_goal_settings_buttons_layout;
      GridLayout stepsGoalSettingsButtonsLayout = rootView.findViewById(id);
      if (stepsGoalSettingsButtonsLayout == null) {
        break missingId;
      }

      id = R.id.steps_goal_settings_edittext;
      StyleableEditText stepsGoalSettingsEdittext = rootView.findViewById(id);
      if (stepsGoalSettingsEdittext == null) {
        break missingId;
      }

      id = R.id.steps_goal_settings_edittext_layout;
      StyleableTextInputLayout stepsGoalSettingsEdittextLayout = rootView.findViewById(id);
      if (stepsGoalSettingsEdittextLayout == null) {
        break missingId;
      }

      id = R.id.steps_goal_settings_hint;
      StyleableTextView stepsGoalSettingsHint = rootView.findViewById(id);
      if (stepsGoalSettingsHint == null) {
        break missingId;
      }

      id = R.id.steps_goal_settings_save_button;
      StyleableButton stepsGoalSettingsSaveButton = rootView.findViewById(id);
      if (stepsGoalSettingsSaveButton == null) {
        break missingId;
      }

      id = R.id.steps_goal_title;
      StyleableTextView stepsGoalTitle = rootView.findViewById(id);
      if (stepsGoalTitle == null) {
        break missingId;
      }

      // Reached only after all seven lookups found a view; the root cast can still throw
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new StepsgoalsettingsFragmentBinding((ConstraintLayout) rootView, stepsGoalClose,
          stepsGoalSettingsButtonsLayout, stepsGoalSettingsEdittext, stepsGoalSettingsEdittextLayout,
          stepsGoalSettingsHint, stepsGoalSettingsSaveButton, stepsGoalTitle);
    }
    // id is the last one assigned before the break. For example, it is the save-button id when the
    // close button, grid, edit text, its layout and hint were all present but the save button was
    // not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
