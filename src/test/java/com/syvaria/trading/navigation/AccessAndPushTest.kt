package com.syvaria.trading.navigation

import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.base.AppComponent
import app.core.NetworkMonitor
import app.core.NetworkStateMonitor
import app.core.VisibilityState
import app.push.PushTokenRegistrar
import app.push.RegistrationSource
import app.trading.ApiResult
import app.trading.ErrorReason
import com.google.firebase.messaging.FirebaseMessaging
import com.syvaria.trading.R
import com.syvaria.trading.ui.access.AccessRequiredFragment
import com.syvaria.trading.ui.activity.MainActivity
import com.syvaria.trading.ui.fragment.balance.BalanceAccessFragment
import com.syvaria.trading.ui.fragment.login.LoginFragment
import com.syvaria.trading.ui.fragment.order.OrdersAccessFragment
import firebase.FirebaseTokenStandIn
import host.PhoneRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import host.AppDriver
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/**
 * The access-required screens, the connection banner's state and the push-token registration,
 * with the app started from MainActivity against the backend stand-in. The navigation screen that
 * hosts the access screens is not in the build yet, so they are put in MainActivity's container.
 */
@RunWith(PhoneRunner::class)
class AccessAndPushTest : AppDriver() {

    @Test
    fun guestAccessScreenSignInOpensLogin() {
        launch()
        show(AccessRequiredFragment())
        val view = screen<AccessRequiredFragment>()!!.requireView()
        assertEquals("Sign in to trade", view.requireViewById<TextView>(R.id.access_title).text.toString())
        val signIn = view.requireViewById<Button>(R.id.access_action_button)
        assertEquals(View.VISIBLE, signIn.visibility)
        signIn.performClick()
        settle()
        assertNotNull(screen<LoginFragment>())
    }

    @Test
    fun signedInUserWithoutConnectionsIsAskedToConnect() {
        signInWithPin("135790")
        show(BalanceAccessFragment())
        val balance = screen<BalanceAccessFragment>()!!.binding
        assertFalse(balance.balanceList.visibility == View.VISIBLE)
        val view = balance.accessRequiredView
        assertEquals("Connect an exchange to see your balance", view.requireViewById<TextView>(R.id.access_title).text.toString())
        assertEquals(View.GONE, view.requireViewById<Button>(R.id.access_action_button).visibility)
        assertEquals(View.VISIBLE, view.requireViewById<TextView>(R.id.access_secondary_text).visibility)

        show(OrdersAccessFragment())
        val orders = screen<OrdersAccessFragment>()!!.binding
        assertEquals(View.GONE, orders.recyclerView.visibility)
        assertEquals(View.VISIBLE, orders.accessRequiredView.visibility)
    }

    @Test
    fun pushTokenRegistrationReachesTheBackend() {
        signInWithPin("135790")
        val token = FirebaseMessaging.getInstance().token.result
        assertEquals(FirebaseTokenStandIn.token, token)
        val registrar = GlobalContext.get().get<PushTokenRegistrar>()
        assertEquals(ApiResult.ApiSuccess.INSTANCE, runBlocking { registrar.registerPushToken(token, RegistrationSource.NAVIGATION) })
        val kept = backend.pushTokens["demo@example.com"]!!
        assertEquals(setOf(token), kept.keys)
        assertEquals("live", kept.getValue(token)["environment"].asString)

        runBlocking { GlobalContext.get().get<session.SessionManager>().signOut() }
        settle()
        val refused = runBlocking { registrar.registerPushToken(token, RegistrationSource.NAVIGATION) }
        assertEquals(ErrorReason.NOT_AUTHENTICATED, (refused as ApiResult.ApiError2).reason)
    }

    @Test
    fun connectionBannerFollowsTheNetwork() {
        launch()
        val monitor = GlobalContext.get().get<NetworkStateMonitor>()
        assertEquals(VisibilityState.HIDDEN, monitor.getState().value)
        // The monitor follows the phone's status once both of its collectors run.
        waitUntil { GlobalContext.get().get<NetworkMonitor>().status.subscriptionCount.value == 2 }
        val connectivity = ApplicationProvider.getApplicationContext<AppComponent>()
            .getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        waitUntil { monitor.getState().value == VisibilityState.LOST }
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
        waitUntil { monitor.getState().value == VisibilityState.RESTORED }
        waitUntil { monitor.getState().value == VisibilityState.HIDDEN }
    }

    /** Puts [fragment] on top of MainActivity's container, where the app places its screens. */
    private fun show(fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction()
            .add(AppComponent.instance.navigation.containerId, fragment)
            .commitNow()
        settle()
    }
}
