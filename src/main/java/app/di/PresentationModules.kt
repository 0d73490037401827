/*
 * Declares the presentation layer's Koin module: the view models of each screen, a few use-case
 * factories they take, and the trading dashboard's coordinator, assembled by hand. Most
 * definitions resolve every constructor argument by type with get(), while per-exchange
 * dependencies are looked up with named(Exchange.X), so each exchange module must have registered
 * a definition of the right type under that qualifier. Several classes share a simple name and are
 * told apart by import aliases (DashboardViewModel, DashboardStreams) or full package names. A
 * viewModel definition gives one instance per owning screen, a factory a new one per lookup, and a
 * single one for the whole container.
 */
package app.di

import app.accounts.AccountsViewModel
import app.login.LoginViewModel
import app.orders.OrdersViewModel
import positions.ClosePositionsViewModel
import app.navigation.PinViewModel
import app.trading.access.TradingViewModel
import app.ui.orderbook.TradingViewModel as DashboardViewModel
import app.ui.orderbook.ChartDrawingsStore
import app.chart.sync.TradingViewModel as DashboardStreams
import app.chart.sync.ChartSyncController
import app.chart.sync.ClockSync
import app.chart.sync.OrderBookViewModel
import app.chart.sync.SettingsService
import app.chart.sync.TradingChartViewModel
import app.chart.sync.TradingCoordinator
import app.di3.Exchange
import app.exchange.CandleFetcher
import app.exchange.CandleSource
import app.exchange.CreatePriceLevelUseCase
import app.exchange.DeletePriceLevelUseCase
import app.exchange.ExchangeAccountSync
import app.exchange.ExchangeRepoRouter
import app.exchange.HistoryFetcher
import app.exchange.OrdersFetcher
import app.exchange.PriceLevelsReader
import app.exchange.ServerTimeRepository
import app.exchange.UpdatePriceLevelUseCase
import app.exchange.SettingsFlowProvider
import app.exchange.SettingsFlowUseCase
import app.exchange.SettingsResetter
import app.exchange.SettingsSaver
import app.ui.compression.GlobalVolumesViewModel
import app.ui.compression.VolumeSettingsViewModelImpl
import org.koin.core.qualifier.named
import app.trading.access.AccessViewModel
import app.levels.LevelsViewModel
import prices.PricesViewModel
import connectionlist.ConnectionTypeListViewModel
import editconnection.EditConnectionViewModel
import app.account.viewmodel.AccountViewModel
import app.exchange.AccountSyncUseCase
import app.exchange.ApiKeyExpiryHandler
import app.trading2.AnalyticsTracker
import balance.BalanceViewModel
import com.syvaria.trading.presentation.balance.detail.BalanceDetailViewModel
import com.syvaria.trading.ui.fragment.settings.SettingsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import com.syvaria.trading.ui.fragment.quotes.QuotesViewModel
import com.syvaria.trading.ui.fragment.quotes.watchlist.CreateWatchlistViewModel
import app.watchlist.EditWatchlistViewModel
import app.watchlist.WatchlistsViewModel
import org.koin.dsl.module

/**
 * A list holding one module, the same shape as coreModules and serviceModules.
 */
