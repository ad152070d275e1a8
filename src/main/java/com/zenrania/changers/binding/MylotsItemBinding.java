/*
 * Binds a card item with a title, two text lines, an image and a layout guideline. bind treats the
 * root itself as the card and looks up the five other children in order. It constructs the binding
 * only when all five are present and otherwise throws, naming the first missing id. inflate builds
 * the tree from item_mylots and routes it through bind.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * Declares the Mylots item
 * corresponds to <code>item_mylots.xml</code>
 */
public final class MylotsItemBinding implements ViewBinding {

  /**
   * The same object as card: both are set from the view passed to bind.
   */
  @NonNull
  private final CardView rootView;

  /**
   * card corresponds to <code>mylots_item_card</code>
   */
  @NonNull
  public final CardView card;

  /**
   * first line corresponds to <code>mylots_item_firstLine</code>
   */
  @NonNull
  public final StyleableTextView firstLine;

  /**
   * guide line corresponds to <code>mylots_item_guideline</code>
   */
  @NonNull
  public final Guideline guideline;

  /**
   * icon corresponds to <code>mylots_item_image</code>
   */
  @NonNull
  public final AppCompatImageView image;

  /**
   * second line corresponds to <code>mylots_item_secondLine</code>
   */
  @NonNull
  public final StyleableTextView secondLine;

  /**
   * title corresponds to <code>mylots_item_title</code>
   */
  @NonNull
  public final StyleableTextView title;

  private MylotsItemBinding(@NonNull CardView rootView, @NonNull CardView card,
      @NonNull StyleableTextView firstLine, @NonNull Guideline guideline,
      @NonNull AppCompatImageView image, @NonNull StyleableTextView secondLine,
      @NonNull StyleableTextView title) {
    this.rootView = rootView;
    this.card = card;
    this.firstLine = firstLine;
    this.guideline = guideline;
    this.image = image;
    this.secondLine = secondLine;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MylotsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MylotsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, while attaching stays manual and needs a non-null
    // parent when requested.
    View root = inflater.inflate(R.layout.item_mylots, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MylotsItemBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    CardView card = (CardView) rootView;

    // card is the root itself, cast rather than looked up, so it is never reported missing. A root
    // that is not a CardView throws ClassCastException before any lookup runs.
    int id;
    missingId: {
      id = R.id.mylots_item_firstLine;
      // findViewById returns a generic result that is cast on assignment, so a view of another
      // class throws ClassCastException.
      StyleableTextView firstLine = rootView.findViewById(id);
      if (firstLine == null) {
        break missingId;
      }

      id = R.id.mylots_item_guideline;
      // The guideline is required like the visible views; removing it from the layout makes bind
      // throw.
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.mylots_item_image;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.mylots_item_secondLine;
      StyleableTextView secondLine = rootView.findViewById(id);
      if (secondLine == null) {
        break missingId;
      }

      id = R.id.mylots_item_title;
      StyleableTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root appears twice in the arguments, once cast as rootView and once as card, so
      // getRoot and card return the same view.
      return new MylotsItemBinding((CardView) rootView, card, firstLine, guideline, image,
          secondLine, title);
    }
    // For example, if the title and both lines exist but mylots_item_image does not, id holds the
    // image id here. The exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
