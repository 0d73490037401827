/*
 * Deletes a UserData row by id. The entity's id is bound as text to the single placeholder, so
 * only rows whose id equals it are removed. The package-private constructor limits creation to
 * this package.
 */
package com.syvaria.room;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import com.syvaria.local.UserData;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class UserDataDeletionAdapter extends EntityDeleteOrUpdateAdapter<UserData> {
  UserDataDeletionAdapter() {
  }

  @Override
  @NonNull
  protected String createQuery() {
    return "DELETE FROM `UserData` WHERE `id` = ?";
  }

  @Override
  protected void bind(@NonNull final SQLiteStatement statement, @NonNull final UserData entity) {
    statement.bindText(1, entity.getId());
  }
}
