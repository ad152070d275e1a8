/*
 * Builds EventBatchUploader instances for Dagger from ten dependencies, each held behind its own
 * provider. create only stores the providers. get asks each provider for a value and passes the
 * ten results by position through newInstance into the EventBatchUploader constructor. newInstance
 * also serves callers that already hold the objects and need no providers. The providers are the
 * only state this class keeps between calls.
 */
package de.solvaren.tracker.internal.network;

import dagger.internal.Factory;

import de.solvaren.tracker.controller.common.EventPublisher;
import de.solvaren.tracker.controller.common.GzipEncoder;
import de.solvaren.tracker.callback.EventDispatcher;
import de.solvaren.tracker.json.JsonConverter;
import de.solvaren.tracker.device.ConnectivityServiceManager;
import de.solvaren.tracker.events.EventLogger;
import de.solvaren.tracker.store.repository.EventRepository;
import de.solvaren.tracker.internal.commons.identity.IdGenerator;
import de.solvaren.tracker.internal.commons.identity.Identifier;

import javax.inject.Provider;

/**
 * Factory for {@link EventBatchUploader}.
 */
public final class NetworkClientFactory implements Factory<EventBatchUploader> {
    /**
     * Fields are in the constructor's order and are identified by their types rather than their
     * names: clockProvider supplies an EventRepository and configProvider supplies a GzipEncoder.
     * Match by type when rewiring them.
     */
    private final Provider<EventBatchApi> apiConfigProvider;
    private final Provider<EventRepository> clockProvider;
    private final Provider<JsonConverter> preferencesProvider;
    private final Provider<ConnectivityServiceManager> notificationManagerProvider;
    private final Provider<GzipEncoder> configProvider;
    private final Provider<Identifier> identityProvider;
    private final Provider<IdGenerator> deviceIdProvider;
    private final Provider<EventPublisher> eventBusProvider;
    private final Provider<EventDispatcher> activityCollectorProvider;
    private final Provider<EventLogger> uploadSchedulerProvider;

    public NetworkClientFactory(Provider<EventBatchApi> apiConfigProvider, Provider<EventRepository> clockProvider, Provider<JsonConverter> preferencesProvider, Provider<ConnectivityServiceManager> notificationManagerProvider, Provider<GzipEncoder> configProvider, Provider<Identifier> identityProvider, Provider<IdGenerator> deviceIdProvider, Provider<EventPublisher> eventBusProvider, Provider<EventDispatcher> activityCollectorProvider, Provider<EventLogger> uploadSchedulerProvider) {
        this.apiConfigProvider = apiConfigProvider;
        this.clockProvider = clockProvider;
        this.preferencesProvider = preferencesProvider;
        this.notificationManagerProvider = notificationManagerProvider;
        this.configProvider = configProvider;
        this.identityProvider = identityProvider;
        this.deviceIdProvider = deviceIdProvider;
        this.eventBusProvider = eventBusProvider;
        this.activityCollectorProvider = activityCollectorProvider;
        this.uploadSchedulerProvider = uploadSchedulerProvider;
    }

    /**
     * Arguments pass straight through by position, so this list must follow EventBatchUploader's
     * constructor order. If the two orders drift apart, the call fails to compile, or it passes
     * the wrong object wherever the types are compatible.
     */
    public static EventBatchUploader newInstance(EventBatchApi apiConfig, EventRepository clock, JsonConverter preferences, ConnectivityServiceManager notificationManager, GzipEncoder config, Identifier identity, IdGenerator deviceId, EventPublisher eventBus, EventDispatcher activityCollector, EventLogger uploadScheduler) {
        return new EventBatchUploader(apiConfig, clock, preferences, notificationManager, config, identity, deviceId, eventBus, activityCollector, uploadScheduler);
    }

    /**
     * Only stores the providers and resolves nothing. A provider that cannot produce its value
     * therefore fails when get runs, not here.
     */
    public static NetworkClientFactory create(Provider<EventBatchApi> apiConfigProvider, Provider<EventRepository> clockProvider, Provider<JsonConverter> preferencesProvider, Provider<ConnectivityServiceManager> notificationManagerProvider, Provider<GzipEncoder> configProvider, Provider<Identifier> identityProvider, Provider<IdGenerator> deviceIdProvider, Provider<EventPublisher> eventBusProvider, Provider<EventDispatcher> activityCollectorProvider, Provider<EventLogger> uploadSchedulerProvider) {
        return new NetworkClientFactory(apiConfigProvider, clockProvider, preferencesProvider, notificationManagerProvider, configProvider, identityProvider, deviceIdProvider, eventBusProvider, activityCollectorProvider, uploadSchedulerProvider);
    }

    @Override
    public EventBatchUploader get() {
        // Calls each provider's get once, in field order, then builds a fresh uploader. For
        // example, two calls to get yield two distinct EventBatchUploader objects; whether their
        // dependencies are shared depends on how each provider is scoped.
        return newInstance(apiConfigProvider.get(), clockProvider.get(), preferencesProvider.get(), notificationManagerProvider.get(), configProvider.get(), identityProvider.get(), deviceIdProvider.get(), eventBusProvider.get(), activityCollectorProvider.get(), uploadSchedulerProvider.get());
    }
}
