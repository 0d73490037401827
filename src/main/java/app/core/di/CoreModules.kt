/*
 * Lists the core Koin modules: two logger singletons first, then the network layer's modules
 * appended after them.
 */
package app.core.di

import app.network.NetworkModule
import app.network.di.NetworkModuleKt
import app.push.PushStateLogger
import app.push.SystemNotificationStateReader
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import unnamed.RollingClefLogger

val coreModules: List<Module> = listOf(
    module {
        single { RollingClefLogger() }
        // androidContext() needs the Android context given to Koin at start.
        single { PushStateLogger(get(), SystemNotificationStateReader(androidContext())) }
    },
) + NetworkModuleKt.getAppModules() + NetworkModule.createModule()
