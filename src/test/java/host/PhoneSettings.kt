package host

import android.provider.Settings
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import keystore.AndroidKeyStoreStandIn
import org.koin.core.context.stopKoin
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's part: what every phone has before an app starts and Robolectric leaves empty.
 */
class PhoneSettings : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5c1e2d3a4b6f7081")
        // The phone's keystore, empty as for a freshly installed app.
        AndroidKeyStoreStandIn.install()
        // A phone binds the app's own services (Firebase's session service among them) for real;
        // Robolectric otherwise answers bindService with no binder.
        System.setProperty("robolectric.bindRealServices", "true")
        // A phone starts each app in a fresh process; here the previous test's Koin would still run,
        // and androidx.startup would skip its initializers (ProcessLifecycleOwner's among them, which
        // would keep following the previous test's app) as already done.
        stopKoin()
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // ProcessLifecycleOwner is one object for the JVM: in the fresh process no activity has started
        // yet (the previous test's never stopped), so the new one's start moves it to STARTED again.
        val process = ProcessLifecycleOwner.get()
        mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(process, value)
        }
    }
}
