package app.feature.di

import app.alerts.add.NotificationViewModel
import app.base.AppComponent
import app.biometric.BiometricHelper
import app.biometric.BiometricKeyManager
import app.core.NetworkMonitor
import app.core.NetworkStateMonitor
import app.exchange.AccountsUseCase
import app.exchange.AllItemsObserver
import app.exchange.LatestItemsReader
import app.exchange.NotificationCleaner
import app.exchange.NotificationStore
import app.exchange.RegisterPushTokenUseCase
import app.pin.PinManager
import app.push.PushTokenRegistrar
import app.storage.HawkPreferences
import com.syvaria.repository.ConnectionRepository
import app.trading2.AnalyticsTracker
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import notifications.NotificationTradeManager
import session.SessionManager
import trading.api.AccountDataClient

val featureModules: List<Module> = listOf(
    // The session: the account database's key, PIN and biometric unlock, auto-lock and log out.
    module {
        single { HawkPreferences(androidApplication()) }
        single { SessionManager(get(), get(), get(), get()) }
        single { PinManager() }
        single<BiometricHelper> { BiometricKeyManager() }
        single { AnalyticsTracker(androidContext()) }
    },
    // The stored exchange connections (the encrypted account database), as the screens read them.
    module {
        single { ConnectionRepository(get(), get()) } bind AccountDataClient::class
        factory { AccountsUseCase(get()) }
    },
    // The phone's connectivity, and the connection banner's lost / restored / hidden state.
    module {
        single { NetworkMonitor(androidApplication()) }
        single { NetworkStateMonitor(get<NetworkMonitor>().status) }
    },
    // The phone's push token, registered with the backend for the signed-in user.
    module {
        factory { RegisterPushTokenUseCase(get(), get(), (androidApplication() as AppComponent).config.environment) }
        factory { PushTokenRegistrar(get(), get()) }
    },
    // Team alerts and the notification bubbles, shared by the screens that show them.
    module {
        factory { NotificationCleaner(get()) }
        factory { AllItemsObserver(get()) }
        factory { LatestItemsReader(get()) }
        factory { NotificationStore(get()) }
        single { NotificationViewModel(get(), get(), get(), get()) }
        // The screen a tapped alert or push asks to open.
        single { NotificationTradeManager(androidContext()) }
    },
)
