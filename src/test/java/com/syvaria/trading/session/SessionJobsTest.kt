package com.syvaria.trading.session

import android.os.Looper.getMainLooper
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.dialog.ConfirmDialogFragment
import app.dialog.InfoDialogFragment
import app.host.HostSelector
import app.navigation.PinNavigation
import app.pin.PinState
import app.storage.HawkPreferences
import app.storage.PreferenceKey
import backend.BackendStandIn
import com.syvaria.trading.App
import com.syvaria.trading.ui.activity.MainActivity
import com.syvaria.trading.ui.fragment.login.LoginFragment
import com.syvaria.trading.ui.fragment.onbording.OnBoardingFragment
import com.syvaria.trading.ui.fragment.pin.PinFragment
import host.PhoneRunner
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import session.SessionManager
import session.SessionState
import trading.api.OrderPairClient

/** The session jobs through the app's own screens, from MainActivity, against the backend stand-in. */
@RunWith(PhoneRunner::class)
class SessionJobsTest {
    private val backend = BackendStandIn.start()
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val session get() = GlobalContext.get().get<SessionManager>()

    @Before
    fun pointAtBackend() {
        System.setProperty(HostSelector.BACKEND_URL_PROPERTY, backend.url)
    }

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty(HostSelector.BACKEND_URL_PROPERTY)
    }

    @Test
    fun onboardingLeadsToLogin() {
        launch()
        assertNotNull(screen<OnBoardingFragment>())
        screen<OnBoardingFragment>()!!.binding.loginButton.performClick()
        settle()
        assertNotNull(screen<LoginFragment>())
    }

    @Test
    fun wrongPasswordIsRefusedThenLoginSetsPin() {
        launch()
        screen<OnBoardingFragment>()!!.binding.loginButton.performClick()
        settle()
        logIn("demo@example.com", "wrong")
        waitUntil { dialog<InfoDialogFragment>() != null }
        assertEquals("Invalid email or password", dialog<InfoDialogFragment>()!!.binding.messageText.text.toString())
        dialog<InfoDialogFragment>()!!.binding.confirmButton.performClick()
        assertEquals(SessionState.SignedOut, session.lockedState.value)

        logIn("demo@example.com", "demo1234")
        waitUntil { screen<PinFragment>() != null }
        assertEquals(SessionState.Pending, session.lockedState.value)
        setPin("135790")

        assertTrue(session.lockedState.value is SessionState.Unlocked)
        assertNull(screen<PinFragment>())
        assertEquals("1001", runBlocking { GlobalContext.get().get<OrderPairClient>().getOpenOrders() }?.id)
    }

    @Test
    fun relaunchAsksForThePinAndRefusesAWrongOne() {
        signInWithPin("135790")
        relaunch()
        assertEquals(SessionState.Locked, session.lockedState.value)
        assertNotNull(screen<PinFragment>())

        typePin("246802")
        settle(Duration.ofSeconds(1))
        assertEquals(SessionState.Locked, session.lockedState.value)
        assertEquals("", screen<PinFragment>()!!.binding.pinField.text.toString())

        typePin("135790")
        waitUntil { screen<PinFragment>() == null }
        assertTrue(session.lockedState.value is SessionState.Unlocked)
        assertEquals("1001", runBlocking { GlobalContext.get().get<OrderPairClient>().getOpenOrders() }?.id)
    }

    @Test
    fun changedPinUnlocksAfterAutoLock() {
        signInWithPin("135790")
        PinNavigation.showPinScreen(activity, PinState.STATE_PIN_CODE_CHANGE)
        settle()
        typePin("135790")
        typePin("111222")
        typePin("111222")
        waitUntil { screen<PinFragment>() == null }

        // Auto-lock: the app stays in the background past the timeout.
        controller.pause().stop()
        settle(Duration.ofMillis(SessionManager.AUTO_LOCK_MILLIS + 1000))
        waitUntil { session.lockedState.value == SessionState.Locked }
        controller.start().resume()
        settle()
        assertNotNull(screen<PinFragment>())
        typePin("135790")
        settle(Duration.ofSeconds(1))
        assertEquals(SessionState.Locked, session.lockedState.value)
        typePin("111222")
        waitUntil { session.lockedState.value is SessionState.Unlocked }
    }

    @Test
    fun deletedPinAsksForANewOne() {
        signInWithPin("135790")
        PinNavigation.showPinScreen(activity, PinState.STATE_PIN_CODE_DELETE)
        settle()
        typePin("135790")
        waitUntil { session.lockedState.value == SessionState.Pending }
        assertFalse(GlobalContext.get().get<HawkPreferences>().getBoolean(PreferenceKey.PIN_CODE_ATTACHED))
        waitUntil { screen<PinFragment>() != null }
        setPin("975310")
        assertTrue(session.lockedState.value is SessionState.Unlocked)
    }

    @Test
    fun forgottenPinLogsOutToLogin() {
        signInWithPin("135790")
        relaunch()
        screen<PinFragment>()!!.binding.hintText.performClick()
        settle()
        dialog<InfoDialogFragment>()!!.binding.confirmButton.performClick()
        waitUntil { screen<LoginFragment>() != null }
        assertEquals(SessionState.SignedOut, session.lockedState.value)
        assertNull(screen<PinFragment>())
        assertFalse(GlobalContext.get().get<HawkPreferences>().getBoolean(PreferenceKey.PIN_CODE_ATTACHED))
    }

    @Test
    fun logOutReturnsToLogin() {
        signInWithPin("135790")
        runBlocking { session.signOut() }
        settle()
        assertNotNull(screen<LoginFragment>())
        assertEquals(SessionState.SignedOut, session.lockedState.value)
        assertFalse(GlobalContext.get().get<HawkPreferences>().getBoolean(PreferenceKey.PIN_CODE_ATTACHED))
    }

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
    }

    /** A phone's relaunch: a new process (the app and its graph start again), then a new activity. */
    private fun relaunch() {
        controller.pause().stop().destroy()
        stopKoin()
        ApplicationProvider.getApplicationContext<App>().onCreate()
        launch()
    }

    private fun signInWithPin(pin: String) {
        launch()
        screen<OnBoardingFragment>()!!.binding.loginButton.performClick()
        settle()
        logIn("demo@example.com", "demo1234")
        waitUntil { screen<PinFragment>() != null }
        setPin(pin)
    }

    private fun logIn(email: String, password: String) {
        val binding = screen<LoginFragment>()!!.binding
        binding.login.setText(email)
        binding.password.setText(password)
        if (!binding.switchButton.isChecked) binding.switchButton.performClick()
        // The login button takes one tap a second.
        Thread.sleep(1100)
        settle()
        binding.loginButton.performClick()
    }

    /** Enters the PIN twice, then declines biometric unlock. */
    private fun setPin(pin: String) {
        typePin(pin)
        waitUntil { screen<PinFragment>()!!.binding.pinField.text.isNullOrEmpty() }
        typePin(pin)
        waitUntil { dialog<ConfirmDialogFragment>() != null }
        dialog<ConfirmDialogFragment>()!!.binding.secondButton.performClick()
        waitUntil { screen<PinFragment>() == null }
    }

    private fun typePin(pin: String) {
        val keypad = screen<PinFragment>()!!.binding.recyclerView
        for (digit in pin) {
            val key = (0 until keypad.childCount).map { keypad.getChildAt(it) }
                .first { it is Button && it.text == digit.toString() }
            key.performClick()
        }
        settle()
    }

    private inline fun <reified F : Fragment> screen(): F? =
        activity.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.isAdded && it.view != null }

    private inline fun <reified F : Fragment> dialog(): F? = screen<F>()

    private fun settle(time: Duration = Duration.ZERO) {
        shadowOf(getMainLooper()).idleFor(time)
        shadowOf(getMainLooper()).idle()
    }

    /** Lets the main thread run until [condition] holds; the network and the database work on other threads. */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.nanoTime() + 20_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "Timed out" }
            Thread.sleep(20)
            settle()
        }
    }
}
