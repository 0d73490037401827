package app.data.di

import android.content.Context
import app.di3.Exchange
import app.exchange.ApiKeyFilter
import app.exchange.BinanceAccountValidator
import app.exchange.ByBitAccountValidator
import app.exchange.ExchangeRouter
import app.exchange.ExpiredApiKeyStore
import app.exchange.EditWatchListsUseCase
import app.exchange.ExpiredKeyFeed
import app.exchange.LoginUseCase
import app.exchange.MarketSymbolObserver
import app.exchange.OpenOrdersFetcher
import app.exchange.OrderEventLogger
import app.exchange.SnapshotFetcher
import app.exchange.SyvariaAccountValidator
import app.exchange.UserConfigLoader
import app.exchange.WatchListObserver
import app.network.ApiModule
import com.syvaria.repository.AccountLimitsRepository
import com.syvaria.repository.AccountRepositoryImpl
import com.syvaria.repository.AppUpdateRepositoryImpl
import com.syvaria.repository.AuthRepositoryImpl
import com.syvaria.repository.CloudPriceLevelRepository
import com.syvaria.repository.NotificationRepository
import com.syvaria.repository.OrderRequestConverter
import com.syvaria.repository.InstrumentSettingsRepository
import com.syvaria.repository.UserDataRepository
import com.syvaria.repository.ValidateRepositoryImpl
import com.syvaria.repository.WatchlistRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import org.koin.dsl.onClose
import trading.api.ConnectionClient
import trading.api.CredentialsSource
import trading.api.LeverageClient
import trading.api.OrderCancelClient
import trading.api.OrderPairClient
import trading.api.PriceLevelClient
import trading.api.RemoteDataSource
import trading.api.SettingsClient
import trading.api.StateHolder
import trading.api.TransferClient
import trading.api.TriggerOrderClient
import usecase.AddSymbolsToWatchListUseCase
import usecase.DeleteWatchListUseCase
import usecase.GetTradingChartDataStreamUseCase
import usecase.GetWatchListsUseCase
import usecase.MakeDefaultWatchListUseCase
import usecase.RemoveSymbolsFromWatchListUseCase

val dataModule: Module = module {
    includes(ApiModule.getModule())

    // The app's own backend: login and AUID, app-update check, API-key validation.
    single { AuthRepositoryImpl(get()) } bind OrderCancelClient::class
    single { AppUpdateRepositoryImpl(get()) } bind TriggerOrderClient::class
    single<LeverageClient>(named(Exchange.SYVARIA)) { ValidateRepositoryImpl(get(), get()) }

    // Local data: the signed-in user, credentials of the stored connections, price-signal receipts.
    single { UserDataRepository(get()) } bind OrderPairClient::class
    single { AccountRepositoryImpl(get()) } bind CredentialsSource::class
    single {
        OrderRequestConverter(androidContext().getSharedPreferences("price_level_signal_receipts", Context.MODE_PRIVATE))
    } bind SettingsClient::class

    factory { LoginUseCase(get()) }
    factory { SnapshotFetcher(get()) }
    factory { UserConfigLoader(get(), get()) }

    // API-key validation of a new connection: the backend's check for Syvaria types, then the
    // exchange's own (each exchange module registers its LeverageClient under its qualifier).
    single { SyvariaAccountValidator(get(named(Exchange.SYVARIA)), get()) }
    single { BinanceAccountValidator(get(named(Exchange.BINANCE)), get()) }
    single { ByBitAccountValidator(get(named(Exchange.BYBIT)), get()) }
    single { ExchangeRouter(get(), get(), get(), get(named(Exchange.TELREVEX))) }

    // Expired or invalid API keys of the stored connections, shared by every exchange client.
    single { ExpiredApiKeyStore() }
    factory { ExpiredKeyFeed(get(), get()) }
    factory { ApiKeyFilter(get(), get()) }
    // The order book of a symbol from its exchange's market stream (the trading dashboard).
    factory { MarketSymbolObserver(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))) }

    // Price levels: the user's levels in the backend's cloud config, the plan's limits, and the
    // current price of a level's symbol (each exchange's SymbolInfoClient).
    single<PriceLevelClient> { CloudPriceLevelRepository(get(), get(), get(), get(), get()) }
    single<StateHolder> { AccountLimitsRepository(get(), get(), get(), get()) }
    factory { OpenOrdersFetcher(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))) }

    // Instrument settings (compression, amounts) of each connection, market and symbol, and the global ones.
    single<TransferClient> { InstrumentSettingsRepository(get(), get()) }

    // Team alerts over the notification socket: history, teams, presets, new alerts; sending one.
    single<ConnectionClient> { NotificationRepository(get(), get(), get()) }

    // Watch lists (Room) and the quotes tab's use cases.
    single<RemoteDataSource> { WatchlistRepository(get()) }
    // The quotes of the current watch list: every exchange's tickers, shared by one store (closed with Koin).
    factory { app.exchange.MarketSync(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))) }
    single { app.quotes.QuoteStore(get(), get()) } onClose { it?.close() }
    factory { app.exchange.WatchListQuotes(get(), get()) }
    factory { app.exchange.WatchListAdder(get()) }
    factory { GetWatchListsUseCase(get()) }
    factory { AddSymbolsToWatchListUseCase(get()) }
    factory { RemoveSymbolsFromWatchListUseCase(get()) }
    factory { MakeDefaultWatchListUseCase(get()) }
    factory { DeleteWatchListUseCase(get()) }
    factory { OrderEventLogger(get()) }
    factory { EditWatchListsUseCase(get()) }
    factory { WatchListObserver(get()) }
    // The quotes' mini chart: live candles from each exchange's market source.
    factory {
        GetTradingChartDataStreamUseCase(
            mapOf(
                app.trading.Exchange.Binance to get(named(Exchange.BINANCE)),
                app.trading.Exchange.ByBit to get(named(Exchange.BYBIT)),
                app.trading.Exchange.Telrevex to get(named(Exchange.TELREVEX)),
            ),
        )
    }
}
