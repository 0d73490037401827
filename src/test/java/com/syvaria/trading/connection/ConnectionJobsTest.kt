package com.syvaria.trading.connection

import androidx.core.os.bundleOf
import alerts.presentation.ActivationState as UiActivationState
import app.base.AppComponent
import app.dialog.ConfirmDialogFragment
import android.widget.TextView
import app.trading.AccountData2
import com.syvaria.trading.R
import com.syvaria.trading.ui.fragment.balance.BalanceAccessFragment
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.settings.SettingsFragment
import app.trading.ActivationState
import app.trading.ConnectionType
import app.trading.MarginMode
import app.trading2.DomainMappers
import exchanges.ExchangeStandIn
import app.dialog.InfoDialogFragment
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import com.syvaria.trading.ui.activity.MainActivity
import com.syvaria.trading.ui.fragment.connection.edit.EditConnectionFragment
import com.syvaria.trading.ui.fragment.connection.list.ConnectionTypeListFragment
import com.syvaria.trading.ui.fragment.login.LoginFragment
import com.syvaria.trading.ui.fragment.pin.PinFragment
import connectionlist.ConnectionSetupOrigin
import host.PhoneRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import host.AppDriver
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import session.SessionManager
import session.SessionState
import trading.api.AccountDataClient

/** The connection screens from MainActivity after sign-in and PIN, against the backend stand-in. */
@RunWith(PhoneRunner::class)
class ConnectionJobsTest : AppDriver() {
    override val exchanges = ExchangeStandIn.start()
    /**
     * Both lookups are getters, so Koin's global context is asked on every read rather than once
     * when the test class is built.
     */
    private val session get() = GlobalContext.get().get<SessionManager>()
    private val connections get() = GlobalContext.get().get<AccountDataClient>()



    @Test
    fun logOutFromTheTypeListReturnsToLogin() {
        signInWithPin("135790")
        // The type list is not reached by navigation: it is committed by hand into the app's
        // navigation container, with the SIGN_IN origin under the argument key written here.
        val list = ConnectionTypeListFragment().apply {
            arguments = bundleOf("connection setup origin" to ConnectionSetupOrigin.SIGN_IN)
        }
        activity.supportFragmentManager.beginTransaction()
            .add(AppComponent.instance.navigation.containerId, list).commit()
        settle()
        val binding = screen<ConnectionTypeListFragment>()!!.binding
        // The type list is expected to hold exactly six rows.
        assertEquals(6, binding.recyclerView.adapter!!.itemCount)
        // The action button is expected to sign the session out and bring back the login screen.
        binding.actionButton.performClick()
        waitUntil { screen<LoginFragment>() != null }
        assertEquals(SessionState.SignedOut, session.lockedState.value)
    }

