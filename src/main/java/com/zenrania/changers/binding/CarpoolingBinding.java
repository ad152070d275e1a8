/*
 * Wraps the views of the fragment_carpooling layout so callers get typed references instead of
 * searching by id. The inflate methods build the view tree from that layout and hand its root to
 * bind. bind looks up sixteen required children in a fixed order and wraps the progress-bar child
 * in a nested LoadingBinding. It then passes everything to the private constructor. If any lookup
 * returns null, bind throws a NullPointerException naming the first missing id instead, so a
 * returned binding has every field set.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.view.customviews.StyleableButton;
import com.zenrania.changers.view.customviews.StyleableConstraintLayout;
import com.zenrania.changers.view.customviews.StyleableEditText;
import com.zenrania.changers.view.customviews.StyleableImageButton;
import com.zenrania.changers.view.customviews.StyleableTextInputLayout;
import com.zenrania.changers.view.customviews.StyleableTextView;

/**
 * Declared final and built only through bind, so its set of fields stays tied to the ids checked
 * there.
 */
public final class CarpoolingBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to ScrollView; it is private and reached only through getRoot.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final StyleableImageButton fragmentCarpoolingClose;

    @NonNull
    public final StyleableButton fragmentCarpoolingConfirmButton;

    @NonNull
    public final StyleableTextView fragmentCarpoolingConsumptionHint;

    @NonNull
    public final StyleableTextView fragmentCarpoolingDescription;

    @NonNull
    public final StyleableTextView fragmentCarpoolingEmissions;

    @NonNull
    public final StyleableTextView fragmentCarpoolingHowManyHint;

    @NonNull
    public final StyleableEditText fragmentCarpoolingHowManySpinner;

    @NonNull
    public final StyleableTextView fragmentCarpoolingInfoMore;

    @NonNull
    public final LinearLayoutCompat fragmentCarpoolingInputsLayout;

    @NonNull
    public final FrameLayout fragmentCarpoolingLoading;

    /**
     * Holds a nested binding, not a view. bind finds this child as a plain View and hands it to
     * LoadingBinding.bind, so its own children are reached through this object.
     */
    @NonNull
    public final LoadingBinding fragmentCarpoolingProgressBar;

    @NonNull
    public final StyleableTextInputLayout fragmentCarpoolingShareLayout;

    @NonNull
    public final StyleableEditText fragmentCarpoolingShareSpinner;

    @NonNull
    public final StyleableButton fragmentCarpoolingSkipButton;

    @NonNull
    public final StyleableTextView fragmentCarpoolingTitle;

    /**
     * Unlike the other fields, this view's id comes from the Material library's R class rather
     * than the app's own R.
     */
    @NonNull
    public final StyleableConstraintLayout layout;

    private CarpoolingBinding(@NonNull ScrollView rootView,
            @NonNull StyleableImageButton fragmentCarpoolingClose,
            @NonNull StyleableButton fragmentCarpoolingConfirmButton,
            @NonNull StyleableTextView fragmentCarpoolingConsumptionHint,
            @NonNull StyleableTextView fragmentCarpoolingDescription,
            @NonNull StyleableTextView fragmentCarpoolingEmissions,
            @NonNull StyleableTextView fragmentCarpoolingHowManyHint,
            @NonNull StyleableEditText fragmentCarpoolingHowManySpinner,
            @NonNull StyleableTextView fragmentCarpoolingInfoMore,
            @NonNull LinearLayoutCompat fragmentCarpoolingInputsLayout,
            @NonNull FrameLayout fragmentCarpoolingLoading,
            @NonNull LoadingBinding fragmentCarpoolingProgressBar,
            @NonNull StyleableTextInputLayout fragmentCarpoolingShareLayout,
            @NonNull StyleableEditText fragmentCarpoolingShareSpinner,
            @NonNull StyleableButton fragmentCarpoolingSkipButton,
            @NonNull StyleableTextView fragmentCarpoolingTitle,
            @NonNull StyleableConstraintLayout layout) {
        this.rootView = rootView;
        this.fragmentCarpoolingClose = fragmentCarpoolingClose;
        this.fragmentCarpoolingConfirmButton = fragmentCarpoolingConfirmButton;
        this.fragmentCarpoolingConsumptionHint = fragmentCarpoolingConsumptionHint;
        this.fragmentCarpoolingDescription = fragmentCarpoolingDescription;
        this.fragmentCarpoolingEmissions = fragmentCarpoolingEmissions;
        this.fragmentCarpoolingHowManyHint = fragmentCarpoolingHowManyHint;
        this.fragmentCarpoolingHowManySpinner = fragmentCarpoolingHowManySpinner;
        this.fragmentCarpoolingInfoMore = fragmentCarpoolingInfoMore;
        this.fragmentCarpoolingInputsLayout = fragmentCarpoolingInputsLayout;
        this.fragmentCarpoolingLoading = fragmentCarpoolingLoading;
        this.fragmentCarpoolingProgressBar = fragmentCarpoolingProgressBar;
        this.fragmentCarpoolingShareLayout = fragmentCarpoolingShareLayout;
        this.fragmentCarpoolingShareSpinner = fragmentCarpoolingShareSpinner;
        this.fragmentCarpoolingSkipButton = fragmentCarpoolingSkipButton;
        this.fragmentCarpoolingTitle = fragmentCarpoolingTitle;
        this.layout = layout;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Works on any view whose subtree holds the expected ids, not only on one created by inflate
     * here. Each typed local is assigned from the generic findViewById. A view with the right id
     * but an incompatible class therefore fails with ClassCastException at that assignment rather
     * than being reported as missing.
     */
    @NonNull
    public static CarpoolingBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // For example, if both the close button and the title were absent, id would hold
        // fragment_carpooling_close at the break, because that check runs first and nothing after
        // it executes.
        missingId: {
            id = R.id.fragment_carpooling_close;
            StyleableImageButton fragmentCarpoolingClose = rootView.findViewById(id);
            if (fragmentCarpoolingClose == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_confirmButton;
            StyleableButton fragmentCarpoolingConfirmButton = rootView.findViewById(id);
            if (fragmentCarpoolingConfirmButton == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_consumptionHint;
            StyleableTextView fragmentCarpoolingConsumptionHint = rootView.findViewById(id);
            if (fragmentCarpoolingConsumptionHint == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_description;
            StyleableTextView fragmentCarpoolingDescription = rootView.findViewById(id);
            if (fragmentCarpoolingDescription == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_emissions;
            StyleableTextView fragmentCarpoolingEmissions = rootView.findViewById(id);
            if (fragmentCarpoolingEmissions == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_howManyHint;
            StyleableTextView fragmentCarpoolingHowManyHint = rootView.findViewById(id);
            if (fragmentCarpoolingHowManyHint == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_howManySpinner;
            StyleableEditText fragmentCarpoolingHowManySpinner = rootView.findViewById(id);
            if (fragmentCarpoolingHowManySpinner == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_infoMore;
            StyleableTextView fragmentCarpoolingInfoMore = rootView.findViewById(id);
            if (fragmentCarpoolingInfoMore == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_inputsLayout;
            LinearLayoutCompat fragmentCarpoolingInputsLayout = rootView.findViewById(id);
            if (fragmentCarpoolingInputsLayout == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_loading;
            FrameLayout fragmentCarpoolingLoading = rootView.findViewById(id);
            if (fragmentCarpoolingLoading == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_progressBar;
            // Looked up as a plain View because only the wrapped LoadingBinding is kept. The null
            // check comes before the nested bind so that a missing child is reported with this
            // layout's id.
            View fragmentCarpoolingProgressBar = rootView.findViewById(id);
            if (fragmentCarpoolingProgressBar == null) {
                break missingId;
            }
            // The nested bind runs in the middle of the sequence, so whatever it checks is checked
            // before the remaining ids here are looked up.
            LoadingBinding binding_fragmentCarpoolingProgressBar = LoadingBinding.bind(fragmentCarpoolingProgressBar);

            id = R.id.fragment_carpooling_shareLayout;
            StyleableTextInputLayout fragmentCarpoolingShareLayout = rootView.findViewById(id);
            if (fragmentCarpoolingShareLayout == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_shareSpinner;
            StyleableEditText fragmentCarpoolingShareSpinner = rootView.findViewById(id);
            if (fragmentCarpoolingShareSpinner == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_skipButton;
            StyleableButton fragmentCarpoolingSkipButton = rootView.findViewById(id);
            if (fragmentCarpoolingSkipButton == null) {
                break missingId;
            }

            id = R.id.fragment_carpooling_title;
            StyleableTextView fragmentCarpoolingTitle = rootView.findViewById(id);
            if (fragmentCarpoolingTitle == null) {
                break missingId;
            }

            // The id constant is from the Material library, but the view found must still be a
            // StyleableConstraintLayout for the assignment to succeed.
            id = com.google.android.material.R.id.layout;
            StyleableConstraintLayout layout = rootView.findViewById(id);
            if (layout == null) {
                break missingId;
            }

            // The ScrollView cast happens only after all sixteen lookups pass; a root of another
            // class throws ClassCastException here, not the missing-view error.
            return new CarpoolingBinding((ScrollView) rootView, fragmentCarpoolingClose,
                    fragmentCarpoolingConfirmButton, fragmentCarpoolingConsumptionHint,
                    fragmentCarpoolingDescription, fragmentCarpoolingEmissions,
                    fragmentCarpoolingHowManyHint, fragmentCarpoolingHowManySpinner,
                    fragmentCarpoolingInfoMore, fragmentCarpoolingInputsLayout,
                    fragmentCarpoolingLoading, binding_fragmentCarpoolingProgressBar,
                    fragmentCarpoolingShareLayout, fragmentCarpoolingShareSpinner,
                    fragmentCarpoolingSkipButton, fragmentCarpoolingTitle, layout);
        }
        // Reached only through a break. getResourceName turns the numeric id into its resource
        // name for the message. For an id unknown to these resources it throws
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // The message joins the fixed prefix with that name, so the failure names the layout entry
        // that lacks the view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without a parent, so the root is not attached and gets no layout params from a
     * container.
     */
    @NonNull
    public static CarpoolingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true, a null parent makes
     * parent.addView throw NullPointerException.
     */
    @NonNull
    public static CarpoolingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is the layout's own root rather
        // than parent. A non-null parent still lets LayoutInflater give that root layout params
        // fitted to the parent.
        View root = inflater.inflate(R.layout.fragment_carpooling, parent, false);
        if (attachToParent) {
            // Attaching by hand after inflating keeps the layout's root, not the parent, as the
            // value bound below.
            parent.addView(root);
        }
        // The freshly inflated root goes through the same id checks as a view bound directly.
        return bind(root);
    }
}
