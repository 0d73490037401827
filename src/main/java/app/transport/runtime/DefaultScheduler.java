/*
 * Schedules transport events asynchronously. Each schedule call queues a task on the executor that
 * finds the backend for the context's backend name and lets it decorate the event. The task then
 * persists the event and schedules the work scheduler together inside the synchronization guard.
 * The outcome goes to the callback: null on success, otherwise the exception.
 */
package app.transport.runtime;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.runtime.TransportContext;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.android.datatransport.TransportScheduleCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class DefaultScheduler implements Scheduler {


    /**
     * Logs under the Transport class name rather than this class's own.
     */
    private static final Logger LOGGER = Logger.getLogger(Transport.class.getName());


    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final WorkScheduler eventWriter;
    private final EventStore eventStore;
    private final SynchronizationGuard synchronizer;

    public DefaultScheduler(
            Executor executor,
            BackendRegistry backendRegistry,
            WorkScheduler eventWriter,
            EventStore eventStore,
            SynchronizationGuard synchronizer) {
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
            TransportScheduleCallback callback) {
        // schedule returns at once; the lookup, persistence and callback all run later on the
        // executor, so callers learn of errors only through the callback.
        executor.execute(
                () -> {
                    try {
                        TransportBackend transportBackend =
                                backendRegistry.get(transportContext.getBackendName());

                        // An unregistered backend name is reported to the callback as an
                        // IllegalArgumentException, and nothing is stored.
                        if (transportBackend == null) {
                            String errorMessage =
                                    String.format(
                                            "Transport backend '%s' is not registered",
                                            transportContext.getBackendName());
                            LOGGER.warning(errorMessage);
                            callback.onSchedule(new IllegalArgumentException(errorMessage));
                            return;
                        }

                        EventInternal processedEventInternal =
                                transportBackend.decorate(eventInternal);
                        // Persisting and scheduling run under one guard, so the stored event and
                        // the scheduled work happen together; the lambda returns null because its
                        // result is unused.
                        synchronizer.runCriticalSection(
                                () -> {
                                    eventStore.persist(transportContext, processedEventInternal);
                                    eventWriter.schedule(transportContext, 1);
                                    return null;
                                });

                        callback.onSchedule(null);
                    } catch (Exception ex) {
                        LOGGER.warning("Error scheduling event " + ex.getMessage());
                        callback.onSchedule(ex);
                    }
                });
    }
}
