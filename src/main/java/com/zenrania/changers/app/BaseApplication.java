package com.zenrania.changers.app;

import androidx.annotation.CallSuper;

import com.applanga.android.f_2;

import e.m.h.i_2;

public abstract class BaseApplication extends f_2 implements e.m.h.d_2 {
  /**
   * The component is built with a context module wrapping this application.
   */
  private final dagger.hilt.android.i.d.d_2 componentManager = new dagger.hilt.android.i.d.d_2(new dagger.hilt.android.i.d.f_2() {
    @Override
    public Object get() {
      return AppComponent2.builder().applicationContextModule(new 
          dagger.hilt.android.i.f.c_2(BaseApplication.this)).build();
    }
  });

  @Override
  public final dagger.hilt.android.i.d.d_2 X1() {
    return componentManager;
  }

  @Override
  public final Object e1() {
    return X1().e1();
  }

  // Injects the application before the superclass setup runs.
  @CallSuper
  @Override
  public void onCreate() {
    AppComponent appComponent = (AppComponent) e1();
    appComponent.inject((App) i_2.a(this));
    super.onCreate();
  }
}
