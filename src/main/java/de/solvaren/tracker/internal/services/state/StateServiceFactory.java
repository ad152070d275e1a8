/*
 * Dagger factory that builds a ForegroundServiceStarter from the Application and a
 * ForegroundServiceConnection. Each of the two is drawn from its provider when get runs.
 */
package de.solvaren.tracker.internal.services.state;

import android.app.Application;

import dagger.internal.Factory;

import de.solvaren.tracker.foregroundservice.ForegroundServiceConnection;

import javax.inject.Provider;

/**
 * Factory for {@link ForegroundServiceStarter}.
 */
public final class StateServiceFactory implements Factory<ForegroundServiceStarter> {
    private final Provider<Application> applicationProvider;
    private final Provider<ForegroundServiceConnection> stateControllerProvider;

    public StateServiceFactory(Provider<Application> applicationProvider, Provider<ForegroundServiceConnection> stateControllerProvider) {
        this.applicationProvider = applicationProvider;
        this.stateControllerProvider = stateControllerProvider;
    }

    /**
     * Arguments go to the ForegroundServiceStarter constructor in this order. Callers that already
     * hold both objects can use it without providers.
     */
    public static ForegroundServiceStarter newInstance(Application application, ForegroundServiceConnection stateController) {
        return new ForegroundServiceStarter(application, stateController);
    }

    public static StateServiceFactory create(Provider<Application> applicationProvider, Provider<ForegroundServiceConnection> stateControllerProvider) {
        // Stores the providers without calling either one.
        return new StateServiceFactory(applicationProvider, stateControllerProvider);
    }

    @Override
    public ForegroundServiceStarter get() {
        // Fetches the Application before the connection. Each call returns a new starter.
        return newInstance(applicationProvider.get(), stateControllerProvider.get());
    }
}
