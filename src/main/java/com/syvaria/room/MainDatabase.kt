/*
 * Declares the main database's DAO accessors and a helper that wipes watchlists and instrument
 * settings, then seeds one default watchlist.
 */
package com.syvaria.room

import androidx.room.RoomDatabase
import androidx.room.withTransaction
import app.account.InstrumentSettingsDao
import app.account.WatchlistSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID
import com.syvaria.local.QuoteFilter
import com.syvaria.local.WatchListConverters

abstract class MainDatabase : RoomDatabase() {

    abstract fun instrumentSettingsDao(): InstrumentSettingsDao

    abstract fun watchlistDao(): WatchlistSync

    /**
     * Runs on the IO dispatcher in one transaction, so the two deletes and the insert apply
     * together or not at all.
     */
    suspend fun resetAndSeedWatchlist() {
        withContext(Dispatchers.IO) {
            withTransaction {
                val db = openHelper.writableDatabase
                db.execSQL("DELETE FROM Watchlist")
                db.execSQL("DELETE FROM InstrumentSettings")
                // Each call makes a fresh random id; filter holds the text fromQuoteFilter gives
                // for QuoteFilter.All.
                db.execSQL(
                    "INSERT INTO Watchlist (id, displayName, filter, isDefault) VALUES (?, ?, ?, ?)",
                        arrayOf(
                            UUID.randomUUID().toString(),
                            "All",
                            WatchListConverters().fromQuoteFilter(QuoteFilter.All),
                            1 // true
                        )
                )
            }
        }
    }
}
