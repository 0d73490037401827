/*
 * Dagger factory that builds a Clock from the Config its provider supplies, via
 * EventStoreModule.provide and then Preconditions.d; despite its name, it yields a Clock.
 */
package app.transport.runtime;

import dagger.internal.Factory;
import shared.util.Preconditions;

import app.transport.scheduling.Clock;

import app.transport.config.Config;

import javax.inject.Provider;

public final class EventStoreFactory implements Factory<Clock> {
  private final Provider<Config> provider;

  public EventStoreFactory(Provider<Config> provider) {
    this.provider = provider;
  }

  /**
   * Calls the provider and the module on every call, with no caching in this class.
   */
  @Override
  public Clock get() {
    return provideEventStore(provider.get());
  }

  public static EventStoreFactory create(Provider<Config> provider) {
    return new EventStoreFactory(provider);
  }

  public static Clock provideEventStore(Config config) {
    return Preconditions.d(EventStoreModule.provide(config));
  }
}
