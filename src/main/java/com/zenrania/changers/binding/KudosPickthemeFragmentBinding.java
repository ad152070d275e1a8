/*
 * Binds the kudos theme-picking layout: a CoordinatorLayout root with a SendKudosPreview and a
 * RecyclerView. Both inflate overloads end in bind, which finds the two children by id in order.
 * bind either builds the binding or throws, naming the first missing id.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.kudos.SendKudosPreview;

public final class KudosPickthemeFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SendKudosPreview preview;

  @NonNull
  public final RecyclerView recyclerView;

  private KudosPickthemeFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SendKudosPreview preview, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.preview = preview;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KudosPickthemeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KudosPickthemeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflated root its layout params without attaching it. addView below
    // attaches it only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.kudos_picktheme_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KudosPickthemeFragmentBinding bind(@NonNull View rootView) {
    // Set before each lookup so the throw after the labeled block can name the missing view. The
    // preview is checked before the recycler view.
    int id;
    missingId: {
      id = R.id.kudos_picktheme_preview;
      SendKudosPreview preview = rootView.findViewById(R.id.kudos_picktheme_preview);
      if (preview == null) {
        break missingId;
      }

      id = R.id.kudos_picktheme_recyclerView;
      RecyclerView recyclerView = rootView.findViewById(R.id.kudos_picktheme_recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after both children are found.
      return new KudosPickthemeFragmentBinding((CoordinatorLayout) rootView, preview, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
