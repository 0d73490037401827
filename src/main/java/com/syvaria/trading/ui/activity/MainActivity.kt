package com.syvaria.trading.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.accounts.NotificationAlertsOverlay
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import alerts.presentation.AccountSelectionResult
import app.dialog.Dialogs
import app.exchange.accounts.ErrorHistoryFragment
import com.syvaria.trading.R
import picker.AccountPickerBottomSheet
import app.base.AppComponent
import app.navigation.PinNavigation
import app.pin.PinState
import app.trading.access.Route
import app.ui.orderbook.TradingDashboardFragment
import app.ui.orderbook.TradingDashboardRoute
import alerts.presentation.AccountUiData
import androidx.core.os.bundleOf
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import com.syvaria.trading.ui.fragment.connection.edit.EditConnectionFragment
import connectionlist.ConnectionSetupOrigin
import com.core.presentation.FragmentResultListener
import com.syvaria.trading.databinding.ActivityMainBinding
import com.syvaria.trading.ui.fragment.login.LoginFragment
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.onbording.OnBoardingFragment
import com.syvaria.trading.ui.fragment.pin.PinFragment
import core.AnimRes
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import session.SessionManager
import session.SessionState

/**
 * The one activity: it hosts the fragment container where every screen is placed, shows the first
 * screen for the state it finds, and follows the session: the PIN screen when it locks or waits for
 * a PIN, login when it ends. The PIN screen's results come back through [onFragmentResult].
 */
class MainActivity : AppCompatActivity(), FragmentResultListener {
    private lateinit var binding: ActivityMainBinding

    private val session: SessionManager by inject()

    /** Login was opened for the price levels, to be shown once signed in. */
    private var returnToLevels = false

    /** The next stop does not start the auto-lock (a system screen the app opened itself). */
    private var skipLock = false

    private var autoLockJob: Job? = null

    /** The session state the screens on show were placed for. */
    private var shownState: SessionState? = null

