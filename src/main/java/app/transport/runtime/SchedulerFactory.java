/*
 * Dagger factory that builds a DefaultScheduler from five providers: get resolves them and calls
 * newInstance, which passes them straight to the DefaultScheduler constructor. The store and
 * writer are the datatransport library's EventStore and WorkScheduler, which are different classes
 * from the same-named app types in EventWriterFactory.
 */
package app.transport.runtime;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import dagger.internal.Factory;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import javax.inject.Provider;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements Factory<DefaultScheduler> {
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> registryProvider;

  /**
   * Supplies the WorkScheduler that DefaultScheduler keeps in its eventWriter field and calls
   * after each persist.
   */
  private final Provider<WorkScheduler> writerProvider;

  private final Provider<EventStore> storeProvider;

  private final Provider<SynchronizationGuard> synchronizerProvider;

  public SchedulerFactory(Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider, Provider<WorkScheduler> writerProvider,
      Provider<EventStore> storeProvider, Provider<SynchronizationGuard> synchronizerProvider) {
    this.executorProvider = executorProvider;
    this.registryProvider = registryProvider;
    this.writerProvider = writerProvider;
    this.storeProvider = storeProvider;
    this.synchronizerProvider = synchronizerProvider;
  }

  @Override
  public DefaultScheduler get() {
    // Every get resolves all five providers and returns a new DefaultScheduler, so any sharing of
    // instances has to come from outside this class.
    return newInstance(executorProvider.get(), registryProvider.get(), writerProvider.get(), storeProvider.get(), synchronizerProvider.get());
  }

  /**
   * create builds the same factory as the constructor; it is the static form.
   */
  public static SchedulerFactory create(Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider, Provider<WorkScheduler> writerProvider,
      Provider<EventStore> storeProvider, Provider<SynchronizationGuard> synchronizerProvider) {
    return new SchedulerFactory(executorProvider, registryProvider, writerProvider, storeProvider, synchronizerProvider);
  }

  public static DefaultScheduler newInstance(Executor executor, BackendRegistry registry,
      WorkScheduler writer, EventStore store, SynchronizationGuard synchronizer) {
    return new DefaultScheduler(executor, registry, writer, store, synchronizer);
  }
}
