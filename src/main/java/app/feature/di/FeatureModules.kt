package app.feature.di

import app.biometric.BiometricHelper
import app.biometric.BiometricKeyManager
import app.pin.PinManager
import app.storage.HawkPreferences
import app.trading2.AnalyticsTracker
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import session.SessionManager

val featureModules: List<Module> = listOf(
    // The session: the account database's key, PIN and biometric unlock, auto-lock and log out.
    module {
        single { HawkPreferences(androidApplication()) }
        single { SessionManager(get(), get(), get()) }
        single { PinManager() }
        single<BiometricHelper> { BiometricKeyManager() }
        single { AnalyticsTracker(androidContext()) }
    },
)
