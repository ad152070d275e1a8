/*
 * Binds the dialog_editordelete layout, whose LinearLayoutCompat root holds two required
 * StyleableTextView children exposed as the delete and edit fields. inflate builds the tree and
 * hands it to bind, which looks up both children and throws a NullPointerException naming the
 * first one missing.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class DialogEditOrDeleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final StyleableTextView delete;

  @NonNull
  public final StyleableTextView edit;

  private DialogEditOrDeleteBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull StyleableTextView dialogEditOrDeleteDelete,
      @NonNull StyleableTextView dialogEditOrDeleteEdit) {
    this.rootView = rootView;
    this.delete = dialogEditOrDeleteDelete;
    this.edit = dialogEditOrDeleteEdit;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditOrDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditOrDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root, not the parent, is returned. Attaching afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_editordelete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditOrDeleteBinding bind(@NonNull View rootView) {
    // Remembers the id of each lookup so a missing view can be reported by its resource name.
    int id;
    // A failed lookup breaks to the throw with id still naming that view. delete is checked before
    // edit, so delete is the one reported if both are absent.
    missingId: {
      id = R.id.delete;
      StyleableTextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      StyleableTextView edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      return new DialogEditOrDeleteBinding((LinearLayoutCompat) rootView, delete, edit);
    }
    // getResourceName gives the missing id in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
