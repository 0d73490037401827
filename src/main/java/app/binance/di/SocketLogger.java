/*
 * Adapts Ktor's client Logger so that each HTTP or socket log line is sanitised and then written
 * to both the rolling logger and the app debug log.
 */
package app.binance.di;

import app.exchange2.ExchangeErrorMapperKt;

import app.debug.AppLog;

import logging.LogCategory;

import io.ktor.client.plugins.logging.Logger;

import unnamed.RollingClefLogger;

public final class SocketLogger implements Logger {
    /**
     * Receives every log line; it is supplied by installLogging from the Koin scope.
     */
    final RollingClefLogger logger;

    @Override
    public void log(final String message) {
        // Passes each message through the exchange error mapper's sanitiser before it is written
        // anywhere.
        String formatted = ExchangeErrorMapperKt.sanitizeExchangeMessage(message);
        // A null result from the sanitiser is logged as an empty string, so neither logger
        // receives null.
        final String orEmpty = formatted == null ? "" : formatted;
        this.logger.info(orEmpty, LogCategory.NETWORK, java.util.Collections.emptyMap());
        // The message goes to AppLog under the "Socket" tag as a supplier, which returns the
        // already-sanitised text.
        AppLog.INSTANCE.log(null, "Socket", () -> identity(orEmpty));
    }

    private static final String identity(String str) {
        return str;
    }

    /**
     * Package-private; within this code only installLogging creates it.
     */
    SocketLogger(RollingClefLogger logger) {
        this.logger = logger;
    }
}
