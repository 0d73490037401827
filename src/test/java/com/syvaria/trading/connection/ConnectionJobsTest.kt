package com.syvaria.trading.connection

import android.os.Looper.getMainLooper
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import alerts.presentation.ActivationState as UiActivationState
import app.base.AppComponent
import app.dialog.ConfirmDialogFragment
import app.host.HostSelector
import app.trading.AccountData2
import app.trading.ActivationState
import app.trading.ConnectionType
import app.trading.MarginMode
import app.trading2.DomainMappers
import backend.BackendStandIn
import exchanges.ExchangeStandIn
import app.dialog.InfoDialogFragment
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import com.syvaria.trading.App
import com.syvaria.trading.ui.activity.MainActivity
import com.syvaria.trading.ui.fragment.connection.edit.EditConnectionFragment
import com.syvaria.trading.ui.fragment.connection.list.ConnectionTypeListFragment
import com.syvaria.trading.ui.fragment.login.LoginFragment
import com.syvaria.trading.ui.fragment.onbording.OnBoardingFragment
import com.syvaria.trading.ui.fragment.pin.PinFragment
import connectionlist.ConnectionSetupOrigin
import host.PhoneRunner
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import session.SessionManager
import session.SessionState
import trading.api.AccountDataClient

/** The connection screens from MainActivity after sign-in and PIN, against the backend stand-in. */
@RunWith(PhoneRunner::class)
class ConnectionJobsTest {
    private val backend = BackendStandIn.start()
    private val exchanges = ExchangeStandIn.start()
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val session get() = GlobalContext.get().get<SessionManager>()
    private val connections get() = GlobalContext.get().get<AccountDataClient>()

    @Before
    fun pointAtBackend() {
        System.setProperty(HostSelector.BACKEND_URL_PROPERTY, backend.url)
        exchanges.pointAppHere()
    }

    @After
    fun stopBackend() {
        backend.stop()
        exchanges.stop()
        System.clearProperty(HostSelector.BACKEND_URL_PROPERTY)
    }

    @Test
    fun logOutFromTheTypeListReturnsToLogin() {
        signInWithPin("135790")
        val list = ConnectionTypeListFragment().apply {
            arguments = bundleOf("connection setup origin" to ConnectionSetupOrigin.SIGN_IN)
        }
        activity.supportFragmentManager.beginTransaction()
            .add(AppComponent.instance.navigation.containerId, list).commit()
        settle()
        val binding = screen<ConnectionTypeListFragment>()!!.binding
        assertEquals(6, binding.recyclerView.adapter!!.itemCount)
        binding.actionButton.performClick()
        waitUntil { screen<LoginFragment>() != null }
        assertEquals(SessionState.SignedOut, session.lockedState.value)
    }

    @Test
    fun editNameAndColourDeactivateThenDeleteAStoredConnection() {
        signInWithPin("135790")
        val stored = AccountData2(
            "acc-1", ConnectionType.BYNANCE, "binance-key", "binance-secret", "Binance", "#EEAA3C",
            1L, ActivationState.ACTIVATED, null, MarginMode.CROSS,
        )
        runBlocking { connections.fetchPositions(stored) }
        // The exchange refused the key once: the edit screen shows the key alert, which closes.
        GlobalContext.get().get<app.exchange.ExpiredApiKeyStore>().markAccountInvalid("acc-1")

        activity.openEditConnection(DomainMappers.toDomainAccount(stored, null))
        settle()
        val edit = screen<EditConnectionFragment>()!!
        assertEquals(android.view.View.VISIBLE, edit.binding.apiKeyAlert.root.visibility)
        Thread.sleep(1100)
        edit.binding.apiKeyAlert.iconImage.performClick()
        settle()
        assertEquals(android.view.View.GONE, edit.binding.apiKeyAlert.root.visibility)

        // Rename and recolour the active connection: its key is validated again with the exchange.
        edit.binding.passphraseInput.setText("Main account")
        edit.avatarClickOpensPicker()
        edit.childFragmentManager.setFragmentResult("color picker", bundleOf("color bundle" to "#112233"))
        settle()
        Thread.sleep(1100)
        settle()
        edit.binding.saveButton.performClick()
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
        screen<ConfirmDialogFragment>()!!.binding.firstButton.performClick()
        waitUntil { runBlocking { connections.fetchBalance() }.isEmpty() }
        waitUntil { screen<EditConnectionFragment>() == null }
    }

