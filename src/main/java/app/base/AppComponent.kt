package app.base

import android.app.Application
import com.syvaria.trading.R

/**
 * The application base: builds the application's config first and gives the rest of the program
 * the running instance.
 */
abstract class AppComponent : Application() {
    lateinit var config: ApplicationConfig
        private set

    /** Where screens are placed: the fragment container of the main activity. */
    val navigation = NavigationConfig(R.id.fragment_container)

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

class NavigationConfig(val containerId: Int)
