/*
 * Deletes a Watchlist row by id. The entity's id is bound as text to the single placeholder, and
 * rows with other ids stay untouched. The constructor is package-private, so only this package
 * creates it.
 */
package com.syvaria.room;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import com.syvaria.local.Watchlist;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class WatchlistDeletionAdapter extends EntityDeleteOrUpdateAdapter<Watchlist> {
  WatchlistDeletionAdapter() {
  }

  @Override
  @NonNull
  protected String createQuery() {
    return "DELETE FROM `Watchlist` WHERE `id` = ?";
  }

  @Override
  protected void bind(@NonNull final SQLiteStatement statement,
      @NonNull final Watchlist entity) {
    statement.bindText(1, entity.getId());
  }
}
