package app.account;

import kotlin.coroutines.Continuation;

import com.syvaria.local.ErrorHistory;

import kotlinx.coroutines.flow.Flow;

/**
 * observeErrors is the only method without a continuation; every other method completes through
 * one.
 */
public interface ErrorHistoryDao {
    Object deleteByAccountId(String accountId, Continuation continuation);

    Object deleteOlderThan(long timestamp, Continuation continuation);

    Object getErrorById(String id, Continuation continuation);

    Object insertError(ErrorHistory errorHistory, Continuation continuation);

    Object markEnded(String id, long endedAtMs, Continuation continuation);

    Flow observeErrors(String accountId, long sinceMs);

    Object updateMessage(String id, String message, Continuation continuation);

    Object updateTimestamp(String id, long timestamp, Continuation continuation);
}
