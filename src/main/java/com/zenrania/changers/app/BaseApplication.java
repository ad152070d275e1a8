/*
 * Makes the application own its dependency component: a component manager holds a supplier that
 * builds AppComponent2 around this application's context, and onCreate() injects the application
 * before the superclass setup runs.
 */
package com.zenrania.changers.app;

import androidx.annotation.CallSuper;

import com.applanga.android.ApplangaApplication;

import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends ApplangaApplication implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager = new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
    @Override
    public Object get() {
      // Wraps this application in the context module that build() requires; without it build()
      // would throw.
      return AppComponent2.builder().applicationContextModule(new 
          dagger.hilt.android.internal.modules.ApplicationContextModule(BaseApplication.this)).build();
    }
  });

  @Override
  public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // Injects the application before the superclass setup runs.
  @CallSuper
  @Override
  public void onCreate() {
    AppComponent appComponent = (AppComponent) generatedComponent();
    appComponent.inject((App) UnsafeCasts.unsafeCast(this));
    super.onCreate();
  }
}
