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
import com.syvaria.trading.ui.fragment.balance.detail.BalanceDetailFragment
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.order.OrdersPagerFragment
import com.syvaria.trading.ui.fragment.pricelevels.PriceLevelsFragment
import com.syvaria.trading.ui.fragment.quotes.QuotesFragment
import com.syvaria.trading.ui.fragment.settings.SettingsFragment
import app.trading.AccountData2
import app.trading.ActivationState
import app.trading.ConnectionType
import app.trading.MarginMode
import trading.api.AccountDataClient
import firebase.FirebaseTokenStandIn
import host.PhoneRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Test
import host.AppDriver
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/**
 * The navigation screen after sign-in and PIN, its five tabs, the access-required screens, the
 * connection banner and the push-token registration, from MainActivity against the backend stand-in.
 */
@RunWith(PhoneRunner::class)
class NavigationJobsTest : AppDriver() {
    /**
     * The lookup runs again on every access, and the !! fails the test if no NavigationFragment is
     * shown at that moment.
     */
    private val navigation get() = screen<NavigationFragment>()!!

    /** Taps the bottom bar's item [itemId] and gives the tab that shows. */
    private fun openTab(itemId: Int): Fragment {
        // Setting selectedItemId runs the bar's own selection handling, as a tap would; settle
        // lets the resulting fragment transaction finish before shownTab reads the manager.
        navigation.binding.bottomNavigationView.selectedItemId = itemId
        settle()
        // The !! fails the test when the selection leaves no single visible tab.
        return shownTab()!!
    }

    /**
     * Hidden tabs stay in the child manager, so only added, unhidden ones with a view count;
     * singleOrNull gives null both for none and for more than one, so a half-finished switch reads
     * as no tab.
     */
    private fun shownTab(): Fragment? =
        navigation.childFragmentManager.fragments.singleOrNull { it.isAdded && !it.isHidden && it.view != null }

    /**
     * The navigation screen appears only after the PIN, and its first tab a little later, so the
     * wait covers both.
     */
    private fun signInToTheTabs() {
        signInWithPin("135790")
        waitUntil { screen<NavigationFragment>() != null && shownTab() != null }
    }

    @Test
    fun afterThePinEachTabOpensAndBackGoesHome() {
        signInToTheTabs()
        // Orders is the tab on show straight after sign-in.
        assertTrue(shownTab() is OrdersPagerFragment)
        assertTrue(openTab(R.id.bottom_nav_balance) is BalanceAccessFragment)
        assertTrue(openTab(R.id.bottom_nav_quotes) is QuotesFragment)
        assertTrue(openTab(R.id.bottom_nav_price_levels) is PriceLevelsFragment)
        assertTrue(openTab(R.id.bottom_nav_settings) is SettingsFragment)
        assertTrue(openTab(R.id.bottom_nav_orders) is OrdersPagerFragment)

        // Without connections the home tab is the quotes.
        openTab(R.id.bottom_nav_settings)
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(shownTab() is QuotesFragment)
        // The bar's selected item is checked as well, so back must move the bar's selection along
        // with the fragment.
        assertEquals(R.id.bottom_nav_quotes, navigation.binding.bottomNavigationView.selectedItemId)
    }

    @Test
    fun backFromTheFirstTabOpenedGoesToAHomeTabNotYetShown() {
        signInToTheTabs()
        openTab(R.id.bottom_nav_settings)
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(shownTab() is QuotesFragment)
        // Quotes had not been opened before back was pressed; the count shows that back adds
        // exactly one QuotesFragment and no duplicate.
        assertEquals(1, navigation.childFragmentManager.fragments.count { it is QuotesFragment })
    }

    @Test
    fun withoutConnectionsOrdersAndBalanceAskToConnect() {
        signInToTheTabs()
        val orders = shownTab() as OrdersPagerFragment
        // With no stored connection the orders pager reports that access is required.
        assertTrue(orders.isAccessRequired)
        val balance = openTab(R.id.bottom_nav_balance) as BalanceAccessFragment
        // The balance list is either invisible or gone; only the access-required view is meant to
        // show.
        assertFalse(balance.binding.balanceList.visibility == View.VISIBLE)
        val view = balance.binding.accessRequiredView
        assertEquals("Connect an exchange to see your balance", view.requireViewById<TextView>(R.id.access_title).text.toString())
        // This variant has no action button and shows the secondary text instead.
        assertEquals(View.GONE, view.requireViewById<Button>(R.id.access_action_button).visibility)
        assertEquals(View.VISIBLE, view.requireViewById<TextView>(R.id.access_secondary_text).visibility)
    }

