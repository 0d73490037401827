package app.setup

import app.base.AppComponent
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.KoinAppDeclaration

/** Starts the dependency graph on the running application. */
val koinSetup: KoinAppDeclaration = {
    androidContext(AppComponent.instance)
}
