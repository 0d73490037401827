package app.di

import app.di3.Exchange
import app.exchange.ApiKeyMonitor
import app.exchange.ExchangeAccountSync2
import app.exchange.ActiveAccountsGrouper
import app.exchange.BalanceLoader
import org.koin.core.qualifier.named
import app.history.HistoryRepository
import app.history.KlineHistoryProvider
import app.exchange.ExchangeErrorTracker
import app.exchange.ExchangeSyncJob
import app.exchange.AccountRefresher
import app.exchange.OfflineOrderSaver
import app.exchange.OldEntriesProvider
import app.exchange.PriceLevelSync
import app.exchange.CancelAllOrdersUseCase
import app.exchange.ClosePositionOrderLoader
import app.exchange.ItemMapper
import app.exchange.NormalizeClosePositionOrderUseCase
import app.exchange.OrdersSyncer
import app.exchange.PositionSync
import app.exchange.PositionsRouter
import app.exchange.NormalizeCreateOrderUseCase
import app.exchange.OrderRouter
import app.exchange.PriceRequest
import app.quotes.Lifecycle
import com.domain.exception.DefaultExchangeExceptionMessageLocalizer
import com.domain.exception.ExchangeExceptionMessageLocalizer
import com.syvaria.repository.ConnectionRepository
import com.syvaria.repository.ErrorHistoryRepository
import app.binance.di.BinanceModuleKt
import app.bybit.di.ExchangeModuleKt as BybitModules
import di.TelrevexModule
import org.koin.core.module.Module
import org.koin.dsl.module
import trading.api.AccountDataClient
import trading.api.AlwaysEnabledFlag
import trading.api.CandleMerger
import trading.api.MarketDataApi

/**
 * The exchange layer: what the exchange modules share (stored connections, error tracking and
 * history, messages, the app's foreground state, seconds-candle history), then each exchange's
 * own modules.
 */
val serviceModules: List<Module> = listOf(
    module {
        single<AccountDataClient> { ConnectionRepository(get(), get()) }
        single<MarketDataApi> { ErrorHistoryRepository(get()) }
        single { OldEntriesProvider(get()) }
        single { ExchangeAccountSync2(get(), get(), System::currentTimeMillis, get()) }
        single<ExchangeExceptionMessageLocalizer> { DefaultExchangeExceptionMessageLocalizer() }
        single { ExchangeErrorTracker(get(), get(), AlwaysEnabledFlag.INSTANCE, System::currentTimeMillis, get()) }
        single { Lifecycle() }
        // API-key expiry checks of Bybit and Telrevex connections, each through its exchange's client.
        single { ApiKeyMonitor(get(named(Exchange.BYBIT)), get(), get(), get(), get(), get(named(Exchange.TELREVEX))) }
        // Seconds candles: gRPC history merged with live public trades.
        single { HistoryRepository() }
        single<CandleMerger> { KlineHistoryProvider(get(), get()) }
        // Open orders and positions of the active accounts, by exchange (the orders and positions tabs).
        single { ActiveAccountsGrouper(get()) }
        single { OrdersSyncer(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(), get(), get(), get(named(Exchange.TELREVEX))) }
        single { PositionSync(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(), get(), get(), get(named(Exchange.TELREVEX))) }
        single { PositionsRouter(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))) }
        single { ItemMapper(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))) }
        // Balances of the active connections, from each exchange's balance source.
        factory { BalanceLoader(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(), get(), get(named(Exchange.TELREVEX)), get()) }
        // Closing positions: quantities brought to the instrument's step, then the exchange's close, then its open futures orders cancelled.
        single { NormalizeClosePositionOrderUseCase(get()) }
        single { CancelAllOrdersUseCase(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))) }
        single { ClosePositionOrderLoader(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(), get(named(Exchange.TELREVEX)), get()) }
        // Log out: each exchange's account and market sockets and the notification socket disconnected.
        single { ExchangeSyncJob(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(), get(named(Exchange.TELREVEX)), get(named(Exchange.TELREVEX))) }
        // The session view model's: server time of each exchange, offline periods in the error history, the price-level monitor.
        factory { AccountRefresher(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))) }
        factory { OfflineOrderSaver(get()) }
        single { PriceLevelSync(get(), get(), get(), get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))) }
        // Orders of the dashboard: quantities brought to the instrument's lot rule, then the exchange's order call.
        single { OrderRouter(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), NormalizeCreateOrderUseCase(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), PriceRequest()), get(named(Exchange.TELREVEX))) }
    },
) + BinanceModuleKt.createRootModule() + BybitModules.allModules() + TelrevexModule.getAllModules()
