package app.account;

import C8.e_2;

import com.syvaria.local.ErrorHistory;

import ma.i_2;

/**
 * observeErrors is the only method without a continuation; every other method completes through
 * one.
 */
public interface ErrorHistoryDao {
    Object deleteByAccountId(String accountId, e_2 continuation);

    Object deleteOlderThan(long timestamp, e_2 continuation);

    Object getErrorById(String id, e_2 continuation);

    Object insertError(ErrorHistory errorHistory, e_2 continuation);

    Object markEnded(String id, long endedAtMs, e_2 continuation);

    i_2 observeErrors(String accountId, long sinceMs);

    Object updateMessage(String id, String message, e_2 continuation);

    Object updateTimestamp(String id, long timestamp, e_2 continuation);
}
