/*
 * Hosts the Compose trading dashboard in a fragment and connects the screen's callbacks to
 * navigation, dialogs and analytics. The route comes from saved state or arguments and is resolved
 * through TradingViewModel. If no route resolves, the fragment pops itself once resumed. It also
 * pops itself when accountFlow holds a non-null value, and backHandled makes that happen only
 * once. A colour picker child sheet is tracked by a per-request key in colorRequestKey, and that
 * key is cleared on detach and whenever a view is created or destroyed.
 */
package app.ui.orderbook

import app.trading.access.AccessRequiredSheet
import app.ui.compression.GlobalCompressionFragment
import app.ui.compression.GlobalVolumesFragment
import app.trading.access.AccessState
import app.trading.access.MainTab
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import picker.ColorPickerBottomSheet
import com.core.navigation.NoViewAttachedException
import app.trading.Exchange
import app.trading.MarketCategory
import app.trading.MarketType
import com.syvaria.trading.ui.activity.MainActivity
import com.syvaria.trading.ui.fragment.pricelevels.PriceLevelsDialogFragment
import alerts.presentation.NotificationAlertContextUiData
import com.syvaria.trading.ui.fragment.quotes.SelectQuotesFragment
import app.lifecycle.collectWithLifecycle
import kotlinx.coroutines.launch
import app.common.Direction
import app.base.AppComponent
import core.AnimRes
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale
import java.util.UUID

class TradingDashboardFragment : Fragment() {

