package host

import android.Manifest
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Button
import android.widget.TextView
import app.trading.ConnectionType
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import com.syvaria.trading.ui.fragment.connection.list.ConnectionTypeListFragment
import org.junit.Assert.assertEquals
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.dialog.ConfirmDialogFragment
import app.host.HostSelector
import backend.BackendStandIn
import exchanges.ExchangeStandIn
import com.syvaria.trading.App
import com.syvaria.trading.ui.activity.MainActivity
import com.syvaria.trading.ui.fragment.login.LoginFragment
import com.syvaria.trading.ui.fragment.onbording.OnBoardingFragment
import com.syvaria.trading.ui.fragment.pin.PinFragment
import java.time.Duration
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import session.SessionManager

/**
 * Uses the app the way a person does, for the screen tests: the backend stand-in, MainActivity
 * launched and relaunched, the screen on show, taps, and waiting for the app's own threads.
 */
abstract class AppDriver {
    protected val backend = BackendStandIn.start()
    protected lateinit var controller: ActivityController<MainActivity>
    protected val activity get() = controller.get()

    /**
     * The exchange stand-ins, for the tests that use the exchanges: pointed at with the backend's,
     * stopped after the app has ended.
     */
    protected open val exchanges: ExchangeStandIn? = null

    @Before
    fun pointAtBackend() {
        System.setProperty(HostSelector.BACKEND_URL_PROPERTY, backend.url)
        exchanges?.pointAppHere()
    }

    @After
    fun stopBackend() {
        // The app ends before its stand-ins do (its activity, then its graph), so that none of its
        // work still calls them once they are stopped and their hosts unset. The main thread runs
        // what the ending left queued: Compose's main dispatcher is one for the JVM and would wait
        // for it in the next test.
        if (::controller.isInitialized) runCatching { controller.pause().stop().destroy() }
        settle(Duration.ofMillis(50))
        endProcess()
        exchanges?.stop()
        backend.stop()
        System.clearProperty(HostSelector.BACKEND_URL_PROPERTY)
    }

    /**
     * The app's process ends, as on a phone: its graph stops, and its HTTP clients (those of the
     * graph's two client builders and Telrevex's two clients) take no more calls. Work it leaves
     * running (a retry, a refresh after the last action) then fails at once instead of calling a
     * stand-in that has stopped or a host that a later test has changed.
     */
    private fun endProcess() {
        GlobalContext.getOrNull()?.let { koin ->
            (koin.getAll<OkHttpClient.Builder>().map { it.build() } + koin.getAll<OkHttpClient>())
                .forEach { it.dispatcher.executorService.shutdown() }
        }
        stopKoin()
    }

