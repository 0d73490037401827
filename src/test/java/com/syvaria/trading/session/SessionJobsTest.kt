/*
 * Drives sign-in, PIN handling and sign-out through the app's own screens, launched by the
 * AppDriver base, and reads SessionManager's lockedState to check each transition. A password
 * login moves from SignedOut to Pending until a PIN is set, and then to Unlocked. A relaunch, or a
 * background stay longer than AUTO_LOCK_MILLIS, returns Locked. Deleting the PIN, forgetting it or
 * logging out clears the PIN_CODE_ATTACHED preference, and forgetting it or logging out ends at
 * the login screen. Backend settings such as latestVersion are set before launch so that the app
 * sees them from the start.
 */
package com.syvaria.trading.session

import app.dialog.InfoDialogFragment
import app.navigation.PinNavigation
import app.pin.PinState
import app.storage.HawkPreferences
import app.storage.PreferenceKey
import com.syvaria.trading.ui.activity.MainActivity
import com.syvaria.trading.ui.fragment.login.LoginFragment
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.onbording.OnBoardingFragment
import com.syvaria.trading.ui.fragment.pin.PinFragment
import host.PhoneRunner
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import host.AppDriver
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import session.SessionManager
import session.SessionState
import trading.api.OrderPairClient

/** The session jobs through the app's own screens, from MainActivity, against the backend stand-in. */
@RunWith(PhoneRunner::class)
class SessionJobsTest : AppDriver() {
    /**
     * The manager is fetched from Koin on every access.
     */
    private val session get() = GlobalContext.get().get<SessionManager>()

    @Test
    fun onboardingLeadsToLogin() {
        launch()
        // On a fresh launch with no session, onboarding is the first screen.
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
        waitUntil { screen<InfoDialogFragment>() != null }
        assertEquals("Invalid email or password", screen<InfoDialogFragment>()!!.binding.messageText.text.toString())
        screen<InfoDialogFragment>()!!.binding.confirmButton.performClick()
        // Dismissing the refusal leaves the session signed out.
        assertEquals(SessionState.SignedOut, session.lockedState.value)

        logIn("demo@example.com", "demo1234")
        waitUntil { screen<PinFragment>() != null }
        // After a correct password the session waits in Pending until a PIN is set.
        assertEquals(SessionState.Pending, session.lockedState.value)
        setPin("135790")

        // Unlocked is checked with "is" because it is a type carrying data; the other states
        // compare by equality.
        assertTrue(session.lockedState.value is SessionState.Unlocked)
        assertNull(screen<PinFragment>())
        waitUntil { screen<NavigationFragment>() != null }
        assertEquals("1001", runBlocking { GlobalContext.get().get<OrderPairClient>().getOpenOrders() }?.id)
    }

    @Test
    fun aLoginThatNeedsAnUpdateWarnsOnceEachTime() {
        // With the backend reporting latest version "9.0", a login ends at a warning dialog
        // instead of the PIN screen.
        backend.latestVersion = "9.0"
        launch()
        screen<OnBoardingFragment>()!!.binding.loginButton.performClick()
        settle()
        // Two attempts in a row check that each one shows its own single dialog, with none left
        // stacked from the attempt before.
        repeat(2) {
            logIn("demo@example.com", "demo1234")
            waitUntil { screen<InfoDialogFragment>() != null }
            // The extra second gives any second dialog time to appear before the count.
            settle(Duration.ofSeconds(1))
            val warnings = activity.supportFragmentManager.fragments.filter { it is InfoDialogFragment && it.isAdded }
            assertEquals(1, warnings.size)
            (warnings.single() as InfoDialogFragment).binding.confirmButton.performClick()
            waitUntil { screen<InfoDialogFragment>() == null }
        }
        // Neither attempt signs the user in.
        assertEquals(SessionState.SignedOut, session.lockedState.value)
    }

    @Test
    fun relaunchAsksForThePinAndRefusesAWrongOne() {
        signInWithPin("135790")
        relaunch()
        // A relaunch after sign-in locks the session and shows the PIN screen.
        assertEquals(SessionState.Locked, session.lockedState.value)
        assertNotNull(screen<PinFragment>())

        typePin("246802")
        settle(Duration.ofSeconds(1))
        assertEquals(SessionState.Locked, session.lockedState.value)
        // A wrong PIN keeps the session locked and clears the field for another try.
        assertEquals("", screen<PinFragment>()!!.binding.pinField.text.toString())

        typePin("135790")
        waitUntil { screen<PinFragment>() == null }
        assertTrue(session.lockedState.value is SessionState.Unlocked)
        assertNotNull(screen<NavigationFragment>())
        assertEquals("1001", runBlocking { GlobalContext.get().get<OrderPairClient>().getOpenOrders() }?.id)
    }

    @Test
    fun changedPinUnlocksAfterAutoLock() {
        signInWithPin("135790")
        // The change flow takes the current PIN, then the new one twice.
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
        // The old PIN no longer unlocks once it has been changed.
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
        // Entering the current PIN in the delete flow returns the session to Pending and clears
        // the attached flag, after which the PIN screen asks for a new one.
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
        // The hint opens a confirmation dialog, and confirming it signs the user out.
        screen<PinFragment>()!!.binding.hintText.performClick()
        settle()
        screen<InfoDialogFragment>()!!.binding.confirmButton.performClick()
        waitUntil { screen<LoginFragment>() != null }
        assertEquals(SessionState.SignedOut, session.lockedState.value)
        assertNull(screen<PinFragment>())
        assertFalse(GlobalContext.get().get<HawkPreferences>().getBoolean(PreferenceKey.PIN_CODE_ATTACHED))
    }

    @Test
    fun logOutReturnsToLogin() {
        signInWithPin("135790")
        // The navigation screen opens the user's notification socket; log out's clean-up closes it.
        waitUntil { backend.notificationSocket.openSockets("demo@example.com") == 1 }
        runBlocking { session.signOut() }
        settle()
        // The wait confirms that the socket closes only after sign-out's clean-up has run.
        waitUntil { backend.notificationSocket.openSockets("demo@example.com") == 0 }
        assertNotNull(screen<LoginFragment>())
        assertEquals(SessionState.SignedOut, session.lockedState.value)
        assertFalse(GlobalContext.get().get<HawkPreferences>().getBoolean(PreferenceKey.PIN_CODE_ATTACHED))
    }
}