    val tradingViewModel: TradingViewModel by viewModel()
    private val navigationViewModel: AccountViewModel by viewModel()
    private val analytics: AnalyticsTracker by inject()
    /**
     * Route that was current when selectExchange asked for another exchange. The navigation
     * handler in DashboardContent passes it to switchRoute as the previous route and then clears
     * it; if it is null, the handler does not switch.
     */
    private var pendingRoute: TradingDashboardRoute? = null
    /**
     * Set in onStop and consumed in onResume, so the glass refreshes once after returning to the
     * foreground, unless the fragment is popping itself.
     */
    private var pendingRefresh = false
    /**
     * Keeps popBackIfReady to a single popBackStack, although onResume, onHiddenChanged and each
     * accountFlow emission can all call it.
     */
    private var backHandled = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to the
            // window, so the UI is torn down with the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            fitsSystemWindows = true
            rootView?.isClickable = true
            rootView?.isFocusable = true
            setContent { DashboardContent() }
        }
    }

    /**
     * Non-null while a colour picker request is open; openDrawingColorPicker refuses to open a
     * second picker while it is set.
     */
    private var colorRequestKey: String? = null

    /**
     * Clears the stored key first, then the key in any existing picker's arguments, which may
     * differ after recreation. dismissAllowingStateLoss lets this run even after state has been
     * saved.
     */
    private fun dismissColorPicker() {
        clearColorResult(colorRequestKey)
        val picker = childFragmentManager.findFragmentByTag(COLOR_PICKER_TAG) as? ColorPickerBottomSheet ?: return
        clearColorResult(picker.arguments?.getString("color result request"))
        picker.dismissAllowingStateLoss()
    }

    @Composable
    private fun DashboardContent() {
        TradingDashboardScreen(
            viewModel = tradingViewModel,
            onBack = { backPressCallback.handleOnBackPressed() },
            onAlertHistory = {
                analytics.logEvent(AnalyticsEvent.ALERT_HISTORY_TRADE, emptyMap<String, String>())
                openPriceLevels()
            },
            onOrderBookAction = {
                tradingViewModel.onBottomCenter()
                openSelectQuotes()
            },
            onSelectExchange = ::selectExchange,
            onRequestAccess = { tradingViewModel.requestAccountAccess() },
            onPriceLevels = ::openPriceLevels,
            onOpenColorPicker = ::openDrawingColorPicker,
            onOpenEditCompression = { (activity as? MainActivity)?.openDashboardSettings(GlobalCompressionFragment()) },
            onOpenEditVolumes = { (activity as? MainActivity)?.openDashboardSettings(GlobalVolumesFragment()) },
        )
        MaterialTheme(colorScheme = MaterialTheme.colorScheme.copy(primary = ComposeColor.Transparent)) {
            TradingNavigationHandler(
                navigationViewModel,
                this::showTradingAccountPicker,
            ) { route ->
                pendingRoute?.let { previous -> tradingViewModel.switchRoute(route, previous) }
                pendingRoute = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With recursive set to false, only direct children of childFragmentManager are observed,
        // which is where the picker is shown.
        childFragmentManager.registerFragmentLifecycleCallbacks(colorPickerListener, false)
        lifecycleScope.launch {
            // Saved state only counts when it holds a route; otherwise fall back to the arguments.
            val raw = savedInstanceState?.takeIf { it.containsKey("EXCHANGE_BUNDLE_KEY") } ?: arguments
            val exchange = raw?.getString("EXCHANGE_BUNDLE_KEY")
            val connection = raw?.getString("CONNECTION_ID_BUNDLE_KEY")
            // A blank symbol counts as missing, so resolveRoute receives null for it.
            val symbol = raw?.getString("SYMBOL_BUNDLE_KEY")?.takeIf { value -> value.isNotBlank() }
            val market = raw?.let { BundleCompat.getSerializable(it, "MARKET_BUNDLE_KEY", MarketType::class.java) }
            val route = tradingViewModel.resolveRoute(exchange, connection, symbol, market)
            if (route != null) {
                tradingViewModel.setRoute(route)
            } else {
                // withResumed defers the pop until the fragment is resumed, and the isStateSaved
                // check avoids popping after state has been saved.
                lifecycle.withResumed {
                    if (!parentFragmentManager.isStateSaved) {
                        parentFragmentManager.popBackStack()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTradingNavigation(navigationViewModel)
        // A bundle without the boolean reads as false, which sets the size mode off.
        parentFragmentManager.setFragmentResultListener(
            "history_sign_in_result",
            viewLifecycleOwner,
        ) { _, bundle ->
            tradingViewModel.setSizeMode(
                bundle.getBoolean("history_sign_in_confirmed"),
            )
        }
        // Each account emission while resumed and visible checks popBackIfReady; a non-null
        // account pops this fragment.
        tradingViewModel.accountFlow()
            .collectWithLifecycle(viewLifecycleOwner) { if (isResumed && !isHidden) popBackIfReady() }
        // Access events are delivered only in the RESUMED state and passed to the host activity
        // for navigation.
        tradingViewModel.accessFlow()
            .collectWithLifecycle(viewLifecycleOwner, Lifecycle.State.RESUMED) { event ->
                (activity as? MainActivity)?.handleDestination(event)
            }
        // Registered against viewLifecycleOwner, so the callback is removed when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)
        // Clears any picker left from an earlier view, because its result listener was bound to
        // that view's lifecycle.
        dismissColorPicker()
    }

    override fun onResume() {
        super.onResume()
        // popBackIfReady runs first; when it returns true, no refresh happens and pendingRefresh
        // stays set.
        if (!popBackIfReady() && pendingRefresh) {
            tradingViewModel.refreshGlass()
            pendingRefresh = false
        }
    }

    override fun onStop() {
        super.onStop()
        pendingRefresh = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding the dashboard drops the navigation selection so that a pending symbol choice
            // is not applied later.
            navigationViewModel.clearSelection()
        }
        if (!hidden && isResumed) popBackIfReady()
    }

    /**
     * Returns true whenever an account value exists, even after the pop has already run, so
     * callers skip their other work.
     */
    private fun popBackIfReady(): Boolean {
        if (tradingViewModel.accountFlow().value == null) return false
        if (!backHandled) {
            backHandled = true
            parentFragmentManager.popBackStack()
        }
        return true
    }

    fun isTradable(
        connectionId: String,
        symbol: String,
        market: MarketType,
    ): Boolean =
        tradingViewModel.isRouteMatch(
            connectionId,
            symbol,
            market,
        )

    /**
     * Always enabled. The screen's onBack invokes it directly, so system back and the on-screen
     * back both pop the parent back stack.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Keys are written only when a route exists; otherwise the takeIf in onCreate falls back to
     * the arguments. The exchange is stored as its enum name.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val route = tradingViewModel.currentRoute()
        if (route != null) {
            outState.putString("EXCHANGE_BUNDLE_KEY", route.exchange.name)
            outState.putString("CONNECTION_ID_BUNDLE_KEY", route.connectionId)
            outState.putString("SYMBOL_BUNDLE_KEY", route.symbol)
            outState.putSerializable("MARKET_BUNDLE_KEY", route.market)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        childFragmentManager.unregisterFragmentLifecycleCallbacks(colorPickerListener)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Runs before super so the child fragment manager is still usable for dismissing the
        // picker.
        dismissColorPicker()
        super.onDestroyView()
    }

    /** Clears the colour picker's pending result and listener when the picker is detached. */
    private val colorPickerListener =
        object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            // Other child fragments are ignored; the picker's request key is read back from its
            // own arguments.
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                if (f.tag != COLOR_PICKER_TAG) return
                val key = f.arguments?.getString("color result request")
                clearColorResult(key)
            }
        }

    /**
     * A null key is a no-op. colorRequestKey is reset only when it matches, so clearing a stale
     * picker's key leaves the current request open.
     */
    private fun clearColorResult(key: String?) {
        if (key == null) return
        childFragmentManager.clearFragmentResult(key)
        childFragmentManager.clearFragmentResultListener(key)
        if (colorRequestKey == key) colorRequestKey = null
    }

    private fun openDrawingColorPicker(current: String, onPicked: (String) -> Unit) {
        // The result listener needs viewLifecycleOwner, and showing the sheet commits a
        // transaction, so the picker opens only while a view exists and state is not saved.
        if (!isAdded || view == null) return
        if (childFragmentManager.isStateSaved) return

        // Allows one request at a time: the key must be free and no picker may already be attached
        // under the tag.
        if (colorRequestKey != null) return
        if (childFragmentManager.findFragmentByTag(COLOR_PICKER_TAG) != null) return

        // A unique request key per picker lets results meant for another request be ignored.
        val key = "$COLOR_PICKER_TAG:${UUID.randomUUID()}"
        colorRequestKey = key
        childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner) { requestKey, bundle ->
            if (colorRequestKey != requestKey) return@setFragmentResultListener
            bundle.getString("color bundle")?.let { hex ->
                val color = runCatching { Color.parseColor(hex) }.getOrNull()
                if (color != null) {
                    // Masks off alpha, so "#80FF0000" parses to 0x80FF0000 and is reported as
                    // "#FF0000".
                    onPicked(String.format(Locale.ROOT, "#%06X", 0x00FFFFFF and color))
                }
            }
        }
        ColorPickerBottomSheet().apply {
            arguments = bundleOf(
                "color initial color" to current,
                "color result request" to key,
            )
        }.show(childFragmentManager, COLOR_PICKER_TAG)
    }

    companion object {
        private const val COLOR_PICKER_TAG = "drawing color picker"

        /**
         * No exchange key is included, so onCreate passes a null exchange to resolveRoute when
         * these arguments are used.
         */
        fun buildArgs(
            connectionId: String,
            symbol: String,
            market: MarketType,
        ): Array<Pair<String, Any>> =
            arrayOf(
                "CONNECTION_ID_BUNDLE_KEY" to connectionId,
                "SYMBOL_BUNDLE_KEY" to symbol,
                "MARKET_BUNDLE_KEY" to market,
            )

        /**
         * The connection id may be null, hence the nullable value type.
         */
        fun buildRouteArgs(route: TradingDashboardRoute): Array<Pair<String, Any?>> =
            arrayOf(
                "EXCHANGE_BUNDLE_KEY" to route.exchange.name,
                "CONNECTION_ID_BUNDLE_KEY" to route.connectionId,
                "SYMBOL_BUNDLE_KEY" to route.symbol,
                "MARKET_BUNDLE_KEY" to route.market,
            )
    }

    /**
     * Clears the navigation selection and captures the current route as the previous route for the
     * result. Returns without doing anything when no route is set. The picker fragment is added to
     * the host activity's container and back stack under its class name.
     */
    private fun openSelectQuotes() {
        navigationViewModel.clearSelection()
        val current = tradingViewModel.currentRoute() ?: return
        // The listener lives on the parent manager under a fixed key and is tied to this view's
        // lifecycle.
        parentFragmentManager.setFragmentResultListener(
            "SELECT_QUOTES_TRADING_INSTRUMENT_RESULT_KEY",
            viewLifecycleOwner,
        ) { _, bundle ->
            onSelectQuotesResult(current, bundle)
        }
        val direction = Direction.BOTTOM_TO_TOP
        val args = arrayOf(
            "SELECT_QUOTES_MODE_BUNDLE_KEY" to "TRADING",
            "SELECT_QUOTES_TRADING_MARKET_INPUT_BUNDLE_KEY" to tradingViewModel.marketType().name,
            "SELECT_QUOTES_TRADING_EXCHANGE_INPUT_BUNDLE_KEY" to tradingViewModel.getSelectedInstrument()?.name,
        )
        val containerId = AppComponent.instance.navigation.containerId
        // Throws when the fragment is not attached to an activity.
        val hostActivity = activity ?: throw NoViewAttachedException("Activity is null " + javaClass.name)
        val fragmentManager = hostActivity.supportFragmentManager
        val name = SelectQuotesFragment::class.java.name
        fragmentManager.findFragmentByTag(name)
        val fragment = fragmentManager.fragmentFactory.instantiate(hostActivity.classLoader, name)
        fragment.arguments = bundleOf(*args)
        val transaction = fragmentManager.beginTransaction()
        // Allows the fragment manager to reorder and optimise operations within this transaction.
        transaction.setReorderingAllowed(true)
        // Picks the enter, exit and pop animations from the direction.
        when (direction) {
            Direction.LEFT_TO_RIGHT -> transaction.setCustomAnimations(
                AnimRes.leftToRightEnter,
                AnimRes.leftToRightExit,
                AnimRes.leftToRightPopEnter,
                AnimRes.leftToRightPopExit,
            )
            Direction.BOTTOM_TO_TOP -> transaction.setCustomAnimations(
                AnimRes.bottomToTopEnter,
                AnimRes.bottomToTopExit,
                AnimRes.bottomToTopPopEnter,
                AnimRes.bottomToTopPopExit,
            )
        }
        transaction.add(containerId, fragment, name)
        transaction.addToBackStack(name)
        transaction.commit()
    }

    /**
     * Clears the result first so it is not delivered again. Any missing or unparseable symbol,
     * market or exchange aborts silently, while the connection id may be null.
     */
    private fun onSelectQuotesResult(previous: TradingDashboardRoute, bundle: Bundle) {
        parentFragmentManager.clearFragmentResult("SELECT_QUOTES_TRADING_INSTRUMENT_RESULT_KEY")
        val symbol = bundle.getString("SELECT_QUOTES_TRADING_SYMBOL_BUNDLE_KEY") ?: return
        val marketName = bundle.getString("SELECT_QUOTES_TRADING_MARKET_BUNDLE_KEY") ?: return
        val marketType = runCatching { MarketCategory.valueOf(marketName) }.getOrNull() ?: return
        val exchangeName = bundle.getString("SELECT_QUOTES_TRADING_SELECTED_EXCHANGE_BUNDLE_KEY") ?: return
        val exchange = runCatching { Exchange.valueOf(exchangeName) }.getOrNull() ?: return
        val connectionId = bundle.getString("SELECT_QUOTES_TRADING_CONNECTION_ID_BUNDLE_KEY")
        tradingViewModel.switchRoute(
            TradingDashboardRoute(
                exchange,
                symbol,
                if (marketType == MarketCategory.Spot) {
                    MarketType.SPOT
                } else {
                    MarketType.FUTURES
                },
                connectionId,
            ),
            previous,
        )
    }

    private fun openPriceLevels() {
        // Nothing happens while access is loading. When access is available, the price levels
        // dialog opens with the route's fields, each null if priceLevelsRoute is null. Any other
        // state shows the access sheet for the levels and alerts tab.
        when (tradingViewModel.accessState().value) {
            AccessState.LOADING -> Unit
            AccessState.AVAILABLE -> {
                PriceLevelsDialogFragment.show(
                    childFragmentManager,
                    tradingViewModel.priceLevelsRoute().let { NotificationAlertContextUiData(it?.symbol, it?.exchange?.name, it?.market?.name) },
                    true,
                )
            }

            else -> AccessRequiredSheet.show(
                parentFragmentManager,
                tradingViewModel.currentRoute(),
                MainTab.LEVELS_AND_ALERTS,
            )
        }
    }

    private fun selectExchange(
        exchange: Exchange,
        route: TradingDashboardRoute,
    ) {
        // Drops stale callbacks: the route must still be the current one and the exchange must be
        // in the listed exchanges.
        if (
            tradingViewModel.currentRoute() != route ||
            exchange !in tradingViewModel.exchanges().value
        ) {
            return
        }
        // A null label means nothing is logged, staged or selected; otherwise pendingRoute waits
        // for the navigation handler to confirm the switch.
        tradingViewModel.buildRouteLabel(exchange, route)?.let { symbolLabel ->
            analytics.logEvent(AnalyticsEvent.TRADE_TOP_CONNECTION, emptyMap<String, String>())
            pendingRoute = route
            navigationViewModel.selectSymbol(
                symbol = symbolLabel,
                market = tradingViewModel.marketType(),
                exchange = exchange,
            )
        }
    }
}