val presentationModules: List<Module> = listOf(
    module {
        viewModel { LoginViewModel(get(), get()) }
        viewModel { PinViewModel(get(), get()) }
        // Whether the access-required screens ask to sign in or to add a connection.
        viewModel { TradingViewModel(get()) }
        viewModel { ConnectionTypeListViewModel(get()) }
        // A factory, so each view model that asks for it gets its own AccountSyncUseCase rather
        // than a shared one.
        factory { AccountSyncUseCase(get(), get(), get(), get()) }
        factory { ApiKeyExpiryHandler(get(), get(), get()) }
        viewModel { AccountViewModel(get(), get()) }
        viewModel { EditConnectionViewModel(get(), get(), get(), get(), get()) }
        // The account choice for a symbol (dashboard, quotes, price levels).
        viewModel { app.ui.orderbook.AccountViewModel(get(), get(), get(), get(), get()) }
        // Seven arguments, each resolved by type from the whole container; a type with no
        // definition fails only when this view model is first created, not when Koin starts.
        viewModel { OrdersViewModel(get(), get(), get(), get(), get(), get(), get()) }
        // The trading dashboard of one route, on the route's data of app.chart.sync (one set a dashboard,
        // sharing its streams).
        viewModel { DashboardViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        // The chart drawings of each instrument (Hawk).
        single { ChartDrawingsStore(get()) }
        // Builds one TradingCoordinator per lookup, creating its parts here instead of registering
        // them, so no two lookups share them. Within one lookup, streams goes both to the
        // coordinator and to OrderBookViewModel, so the two work on the same instance.
        factory {
            // The routers built inline take their clients in Binance, ByBit, Telrevex order;
            // ExchangeAccountSync also takes an argument resolved by type between the ByBit and
            // Telrevex ones. Swapping two qualifiers would send one exchange's calls to another's
            // client.
            val streams = DashboardStreams(
                get(), get(),
                ExchangeRepoRouter(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))),
                get(), get(), get(),
                ExchangeAccountSync(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(), get(named(Exchange.TELREVEX))),
                get(), get(),
                HistoryFetcher(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))),
            )
            // The candle readers and the ServerTimeRepository inside ClockSync follow the same
            // per-exchange order, while each price-level class takes a single argument resolved by
            // type.
            val chart = TradingChartViewModel(
                get(),
                CandleFetcher(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))),
                CandleSource(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))),
                PriceLevelsReader(get()),
                CreatePriceLevelUseCase(get()),
                UpdatePriceLevelUseCase(get()),
                DeletePriceLevelUseCase(get()),
                ClockSync(ServerTimeRepository(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))), get()),
            )
            // SettingsService takes two runs of the three exchange qualifiers, each resolved by
            // the parameter type of its position; the coordinator's last four arguments are
            // resolved by type only.
            TradingCoordinator(
                streams,
                chart,
                SettingsService(
                    get(), get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX)),
                    get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX)),
                ),
                OrderBookViewModel(streams, get()),
                ChartSyncController(
                    get(), get(), get(), get(), get(),
                    get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX)),
                ),
                OrdersFetcher(get(named(Exchange.BINANCE)), get(named(Exchange.BYBIT)), get(named(Exchange.TELREVEX))),
                get(), get(), get(), get(),
            )
        }
        // The global compression and volume screens of the dashboard's panel.
        viewModel { GlobalVolumesViewModel(SettingsFlowUseCase(get()), SettingsSaver(get()), get()) }
        // As in the line above, the use-case wrappers are built inline around an argument resolved
        // by type, so each view model gets its own.
        viewModel { VolumeSettingsViewModelImpl(SettingsFlowProvider(get()), SettingsResetter(get()), get()) }
        viewModel { BalanceViewModel(get(), get(), get()) }
        viewModel { BalanceDetailViewModel(get(), get(), get()) }
        // The price levels tab: its levels, access gate and team alerts.
        viewModel { LevelsViewModel(get(), get(), get(), get(), get(), get()) }
        // The levels dialog's, shared with the fragment it is shown over.
        viewModel(named("levels-modal")) { LevelsViewModel(get(), get(), get(), get(), get(), get()) }
        viewModel { AccessViewModel(get(), get()) }
        viewModel { PricesViewModel(get(), get()) }
        // The team-alerts sheet: the user's teams' alerts and sending one (team, preset).
        viewModel { app.alerts.add.AlertAddViewModel(get(), get(), get()) }
        viewModel { AccountsViewModel(get(), get(), get(), get(), get(), get()) }
        viewModel { SettingsViewModel(get(), get(), get(), get(), get(), get(), get()) }
        // The settings tab's error history.
        viewModel { app.exchange.accounts.AccountsViewModel(get(), get(), get()) }
        viewModel { ClosePositionsViewModel(get(), get(), get(), get(), get(), get(), get()) }
        // The session's work, held by MainActivity: price-level monitor, notifications, streams, log-out clean-up.
        viewModel { app.trading.session.TradingViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        viewModel { QuotesViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        // Two arguments resolved by type; a new instance for each screen that owns it.
        viewModel { CreateWatchlistViewModel(get(), get()) }
        viewModel { EditWatchlistViewModel(get()) }
        viewModel { WatchlistsViewModel(get(), get(), get()) }
        // The instrument picker (the dashboard's instrument change, adding to a watchlist).
        viewModel { com.syvaria.trading.ui.fragment.quotes.SelectQuotesViewModel(get(), get(), get(), get()) }
    },
)
