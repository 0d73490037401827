/*
 * Configures SelectQuotesViewModel from the fragment arguments in onCreate, then draws its uiState
 * in Compose and follows two of its streams: actions, which return a result or close the screen,
 * and messages, shown as toasts. The search field, row taps and the add button only call the view
 * model, which holds the search text, the selection and the saving flag; the composable reads them
 * back through uiState. Loading is switched on only between onResume and onPause.
 */
package com.syvaria.trading.ui.fragment.quotes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import app.trading.Exchange
import app.trading.MarketCategory
import com.syvaria.trading.R
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.quotes2.QuotesMode
import android.widget.Toast
import androidx.compose.material3.TextButton
import androidx.compose.ui.graphics.Color

/**
 * Instrument picker over every exchange's quotes, run by SelectQuotesViewModel. In TRADING mode
 * (SELECT_QUOTES_MODE_BUNDLE_KEY) it lists the market given by the dashboard, and a tap returns
 * the instrument under SELECT_QUOTES_TRADING_INSTRUMENT_RESULT_KEY and closes; opened with a
 * "watchlist id" it lists every instrument, taps select, and "add" puts the selection on that
 * watchlist and closes.
 */
class SelectQuotesFragment : Fragment() {

    /**
     * Obtained lazily through Koin's viewModel() delegate and kept across configuration changes,
     * so the setup in onCreate and the state read by the composable reach the same instance.
     */
    private val viewModel: SelectQuotesViewModel by viewModel()

    /**
     * Read from the arguments on each access; a missing bundle, a missing key or any value other
     * than "TRADING" means watchlist mode.
     */
    private val isTrading get() = arguments?.getString("SELECT_QUOTES_MODE_BUNDLE_KEY") == "TRADING"

    /** The dashboard's market (trading mode). */
    private val market: MarketCategory
        get() = arguments?.getString("SELECT_QUOTES_TRADING_MARKET_INPUT_BUNDLE_KEY")
            ?.let { name -> MarketCategory.values().firstOrNull { it.name == name } } ?: MarketCategory.Futures

    /** The dashboard's exchange. */
    private val currentExchange: Exchange?
        get() = arguments?.getString("SELECT_QUOTES_TRADING_EXCHANGE_INPUT_BUNDLE_KEY")
            ?.let { name -> Exchange.values().firstOrNull { it.name == name } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including after recreation, before the collections start. A
        // missing or unknown market name falls back to Futures, and a missing or unknown exchange
        // name passes null.
        viewModel.setTradingMode(if (isTrading) QuotesMode.TRADING else QuotesMode.WATCHLIST, market, currentExchange)
        lifecycleScope.launch {
            // Collected in the fragment's lifecycleScope, not the view's, so collection lasts from
            // onCreate until the fragment is destroyed, across view re-creation.
            viewModel.actions.collect { action ->
                // Acted on once started, so a result that comes while the app is in the background
                // closes the screen on return.
                withStarted {
                    when (action) {
                        is QuotesActions.InstrumentSelected -> onInstrumentSelected(action)
                        QuotesActions.Close -> parentFragmentManager.popBackStack()
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Messages are shown as they arrive, without waiting for STARTED as the actions do.
            viewModel.messages.collect { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, which disables loading before calling super, so loading runs only
        // while the screen is resumed.
        viewModel.setLoadingEnabled(true)
    }

    override fun onPause() {
        viewModel.setLoadingEnabled(false)
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view lifecycle, and the next
            // onCreateView builds a new one.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // A clickable root consumes taps on empty space, so they do not reach views lying
            // beneath this fragment.
            isClickable = true
            setContent { MaterialTheme { SelectQuotesContent() } }
        }

    @Composable
    private fun SelectQuotesContent() {
        // Collects only while the view lifecycle is at least STARTED; each new state recomposes
        // the screen.
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        val quotes = state.quotes
        val primary = colorResource(R.color.primaryText)
        val secondary = colorResource(R.color.secondaryText)
        Column(Modifier.fillMaxSize().background(colorResource(R.color.defaultBackground))) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(8.dp)) {
                OutlinedTextField(
                    value = quotes.search,
                    onValueChange = { viewModel.setSearchText(it) },
                    singleLine = true,
                    placeholder = { Text(stringResource(R.string.select_quotes_search)) },
                    modifier = Modifier.weight(1f),
                )
                // The add button shows only in watchlist mode with a "watchlist id" argument. It
                // is enabled with at least one selected row and no save running, and its label
                // gets the selection count.
                val watchListId = arguments?.getString("watchlist id")
                if (state.mode == QuotesMode.WATCHLIST && watchListId != null) {
                    TextButton(
                        onClick = { viewModel.addToWatchList(watchListId) },
                        enabled = quotes.selectedIds.isNotEmpty() && !state.isSaving,
                    ) { Text(stringResource(R.string.select_quotes_add, quotes.selectedIds.size)) }
                }
                IconButton(onClick = { parentFragmentManager.popBackStack() }) {
                    Icon(Icons.Filled.Close, stringResource(R.string.back), tint = primary)
                }
            }
            // With no rows, one centred text replaces the list: the error if set, otherwise the
            // loading text while loading, else the empty text.
            if (quotes.rows.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        quotes.error ?: stringResource(if (quotes.loading) R.string.select_quotes_loading else R.string.select_quotes_empty),
                        color = secondary,
                    )
                }
                // Ends the Column's content here, so the LazyColumn below is not composed.
                return@Column
            }
            LazyColumn(Modifier.fillMaxSize()) {
                // Rows are keyed by quoteSymbol, and Compose requires these keys to be unique
                // within the list. A row is highlighted when its quoteSymbol is in selectedIds,
                // and each tap goes to toggleSelection.
                items(quotes.rows, key = { it.quoteSymbol }) { item ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .background(if (item.quoteSymbol in quotes.selectedIds) colorResource(R.color.selectedBackground) else Color.Transparent)
                            .clickable { viewModel.toggleSelection(item) }
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(item.pairKey, color = primary)
                            Text(item.exchange.displayName + " · " + item.market.name, color = secondary, fontSize = 12.sp)
                        }
                        Column(horizontalAlignment = Alignment.End) {
                            Text(item.priceLabel, color = primary)
                            // A changePercent below zero takes the negative colour; zero and above
                            // take the positive one, so -0.5 is negative and 0.0 positive.
                            Text(
                                item.changeLabel,
                                color = colorResource(if (item.quote.changePercent < 0) R.color.negative else R.color.positive),
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The result is set before the back stack is popped. Market and exchange travel as enum names,
     * the same form the input arguments are parsed from.
     */
    private fun onInstrumentSelected(action: QuotesActions.InstrumentSelected) {
        parentFragmentManager.setFragmentResult(
            "SELECT_QUOTES_TRADING_INSTRUMENT_RESULT_KEY",
            bundleOf(
                "SELECT_QUOTES_TRADING_SYMBOL_BUNDLE_KEY" to action.symbol,
                "SELECT_QUOTES_TRADING_MARKET_BUNDLE_KEY" to action.market.name,
                "SELECT_QUOTES_TRADING_SELECTED_EXCHANGE_BUNDLE_KEY" to action.exchange.name,
            ),
        )
        parentFragmentManager.popBackStack()
    }
}
