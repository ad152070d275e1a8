/*
 * Binds one swipeable journey row, whose root is a SwipeHorizontalMenuLayout with a content area
 * and a menu view on each side. bind resolves the row's arrow, distance and duration texts, icon
 * and colour line, then the content frame and the two menu views. It hands each menu view to the
 * bind method of that menu's own binding class, so the row holder carries nested holders for the
 * left and right menus. Any missing child ends the lookup with a NullPointerException naming its
 * id, and each inflate path ends in bind.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;
import com.zenrania.changers.view.customviews.StyleableView;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

public final class JourneyItemBinding implements ViewBinding {
    @NonNull
    private final SwipeHorizontalMenuLayout rootView;

    @NonNull
    public final StyleableImageButton arrow;

    @NonNull
    public final StyleableTextView distance;

    @NonNull
    public final StyleableTextView distanceLabel;

    @NonNull
    public final StyleableTextView duration;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final StyleableView lineColor;

    @NonNull
    public final FrameLayout contentView;

    /**
     * Nested holder for the left menu, built by UndefinedMenuAcceptBinding.bind from the
     * smMenuViewLeft view.
     */
    @NonNull
    public final UndefinedMenuAcceptBinding menuViewLeft;

    @NonNull
    public final UndefinedMenuBinding menuViewRight;

    /**
     * Same object as the root; bind takes it from the passed view instead of looking it up.
     */
    @NonNull
    public final SwipeHorizontalMenuLayout swipeMenuLayout;

    private JourneyItemBinding(@NonNull SwipeHorizontalMenuLayout rootView,
            @NonNull StyleableImageButton arrow, @NonNull StyleableTextView distance,
            @NonNull StyleableTextView distanceLabel, @NonNull StyleableTextView duration,
            @NonNull AppCompatImageView icon, @NonNull StyleableView lineColor,
            @NonNull FrameLayout contentView, @NonNull UndefinedMenuAcceptBinding menuViewLeft,
            @NonNull UndefinedMenuBinding menuViewRight,
            @NonNull SwipeHorizontalMenuLayout swipeMenuLayout) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.distance = distance;
        this.distanceLabel = distanceLabel;
        this.duration = duration;
        this.icon = icon;
        this.lineColor = lineColor;
        this.contentView = contentView;
        this.menuViewLeft = menuViewLeft;
        this.menuViewRight = menuViewRight;
        this.swipeMenuLayout = swipeMenuLayout;
    }

    @Override
    @NonNull
    public SwipeHorizontalMenuLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static JourneyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static JourneyItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false; when attachToParent is true the root is added here, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_undefinedjourney_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static JourneyItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        // id is updated before every lookup so that, after a break, it names the child that was
        // not found.
        missingId: {
            id = R.id.fragment_undefinedjourney_arrow;
            StyleableImageButton arrow = rootView.findViewById(R.id.fragment_undefinedjourney_arrow);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.fragment_undefinedjourney_distance;
            StyleableTextView distance = rootView.findViewById(R.id.fragment_undefinedjourney_distance);
            if (distance == null) {
                break missingId;
            }

            id = R.id.fragment_undefinedjourney_distanceLabel;
            StyleableTextView distanceLabel = rootView.findViewById(R.id.fragment_undefinedjourney_distanceLabel);
            if (distanceLabel == null) {
                break missingId;
            }

            id = R.id.fragment_undefinedjourney_duration;
            StyleableTextView duration = rootView.findViewById(R.id.fragment_undefinedjourney_duration);
            if (duration == null) {
                break missingId;
            }

            id = R.id.item_undefinedJourney_icon;
            AppCompatImageView icon = rootView.findViewById(R.id.item_undefinedJourney_icon);
            if (icon == null) {
                break missingId;
            }

            id = R.id.item_undefinedJourney_lineColor;
            StyleableView lineColor = rootView.findViewById(R.id.item_undefinedJourney_lineColor);
            if (lineColor == null) {
                break missingId;
            }

            id = R.id.smContentView;
            FrameLayout contentView = rootView.findViewById(R.id.smContentView);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.smMenuViewLeft;
            // Looked up as a plain View because the nested binding resolves the menu's own
            // children; the null check here makes a missing menu report smMenuViewLeft as the
            // missing id.
            View menuViewLeft = rootView.findViewById(R.id.smMenuViewLeft);
            if (menuViewLeft == null) {
                break missingId;
            }
            // Any exception from the nested bind is not caught here and passes straight to the
            // caller.
            UndefinedMenuAcceptBinding binding_menuViewLeft = UndefinedMenuAcceptBinding.bind(menuViewLeft);

            id = R.id.smMenuViewRight;
            View menuViewRight = rootView.findViewById(R.id.smMenuViewRight);
            if (menuViewRight == null) {
                break missingId;
            }
            UndefinedMenuBinding binding_menuViewRight = UndefinedMenuBinding.bind(menuViewRight);

            SwipeHorizontalMenuLayout swipeMenuLayout = (SwipeHorizontalMenuLayout) rootView;

            return new JourneyItemBinding((SwipeHorizontalMenuLayout) rootView, arrow, distance,
                    distanceLabel, duration, icon, lineColor, contentView, binding_menuViewLeft,
                    binding_menuViewRight, swipeMenuLayout);
        }
        // Example: if smMenuViewRight is missing, the left menu has already been bound, id holds
        // smMenuViewRight, and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
