/*
 * Dagger factory producing an EventWriter from a Context, an EventStore, a Clock and a Config. get
 * resolves its four providers and passes their values to the static provideEventWriter, which
 * calls EventWriterModule.provide and passes the result through Preconditions.d. The EventStore
 * here is the app.transport.persistence type, not the library type used by DefaultScheduler.
 */
package app.transport.runtime;

import android.content.Context;

import dagger.internal.Factory;
import shared.util.Preconditions;

import app.transport.scheduling.Clock;
import app.transport.scheduling.EventWriter;

import app.transport.persistence.EventStore;

import app.transport.config.Config;

import javax.inject.Provider;

public final class EventWriterFactory implements Factory<EventWriter> {
  private final Provider<Context> contextProvider;

  private final Provider<EventStore> eventStoreProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<Config> configProvider;

  public EventWriterFactory(Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider, Provider<Clock> clockProvider,
      Provider<Config> configProvider) {
    this.contextProvider = contextProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.clockProvider = clockProvider;
    this.configProvider = configProvider;
  }

  @Override
  public EventWriter get() {
    // Providers are resolved in constructor order on each call, and nothing is cached by this
    // factory.
    return provideEventWriter(contextProvider.get(), eventStoreProvider.get(), clockProvider.get(), configProvider.get());
  }

  public static EventWriterFactory create(Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider, Provider<Clock> clockProvider,
      Provider<Config> configProvider) {
    return new EventWriterFactory(contextProvider, eventStoreProvider, clockProvider, configProvider);
  }

  /**
   * This static entry point lets callers that already hold the values skip the providers.
   */
  public static EventWriter provideEventWriter(Context context, EventStore eventStore, Clock clock, Config config) {
    return Preconditions.d(EventWriterModule.provide(context, eventStore, clock, config));
  }
}
