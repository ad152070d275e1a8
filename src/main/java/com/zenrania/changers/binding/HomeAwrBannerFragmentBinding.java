/*
 * Wraps the inflated home_awr_banner_fragment layout, keeping its root FrameLayout and the card,
 * title and copy views found by id in the private constructor. inflate is the only factory, so an
 * instance always comes from inflating the layout. setViewModel then copies the model's title and
 * copy texts into the two text views and sets the card's click to call the model. Call it after
 * inflate, and again whenever the model changes.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;
import com.zenrania.changers.allianzworldrun.AwrConnectViewModel;

/**
 * Typed view references for R.layout.home_awr_banner_fragment. Setting the view model shows its
 * texts and makes a tap on the card connect or open the website.
 */
public final class HomeAwrBannerFragmentBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout viewAwrbannerCard;

  @NonNull
  public final TextView awrbannerTitle;

  @NonNull
  public final TextView awrbannerCopy;

  @Nullable
  private AwrConnectViewModel viewModel;

  private HomeAwrBannerFragmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.viewAwrbannerCard = rootView.findViewById(R.id.view_awrbanner_card);
    this.awrbannerTitle = rootView.findViewById(R.id.awrbanner_title);
    this.awrbannerCopy = rootView.findViewById(R.id.awrbanner_copy);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @Nullable
  public AwrConnectViewModel getViewModel() {
    return viewModel;
  }

  public void setViewModel(@Nullable AwrConnectViewModel viewModel) {
    this.viewModel = viewModel;
    // A null model is stored, but the texts and the click listener from an earlier call stay as
    // they were.
    if (viewModel == null) {
      return;
    }
    AllianzWorldRunPromptBinding.bindText(awrbannerTitle, viewModel.getTitleText());
    AllianzWorldRunPromptBinding.bindText(awrbannerCopy, viewModel.getCopyText());
    // The lambda captures the model passed to this call, so a later non-null call replaces the
    // listener with one for the new model.
    viewAwrbannerCard.setOnClickListener(v -> viewModel.launchAwrOrWebsite());
  }

  @NonNull
  public static HomeAwrBannerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_awr_banner_fragment, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return new HomeAwrBannerFragmentBinding((FrameLayout) root);
  }
}