    /** Launches MainActivity; the user allows notifications, as when the app first asked. */
    protected fun launch() {
        shadowOf(ApplicationProvider.getApplicationContext<App>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
    }

    /** A phone's relaunch: a new process (the app and its graph start again), then a new activity. */
    protected fun relaunch() {
        controller.pause().stop().destroy()
        endProcess()
        ApplicationProvider.getApplicationContext<App>().onCreate()
        launch()
    }

    /** From a fresh install: onboarding, log in as the stand-in's user, set [pin]. */
    protected fun signInWithPin(pin: String) {
        launch()
        screen<OnBoardingFragment>()!!.binding.loginButton.performClick()
        settle()
        logIn("demo@example.com", "demo1234")
        waitUntil { screen<PinFragment>() != null }
        setPin(pin)
        assertTrue(GlobalContext.get().get<SessionManager>().isUnlocked)
    }

    protected fun logIn(email: String, password: String) {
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
    protected fun setPin(pin: String) {
        typePin(pin)
        waitUntil { screen<PinFragment>()!!.binding.pinField.text.isNullOrEmpty() }
        typePin(pin)
        waitUntil { screen<ConfirmDialogFragment>() != null }
        screen<ConfirmDialogFragment>()!!.binding.secondButton.performClick()
        waitUntil { screen<PinFragment>() == null }
    }

    protected fun typePin(pin: String) {
        val keypad = screen<PinFragment>()!!.binding.recyclerView
        for (digit in pin) {
            (0 until keypad.childCount).map { keypad.getChildAt(it) }
                .first { it is Button && it.text == digit.toString() }
                .performClick()
        }
        settle()
    }

    /**
     * The Compose nodes of every window on screen (activity, dialogs, sheets), or of [within]'s
     * view only, merged as a reader sees them.
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    protected fun composeNodes(within: Fragment? = null): List<SemanticsNode> {
        val windows = WindowManagerGlobal.getInstance()
        val roots = ArrayList<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) roots += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        if (within != null) walk(within.requireView()) else windows.viewRootNames.forEach { walk(windows.getRootView(it)) }
        // A phone measures and lays out what changed before it draws the next frame.
        roots.forEach { it.measureAndLayoutForTest() }
        return roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    protected fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** The clickable node showing [texts] (each the whole text of one of its parts), on screen or in [within]. */
    protected fun node(vararg texts: String, within: Fragment? = null): SemanticsNode =
        composeNodes(within).firstOrNull { node -> texts.all { it in node.texts() } && SemanticsActions.OnClick in node.config }
            ?: error("No clickable ${texts.toList()} among ${composeNodes(within).map { it.texts() }}")

    /** The Compose root of [within]'s view, which takes the finger's touches. */
    protected fun composeRoot(within: Fragment): View {
        fun find(view: View): View? = when (view) {
            is ViewRootForTest -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(within.requireView())!!
    }

    /** One touch event on [within] of the fingers at [points] (the first finger's down time). */
    protected fun touch(within: Fragment, downTime: Long, time: Long, action: Int, points: List<Offset>) {
        val properties = points.indices.map { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = points.map { MotionEvent.PointerCoords().apply { x = it.x; y = it.y; pressure = 1f; size = 1f } }
        val event = MotionEvent.obtain(downTime, time, action, points.size, properties.toTypedArray(), coords.toTypedArray(), 0, 0, 1f, 1f, 0, 0, 0, 0)
        composeRoot(within).dispatchTouchEvent(event)
        event.recycle()
        settle()
    }

    /** A finger swipes across the row of [within] that shows [text], from its left to its right. */
    protected fun swipeAcross(within: Fragment, text: String) {
        val y = composeNodes(within).first { text in it.texts() }.boundsInRoot.center.y
        val width = composeRoot(within).width.toFloat()
        val start = SystemClock.uptimeMillis()
        var time = start
        touch(within, start, time, MotionEvent.ACTION_DOWN, listOf(Offset(width * 0.1f, y)))
        for (step in 1..20) {
            time += 16
            touch(within, start, time, MotionEvent.ACTION_MOVE, listOf(Offset(width * (0.1f + 0.04f * step), y)))
        }
        touch(within, start, time + 16, MotionEvent.ACTION_UP, listOf(Offset(width * 0.9f, y)))
    }

    protected fun tap(vararg texts: String, within: Fragment? = null) {
        tap(node(*texts, within = within))
    }

    protected fun tap(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    protected fun longTap(node: SemanticsNode) {
        node.config[SemanticsActions.OnLongClick].action!!.invoke()
        settle()
    }

    /** Types [text] into the text field that shows [current] (its value or its placeholder). */
    protected fun type(current: String, text: String) {
        composeNodes().first { current in it.texts() && SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /** Taps the quotes row of [symbol] on [exchangeAndMarket] (e.g. "Bybit · Futures") once it shows. */
    protected fun tapQuoteRow(symbol: String, exchangeAndMarket: String) {
        val row = { composeNodes().firstOrNull { it.texts().take(2) == listOf(symbol, exchangeAndMarket) } }
        waitUntil { row() != null }
        tap(row()!!)
    }

    protected inline fun <reified F : Fragment> screen(): F? =
        activity.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.isAdded && it.view != null }

    protected fun settle(time: Duration = Duration.ZERO) {
        shadowOf(getMainLooper()).idleFor(time)
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Lets the main thread run until [condition] holds; the network and the database work on other
     * threads. Each round moves the main clock by a frame, so the screens lay out and draw what
     * changed.
     */
    protected fun waitUntil(condition: () -> Boolean) {
        val end = System.nanoTime() + 60_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "Timed out; on show: ${onShow()}" }
            Thread.sleep(20)
            settle(Duration.ofMillis(16))
        }
    }

    /**
     * What is on show, for a time-out's message: each screen and dialog, with a dialog's texts, and
     * where the session stands (signed out, waiting for its PIN, locked or unlocked).
     */
    private fun onShow(): String = runCatching {
        val session = GlobalContext.getOrNull()?.getOrNull<SessionManager>()?.lockedState?.value
        "session ${session?.javaClass?.simpleName}; " + activity.supportFragmentManager.fragments.filter { it.isAdded }.joinToString { fragment ->
            val texts = ArrayList<String>()
            fun walk(view: View) {
                if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            if (fragment is DialogFragment) fragment.view?.let(::walk)
            fragment.javaClass.simpleName + texts
        }
    }.getOrElse { "no activity ($it)" }

    /** The create screen: the type from the type list, the keys typed in, then save. */
    protected fun addConnection(
        type: ConnectionType,
        key: String,
        secret: String,
        passphrase: String = "",
        open: () -> Unit = { activity.openSettingsConnection() },
    ) {
        open()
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
}
