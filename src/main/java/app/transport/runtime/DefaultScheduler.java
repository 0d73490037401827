package app.transport.runtime;

import app.transport.core.EventInternal;
import app.transport.core.Transport;
import app.transport.core.TransportContext;

import app.transport.backends.BackendRegistry;
import app.transport.backends.TransportBackend;

import app.transport.scheduling.EventWriter;

import app.transport.persistence.EventStore;

import app.transport.synchronization.Synchronizer;

import app.transport.api.Callback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Schedules events on the executor. The callback receives null after the event is persisted and
 * recorded, or the exception that stopped it.
 */
public class DefaultScheduler implements Scheduler {


    /**
     * Logs under the Transport class name rather than this class.
     */
    private static final Logger LOGGER = Logger.getLogger(Transport.class.getName());


    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final EventWriter eventWriter;
    private final EventStore eventStore;
    private final Synchronizer synchronizer;

    public DefaultScheduler(
            Executor executor,
            BackendRegistry backendRegistry,
            EventWriter eventWriter,
            EventStore eventStore,
            Synchronizer synchronizer) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.eventWriter = eventWriter;
        this.eventStore = eventStore;
        this.synchronizer = synchronizer;
    }

    @Override
    public void schedule(
            TransportContext transportContext,
            EventInternal eventInternal,
            Callback callback) {
        // schedule returns at once. The backend lookup, preparation and persistence all run on the
        // executor.
        executor.execute(
                () -> {
                    try {
                        TransportBackend transportBackend =
                                backendRegistry.get(transportContext.getBackendName());

                        // An unknown backend is reported through the callback rather than thrown,
                        // and nothing is persisted.
                        if (transportBackend == null) {
                            String errorMessage =
                                    String.format(
                                            "Transport backend '%s' is not registered",
                                            transportContext.getBackendName());
                            LOGGER.warning(errorMessage);
                            callback.onResult(new IllegalArgumentException(errorMessage));
                            return;
                        }

                        EventInternal processedEventInternal =
                                transportBackend.prepare(eventInternal);
                        // The prepared event, not the original, is persisted first and then
                        // recorded with count 1. Both steps run inside one runCritical call.
                        synchronizer.runCritical(
                                () -> {
                                    eventStore.persist(transportContext, processedEventInternal);
                                    eventWriter.record(transportContext, 1);
                                    return null;
                                });

                        callback.onResult(null);
                    } catch (Exception ex) {
                        LOGGER.warning("Error scheduling event " + ex.getMessage());
                        callback.onResult(ex);
                    }
                });
    }
}
