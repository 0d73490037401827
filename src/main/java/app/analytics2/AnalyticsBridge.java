/*
 * Waits for a deferred analytics connector. Once the connector is available, it registers an event
 * listener on it and swaps live objects in for the placeholder subscriber and event logger it was
 * given. Any subscriptions made through getListener before that point are recorded and replayed
 * onto the new subscriber. The wrapper from getEventLogger always forwards to whichever logger is
 * current. The replay, the swap and the pending-list bookkeeping all hold the instance lock, so no
 * subscription falls between replay and swap.
 */
package app.analytics2;

import app.analytics.AnalyticsConnector;

import app.resources2.DeferredConnector;

import logging.Logger;

import events.ConnectorEventLogger;
import events.EventLogger;
import events.PendingEventLogger;
import events.ReplayingSubscriber;
import events.TimedEventHandler;

import subscribers.AnalyticsSubscriber;
import subscribers.PendingSubscriber;
import subscribers.SubscriberListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Connects a deferred analytics connector to a subscriber and an event logger once the
 * connector becomes available; until then, subscriptions are queued.
 */
public class AnalyticsBridge {

  private final DeferredConnector analyticsConnector;
  // must only be read and written synchronized
  private volatile AnalyticsSubscriber crashlyticsListener;
  // must only be read and written synchronized
  private final List pendingListeners;
  /**
   * Volatile so that the wrapper from getEventLogger sees the logger swapped in by the
   * availability callback without taking the lock.
   */
  private volatile EventLogger eventLogger;

  public AnalyticsBridge(DeferredConnector analyticsConnector) {
    this(analyticsConnector, new PendingSubscriber(), new PendingEventLogger());
  }

  public AnalyticsBridge(
      DeferredConnector analyticsConnector,
      AnalyticsSubscriber emptyCrashlyticsListener,
      EventLogger emptyEventLogger) {
    this.analyticsConnector = analyticsConnector;
    this.crashlyticsListener = emptyCrashlyticsListener;
    this.pendingListeners = new ArrayList<>();
    this.eventLogger = emptyEventLogger;

    // The availability callback is set up here, so the swap can happen at any time after
    // construction. Until it does, the placeholder subscriber and logger stay in use.
    registerListener();
  }

  private void registerListener() {
    analyticsConnector.whenAvailable(
        provider -> {
          Logger.getLogger().debug("AnalyticsConnector now available.");
          AnalyticsConnector connector = provider.get();
          ConnectorEventLogger connectorEventLogger = new ConnectorEventLogger(connector);
          AnalyticsListener analyticsEventListener = new AnalyticsListener();

          // If neither origin yields a handle, the placeholders stay in place and the pending
          // subscriptions are never replayed.
          AnalyticsConnector.Handle handle = registerAnalyticsListener(connector, analyticsEventListener);
          if (handle != null) {
            Logger.getLogger().debug("Registered Firebase Analytics listener.");
            ReplayingSubscriber crashlyticsListener = new ReplayingSubscriber();
            TimedEventHandler eventLogger =
                new TimedEventHandler(connectorEventLogger, 500, TimeUnit.MILLISECONDS);

            // Replay and swap hold the same lock that getListener uses. A concurrently added
            // listener is therefore either in pendingListeners before the replay, or it subscribes
            // directly to the new subscriber.
            synchronized (AnalyticsBridge.this) {
              for (SubscriberListener listener : (List<SubscriberListener>) pendingListeners) {
                crashlyticsListener.subscribe(listener);
              }
              // The handlers are set only after the replay. Events that reach the listener earlier
              // find null handlers, and AnalyticsListener drops them.
              analyticsEventListener.setOtherHandler(crashlyticsListener);
              analyticsEventListener.setCrashlyticsHandler(eventLogger);
              AnalyticsBridge.this.crashlyticsListener = crashlyticsListener;
              AnalyticsBridge.this.eventLogger = eventLogger;
            }
          } else {
            Logger.getLogger()
                .warn("Could not register Firebase Analytics listener; a listener is already registered.");
          }
        });
  }

  // Registers under the "clx" origin first and falls back to the "crash" origin.
  private static AnalyticsConnector.Handle registerAnalyticsListener(AnalyticsConnector analyticsConnector,
      AnalyticsListener analyticsEventListener) {
    // Returns null when neither origin can be registered. A handle obtained on the second attempt
    // is used the same way, but it also logs a warning.
    AnalyticsConnector.Handle handle =
        analyticsConnector.createHandle("clx", analyticsEventListener);

    if (handle == null) {
      Logger.getLogger()
          .debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
      handle = analyticsConnector.createHandle("crash", analyticsEventListener);
      if (handle != null) {
        Logger.getLogger()
            .warn(
                "A new version of the Google Analytics for Firebase SDK is now available. "
                    + "For improved performance and compatibility with Crashlytics, please update "
                    + "to the latest version.");
      }
    }

    return handle;
  }

  public EventLogger getEventLogger() {
    // The lambda reads the field on every call rather than once here. A logger handed out before
    // the connector was available therefore starts forwarding to the TimedEventHandler after the
    // swap.
    return (name, params) -> eventLogger.logEvent(name, params);
  }

  public AnalyticsSubscriber getListener() {
    return subscriberListener -> {
      synchronized (AnalyticsBridge.this) {
        // While the current subscriber is a PendingSubscriber, the listener is also recorded so
        // the availability callback can replay it. In either case it is subscribed to the current
        // subscriber.
        if (crashlyticsListener instanceof PendingSubscriber) {
          pendingListeners.add(subscriberListener);
        }
        crashlyticsListener.subscribe(subscriberListener);
      }
    };
  }
}
