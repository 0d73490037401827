/*
 * Writes a UserData entity with an INSERT OR REPLACE over eleven columns, so an entity whose key
 * clashes with a stored row replaces it. bind fills placeholders 1 to 11 in the column order of
 * createQuery. The first three fields are bound directly as text. The other eight are each
 * null-checked and bound as SQL NULL when absent, which lets those columns be empty.
 */
package com.syvaria.room;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.syvaria.local.UserData;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class UserDataInsertionAdapter extends EntityInsertAdapter<UserData> {
  UserDataInsertionAdapter() {
  }

  @Override
  @NonNull
  protected String createQuery() {
    return "INSERT OR REPLACE INTO `UserData` (`id`,`apiKey`,`secret`,`historyApiKey`,`historyTimestamp`,`historyUserId`,`historyServerAddressesJson`,`lastLoginEmail`,`token1`,`token2`,`accountAuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  protected void bind(@NonNull final SQLiteStatement statement, @NonNull final UserData entity) {
    statement.bindText(1, entity.getId());
    statement.bindText(2, entity.getApiKey());
    statement.bindText(3, entity.getSecret());
    // From here each optional field takes the bindNull branch when missing, e.g. a null token2
    // leaves column 10 NULL while the other columns are still set.
    if (entity.getHistoryApiKey() == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, entity.getHistoryApiKey());
    }
    if (entity.getHistoryTimestamp() == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, entity.getHistoryTimestamp());
    }
    if (entity.getHistoryUserId() == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, entity.getHistoryUserId());
    }
    if (entity.getHistoryServerAddressesJson() == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, entity.getHistoryServerAddressesJson());
    }
    if (entity.getLastLoginEmail() == null) {
      statement.bindNull(8);
    } else {
      statement.bindText(8, entity.getLastLoginEmail());
    }
    if (entity.getToken1() == null) {
      statement.bindNull(9);
    } else {
      statement.bindText(9, entity.getToken1());
    }
    if (entity.getToken2() == null) {
      statement.bindNull(10);
    } else {
      statement.bindText(10, entity.getToken2());
    }
    if (entity.getAccountAuid() == null) {
      statement.bindNull(11);
    } else {
      statement.bindText(11, entity.getAccountAuid());
    }
  }
}