    @Test
    fun editNameAndColourDeactivateThenDeleteAStoredConnection() {
        signInWithPin("135790")
        // The account is built positionally. Its id "acc-1" is the id later marked invalid. Its
        // display name and colour are the values the edit screen starts from.
        val stored = AccountData2(
            "acc-1", ConnectionType.BYNANCE, "binance-key", "binance-secret", "Binance", "#EEAA3C",
            1L, ActivationState.ACTIVATED, null, MarginMode.CROSS,
        )
        // runBlocking makes the call finish before the key is marked invalid and the settings tab
        // is opened.
        runBlocking { connections.fetchPositions(stored) }
        // The exchange refused the key once: the edit screen shows the key alert, which closes.
        GlobalContext.get().get<app.exchange.ExpiredApiKeyStore>().markAccountInvalid("acc-1")

        // From the settings tab's row of the connection.
        waitUntil { screen<NavigationFragment>()?.childFragmentManager?.fragments?.isNotEmpty() == true }
        val nav = screen<NavigationFragment>()!!
        nav.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_settings
        settle()
        val settings = nav.childFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        // Exactly one settings row is expected, the one for "acc-1"; tapping child 0 therefore
        // opens that connection.
        waitUntil { settings.binding.container.childCount == 1 }
        // A real-time pause of 1100 ms precedes each tap on these screens, and the same pause is
        // repeated before the later taps in this file.
        Thread.sleep(1100)
        settings.binding.container.getChildAt(0).performClick()
        settle()
        val edit = screen<EditConnectionFragment>()!!
        // The alert is visible because "acc-1" was marked invalid in ExpiredApiKeyStore before the
        // screen opened.
        assertEquals(android.view.View.VISIBLE, edit.binding.apiKeyAlert.root.visibility)
        Thread.sleep(1100)
        edit.binding.apiKeyAlert.iconImage.performClick()
        settle()
        assertEquals(android.view.View.GONE, edit.binding.apiKeyAlert.root.visibility)

        // Rename and recolour the active connection: its key is validated again with the exchange.
        edit.binding.passphraseInput.setText("Main account")
        edit.avatarClickOpensPicker()
        // A colour choice is simulated by posting the picker's fragment result straight to the
        // edit fragment's child manager, with "#112233" under the bundle key, instead of tapping a
        // swatch.
        edit.childFragmentManager.setFragmentResult("color picker", bundleOf("color bundle" to "#112233"))
        settle()
        Thread.sleep(1100)
        settle()
        edit.binding.saveButton.performClick()
        // single() requires exactly one stored connection, so saving an edit must update "acc-1"
        // rather than add a second entry.
        waitUntil { runBlocking { connections.fetchBalance() }.single().displayName == "Main account" }
        assertEquals("#112233", runBlocking { connections.fetchBalance() }.single().color)
        waitUntil { screen<EditConnectionFragment>() == null }

        // Deactivate: a deactivated connection is saved without validation.
        activity.openEditConnection(DomainMappers.toDomainAccount(runBlocking { connections.fetchBalance() }.single(), null))
        settle()
        val again = screen<EditConnectionFragment>()!!
        assertEquals("Main account", again.binding.passphraseInput.text.toString())
        Thread.sleep(1100)
        again.binding.switcherHandler.performClick()
        settle()
        // Two enums are in play. The screen's state uses the alerts.presentation ActivationState,
        // imported as UiActivationState, while the stored record uses app.trading ActivationState.
        assertEquals(UiActivationState.DE_ACTIVATED, again.viewModel.state.value!!.state)
        Thread.sleep(1100)
        settle()
        again.binding.saveButton.performClick()
        waitUntil { runBlocking { connections.fetchBalance() }.single().state == ActivationState.DE_ACTIVATED }

        // The connection survives a relaunch.
        relaunch()
        typePin("135790")
        waitUntil { screen<PinFragment>() == null }
        assertEquals("Main account", runBlocking { connections.fetchBalance() }.single().displayName)

        // Delete, confirmed in the dialog.
        activity.openEditConnection(DomainMappers.toDomainAccount(runBlocking { connections.fetchBalance() }.single(), null))
        settle()
        screen<EditConnectionFragment>()!!.binding.deleteConnection.performClick()
        waitUntil { screen<ConfirmDialogFragment>() != null }
        // The dialog's first button confirms the deletion. After it, no connection remains stored
        // and the edit screen closes.
        screen<ConfirmDialogFragment>()!!.binding.firstButton.performClick()
        waitUntil { runBlocking { connections.fetchBalance() }.isEmpty() }
        waitUntil { screen<EditConnectionFragment>() == null }
    }

