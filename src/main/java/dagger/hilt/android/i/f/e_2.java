/*
 * Turns a c_2 instance into a Context source; each get returns c_2.b passed through p.f, with no
 * caching here.
 */
package dagger.hilt.android.i.f;

import android.content.Context;

import e.n.g_2;
import e.n.p;

public final class e_2 implements g_2<Context> {
  private final c_2 a;

  public e_2(c_2 module) {
    a = module;
  }

  public static e_2 a(c_2 module) {
    return new e_2(module);
  }

  public static Context c(c_2 instance) {
    return p.f(instance.b());
  }

  @Override
  public Context get() {
    return c(a);
  }
}