    @Test
    fun oneConnectionShowsItsBalanceDetail() {
        signInToTheTabs()
        // An activated connection with id "acc-1"; the id is what the detail screen later carries.
        val stored = AccountData2(
            "acc-1", ConnectionType.BYNANCE, "binance-key", "binance-secret", "Binance", "#EEAA3C",
            1L, ActivationState.ACTIVATED, null, MarginMode.CROSS,
        )
        openTab(R.id.bottom_nav_balance)
        // The call goes through the Koin-held AccountDataClient, outside any screen; runBlocking
        // holds the test thread until it returns.
        runBlocking { GlobalContext.get().get<AccountDataClient>().fetchPositions(stored) }
        // The tab on show changes with the stored connections.
        waitUntil { shownTab() is BalanceDetailFragment }
        // The detail fragment's "balance data" argument holds the connection's id.
        assertEquals("acc-1", shownTab()!!.requireArguments().getString("balance data"))
        // Once a connection exists, the orders tab no longer asks for access.
        assertFalse((openTab(R.id.bottom_nav_orders) as OrdersPagerFragment).isAccessRequired)
    }

    @Test
    fun levelSyncSwitchHoldsAcrossARelaunch() {
        signInToTheTabs()
        val settings = openTab(R.id.bottom_nav_settings) as SettingsFragment
        val switch = settings.binding.levelSyncSection.syncSwitch
        // The switch starts off after a fresh sign-in.
        assertFalse(switch.isChecked)
        switch.performClick()
        settle()

        // After a relaunch the app asks only for the PIN, so typePin replaces the full sign-in,
        // and the wait repeats the one in signInToTheTabs.
        relaunch()
        typePin("135790")
        waitUntil { screen<NavigationFragment>() != null && shownTab() != null }
        val again = openTab(R.id.bottom_nav_settings) as SettingsFragment
        // A new SettingsFragment reads the switch back as checked after the relaunch.
        assertTrue(again.binding.levelSyncSection.syncSwitch.isChecked)
    }

    @Test
    fun guestAccessScreenSignInOpensLogin() {
        // No sign-in here: the fragment is added by hand into the navigation container, and
        // commitNow attaches it before settle runs.
        launch()
        activity.supportFragmentManager.beginTransaction()
            .add(AppComponent.instance.navigation.containerId, AccessRequiredFragment())
            .commitNow()
        settle()
        val view = screen<AccessRequiredFragment>()!!.requireView()
        // Without a session the screen offers a visible sign-in button.
        assertEquals("Sign in to trade", view.requireViewById<TextView>(R.id.access_title).text.toString())
        val signIn = view.requireViewById<Button>(R.id.access_action_button)
        assertEquals(View.VISIBLE, signIn.visibility)
        signIn.performClick()
        settle()
        assertNotNull(screen<LoginFragment>())
    }

    @Test
    fun theNavigationScreenRegistersThePushToken() {
        signInToTheTabs()
        // Registration runs asynchronously once the navigation screen is up, so the test waits
        // until the backend holds an entry under the user's email.
        waitUntil { backend.pushTokens["demo@example.com"] != null }
        val kept = backend.pushTokens["demo@example.com"]!!
        assertEquals(setOf(FirebaseTokenStandIn.token), kept.keys)
        // Each kept token maps to a JSON object whose "environment" field is "live".
        assertEquals("live", kept.getValue(FirebaseTokenStandIn.token)["environment"].asString)

        runBlocking { GlobalContext.get().get<session.SessionManager>().signOut() }
        settle()
        val registrar = GlobalContext.get().get<PushTokenRegistrar>()
        // With no session the registrar is called directly and must refuse; the cast fails the
        // test if it returns anything but ApiError2.
        val refused = runBlocking { registrar.registerPushToken(FirebaseTokenStandIn.token, RegistrationSource.NAVIGATION) }
        assertEquals(ErrorReason.NOT_AUTHENTICATED, (refused as ApiResult.ApiError2).reason)
    }

    @Test
    fun connectionBannerFollowsTheNetwork() {
        launch()
        val monitor = GlobalContext.get().get<NetworkStateMonitor>()
        // The banner is hidden before the network changes.
        assertEquals(VisibilityState.HIDDEN, monitor.getState().value)
        // The monitor follows the phone's status once both of its collectors run.
        waitUntil { GlobalContext.get().get<NetworkMonitor>().status.subscriptionCount.value == 2 }
        val connectivity = ApplicationProvider.getApplicationContext<AppComponent>()
            .getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        // Robolectric's shadow exposes the registered callbacks; each is told the active network
        // was lost.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        waitUntil { monitor.getState().value == VisibilityState.LOST }
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
        waitUntil { monitor.getState().value == VisibilityState.RESTORED }
        // After RESTORED the state goes back to HIDDEN with no further network event.
        waitUntil { monitor.getState().value == VisibilityState.HIDDEN }
    }
}
