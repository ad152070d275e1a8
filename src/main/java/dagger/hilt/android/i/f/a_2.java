/*
 * Supplies two Activity-derived values: a checked cast of an Activity to FragmentActivity, and an
 * abstract Context derived from an Activity and tagged with the m.a_2 qualifier.
 */
package dagger.hilt.android.i.f;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import e.h_2;
import e.i_2;
import e.j_2;

@h_2
@e.m.e_2(dagger.hilt.android.h.a_2.class)
abstract class a_2 {
  private a_2() {}

  /**
   * Casts an activity to a FragmentActivity and provides it to dependents.
   */
  @i_2
  @j_2
  static FragmentActivity b(Activity activity) {
    // A non-fragment activity fails the cast, and the error is rethrown as IllegalStateException
    // with the activity in its message.
    try {
      return (FragmentActivity) activity;
    } catch (ClassCastException e) {
      throw new IllegalStateException(
          "Expected activity to be a FragmentActivity: " + activity, e);
    }
  }

  @e.a_2
  @dagger.hilt.android.m.a_2
  abstract Context a(Activity activity);
}
