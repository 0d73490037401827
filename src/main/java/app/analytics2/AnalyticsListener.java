/*
 * Receives raw events from the analytics connector and drops any that lack extras or a name. Each
 * remaining event is routed by its "_o" origin parameter to one of two handlers that are set after
 * construction. A handler that is still null silently swallows its events.
 */
package app.analytics2;

import app.analytics.AnalyticsConnector;

import logging.Logger;

import events.EventHandler;

import android.os.Bundle;

import java.util.Locale;

class AnalyticsListener implements AnalyticsConnector.EventListener {

  private EventHandler otherHandler;
  private EventHandler crashlyticsHandler;

  private static void sendToHandler(EventHandler handler, String name,
      Bundle params) {
    // The handlers stay null until their setters run, so events that arrive before then are
    // discarded instead of failing.
    if (handler == null) {
      return;
    }

    handler.handleEvent(name, params);
  }

  // Events from the "clx" origin go to the Crashlytics handler, all others to the other handler.
  private void dispatchEvent(String name, Bundle params) {
    // A missing "_o" yields null, which does not equal "clx", so such events go to otherHandler.
    final String csOrigin = params.getString("_o");
    final EventHandler handler =
        "clx".equals(csOrigin) ? crashlyticsHandler : otherHandler;

    sendToHandler(handler, name, params);
  }

  @Override
  public void onEvent(int eventId, Bundle extras) {
    Logger.getLogger()
        .verbose(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s",
            eventId, extras));

    if (extras == null) {
      return;
    }

    String eventName = extras.getString("name");
    if (eventName == null) {
      return;
    }

    Bundle eventParams = extras.getBundle("params");
    // Events without params get an empty bundle.
    if (eventParams == null) {
      // This means dispatchEvent can read "_o" without guarding against a null bundle.
      eventParams = new Bundle();
    }

    dispatchEvent(eventName, eventParams);
  }

  public void setOtherHandler(EventHandler handler) {
    otherHandler = handler;
  }

  public void setCrashlyticsHandler(EventHandler handler) {
    crashlyticsHandler = handler;
  }
}
