/*
 * Turns a c_2 instance into an Application source; each get calls c_2.a again rather than caching
 * the result.
 */
package dagger.hilt.android.i.f;

import android.app.Application;

import e.n.g_2;
import e.n.p;

public final class d_2 implements g_2<Application> {
  private final c_2 a;

  public d_2(c_2 module) {
    a = module;
  }

  public static d_2 a(c_2 module) {
    return new d_2(module);
  }

  public static Application c(c_2 instance) {
    return p.f(instance.a());
  }

  @Override
  public Application get() {
    return c(a);
  }
}