    @Test
    fun addOneConnectionOfEachExchange() {
        signInWithPin("135790")
        // The first from the navigation screen: the balance tab asks to connect an exchange.
        addConnection(ConnectionType.BYNANCE, "binance-key", "binance-secret") {
            waitUntil { screen<NavigationFragment>()?.childFragmentManager?.fragments?.isNotEmpty() == true }
            val nav = screen<NavigationFragment>()!!
            nav.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_balance
            settle()
            val access = nav.childFragmentManager.fragments.filterIsInstance<BalanceAccessFragment>().single()
            access.binding.accessRequiredView.requireViewById<TextView>(R.id.access_secondary_text).performClick()
        }
        // Each addition must raise the stored count by one, and the connection screen must close
        // before the next addConnection starts.
        waitUntil { runBlocking { connections.fetchBalance() }.size == 1 }
        waitUntil { screen<ConnectionFragment>() == null }
        addConnection(ConnectionType.BYBIT, "bybit-key", "bybit-secret")
        waitUntil { runBlocking { connections.fetchBalance() }.size == 2 }
        waitUntil { screen<ConnectionFragment>() == null }
        addConnection(ConnectionType.SYVARIA_BINANCE, "syvaria-binance-key", "syvaria-binance-secret")
        waitUntil { runBlocking { connections.fetchBalance() }.size == 3 }
        waitUntil { screen<ConnectionFragment>() == null }
        // A Telrevex connection takes a passphrase as a fourth argument. The assertion below
        // checks that it is stored unchanged.
        addConnection(ConnectionType.TELREVEX, "telrevex-key", "telrevex-secret", "telrevex-pass")
        waitUntil { runBlocking { connections.fetchBalance() }.size == 4 }
        // The map is keyed by connection type. If two connections shared a type, only the later
        // one would survive in the map, hiding the duplicate from the assertions.
        val stored = runBlocking { connections.fetchBalance() }.associateBy { it.connectionType }
        assertEquals("binance-key", stored.getValue(ConnectionType.BYNANCE).publicKey)
        // No display name was typed, yet "Bybit" is expected as the stored name.
        assertEquals("Bybit", stored.getValue(ConnectionType.BYBIT).displayName)
        assertEquals(ActivationState.ACTIVATED, stored.getValue(ConnectionType.SYVARIA_BINANCE).state)
        assertEquals("telrevex-pass", stored.getValue(ConnectionType.TELREVEX).passphrase)

        // The settings tab lists them.
        waitUntil { screen<ConnectionFragment>() == null }
        val nav = screen<NavigationFragment>()!!
        nav.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_settings
        settle()
        val settings = nav.childFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        waitUntil { settings.binding.container.childCount == 4 }
    }

    @Test
    fun aWrongSecretIsRefusedWithTheScreensMessage() {
        signInWithPin("135790")
        // A wrong secret must show the signature message in an info dialog. Nothing may be stored,
        // and the connection screen must stay open so the input can be corrected.
        addConnection(ConnectionType.BYNANCE, "binance-key", "not-the-secret")
        waitUntil { screen<InfoDialogFragment>() != null }
        assertEquals(
            "The request signature is invalid. Check the API secret.",
            screen<InfoDialogFragment>()!!.binding.messageText.text.toString(),
        )
        assertTrue(runBlocking { connections.fetchBalance() }.isEmpty())
        assertNotNull(screen<ConnectionFragment>())
    }

    @Test
    fun aWrongTelrevexSecretIsRefused() {
        signInWithPin("135790")
        addConnection(ConnectionType.TELREVEX, "telrevex-key", "not-the-secret", "telrevex-pass")
        waitUntil { screen<InfoDialogFragment>() != null }
        assertEquals(
            "The request signature is invalid. Check the API secret.",
            screen<InfoDialogFragment>()!!.binding.messageText.text.toString(),
        )
        assertTrue(runBlocking { connections.fetchBalance() }.isEmpty())
    }

    /** Opens the colour picker from the edit screen, as a tap on the colour does. */
    private fun EditConnectionFragment.avatarClickOpensPicker() {
        // The helper pauses, taps the avatar and then checks the child manager. The picker bottom
        // sheet must be registered there under its class name as the tag.
        Thread.sleep(1100)
        binding.avatarImage.performClick()
        settle()
        assertNotNull(childFragmentManager.findFragmentByTag(picker.ColorPickerBottomSheet::class.java.name))
    }
}
