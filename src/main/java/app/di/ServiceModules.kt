package app.di

import app.exchange.ExchangeAccountSync2
import app.exchange.ActiveAccountsGrouper
import app.exchange.BalanceLoader
import app.di3.Exchange
import org.koin.core.qualifier.named
import app.history.HistoryRepository
import app.history.KlineHistoryProvider
import app.exchange.ExchangeErrorTracker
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
        single { ExchangeAccountSync2(get(), get(), System::currentTimeMillis, get()) }
        single<ExchangeExceptionMessageLocalizer> { DefaultExchangeExceptionMessageLocalizer() }
        single { ExchangeErrorTracker(get(), get(), AlwaysEnabledFlag.INSTANCE, System::currentTimeMillis, get()) }
        single { Lifecycle() }
        // Seconds candles: gRPC history merged with live public trades.
        single { HistoryRepository() }
        single<CandleMerger> { KlineHistoryProvider(get(), get()) }
        // Balances of the active connections, from each exchange's balance source.
        factory { ActiveAccountsGrouper(get()) }
        factory { BalanceLoader(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(), get(), get(named(Exchange.TELREVEX)), get()) }
    },
) + BinanceModuleKt.createRootModule() + BybitModules.allModules() + TelrevexModule.getAllModules()
