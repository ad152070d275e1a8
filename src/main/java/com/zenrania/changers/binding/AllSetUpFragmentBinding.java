/*
 * Holds typed references to the views of the allsetup_fragment layout so callers reach them
 * without repeated lookups. Both inflate overloads inflate the layout and pass its root to bind.
 * bind looks up the four required children by id in a fixed order, and either builds the binding
 * or throws naming the first id it could not find. The fields are final, so a binding stays tied
 * to the one view tree it was built from, and getRoot returns that tree's ScrollView.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class AllSetUpFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableButton allSetUpButton;

  @NonNull
  public final StyleableTextView allSetUpMessage;

  @NonNull
  public final StyleableTextView allSetUpTitle;

  @NonNull
  public final AppCompatImageView onboardMakeLifeImage;

  /**
   * Private, so instances come only from bind, which has already checked that every view argument
   * is non-null.
   */
  private AllSetUpFragmentBinding(@NonNull ScrollView rootView,
      @NonNull StyleableButton allSetUpButton, @NonNull StyleableTextView allSetUpMessage,
      @NonNull StyleableTextView allSetUpTitle,
      @NonNull AppCompatImageView onboardMakeLifeImage) {
    this.rootView = rootView;
    this.allSetUpButton = allSetUpButton;
    this.allSetUpMessage = allSetUpMessage;
    this.allSetUpTitle = allSetUpTitle;
    this.onboardMakeLifeImage = onboardMakeLifeImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AllSetUpFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no container to give it layout params, and it stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllSetUpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching happens separately below; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.allsetup_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllSetUpFragmentBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the error.
    int id;
    // Breaking out of this labelled block skips the return and lands on the error path, with id
    // still holding the lookup that failed; for example, if only the title is absent, the button
    // and message are found and id is allSetUp_fragment_title when the exception is built.
    missingId: {
      id = R.id.allSetUp_fragment_button;
      StyleableButton allSetUpButton = rootView.findViewById(id);
      if (allSetUpButton == null) {
        break missingId;
      }

      id = R.id.allSetUp_fragment_message;
      StyleableTextView allSetUpMessage = rootView.findViewById(id);
      if (allSetUpMessage == null) {
        break missingId;
      }

      id = R.id.allSetUp_fragment_title;
      StyleableTextView allSetUpTitle = rootView.findViewById(id);
      if (allSetUpTitle == null) {
        break missingId;
      }

      id = R.id.onboard_make_life_img;
      AppCompatImageView onboardMakeLifeImage = rootView.findViewById(id);
      if (onboardMakeLifeImage == null) {
        break missingId;
      }

      // The cast requires the passed view to be a ScrollView; any other view that has these
      // children throws ClassCastException here, after every lookup has succeeded.
      return new AllSetUpFragmentBinding((ScrollView) rootView, allSetUpButton, allSetUpMessage,
          allSetUpTitle, onboardMakeLifeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
