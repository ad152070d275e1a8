/*
 * Binds the item_postlistcontents_webpreview layout, a ConstraintLayout holding a title, a
 * description and an image. inflate builds the tree from the resource and calls bind. bind casts
 * the root and stores it twice, as the private root and as the public linkPreview. It then looks
 * up the three children in order and fails on the first one that is absent.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class ItemPostlistcontentsWebpreviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The same object as rootView, so setting its visibility or a listener affects the whole item.
     */
    @NonNull
    public final ConstraintLayout linkPreview;

    @NonNull
    public final StyleableTextView linkPreviewDescription;

    @NonNull
    public final AppCompatImageView linkPreviewImage;

    @NonNull
    public final StyleableTextView linkPreviewTitle;

    private ItemPostlistcontentsWebpreviewBinding(@NonNull ConstraintLayout rootView,
                                                  @NonNull ConstraintLayout linkPreview, @NonNull StyleableTextView linkPreviewDescription,
                                                  @NonNull AppCompatImageView linkPreviewImage, @NonNull StyleableTextView linkPreviewTitle) {
        this.rootView = rootView;
        this.linkPreview = linkPreview;
        this.linkPreviewDescription = linkPreviewDescription;
        this.linkPreviewImage = linkPreviewImage;
        this.linkPreviewTitle = linkPreviewTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPostlistcontentsWebpreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPostlistcontentsWebpreviewBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params for the root; attachToRoot is false, so the root is
        // returned and is added to parent only by the branch below.
        View root = inflater.inflate(R.layout.item_postlistcontents_webpreview, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPostlistcontentsWebpreviewBinding bind(@NonNull View rootView) {
        // Only the three child lookups set id; the root cast does not. So the error path can name
        // only one of the three child IDs.
        int id;
        missingId: {
            // No lookup is needed because the root itself plays this role. The cast runs before
            // any check, so a root that is not a ConstraintLayout throws ClassCastException before
            // any missing-ID error.
            ConstraintLayout linkPreview = (ConstraintLayout) rootView;

            id = R.id.item_postlist_linkPreviewDescription;
            StyleableTextView linkPreviewDescription = rootView.findViewById(id);
            if (linkPreviewDescription == null) {
                break missingId;
            }

            id = R.id.item_postlist_linkPreviewImage;
            AppCompatImageView linkPreviewImage = rootView.findViewById(id);
            if (linkPreviewImage == null) {
                break missingId;
            }

            id = R.id.item_postlist_linkPreviewTitle;
            StyleableTextView linkPreviewTitle = rootView.findViewById(id);
            if (linkPreviewTitle == null) {
                break missingId;
            }

            return new ItemPostlistcontentsWebpreviewBinding((ConstraintLayout) rootView, linkPreview,
                    linkPreviewDescription, linkPreviewImage, linkPreviewTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
