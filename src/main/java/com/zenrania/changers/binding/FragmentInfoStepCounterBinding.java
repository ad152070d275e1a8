/*
 * Gives callers typed access to the step-counter info layout: its root LinearLayout and two styled
 * text views, each held in a final field. Both inflate overloads build the view tree and pass it
 * to bind. bind looks up both children once and fails fast when one is absent. Code that already
 * has the tree can call bind directly.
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

/**
 * declares the controls of <code>fragment_info_stepcounter.xml</code>
 */
public final class FragmentInfoStepCounterBinding implements ViewBinding {

  /**
   * Returned by getRoot; set once at construction, like every other field.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * message text - corresponds to the <code>fragment_info_stepcounter_message</code>
   */
  @NonNull
  public final StyleableTextView fragmentInfoStepCounterMessage;

  /**
   * title of this fragment - corresponds to <code>fragment_info_stepcounter_title</code>
   */
  @NonNull
  public final StyleableTextView fragmentInfoStepCounterTitle;

  /**
   * Private, so instances come only from bind, which has already checked each argument.
   */
  private FragmentInfoStepCounterBinding(@NonNull LinearLayout rootView,
      @NonNull StyleableTextView fragmentInfoStepCounterMessage,
      @NonNull StyleableTextView fragmentInfoStepCounterTitle) {
    this.rootView = rootView;
    this.fragmentInfoStepCounterMessage = fragmentInfoStepCounterMessage;
    this.fragmentInfoStepCounterTitle = fragmentInfoStepCounterTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoStepCounterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoStepCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout parameters, and attaching is done by hand
    // under the flag. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_info_stepcounter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoStepCounterBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.fragment_info_stepcounter_message;
      // findViewById returns a generic result that is cast on assignment, so a view of another
      // class throws ClassCastException.
      StyleableTextView fragmentInfoStepCounterMessage = rootView.findViewById(id);
      if (fragmentInfoStepCounterMessage == null) {
        break missingId;
      }

      id = R.id.fragment_info_stepcounter_title;
      StyleableTextView fragmentInfoStepCounterTitle = rootView.findViewById(id);
      if (fragmentInfoStepCounterTitle == null) {
        break missingId;
      }

      return new FragmentInfoStepCounterBinding((LinearLayout) rootView,
          fragmentInfoStepCounterMessage, fragmentInfoStepCounterTitle);
    }
    // id still holds the lookup that broke out. For example, if the message is found but the title
    // is not, this names the title id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
