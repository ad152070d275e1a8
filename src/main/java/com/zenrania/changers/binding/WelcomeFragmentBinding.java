/*
 * Binds the welcome_fragment layout: a ScrollView root with a title, two message lines, positive
 * and negative buttons and a login link, all exposed as public final fields. inflate creates the
 * tree and hands it to bind, which resolves each of the six children by id in a fixed order. The
 * first child that cannot be found stops the lookup and raises a NullPointerException naming its
 * resource, so a returned binding holds only non-null views.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class WelcomeFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final StyleableButton fragmentIntroLoginLink;

  @NonNull
  public final StyleableTextView fragmentIntroMessageLine1;

  @NonNull
  public final StyleableTextView fragmentIntroMessageLine2;

  @NonNull
  public final StyleableButton fragmentIntroNegativeButton;

  @NonNull
  public final StyleableButton fragmentIntroPositiveButton;

  @NonNull
  public final StyleableTextView fragmentIntroTitle;

  private WelcomeFragmentBinding(@NonNull ScrollView rootView,
      @NonNull StyleableButton fragmentIntroLoginLink,
      @NonNull StyleableTextView fragmentIntroMessageLine1,
      @NonNull StyleableTextView fragmentIntroMessageLine2,
      @NonNull StyleableButton fragmentIntroNegativeButton,
      @NonNull StyleableButton fragmentIntroPositiveButton,
      @NonNull StyleableTextView fragmentIntroTitle) {
    this.rootView = rootView;
    this.fragmentIntroLoginLink = fragmentIntroLoginLink;
    this.fragmentIntroMessageLine1 = fragmentIntroMessageLine1;
    this.fragmentIntroMessageLine2 = fragmentIntroMessageLine2;
    this.fragmentIntroNegativeButton = fragmentIntroNegativeButton;
    this.fragmentIntroPositiveButton = fragmentIntroPositiveButton;
    this.fragmentIntroTitle = fragmentIntroTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the caller must place getRoot() in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the ScrollView itself is returned for bind. Attaching with
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.welcome_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeFragmentBinding bind(@NonNull View rootView) {
    // Remembers the id of each lookup so a missing view can be reported by its resource name.
    int id;
    // Each null lookup breaks to the throw below with id still set. The message therefore names
    // the first missing child in this order: login link, the two message lines, negative button,
    // positive button, then title.
    missingId: {
      id = R.id.fragment_intro_loginLink;
      StyleableButton fragmentIntroLoginLink = rootView.findViewById(id);
      if (fragmentIntroLoginLink == null) {
        break missingId;
      }

      id = R.id.fragment_intro_message_line1;
      StyleableTextView fragmentIntroMessageLine1 = rootView.findViewById(id);
      if (fragmentIntroMessageLine1 == null) {
        break missingId;
      }

      id = R.id.fragment_intro_message_line2;
      StyleableTextView fragmentIntroMessageLine2 = rootView.findViewById(id);
      if (fragmentIntroMessageLine2 == null) {
        break missingId;
      }

      id = R.id.fragment_intro_negativeButton;
      StyleableButton fragmentIntroNegativeButton = rootView.findViewById(id);
      if (fragmentIntroNegativeButton == null) {
        break missingId;
      }

      id = R.id.fragment_intro_positiveButton;
      StyleableButton fragmentIntroPositiveButton = rootView.findViewById(id);
      if (fragmentIntroPositiveButton == null) {
        break missingId;
      }

      id = R.id.fragment_intro_title;
      StyleableTextView fragmentIntroTitle = rootView.findViewById(id);
      if (fragmentIntroTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. A root that is not a ScrollView makes the cast
      // throw ClassCastException.
      return new WelcomeFragmentBinding((ScrollView) rootView, fragmentIntroLoginLink,
          fragmentIntroMessageLine1, fragmentIntroMessageLine2, fragmentIntroNegativeButton,
          fragmentIntroPositiveButton, fragmentIntroTitle);
    }
    // getResourceName yields the package:type/entry form, for example ending in
    // id/fragment_intro_title when only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
