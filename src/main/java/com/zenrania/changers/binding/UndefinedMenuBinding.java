/*
 * Binds the undefined-menu item, a LinearLayout holding five image views for car, cycling,
 * discard, flight and public transport, to typed fields. Both inflate methods end in bind, which
 * looks the five up by id in that order. If one is missing, bind throws a NullPointerException
 * naming the first missing id rather than returning a partial binding.
 */
package com.zenrania.changers.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenrania.changers.R;

public final class UndefinedMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView menuCar;

  @NonNull
  public final AppCompatImageView menuCycling;

  @NonNull
  public final AppCompatImageView menuDiscard;

  @NonNull
  public final AppCompatImageView menuFlight;

  @NonNull
  public final AppCompatImageView menuPublicTransport;

  private UndefinedMenuBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView menuCar,
      @NonNull AppCompatImageView menuCycling, @NonNull AppCompatImageView menuDiscard,
      @NonNull AppCompatImageView menuFlight,
      @NonNull AppCompatImageView menuPublicTransport) {
    this.rootView = rootView;
    this.menuCar = menuCar;
    this.menuCycling = menuCycling;
    this.menuDiscard = menuDiscard;
    this.menuFlight = menuFlight;
    this.menuPublicTransport = menuPublicTransport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is returned detached and without layout params derived from a
   * parent.
   */
  @NonNull
  public static UndefinedMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the root is added to parent after inflation, so parent must not be
   * null in that case. bind runs after the attach.
   */
  @NonNull
  public static UndefinedMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_undefined_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UndefinedMenuBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it still holds the id that failed.
    int id;
    missingId: {
      id = R.id.menu_car;
      AppCompatImageView menuCar = (AppCompatImageView) rootView.findViewById(id);
      if (menuCar == null) {
        break missingId;
      }

      id = R.id.menu_cycling;
      AppCompatImageView menuCycling = (AppCompatImageView) rootView.findViewById(id);
      if (menuCycling == null) {
        break missingId;
      }

      id = R.id.menu_discard;
      AppCompatImageView menuDiscard = (AppCompatImageView) rootView.findViewById(id);
      if (menuDiscard == null) {
        break missingId;
      }

      id = R.id.menu_flight;
      AppCompatImageView menuFlight = (AppCompatImageView) rootView.findViewById(id);
      if (menuFlight == null) {
        break missingId;
      }

      id = R.id.menu_public_transport;
      AppCompatImageView menuPublicTransport = (AppCompatImageView) rootView.findViewById(id);
      if (menuPublicTransport == null) {
        break missingId;
      }

      // The LinearLayout cast means a root of any other class throws ClassCastException, even when
      // all five images are present.
      return new UndefinedMenuBinding((LinearLayout) rootView, menuCar, menuCycling, menuDiscard,
          menuFlight, menuPublicTransport);
    }
    // Converts the numeric id to its resource name, so a missing discard image yields a message
    // ending in the menu_discard entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
