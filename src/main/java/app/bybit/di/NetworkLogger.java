package app.bybit.di;

import bybit.errors.BybitExceptionMapper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import logging.AppLog;

import logtypes.LogCategory;

import unnamed.RollingClefLogger;

/**
 * Sink for HTTP client log messages: each one is sanitized, then written to the rolling logger and
 * to AppLog.
 */
public final class NetworkLogger implements N7.f_2 {
    private final RollingClefLogger logger;

    NetworkLogger(pb.a_2 koin) {
        this.logger = (RollingClefLogger) koin.c(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
    }

    @Override
    public void a(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        String sanitized = BybitExceptionMapper.sanitizeBybitMessage(message);
        // A null result from the sanitizer is logged as an empty string.
        String text = sanitized == null ? "" : sanitized;
        RollingClefLogger.w$default(this.logger, text, LogCategory.NETWORK, null, 4, null);
        AppLog.log$default(AppLog.INSTANCE, null, "ByBit", () -> text, 1, null);
    }
}
