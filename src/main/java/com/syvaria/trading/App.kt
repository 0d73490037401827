/*
 * Configures the application and, at process start, wires its startup services in a fixed order.
 * buildConfig supplies fixed environment and version values plus the device density and Android
 * id. onCreate sets up crash reporting, analytics and messaging, registers foreground tracking,
 * refreshes notification channels, then starts Koin and loads every module group. Only after that
 * does it resolve the rolling logger and the push-state logger from the container. claimStart is a
 * separate compare-and-set gate: exactly one caller wins a one-time start.
 */
package com.syvaria.trading

import app.base.AppComponent
import app.base.ApplicationConfig
import app.core.di.coreModules
import app.data.di.dataModule
import app.di.presentationModules
import app.di.serviceModules
import app.domain.di.domainModules
import app.feature.di.featureModules
import app.lifecycle.AndroidUtilsKt
import app.push.ForegroundTracker
import app.push.NotificationChannels
import app.push.PushStateLogger
import app.push.StateSyncSource
import app.setup.koinSetup
import app.storage.di.storageModule
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.android.ext.android.get
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import unnamed.RollingClefLogger

class App : AppComponent() {
    /**
     * Backs claimStart; it starts false and nothing in this class sets it back, so after the first
     * successful claim every later call returns false.
     */
    private val started = AtomicBoolean(false)

    override fun buildConfig(): ApplicationConfig =
        ApplicationConfig.Builder()
            .environment("live")
            .iconRes(R.mipmap.ic_launcher)
            .versionName("8.0")
            .versionCode(408)
            .density(AndroidUtilsKt.getDensity(this))
            .androidId(AndroidUtilsKt.getAndroidId(this))
            .build()

    // Returns true only for the first caller.
    fun claimStart(): Boolean = started.compareAndSet(false, true)

    override fun onCreate() {
        super.onCreate()
        FirebaseCrashlytics.getInstance().setCustomKey("distribution_channel", "apk")
        System.loadLibrary("sqlcipher")
        FirebaseAnalytics.getInstance(this)
        // Turning auto-init off stops Firebase Messaging from generating a token automatically at
        // startup.
        FirebaseMessaging.getInstance().isAutoInitEnabled = false
        registerActivityLifecycleCallbacks(ForegroundTracker.INSTANCE)
        NotificationChannels.INSTANCE.refreshAll(this)
        // Core, data, domain and storage modules are combined here and loaded together with the
        // feature, presentation and service groups below.
        val modules = coreModules + dataModule + domainModules + storageModule
        // startKoin must come before loadKoinModules and before any get call, since both act on
        // the started global container.
        startKoin(koinSetup)
        loadKoinModules(modules + featureModules + presentationModules + serviceModules)
        // The version name and code passed here match the ones set in buildConfig ("8.0" and 408).
        // getExternalFilesDir can return null when shared storage is unavailable.
        get<RollingClefLogger>().open(
            getExternalFilesDir(null),
            "8.0",
            408,
        )
        // Runs last so the logger can be resolved from the fully loaded modules.
        get<PushStateLogger>().logStateChange(StateSyncSource.APP_START)
    }
}
