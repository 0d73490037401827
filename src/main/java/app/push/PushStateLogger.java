/*
 * Writes push-notification events to the rolling logger under the SYSTEM category, each with an
 * event key naming it. logStateChange reads a fresh snapshot from the NotificationStateReader and
 * logs it only when it differs from the one kept in lastState; logPermissionResult triggers such a
 * check after logging the result. Token registration start, skip, success and failure, and token
 * fetch failure, are logged with their RegistrationSource code. Failures go through error,
 * everything else through info.
 */
package app.push;

import kotlin.jvm.internal.Intrinsics;

import app.trading.ApiResult;

import logging.LogCategory;

import unnamed.RollingClefLogger;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class PushStateLogger {
    private final RollingClefLogger logger;
    /**
     * Holds the last snapshot logged; it is null until the first logStateChange, so the first call
     * always logs.
     */
    private PushNotificationState lastState;
    private final NotificationStateReader stateReader;

    public PushStateLogger(RollingClefLogger logger, NotificationStateReader stateReader) {
        Intrinsics.checkNotNullParameter(logger, "logger");
        Intrinsics.checkNotNullParameter(stateReader, "stateReader");
        this.logger = logger;
        this.stateReader = stateReader;
    }

    /**
     * Synchronized so that two concurrent calls cannot both compare against the same old lastState
     * and log the same change twice.
     */
    public final synchronized void logStateChange(StateSyncSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        PushNotificationState readState = this.stateReader.readState();
        if (Intrinsics.areEqual(readState, this.lastState)) {
            return;
        }
        this.lastState = readState;
        Pair sourcePair = TuplesKt.to("source", source.getCode());
        Pair enabledPair = TuplesKt.to("app_notifications_enabled", Boolean.valueOf(readState.getAppNotificationsEnabled()));
        Pair permissionPair = TuplesKt.to("permission_state", readState.getPermissionState().getCode());
        Map<String, ChannelState> channels = readState.getChannels();
        // Converts each ChannelState to its code so the log gets plain strings; the LinkedHashMap
        // keeps the reader's channel order.
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(channels.size()));
        for (Object next : channels.entrySet()) {
            linkedHashMap.put(((Map.Entry) next).getKey(), ((ChannelState) ((Map.Entry) next).getValue()).getCode());
        }
        logEvent("push_notifications_state", "Push notification settings: {app_notifications_enabled}, permission: {permission_state}, channels: {channels}", MapsKt.mapOf(sourcePair, enabledPair, permissionPair, TuplesKt.to("channels", linkedHashMap)));
    }

    public final void logPermissionRequested() {
        logEvent("push_permission_requested", "Push notification permission requested", MapsKt.mapOf(TuplesKt.to("source", "navigation")));
    }

    public final void logPermissionResult(boolean granted) {
        logEvent("push_permission_result", "Push notification permission result: {granted}", MapsKt.mapOf(TuplesKt.to("granted", Boolean.valueOf(granted))));
        // Runs after the result is logged, so the permission event is followed by the resulting
        // snapshot whenever that snapshot differs from the last one.
        logStateChange(StateSyncSource.PERMISSION_RESULT);
    }

    public final void logTokenRegistrationResult(RegistrationSource source, String attemptId, long durationMs, ApiResult result) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(attemptId, "attemptId");
        Intrinsics.checkNotNullParameter(result, "result");
        Map mapOf = MapsKt.mapOf(TuplesKt.to("source", source.getCode()), TuplesKt.to("attempt_id", attemptId), TuplesKt.to("duration_ms", Long.valueOf(durationMs)));
        // Success is recognised by equality with the singleton instance. Every other result must
        // be an ApiError2; otherwise NoWhenBranchMatchedException is thrown.
        if (Intrinsics.areEqual(result, ApiResult.ApiSuccess.INSTANCE)) {
            logEvent("push_token_registration_succeeded", "Push token registered, attempt: {attempt_id}, duration: {duration_ms} ms", mapOf);
            return;
        }
        if (!(result instanceof ApiResult.ApiError2)) {
            throw new NoWhenBranchMatchedException();
        }
        RollingClefLogger rollingClefLogger = this.logger;
        LogCategory logCategory = LogCategory.SYSTEM;
        ApiResult.ApiError2 apiError2 = (ApiResult.ApiError2) result;
        Pair[] failurePairs = new Pair[2];
        failurePairs[0] = TuplesKt.to("event", "push_token_registration_failed");
        failurePairs[1] = TuplesKt.to("reason", apiError2.getReason().getCode());
        // Merges the shared fields with the event and reason keys, then adds http_status only when
        // the error carries one. Example: a failure without a status logs source, attempt_id,
        // duration_ms, event and reason.
        Map plus = MapsKt.plus(mapOf, MapsKt.mapOf(failurePairs));
        Integer httpStatus = apiError2.getHttpStatus();
        Map mapOf2 = httpStatus == null ? null : MapsKt.mapOf(TuplesKt.to("http_status", Integer.valueOf(httpStatus.intValue())));
        if (mapOf2 == null) {
            mapOf2 = MapsKt.emptyMap();
        }
        rollingClefLogger.error("Push token registration failed: {reason}, attempt: {attempt_id}", logCategory, MapsKt.plus(plus, mapOf2));
    }

    public final void logTokenRegistrationSkipped(RegistrationSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        // The reason is fixed at permission_denied, whatever the caller's cause.
        logEvent("push_token_registration_skipped", "Push token registration skipped: {reason}", MapsKt.mapOf(TuplesKt.to("source", source.getCode()), TuplesKt.to("reason", "permission_denied")));
    }

    public final void logTokenRegistrationStarted(RegistrationSource source, String attemptId) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(attemptId, "attemptId");
        logEvent("push_token_registration_started", "Push token registration started from {source}, attempt: {attempt_id}", MapsKt.mapOf(TuplesKt.to("source", source.getCode()), TuplesKt.to("attempt_id", attemptId)));
    }

    public final void logTokenFetchFailed(RegistrationSource source, Exception exception) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Only the exception's simple class name is logged, not its message.
        this.logger.error("Push token fetch failed: {error_type}", LogCategory.SYSTEM, MapsKt.mapOf(TuplesKt.to("event", "push_token_fetch_failed"), TuplesKt.to("source", source.getCode()), TuplesKt.to("error_type", exception.getClass().getSimpleName())));
    }

    /**
     * Adds event to the caller's fields; plus lets this event value replace any event key the
     * caller passed.
     */
    private final void logEvent(String event, String message, Map<String, ? extends Object> map) {
        this.logger.info(message, LogCategory.SYSTEM, MapsKt.plus(map, TuplesKt.to("event", event)));
    }
}
