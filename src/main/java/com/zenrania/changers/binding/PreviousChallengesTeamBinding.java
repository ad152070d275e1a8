/*
 * Binds the item_previouschallenges_team layout, a LinearLayout row with a background layout,
 * three column text views, a guideline, an expander button and a nested LinearLayout. inflate
 * builds the row and passes its root to bind, which looks up the seven children in a fixed order.
 * bind throws a NullPointerException naming the first missing id. Otherwise it casts the root and
 * passes all of them to the private constructor. A returned binding therefore has every field set,
 * and getRoot gives the outer LinearLayout with its concrete type.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextView;

public final class PreviousChallengesTeamBinding implements ViewBinding {
    /**
     * Private and read only through getRoot, which returns it as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final StyleableConstraintLayout itemPreviousChallengesTeamBackground;

    @NonNull
    public final StyleableTextView itemPreviousChallengesTeamCenterColumn;

    /**
     * A ConstraintLayout Guideline is required like the visible views: if its id is missing, bind
     * throws just as it would for a text view.
     */
    @NonNull
    public final Guideline itemPreviousChallengesTeamCenterGuide;

    @NonNull
    public final StyleableTextView itemPreviousChallengesTeamEndColumn;

    @NonNull
    public final StyleableImageButton itemPreviousChallengesTeamExpander;

    @NonNull
    public final StyleableTextView itemPreviousChallengesTeamStartColumn;

    @NonNull
    public final LinearLayout itemPreviousChallengesTeamUsersLayout;

    /**
     * Stores the seven references and the root unchanged; bind has checked them first.
     */
    private PreviousChallengesTeamBinding(@NonNull LinearLayout rootView,
            @NonNull StyleableConstraintLayout itemPreviousChallengesTeamBackground,
            @NonNull StyleableTextView itemPreviousChallengesTeamCenterColumn,
            @NonNull Guideline itemPreviousChallengesTeamCenterGuide,
            @NonNull StyleableTextView itemPreviousChallengesTeamEndColumn,
            @NonNull StyleableImageButton itemPreviousChallengesTeamExpander,
            @NonNull StyleableTextView itemPreviousChallengesTeamStartColumn,
            @NonNull LinearLayout itemPreviousChallengesTeamUsersLayout) {
        this.rootView = rootView;
        this.itemPreviousChallengesTeamBackground = itemPreviousChallengesTeamBackground;
        this.itemPreviousChallengesTeamCenterColumn = itemPreviousChallengesTeamCenterColumn;
        this.itemPreviousChallengesTeamCenterGuide = itemPreviousChallengesTeamCenterGuide;
        this.itemPreviousChallengesTeamEndColumn = itemPreviousChallengesTeamEndColumn;
        this.itemPreviousChallengesTeamExpander = itemPreviousChallengesTeamExpander;
        this.itemPreviousChallengesTeamStartColumn = itemPreviousChallengesTeamStartColumn;
        this.itemPreviousChallengesTeamUsersLayout = itemPreviousChallengesTeamUsersLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviousChallengesTeamBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // For example, with the expander and the users layout both absent, the first five checks
        // pass and id is item_previousChallengesTeam_expander at the break.
        missingId: {
            id = R.id.item_previousChallengesTeam_background;
            StyleableConstraintLayout itemPreviousChallengesTeamBackground = rootView.findViewById(id);
            if (itemPreviousChallengesTeamBackground == null) {
                break missingId;
            }

            id = R.id.item_previousChallengesTeam_centerColumn;
            StyleableTextView itemPreviousChallengesTeamCenterColumn = rootView.findViewById(id);
            if (itemPreviousChallengesTeamCenterColumn == null) {
                break missingId;
            }

            id = R.id.item_previousChallengesTeam_centerGuide;
            // Looked up the same way as the views. The assignment fails with ClassCastException if
            // this id names something other than a Guideline.
            Guideline itemPreviousChallengesTeamCenterGuide = rootView.findViewById(id);
            if (itemPreviousChallengesTeamCenterGuide == null) {
                break missingId;
            }

            id = R.id.item_previousChallengesTeam_endColumn;
            StyleableTextView itemPreviousChallengesTeamEndColumn = rootView.findViewById(id);
            if (itemPreviousChallengesTeamEndColumn == null) {
                break missingId;
            }

            id = R.id.item_previousChallengesTeam_expander;
            StyleableImageButton itemPreviousChallengesTeamExpander = rootView.findViewById(id);
            if (itemPreviousChallengesTeamExpander == null) {
                break missingId;
            }

            id = R.id.item_previousChallengesTeam_startColumn;
            StyleableTextView itemPreviousChallengesTeamStartColumn = rootView.findViewById(id);
            if (itemPreviousChallengesTeamStartColumn == null) {
                break missingId;
            }

            id = R.id.item_previousChallengesTeam_usersLayout;
            LinearLayout itemPreviousChallengesTeamUsersLayout = rootView.findViewById(id);
            if (itemPreviousChallengesTeamUsersLayout == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after all seven lookups pass; another root class
            // throws ClassCastException here.
            return new PreviousChallengesTeamBinding((LinearLayout) rootView,
                    itemPreviousChallengesTeamBackground, itemPreviousChallengesTeamCenterColumn,
                    itemPreviousChallengesTeamCenterGuide, itemPreviousChallengesTeamEndColumn,
                    itemPreviousChallengesTeamExpander, itemPreviousChallengesTeamStartColumn,
                    itemPreviousChallengesTeamUsersLayout);
        }
        // getResourceName turns the numeric id into its resource name for the message. An id
        // unknown to these resources throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PreviousChallengesTeamBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the row is unattached and gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreviousChallengesTeamBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so this returns the row rather than parent. Attaching is then done
        // by hand below when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_previouschallenges_team, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding the inflated row runs the same checks as calling bind on an existing view.
        return bind(root);
    }
}
