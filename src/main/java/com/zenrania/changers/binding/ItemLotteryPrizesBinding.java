/*
 * Binds item_lottery_prizes, a single TableRow holding three StyleableTextViews. inflate creates
 * the row and passes it to bind. bind finds the three cells by id and fails on the first one
 * absent, and the row itself becomes the root.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ItemLotteryPrizesBinding implements ViewBinding {
  /**
   * Typed as TableRow so callers can add it straight to a table without casting.
   */
  @NonNull
  private final TableRow root;

  @NonNull
  public final StyleableTextView prize;

  @NonNull
  public final StyleableTextView quantity;

  @NonNull
  public final StyleableTextView title;

  /**
   * Reached only through bind, after each cell has been found.
   */
  private ItemLotteryPrizesBinding(@NonNull TableRow rootView,
      @NonNull StyleableTextView itemLotteryPrizesPrize,
      @NonNull StyleableTextView itemLotteryPrizesQuantity,
      @NonNull StyleableTextView itemLotteryPrizesTitle) {
    this.root = rootView;
    this.prize = itemLotteryPrizesPrize;
    this.quantity = itemLotteryPrizesQuantity;
    this.title = itemLotteryPrizesTitle;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return root;
  }

  @NonNull
  public static ItemLotteryPrizesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets no TableLayout params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLotteryPrizesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the table as parent makes the inflater build layout params matching it while still
    // not attaching. The row is added only when attachToParent is true, and that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_lottery_prizes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLotteryPrizesBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // Cells are checked as prize, quantity, then title, and id keeps the one being searched so the
    // failure names it.
    missingId: {
      id = R.id.item_lottery_prizes_prize;
      StyleableTextView itemLotteryPrizesPrize = rootView.findViewById(id);
      if (itemLotteryPrizesPrize == null) {
        break missingId;
      }

      id = R.id.item_lottery_prizes_quantity;
      StyleableTextView itemLotteryPrizesQuantity = rootView.findViewById(id);
      if (itemLotteryPrizesQuantity == null) {
        break missingId;
      }

      id = R.id.item_lottery_prizes_title;
      StyleableTextView itemLotteryPrizesTitle = rootView.findViewById(id);
      if (itemLotteryPrizesTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a TableRow.
      return new ItemLotteryPrizesBinding((TableRow) rootView, itemLotteryPrizesPrize,
          itemLotteryPrizesQuantity, itemLotteryPrizesTitle);
    }
    // Reports the resource name of the missing cell, not its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
