package app.base

import android.app.Application

/**
 * The application base: builds the application's config first and gives the rest of the program
 * the running instance.
 */
abstract class AppComponent : Application() {
    lateinit var config: ApplicationConfig
        private set

    abstract fun buildConfig(): ApplicationConfig

    override fun onCreate() {
        instance = this
        config = buildConfig()
        super.onCreate()
    }

    companion object {
        @JvmStatic
        lateinit var instance: AppComponent
            private set
    }
}
