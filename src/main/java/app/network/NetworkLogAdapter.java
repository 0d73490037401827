package app.network;

import app.debug.AppLog;
import unnamed.RollingClefLogger;
import app.logging.LogCategory;

import N7.Logger;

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

        AppLog.log(AppLog.INSTANCE, null, null, () -> identity(message), 3, null);

        RollingClefLogger.write(logger, message, LogCategory.NETWORK, null, 4, null);
    }
}
