/*
 * Deletes one AccountData row by its id; AccountDaoImpl uses it for deleteAccount.
 */
package com.syvaria.room;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import com.syvaria.local.AccountData;

import kotlin.jvm.internal.Intrinsics;

public final class AccountDataDeleteAdapter extends EntityDeleteOrUpdateAdapter<AccountData> {
    AccountDataDeleteAdapter() {
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM `AccountData` WHERE `id` = ?";
    }

    @Override
    protected void bind(SQLiteStatement statement, AccountData entity) {
        Intrinsics.checkNotNullParameter(statement, "statement");
        Intrinsics.checkNotNullParameter(entity, "entity");
        statement.bindText(1, entity.getId());
    }
}
