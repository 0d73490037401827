/*
 * Registers the storage singletons in Koin; each single is created once and shared. The account
 * DAOs and sync each resolve their constructor argument by type, and the main Room database is
 * named by EncryptedStorage's config name, so the watchlist, instrument-settings and transaction
 * code all work on that one database instance.
 */
package app.storage.di

import androidx.room.Room
import app.account.AccountStore
import app.account.AccountSync
import app.account.AccountSyncRepository
import app.account.EncryptedStorage
import app.account.ErrorHistoryDao
import app.account.InstrumentMigrations
import app.account.InstrumentSettingsDao
import app.account.RoomAccountDao
import app.account.RoomErrorHistoryDao
import app.account.TransactionRunner
import app.account.Transactor
import app.account.WatchlistSync
import com.syvaria.room.MainDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import trading.api.LocalStorage

/**
 * The encrypted account database (EncryptedStorage, opened by LocalStorage.writeFile with the key)
 * with its DAOs, and the plain main database with the watchlist and instrument-settings DAOs.
 */
val storageModule: Module = module {
    // The bind makes a request for LocalStorage return this same EncryptedStorage instance.
    single { EncryptedStorage(androidContext()) } bind LocalStorage::class
    single<AccountStore> { RoomAccountDao(get()) }
    single<ErrorHistoryDao> { RoomErrorHistoryDao(get()) }
    single<AccountSync> { AccountSyncRepository(get()) }
    single {
        Room.databaseBuilder(androidContext(), MainDatabase::class.java, get<EncryptedStorage>().getConfigName())
            .addMigrations(InstrumentMigrations.getMigration1To2())
            .build()
    }
    // Both DAOs and the transaction runner come from the same MainDatabase single.
    single<WatchlistSync> { get<MainDatabase>().watchlistDao() }
    single<InstrumentSettingsDao> { get<MainDatabase>().instrumentSettingsDao() }
    single<Transactor> { TransactionRunner(get<MainDatabase>()) }
}
