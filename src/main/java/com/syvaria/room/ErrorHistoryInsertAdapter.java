/*
 * Writes ErrorHistory rows for ErrorHistoryDaoImpl.insertError by binding each field of the entity
 * to the matching placeholder of an INSERT OR REPLACE statement.
 */
package com.syvaria.room;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.syvaria.local.ErrorHistory;

import kotlin.jvm.internal.Intrinsics;

/**
 * Room prepares the statement from createQuery and calls bind for each entity before stepping it.
 */
public final class ErrorHistoryInsertAdapter extends EntityInsertAdapter<ErrorHistory> {
    ErrorHistoryInsertAdapter() {
    }

    @Override
    protected String createQuery() {
        // OR REPLACE makes an insert that conflicts with an existing row on a unique constraint
        // replace that row instead of failing.
        return "INSERT OR REPLACE INTO `ErrorHistory` (`id`,`accountId`,`connectionType`,`market`,`accountNameSnapshot`,`type`,`createdAtMs`,`updatedAtMs`,`endedAtMs`,`exceptionCode`,`messageKey`,`messageArgsJson`,`fallbackMessage`,`rawMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SQLiteStatement statement, ErrorHistory entity) {
        Intrinsics.checkNotNullParameter(statement, "statement");
        Intrinsics.checkNotNullParameter(entity, "entity");
        statement.bindText(1, entity.getId());
        String accountId = entity.getAccountId();
        if (accountId == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, accountId);
        }
        String connectionType = entity.getConnectionType();
        if (connectionType == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, connectionType);
        }
        String market = entity.getMarket();
        if (market == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, market);
        }
        statement.bindText(5, entity.getAccountNameSnapshot());
        statement.bindText(6, entity.getType());
        statement.bindLong(7, entity.getCreatedAtMs());
        statement.bindLong(8, entity.getUpdatedAtMs());
        // endedAtMs is unboxed only when present; a null stays NULL, which the DAO's queries treat
        // as an open record.
        Long endedAtMs = entity.getEndedAtMs();
        if (endedAtMs == null) {
            statement.bindNull(9);
        } else {
            statement.bindLong(9, endedAtMs.longValue());
        }
        String exceptionCode = entity.getExceptionCode();
        if (exceptionCode == null) {
            statement.bindNull(10);
        } else {
            statement.bindText(10, exceptionCode);
        }
        String messageKey = entity.getMessageKey();
        if (messageKey == null) {
            statement.bindNull(11);
        } else {
            statement.bindText(11, messageKey);
        }
        statement.bindText(12, entity.getMessageArgsJson());
        statement.bindText(13, entity.getFallbackMessage());
        String rawMessage = entity.getRawMessage();
        if (rawMessage == null) {
            statement.bindNull(14);
        } else {
            statement.bindText(14, rawMessage);
        }
    }
}
