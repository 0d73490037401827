package app.di

import app.accounts.AccountsViewModel
import app.login.LoginViewModel
import app.orders.OrdersViewModel
import positions.ClosePositionsViewModel
import app.navigation.PinViewModel
import app.trading.access.TradingViewModel
import app.ui.orderbook.TradingViewModel as DashboardViewModel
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

val presentationModules: List<Module> = listOf(
    module {
        viewModel { LoginViewModel(get(), get()) }
        viewModel { PinViewModel(get(), get()) }
        // Whether the access-required screens ask to sign in or to add a connection.
        viewModel { TradingViewModel(get()) }
        viewModel { ConnectionTypeListViewModel(get()) }
        factory { AccountSyncUseCase(get(), get(), get(), get()) }
        factory { ApiKeyExpiryHandler(get(), get(), get()) }
        viewModel { AccountViewModel(get(), get()) }
        viewModel { EditConnectionViewModel(get(), get(), get(), get(), get()) }
        // The account choice for a symbol (dashboard, quotes, price levels).
        viewModel { app.ui.orderbook.AccountViewModel(get(), get(), get(), get(), get()) }
        viewModel { OrdersViewModel(get(), get(), get(), get(), get(), get(), get()) }
        // The trading dashboard of one route.
        viewModel { DashboardViewModel(get(), get(), get(), get(), get()) }
        viewModel { BalanceViewModel(get(), get(), get()) }
        viewModel { BalanceDetailViewModel(get(), get(), get()) }
        // The price levels tab: its levels, access gate and team alerts.
        viewModel { LevelsViewModel(get(), get(), get(), get(), get(), get()) }
        viewModel { AccessViewModel(get(), get()) }
        viewModel { PricesViewModel(get(), get()) }
        viewModel { AccountsViewModel(get(), get(), get(), get(), get(), get()) }
        viewModel { SettingsViewModel(get(), get(), get(), get(), get(), get(), get()) }
        viewModel { ClosePositionsViewModel(get(), get(), get(), get(), get(), get(), get()) }
        // The session's work, held by MainActivity: price-level monitor, notifications, streams, log-out clean-up.
        viewModel { app.trading.session.TradingViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        viewModel { QuotesViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        viewModel { CreateWatchlistViewModel(get(), get()) }
        viewModel { EditWatchlistViewModel(get()) }
        viewModel { WatchlistsViewModel(get(), get(), get()) }
        // The instrument picker (the dashboard's instrument change, adding to a watchlist).
        viewModel { com.syvaria.trading.ui.fragment.quotes.SelectQuotesViewModel(get(), get(), get(), get()) }
    },
)
