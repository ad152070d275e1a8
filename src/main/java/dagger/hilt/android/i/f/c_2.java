/*
 * Holds a Context and exposes it twice: as-is under the b_2 qualifier, and as its
 * application-level Application.
 */
package dagger.hilt.android.i.f;

import android.app.Application;
import android.content.Context;

import e.h_2;
import e.i_2;

@h_2
@e.m.e_2(e.m.g.a_2.class)
public final class c_2 {
  private final Context a;

  public c_2(Context applicationContext) {
    a = applicationContext;
  }

  @i_2
  Application a() {
    return (Application) a.getApplicationContext();
  }

  @i_2
  @dagger.hilt.android.m.b_2
  Context b() {
    return a;
  }
}
