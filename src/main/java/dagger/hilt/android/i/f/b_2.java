/*
 * Wraps a Provider of Activity so each get call fetches the current activity, casts it through
 * a_2.b, and passes the result through p.f.
 */
package dagger.hilt.android.i.f;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import e.n.g_2;
import e.n.p;

import javax.inject.Provider;

public final class b_2 implements g_2<FragmentActivity> {
  private final Provider<Activity> a;

  public b_2(Provider<Activity> activityProvider) {
    a = activityProvider;
  }

  public static b_2 a(Provider<Activity> activityProvider) {
    return new b_2(activityProvider);
  }

  /**
   * Static form that get delegates to; a non-FragmentActivity input surfaces as
   * IllegalStateException.
   */
  public static FragmentActivity c(Activity activity) {
    return p.f(a_2.b(activity));
  }

  @Override
  public FragmentActivity get() {
    return c(a.get());
  }
}
