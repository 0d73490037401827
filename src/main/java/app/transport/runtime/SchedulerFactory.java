package app.transport.runtime;

import app.transport.backends.BackendRegistry;

import dagger.internal.Factory;

import app.transport.scheduling.EventWriter;

import app.transport.persistence.EventStore;

import app.transport.synchronization.Synchronizer;

import javax.inject.Provider;

import java.util.concurrent.Executor;

/**
 * Each get() asks every provider again and builds a new DefaultScheduler. Nothing is cached here,
 * so sharing depends on the providers' scoping.
 */
public final class SchedulerFactory implements Factory<DefaultScheduler> {
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> registryProvider;

  private final Provider<EventWriter> writerProvider;

  private final Provider<EventStore> storeProvider;

  private final Provider<Synchronizer> synchronizerProvider;

  public SchedulerFactory(Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider, Provider<EventWriter> writerProvider,
      Provider<EventStore> storeProvider, Provider<Synchronizer> synchronizerProvider) {
    this.executorProvider = executorProvider;
    this.registryProvider = registryProvider;
    this.writerProvider = writerProvider;
    this.storeProvider = storeProvider;
    this.synchronizerProvider = synchronizerProvider;
  }

  @Override
  public DefaultScheduler get() {
    // Provider values are passed in constructor order: executor, registry, writer, store,
    // synchronizer.
    return newInstance(executorProvider.get(), registryProvider.get(), writerProvider.get(), storeProvider.get(), synchronizerProvider.get());
  }

  public static SchedulerFactory create(Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider, Provider<EventWriter> writerProvider,
      Provider<EventStore> storeProvider, Provider<Synchronizer> synchronizerProvider) {
    return new SchedulerFactory(executorProvider, registryProvider, writerProvider, storeProvider, synchronizerProvider);
  }

  /**
   * Static, so callers that already hold the values can build a scheduler without providers.
   */
  public static DefaultScheduler newInstance(Executor executor, BackendRegistry registry,
      EventWriter writer, EventStore store, Synchronizer synchronizer) {
    return new DefaultScheduler(executor, registry, writer, store, synchronizer);
  }
}
