/*
 * Adapts Ktor client logging to the app: each line goes through the Bybit message sanitizer, then
 * is written as a network-category warning and to the debug log under the "ByBit" tag.
 */
package app.bybit.di;

import bybit.errors.BybitExceptionMapper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import io.ktor.client.plugins.logging.Logger;
import org.koin.core.scope.Scope;

import app.debug.AppLog;

import logging.LogCategory;

import unnamed.RollingClefLogger;

public final class NetworkLogger implements Logger {
    private final RollingClefLogger logger;

    NetworkLogger(Scope koin) {
        this.logger = (RollingClefLogger) koin.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
    }

    @Override
    public void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        String sanitized = BybitExceptionMapper.sanitizeBybitMessage(message);
        // A null from the sanitizer becomes an empty string, so both sinks get a non-null message.
        String text = sanitized == null ? "" : sanitized;
        this.logger.warn(text, LogCategory.NETWORK);
        AppLog.INSTANCE.log(null, "ByBit", () -> text);
    }
}
