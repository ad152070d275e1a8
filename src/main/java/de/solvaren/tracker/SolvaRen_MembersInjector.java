/*
 * Sets the executor field of a SolvaRen from a TrackerController provider. injectMembers fetches
 * one controller from the provider per call and hands it to the static injectExecutor, which
 * assigns the field directly.
 */
package de.solvaren.tracker;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import de.solvaren.tracker.controller.TrackerController;

import javax.inject.Provider;

/**
 * Dagger member injector that fills SolvaRen.executor, so that field has to stay non-private.
 */
public final class SolvaRen_MembersInjector implements MembersInjector<SolvaRen> {
  private final Provider<TrackerController> executorProvider;

  public SolvaRen_MembersInjector(Provider<TrackerController> executorProvider) {
    this.executorProvider = executorProvider;
  }

  public static MembersInjector<SolvaRen> create(Provider<TrackerController> executorProvider) {
    return new SolvaRen_MembersInjector(executorProvider);
  }

  @Override
  public void injectMembers(SolvaRen instance) {
    // The provider is asked again on every call, so whether the same controller comes back depends
    // on how it is bound.
    injectExecutor(instance, executorProvider.get());
  }

  @InjectedFieldSignature("de.solvaren.tracker.SolvaRen.executor")
  public static void injectExecutor(SolvaRen instance, TrackerController executor) {
    instance.executor = executor;
  }
}
