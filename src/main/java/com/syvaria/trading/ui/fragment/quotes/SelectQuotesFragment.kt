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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import app.trading.Exchange
import app.trading.MarketCategory
import app.trading.QuoteItem
import com.syvaria.trading.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import trading.api.CandleClient
import app.di3.Exchange as ExchangeQualifier

/**
 * Instrument picker over the exchanges' symbol lists. In TRADING mode
 * (SELECT_QUOTES_MODE_BUNDLE_KEY) it lists the market given by the dashboard, and a tap returns
 * the instrument under SELECT_QUOTES_TRADING_INSTRUMENT_RESULT_KEY and closes; opened with a
 * "watchlist id" it lists every instrument (adding to the watchlist goes through
 * SelectQuotesViewModel, not in the build yet).
 */
class SelectQuotesFragment : Fragment() {

    private val binance: CandleClient by inject(named(ExchangeQualifier.BINANCE))
    private val bybit: CandleClient by inject(named(ExchangeQualifier.BYBIT))
    private val telrevex: CandleClient by inject(named(ExchangeQualifier.TELREVEX))

    /** Each exchange's symbols once it has sent them, in the market the screen lists. */
    private val quotes = MutableStateFlow<Map<Exchange, List<QuoteItem>>>(emptyMap())

    private val isTrading get() = arguments?.getString("SELECT_QUOTES_MODE_BUNDLE_KEY") == "TRADING"

    /** The dashboard's market; null (watchlist mode) lists both. */
    private val market: MarketCategory?
        get() = arguments?.getString("SELECT_QUOTES_TRADING_MARKET_INPUT_BUNDLE_KEY")
            ?.let { name -> MarketCategory.values().firstOrNull { it.name == name } }

    /** The dashboard's exchange, listed first. */
    private val currentExchange: Exchange?
        get() = arguments?.getString("SELECT_QUOTES_TRADING_EXCHANGE_INPUT_BUNDLE_KEY")
            ?.let { name -> Exchange.values().firstOrNull { it.name == name } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listOf(Exchange.Binance to binance, Exchange.ByBit to bybit, Exchange.Telrevex to telrevex)
            .forEach { (exchange, client) ->
                lifecycleScope.launch {
                    // An exchange that fails is left out; the others are still listed.
                    client.observeSymbols(this).catch { }.collect { result ->
                        val items = when (market) {
                            MarketCategory.Spot -> result.spot
                            MarketCategory.Futures -> result.future
                            null -> result.spot + result.future
                        }
                        quotes.update { it + (exchange to items) }
                    }
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            isClickable = true
            setContent { MaterialTheme { SelectQuotesContent() } }
        }

    @Composable
    private fun SelectQuotesContent() {
        val all by quotes.collectAsStateWithLifecycle()
        var search by remember { mutableStateOf("") }
        val primary = colorResource(R.color.primaryText)
        val secondary = colorResource(R.color.secondaryText)
        val rows = all.entries
            .sortedBy { (exchange, _) -> if (exchange == currentExchange) -1 else exchange.ordinal }
            .flatMap { (exchange, items) -> items.map { exchange to it } }
            .filter { (_, item) -> search.isBlank() || item.symbol.contains(search.trim(), ignoreCase = true) }
        Column(Modifier.fillMaxSize().background(colorResource(R.color.defaultBackground))) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(8.dp)) {
                OutlinedTextField(
                    value = search,
                    onValueChange = { search = it },
                    singleLine = true,
                    placeholder = { Text(stringResource(R.string.select_quotes_search)) },
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = { parentFragmentManager.popBackStack() }) {
                    Icon(Icons.Filled.Close, stringResource(R.string.back), tint = primary)
                }
            }
            if (rows.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Until an exchange has sent its symbols the list is still loading.
                    Text(
                        stringResource(if (all.isEmpty()) R.string.select_quotes_loading else R.string.select_quotes_empty),
                        color = secondary,
                    )
                }
                return@Column
            }
            LazyColumn(Modifier.fillMaxSize()) {
                items(rows, key = { (exchange, item) -> exchange.name + item.symbol }) { (exchange, item) ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable(enabled = isTrading) { onInstrumentSelected(exchange, item.symbol) }
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(item.symbol, color = primary)
                            Text(exchange.displayName, color = secondary, fontSize = 12.sp)
                        }
                        Column(horizontalAlignment = Alignment.End) {
                            Text(item.price.toBigDecimal().stripTrailingZeros().toPlainString(), color = primary)
                            Text(
                                String.format(java.util.Locale.ROOT, "%+.2f%%", item.changePercent),
                                color = colorResource(if (item.changePercent < 0) R.color.negative else R.color.positive),
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }
    }

    private fun onInstrumentSelected(exchange: Exchange, symbol: String) {
        val market = market ?: return
        parentFragmentManager.setFragmentResult(
            "SELECT_QUOTES_TRADING_INSTRUMENT_RESULT_KEY",
            bundleOf(
                "SELECT_QUOTES_TRADING_SYMBOL_BUNDLE_KEY" to symbol,
                "SELECT_QUOTES_TRADING_MARKET_BUNDLE_KEY" to market.name,
                "SELECT_QUOTES_TRADING_SELECTED_EXCHANGE_BUNDLE_KEY" to exchange.name,
            ),
        )
        parentFragmentManager.popBackStack()
    }
}