    @Test
    fun addOneConnectionOfEachExchange() {
        signInWithPin("135790")
        addConnection(ConnectionType.BYNANCE, "binance-key", "binance-secret")
        waitUntil { runBlocking { connections.fetchBalance() }.size == 1 }
        waitUntil { screen<ConnectionFragment>() == null }
        addConnection(ConnectionType.BYBIT, "bybit-key", "bybit-secret")
        waitUntil { runBlocking { connections.fetchBalance() }.size == 2 }
        waitUntil { screen<ConnectionFragment>() == null }
        addConnection(ConnectionType.SYVARIA_BINANCE, "syvaria-binance-key", "syvaria-binance-secret")
        waitUntil { runBlocking { connections.fetchBalance() }.size == 3 }
        waitUntil { screen<ConnectionFragment>() == null }
        addConnection(ConnectionType.TELREVEX, "telrevex-key", "telrevex-secret", "telrevex-pass")
        waitUntil { runBlocking { connections.fetchBalance() }.size == 4 }
        val stored = runBlocking { connections.fetchBalance() }.associateBy { it.connectionType }
        assertEquals("binance-key", stored.getValue(ConnectionType.BYNANCE).publicKey)
        assertEquals("Bybit", stored.getValue(ConnectionType.BYBIT).displayName)
        assertEquals(ActivationState.ACTIVATED, stored.getValue(ConnectionType.SYVARIA_BINANCE).state)
        assertEquals("telrevex-pass", stored.getValue(ConnectionType.TELREVEX).passphrase)
    }

    @Test
    fun aWrongSecretIsRefusedWithTheScreensMessage() {
        signInWithPin("135790")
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

    /** The create screen: the type from the type list, the keys typed in, then save. */
    private fun addConnection(type: ConnectionType, key: String, secret: String, passphrase: String = "") {
        activity.openSettingsConnection()
        settle()
        val create = screen<ConnectionFragment>()!!
        Thread.sleep(1100)
        create.binding.hostInput.performClick()
        settle()
        val list = screen<ConnectionTypeListFragment>()!!.binding.recyclerView
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        val row = listOf(
            ConnectionType.SYVARIA_BINANCE, ConnectionType.SYVARIA_BYBIT, ConnectionType.SYVARIA_TELREVEX,
            ConnectionType.BYNANCE, ConnectionType.BYBIT, ConnectionType.TELREVEX,
        ).indexOf(type)
        Thread.sleep(1100)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        settle()
        assertEquals(type, create.viewModel.state.value!!.connectionUiData.connectionType)
        create.binding.keyInput.setText(key)
        create.binding.secretInput.setText(secret)
        create.binding.passphraseInput.setText(passphrase)
                Thread.sleep(1100)
        settle()
        create.binding.saveButton.performClick()
        settle()
    }

    /** Opens the colour picker from the edit screen, as a tap on the colour does. */
    private fun EditConnectionFragment.avatarClickOpensPicker() {
        Thread.sleep(1100)
        binding.avatarImage.performClick()
        settle()
        assertNotNull(childFragmentManager.findFragmentByTag(picker.ColorPickerBottomSheet::class.java.name))
    }

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
    }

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
        val binding = screen<LoginFragment>()!!.binding
        binding.login.setText("demo@example.com")
        binding.password.setText("demo1234")
        if (!binding.switchButton.isChecked) binding.switchButton.performClick()
        Thread.sleep(1100)
        settle()
        binding.loginButton.performClick()
        waitUntil { screen<PinFragment>() != null }
        typePin(pin)
        waitUntil { screen<PinFragment>()!!.binding.pinField.text.isNullOrEmpty() }
        typePin(pin)
        waitUntil { screen<ConfirmDialogFragment>() != null }
        screen<ConfirmDialogFragment>()!!.binding.secondButton.performClick()
        waitUntil { screen<PinFragment>() == null }
        assertTrue(session.lockedState.value is SessionState.Unlocked)
    }

    private fun typePin(pin: String) {
        val keypad = screen<PinFragment>()!!.binding.recyclerView
        for (digit in pin) {
            (0 until keypad.childCount).map { keypad.getChildAt(it) }
                .first { it is Button && it.text == digit.toString() }
                .performClick()
        }
        settle()
    }

    private inline fun <reified F : Fragment> screen(): F? =
        activity.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.isAdded && it.view != null }
            ?: activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<F>().firstOrNull { it.isAdded && it.view != null }

    private fun settle(time: Duration = Duration.ZERO) {
        shadowOf(getMainLooper()).idleFor(time)
        shadowOf(getMainLooper()).idle()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.nanoTime() + 20_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "Timed out" }
            Thread.sleep(20)
            settle()
        }
    }
}
