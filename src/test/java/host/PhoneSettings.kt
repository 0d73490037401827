package host

import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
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
        // androidx.startup would skip its initializers (ProcessLifecycleOwner's among them) as
        // already done, and ProcessLifecycleOwner would still count the previous test's activities.
        stopKoin()
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val process = ProcessLifecycleOwner.get()
        with(ProcessLifecycleOwner::class.java) {
            // The previous process ends: its lifecycle is destroyed, so the streams the previous
            // test's app runs while it is in the foreground stop, and this process gets its own
            // lifecycle (else the old app's streams would start again with this test's activity).
            val registry = getDeclaredField("registry").apply { isAccessible = true }
            val ended = registry.get(process) as LifecycleRegistry
            if (ended.currentState != Lifecycle.State.INITIALIZED) ended.currentState = Lifecycle.State.DESTROYED
            registry.set(process, LifecycleRegistry(process))
            listOf("startedCounter", "resumedCounter").forEach { getDeclaredField(it).apply { isAccessible = true }.setInt(process, 0) }
            listOf("pauseSent", "stopSent").forEach { getDeclaredField(it).apply { isAccessible = true }.setBoolean(process, true) }
        }
    }
}
