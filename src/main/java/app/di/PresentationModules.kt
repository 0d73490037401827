package app.di

import app.login.LoginViewModel
import app.navigation.PinViewModel
import app.trading.access.TradingViewModel
import connectionlist.ConnectionTypeListViewModel
import editconnection.EditConnectionViewModel
import app.account.viewmodel.AccountViewModel
import app.exchange.AccountSyncUseCase
import app.exchange.ApiKeyExpiryHandler
import app.trading2.AnalyticsTracker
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
        single { AnalyticsTracker(androidContext()) }
        viewModel { EditConnectionViewModel(get(), get(), get(), get(), get()) }
        viewModel { QuotesViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        viewModel { CreateWatchlistViewModel(get(), get()) }
        viewModel { EditWatchlistViewModel(get()) }
        viewModel { WatchlistsViewModel(get(), get(), get()) }
    },
)
