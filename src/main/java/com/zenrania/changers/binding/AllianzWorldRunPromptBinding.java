/*
 * Wraps an inflated allianz_world_run_prompt layout with its root and four text views. inflate
 * creates both views and binding. setViewModel then hands each ObservableField to bindText, which
 * copies it into a view and subscribes to later changes.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.allianzworldrun.AllianzWorldRunPromptViewModel;

/**
 * Typed view references for R.layout.allianz_world_run_prompt. Setting the view model shows its
 * texts (and their later changes) and makes the button launch its effects.
 */
public final class AllianzWorldRunPromptBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView awrPromptTitle;

  @NonNull
  public final TextView awrPromptCopy;

  @NonNull
  public final Button awrPromptButton;

  @NonNull
  public final TextView awrPromptDisclaimer;

  @Nullable
  private AllianzWorldRunPromptViewModel viewModel;

  /**
   * Each lookup searches below rootView, and setViewModel later uses all four fields, so the
   * layout must contain every one of these IDs.
   */
  private AllianzWorldRunPromptBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.awrPromptTitle = rootView.findViewById(R.id.awr_prompt_title);
    this.awrPromptCopy = rootView.findViewById(R.id.awr_prompt_copy);
    this.awrPromptButton = rootView.findViewById(R.id.awr_prompt_button);
    this.awrPromptDisclaimer = rootView.findViewById(R.id.awr_prompt_disclaimer);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @Nullable
  public AllianzWorldRunPromptViewModel getViewModel() {
    return viewModel;
  }

  public void setViewModel(@Nullable AllianzWorldRunPromptViewModel viewModel) {
    this.viewModel = viewModel;
    // Passing null only clears the stored reference, and earlier texts, callbacks and the click
    // listener stay in place.
    if (viewModel == null) {
      return;
    }
    bindText(awrPromptTitle, viewModel.getTitle());
    bindText(awrPromptCopy, viewModel.getCopy());
    // A Button is a TextView, so the same helper binds its label.
    bindText(awrPromptButton, viewModel.getButtonText());
    bindText(awrPromptDisclaimer, viewModel.getDisclaimerText());
    awrPromptButton.setOnClickListener(v -> viewModel.launchEffects());
  }

  static void bindText(@NonNull TextView view, @NonNull ObservableField<String> field) {
    view.setText(field.get());
    // The view is held weakly so the field does not keep it alive. Once the view has been
    // collected, the next change removes this callback.
    WeakReference<TextView> viewRef = new WeakReference<>(view);
    field.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
      @Override
      public void onPropertyChanged(Observable sender, int propertyId) {
        TextView target = viewRef.get();
        if (target == null) {
          sender.removeOnPropertyChangedCallback(this);
          return;
        }
        target.setText(field.get());
      }
    });
  }

  @NonNull
  public static AllianzWorldRunPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching means the returned view is the layout's own root rather than
    // parent, so the cast below holds. Attaching is done by addView instead, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.allianz_world_run_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new AllianzWorldRunPromptBinding((LinearLayout) root);
  }
}
