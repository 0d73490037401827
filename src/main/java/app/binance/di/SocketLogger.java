package app.binance.di;

import app.exchange2.ExchangeErrorMapperKt;

import app.logging.LogCategory;

import io.ktor.client.plugins.logging.Logger;

import unnamed.RollingClefLogger;

public final class SocketLogger implements Logger {
    final RollingClefLogger logger;

    @Override
    public void log(final String message) {
        String formatted = ExchangeErrorMapperKt.toLogMessage(message);
        final String orEmpty = formatted == null ? "" : formatted;
        RollingClefLogger.log(this.logger, orEmpty, LogCategory.NETWORK, null, 4, null);
        v7.d_2.c(v7.d_2.a, null, "Socket", () -> identity(orEmpty), 1, null);
    }

    private static final String identity(String str) {
        return str;
    }

    SocketLogger(RollingClefLogger logger) {
        this.logger = logger;
    }
}