    /** The session's work (price-level monitor, notification bubbles, streams); the tabs share it (activityViewModel). */
    private val tradingSession: app.trading.session.TradingViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A tapped push's target, opened once the session is unlocked (openNavigation); the
        // destinations are followed before any is asked for, as the flow keeps none.
        tradingSession.onPushIntent(intent)
        lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
            tradingSession.getDestinationFlow().collect { lifecycle.withStarted { onDestination(it) } }
        }
        lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
            tradingSession.getErrorMessageFlow().collect {
                lifecycle.withStarted { Dialogs.showErrorDialogDefaults(this@MainActivity, it, null, null, null, 14, null) }
            }
        }
        supportFragmentManager.setFragmentResultListener("account selected req key", this) { _, result ->
            tradingSession.onTradeAlertSelected(result.getString("selected account"), result.getString("selected account request id"))
        }
        if (savedInstanceState == null) {
            showFirstScreen()
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                session.lockedState.collect { onSessionState(it) }
            }
        }
        // The session's work runs while it is open; a lock or log out stops it and disconnects the exchanges' sockets.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                session.lockedState.collect { if (it is SessionState.Unlocked) tradingSession.startAccountSync() else tradingSession.refreshAccounts() }
            }
        }
        // The session's alert bubbles over every screen; a tap opens the alert's target.
        binding.composeView.setContent {
            val alerts by tradingSession.getNotificationsFlow().collectAsStateWithLifecycle()
            NotificationAlertsOverlay(alerts, tradingSession::onNotificationReceived, tradingSession::dismissNotification)
        }
    }

    /** A push tapped while the app runs: its target opens over the open session's screens. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        tradingSession.onPushIntent(intent)
        if (session.isUnlocked) tradingSession.emitLevelMessage()
    }

    override fun onStart() {
        super.onStart()
        autoLockJob?.cancel()
        autoLockJob = null
    }

    override fun onStop() {
        super.onStop()
        if (skipLock) {
            skipLock = false
        } else if (session.isUnlocked && !isChangingConfigurations) {
            autoLockJob = session.launchAutoLock()
        }
    }

    /**
     * Onboarding on a fresh install, login once past it, the navigation screen in an open session.
     * A locked session, or one waiting for its PIN, gets the PIN screen from [onSessionState].
     */
    private fun showFirstScreen() {
        val state = session.lockedState.value
        when (state) {
            is SessionState.Unlocked -> openNavigation()
            SessionState.SignedOut -> replaceScreens(if (session.hasEntered) LoginFragment() else OnBoardingFragment())
            else -> return
        }
        shownState = state
    }

    private fun onSessionState(state: SessionState) {
        if (state == shownState) return
        val previous = shownState
        shownState = state
        when (state) {
            SessionState.Locked -> showPinScreen(PinState.STATE_PIN_CODE_DECRYPT)
            SessionState.Pending -> showPinScreen(PinState.STATE_PIN_CODE_ENCRYPT)
            // Logged out (or the PIN forgotten): back to login, with nothing to go back to.
            SessionState.SignedOut -> if (previous != null) replaceScreens(LoginFragment())
            is SessionState.Unlocked -> Unit
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            "set_pin_request_key", "decrypt_pin_request_key" -> openNavigation()
            "edit_pin_request_key" -> closePinScreen()
            "delete_pin_request_key" -> {
                closePinScreen()
                refreshPinIfNeeded()
            }
            // Back on a PIN screen the session waits for leaves the app, not the PIN screen.
            "back_pressed_pin_request_key" -> if (!session.isUnlocked) moveTaskToBack(true)
        }
    }

    /** Opens login over the current screen; [returnToLevels] when it was asked for from the price levels. */
    fun showLogin(returnToLevels: Boolean) {
        this.returnToLevels = returnToLevels
        val tag = LoginFragment::class.java.name
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                AnimRes.leftToRightEnter,
                AnimRes.leftToRightExit,
                AnimRes.leftToRightPopEnter,
                AnimRes.leftToRightPopExit,
            )
            .add(AppComponent.instance.navigation.containerId, LoginFragment(), tag)
            .addToBackStack(tag)
            .commit()
    }

    /** Login over the current screen, asked for by a screen that needs a signed-in user. */
    fun openSignIn() {
        showLogin(returnToLevels = false)
    }

    /** Where an access-required screen sends the user: login, or the setup of a connection. */
    fun handleDestination(route: Route) {
        when (route) {
            is Route.SignIn, is Route.HistorySignInPrompt -> openSignIn()
            is Route.AddConnection -> openConnectionRoute(route.route)
            else -> Unit
        }
    }

    /**
     * The setup of a new connection, asked for by a screen that needs one. It opens over that
     * screen (the dashboard of [route], say), which a saved connection returns to.
     */
    fun openConnectionRoute(route: TradingDashboardRoute?) {
        openSettingsConnection()
    }

    /** The setup of a new connection over the current screen; back returns to it, and so does a saved connection. */
    fun openSettingsConnection() {
        closeOnResult("account", ConnectionFragment::class.java.name)
        addScreen(ConnectionFragment(), bundleOf("connection setup origin" to ConnectionSetupOrigin.SETTINGS))
    }

    /** The edit screen of a stored connection over the current screen; it closes once saved or deleted. */
    fun openEditConnection(account: AccountUiData) {
        closeOnResult("account updated", EditConnectionFragment::class.java.name)
        addScreen(EditConnectionFragment(), bundleOf("selected account bundle" to account))
    }

    private fun closeOnResult(requestKey: String, tag: String) {
        supportFragmentManager.setFragmentResultListener(requestKey, this) { _, _ ->
            supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private fun addScreen(screen: Fragment, args: Bundle) {
        screen.arguments = args
        val tag = screen.javaClass.name
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                AnimRes.leftToRightEnter,
                AnimRes.leftToRightExit,
                AnimRes.leftToRightPopEnter,
                AnimRes.leftToRightPopExit,
            )
            .add(AppComponent.instance.navigation.containerId, screen, tag)
            .addToBackStack(tag)
            .commit()
    }

    fun resetReturnToLevels() {
        returnToLevels = false
    }

    /** Asks for a new PIN when the open session has none any more (it was deleted). */
    fun refreshPinIfNeeded() {
        session.loadSettings()
        if (session.hasPendingAccount()) showPinScreen(PinState.STATE_PIN_CODE_ENCRYPT)
    }

    /** The next time the app goes to the background it does not lock (a system dialog of its own). */
    fun setSkipLock() {
        skipLock = true
    }

    private fun showPinScreen(state: PinState) {
        // A PIN screen committed a moment ago counts as shown.
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentByTag(PinFragment::class.java.name) == null) {
            PinNavigation.showPinScreen(this, state)
        }
    }

    private fun closePinScreen() {
        supportFragmentManager.popBackStack(PinFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /** An account was activated over the tabs (dashboard, price levels): the tabs reload their accounts, as after the quotes tab's. */
    fun refreshAccountBundles() {
        // The navigation screen is placed under its class name (replaceScreens).
        val tabs = supportFragmentManager
            .findFragmentByTag(NavigationFragment::class.java.name)?.childFragmentManager ?: return
        listOf("accounts changed key", "order accounts changed key", "navigation accounts changed key")
            .forEach { tabs.setFragmentResult(it, bundleOf()) }
    }

    /** Back to the navigation screen, every screen above it closed, on its price-levels tab. */
    fun openLevelsScreen() {
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val tag = NavigationFragment::class.java.name
        (supportFragmentManager.findFragmentByTag(tag) as? NavigationFragment)?.openPriceLevels()
    }

    /** A settings screen of the dashboard (global compression or volumes) over it; back returns to it. */
    fun openDashboardSettings(screen: Fragment) {
        addScreen(screen, Bundle())
    }

    /** The trading dashboard for [route] over the current screen; back returns to it. */
    fun openTradingScreen(route: TradingDashboardRoute) {
        addScreen(TradingDashboardFragment(), bundleOf(*TradingDashboardFragment.buildRouteArgs(route)))
    }

    /**
     * Signed in and unlocked: every screen shown before goes, and the navigation screen takes their place.
     */
    private fun openNavigation() {
        replaceScreens(NavigationFragment())
        tradingSession.emitLevelMessage()
    }

    /** The error history of the exchange clients over the current screen; back returns to it. */
    fun openErrorHistory() {
        addScreen(ErrorHistoryFragment(), Bundle())
    }

    /** The screen a tapped push or team alert leads to, as the session view model matched it to the accounts. */
    private fun onDestination(destination: AccountSelectionResult) {
        when (destination) {
            is AccountSelectionResult.SingleAccount -> openTradingScreen(
                TradingDashboardRoute(destination.exchange, destination.symbolName, destination.market, destination.accountId),
            )
            is AccountSelectionResult.PublicRoute -> openTradingScreen(destination.route)
            is AccountSelectionResult.OpenHistory -> openLevelsScreen()
            is AccountSelectionResult.MultipleAccounts -> AccountPickerBottomSheet().apply {
                arguments = bundleOf(
                    "accounts bundle key" to destination.accounts,
                    "account picker request id" to destination.requestId,
                )
            }.show(supportFragmentManager, AccountPickerBottomSheet::class.java.name)
            is AccountSelectionResult.ActivateAccount -> Dialogs.showConfirmDialogDefaults(
                this, getString(R.string.activate_account_message, destination.displayName), null, R.string.action_activate, null, {
                    tradingSession.activateLevel(destination.accountId, destination.symbolName, destination.market, destination.sessionRevision)
                }, 10, null,
            )
            else -> Unit
        }
    }

    /** Puts [screen] in place of every screen shown, with nothing to go back to. */
    private fun replaceScreens(screen: Fragment) {
        val fragmentManager = supportFragmentManager
        if (!fragmentManager.isStateSaved) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.forEach { transaction.remove(it) }
        transaction.add(AppComponent.instance.navigation.containerId, screen, screen.javaClass.name)
        transaction.commit()
    }
}
