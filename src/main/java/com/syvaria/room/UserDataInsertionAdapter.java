package com.syvaria.room;

import androidx.annotation.NonNull;

import com.syvaria.local.UserData;

/**
 * Binds one UserData row for an OR REPLACE insert, where a conflicting row is overwritten.
 * Positions 1 to 11 follow the column list in the INSERT text.
 */
@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class UserDataInsertionAdapter extends t2.f_2<UserData> {
  UserDataInsertionAdapter() {
  }

  @Override
  @NonNull
  protected String b() {
    return "INSERT OR REPLACE INTO `UserData` (`id`,`apiKey`,`secret`,`historyApiKey`,`historyTimestamp`,`historyUserId`,`historyServerAddressesJson`,`lastLoginEmail`,`token1`,`token2`,`accountAuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void a(@NonNull final D2.d_2 statement, @NonNull final UserData entity) {
    // id, apiKey and secret are bound with no null check. Columns 4 to 11 take a separate branch
    // when their getter returns null.
    statement.s0(1, entity.getId());
    statement.s0(2, entity.getApiKey());
    statement.s0(3, entity.getSecret());
    if (entity.getHistoryApiKey() == null) {
      statement.r(4);
    } else {
      statement.s0(4, entity.getHistoryApiKey());
    }
    if (entity.getHistoryTimestamp() == null) {
      statement.r(5);
    } else {
      statement.s0(5, entity.getHistoryTimestamp());
    }
    if (entity.getHistoryUserId() == null) {
      statement.r(6);
    } else {
      statement.s0(6, entity.getHistoryUserId());
    }
    if (entity.getHistoryServerAddressesJson() == null) {
      statement.r(7);
    } else {
      statement.s0(7, entity.getHistoryServerAddressesJson());
    }
    if (entity.getLastLoginEmail() == null) {
      statement.r(8);
    } else {
      statement.s0(8, entity.getLastLoginEmail());
    }
    if (entity.getToken1() == null) {
      statement.r(9);
    } else {
      statement.s0(9, entity.getToken1());
    }
    if (entity.getToken2() == null) {
      statement.r(10);
    } else {
      statement.s0(10, entity.getToken2());
    }
    if (entity.getAccountAuid() == null) {
      statement.r(11);
    } else {
      statement.s0(11, entity.getAccountAuid());
    }
  }
}
