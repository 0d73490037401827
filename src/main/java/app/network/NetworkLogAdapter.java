package app.network;

import app.debug.AppLog;
import unnamed.RollingClefLogger;
import logging.LogCategory;

import io.ktor.client.plugins.logging.Logger;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Логгер сетевого стека, который передаёт сообщения Ktor в общую
 * подсистему логирования приложения.
 */
public final class NetworkLogAdapter implements Logger {
    final RollingClefLogger logger;

    /** Объединяет Ktor-логгер с общей инфраструктурой {@link RollingClefLogger}. */
    NetworkLogAdapter(RollingClefLogger logger) {
        this.logger = logger;
    }

    private static final String identity(final String message) {
        return message;
    }

    /** Маршрутизует диагностические сообщения HTTP через унифицированные логи. */
    @Override
    public void log(String message) {
        // Each message is written twice: to AppLog through a lazy supplier and to the rolling log
        // under NETWORK. Credential headers arrive already masked by the Logging plugin.
        Intrinsics.checkNotNullParameter(message, "message");

        AppLog.INSTANCE.log(null, null, () -> identity(message));

        logger.info(message, LogCategory.NETWORK, MapsKt.emptyMap());
    }
}
