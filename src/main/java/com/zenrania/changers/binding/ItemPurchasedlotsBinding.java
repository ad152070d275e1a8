/*
 * Binds a purchased-lots list item: a CardView root containing one StyleableTextView, exposed as
 * code. The inflate overloads end in bind, which finds that single child by id and throws naming
 * the id if it is absent.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ItemPurchasedlotsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final StyleableTextView code;

  private ItemPurchasedlotsBinding(@NonNull CardView rootView,
      @NonNull StyleableTextView code) {
    this.rootView = rootView;
    this.code = code;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPurchasedlotsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPurchasedlotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached during inflation so bind receives the card itself. It is added to the parent
    // afterwards, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_purchasedlots, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPurchasedlotsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_purchasedlots_code;
      StyleableTextView code = rootView.findViewById(id);
      if (code == null) {
        break missingId;
      }

      // The CardView cast happens only after the child was found, so a missing child is reported
      // before a wrong root type.
      return new ItemPurchasedlotsBinding((CardView) rootView, code);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
