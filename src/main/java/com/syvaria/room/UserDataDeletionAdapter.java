package com.syvaria.room;

import androidx.annotation.NonNull;

import com.syvaria.local.UserData;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class UserDataDeletionAdapter extends t2.e_2<UserData> {
  UserDataDeletionAdapter() {
  }

  @Override
  @NonNull
  protected String b() {
    // The row is matched by id alone. The entity's other fields play no part in the delete.
    return "DELETE FROM `UserData` WHERE `id` = ?";
  }

  @Override
  public void a(@NonNull final D2.d_2 statement, @NonNull final UserData entity) {
    statement.s0(1, entity.getId());
  }
}
