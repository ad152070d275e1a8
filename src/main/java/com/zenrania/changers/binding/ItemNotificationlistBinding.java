/*
 * Holds references to the views of one row in the item_notificationlist layout. These are an arrow
 * button, an avatar, body, date and title texts, an icon and an image, plus two guidelines.
 * inflate creates the row unattached, adds it to the parent only if asked, and passes it to bind.
 * bind checks nine ids in order and throws a NullPointerException naming the first view not found;
 * otherwise it builds the binding with a ConstraintLayout root.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.shared.AvatarView;

public final class ItemNotificationlistBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final StyleableImageButton arrowButton;

    @NonNull
    public final AvatarView avatarView;

    @NonNull
    public final StyleableTextView bodyView;

    @NonNull
    public final StyleableTextView dateView;

    /**
     * Bound to the item_notificationlistguideline_95 view, which is the constructor's last
     * argument.
     */
    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final StyleableTextView titleView;

    /**
     * Bound to the item_notificationlistguideline_05 view.
     */
    @NonNull
    public final Guideline startGuideline;

    /**
     * The argument order differs from the field order: the guideline_05 view goes to
     * startGuideline and the guideline_95 view to endGuideline.
     */
    private ItemNotificationlistBinding(@NonNull
    ConstraintLayout rootView, @NonNull
    StyleableImageButton itemNotificationlistArrow, @NonNull
    AvatarView itemNotificationlistAvatar, @NonNull
    StyleableTextView itemNotificationlistBody, @NonNull
    StyleableTextView itemNotificationlistDate, @NonNull
    ImageView itemNotificationlistIcon, @NonNull
    ImageView itemNotificationlistImage, @NonNull
    StyleableTextView itemNotificationlistTitle, @NonNull
    Guideline itemNotificationlistguideline05, @NonNull
    Guideline itemNotificationlistguideline95) {
        ConstraintLayout rootLayout = rootView;
        this.rootLayout = rootLayout;
        this.arrowButton = itemNotificationlistArrow;
        this.avatarView = itemNotificationlistAvatar;
        this.bodyView = itemNotificationlistBody;
        this.dateView = itemNotificationlistDate;
        this.iconView = itemNotificationlistIcon;
        this.imageView = itemNotificationlistImage;
        this.titleView = itemNotificationlistTitle;
        this.startGuideline = itemNotificationlistguideline05;
        this.endGuideline = itemNotificationlistguideline95;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemNotificationlistBinding inflate(@NonNull
    LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNotificationlistBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    ViewGroup parent, boolean attachToParent) {
        // The attach flag is not passed to inflate; the row is added by hand when it is true, so
        // parent must then be non-null.
        View root = inflater.inflate(R.layout.item_notificationlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNotificationlistBinding bind(@NonNull
    View rootView) {
        // id holds the last looked-up view id so a missing view can be reported
        int id;
        // A break leaves id at the view that was not found; the return below runs only after all
        // nine lookups succeed.
        missingId: {
            id = R.id.item_notificationlist_arrow;
            StyleableImageButton arrow = rootView.findViewById(id);
            if (arrow == null) {
                break missingId;
            }
            id = R.id.item_notificationlist_avatar;
            AvatarView avatar = rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }
            id = R.id.item_notificationlist_body;
            StyleableTextView body = rootView.findViewById(id);
            if (body == null) {
                break missingId;
            }
            id = R.id.item_notificationlist_date;
            StyleableTextView date = rootView.findViewById(id);
            if (date == null) {
                break missingId;
            }
            id = R.id.item_notificationlist_icon;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.item_notificationlist_image;
            ImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }
            id = R.id.item_notificationlist_title;
            StyleableTextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }
            // Both guidelines are required; a layout without them fails here like any other
            // missing view.
            id = R.id.item_notificationlistguideline_05;
            Guideline guideline05 = rootView.findViewById(id);
            if (guideline05 == null) {
                break missingId;
            }
            id = R.id.item_notificationlistguideline_95;
            Guideline guideline95 = rootView.findViewById(id);
            if (guideline95 == null) {
                break missingId;
            }

            // Casts the root to ConstraintLayout, so a root of a different class throws a
            // ClassCastException instead.
            return new ItemNotificationlistBinding((ConstraintLayout) rootView, arrow, avatar, body,
                    date, icon, image, title, guideline05, guideline95);
        }
        // The message names the missing view through its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
