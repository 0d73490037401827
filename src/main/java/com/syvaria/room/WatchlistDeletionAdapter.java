package com.syvaria.room;

import androidx.annotation.NonNull;

import com.syvaria.local.Watchlist;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class WatchlistDeletionAdapter extends t2.e_2<Watchlist> {
  WatchlistDeletionAdapter() {
  }

  @Override
  @NonNull
  protected String b() {
    // The row is matched by id alone. The entity's other fields play no part in the delete.
    return "DELETE FROM `Watchlist` WHERE `id` = ?";
  }

  @Override
  public void a(@NonNull final D2.d_2 statement,
      @NonNull final Watchlist entity) {
    statement.s0(1, entity.getId());
  }
}
