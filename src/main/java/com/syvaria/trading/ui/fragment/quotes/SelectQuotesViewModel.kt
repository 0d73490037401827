/*
 * Drives a quote-picker screen that lists quotes from a shared store, lets the user filter, sort,
 * group and search them, and either gathers several symbols into a watch list or picks one
 * instrument for trading. Store snapshots become the source state and start instrument-info loads
 * per exchange and market pair, which fill a cache. Source, criteria and cache are then combined
 * into table rows built on a background dispatcher. A separate combine merges source, table,
 * settings and controls into the published UI state. The loading-enabled flag gates both
 * pipelines, and one-shot outcomes leave through the actions and messages flows.
 */
package com.syvaria.trading.ui.fragment.quotes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.quotes.QuoteStore
import app.exchange.WatchListAdder
import app.exchange.ItemMapper
import app.trading.ExchangeInstrumentInfo
import app.trading.ConnectionType as Exchange
import app.trading.MarketCategory
import app.trading.MarketType
import app.trading.Exchange as ConnectionType
import app.trading.QuoteItem
import app.trading.Symbol2
import app.quotes2.QuotesMode as SelectQuotesMode
import app.quotes2.SelectQuotesScreenState
import app.quotes2.QuotesSort as SortMode
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.trading2.runCatchingIo
import app.resources2.ResourceIds
import app.base.AppComponent
import app.quotes2.QuotesFilters
import app.quotes2.QuoteRowModel
import app.quotes2.QuotesScreenState
import app.quotes2.TradingPickerConfigFactory
import app.quotes2.QuoteUtilsKt
import app.quotes2.QuotesSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

internal class SelectQuotesViewModel(
    private val sharedQuotesSource: QuoteStore,
    private val addSymbolsUseCase: WatchListAdder,
    private val getExchangeInfoUseCase: ItemMapper,
    private val analyticsManager: AnalyticsTracker,
) : ViewModel() {

    /**
     * Starts false, so neither the source pipeline nor the result pipeline emits anything until
     * setLoadingEnabled(true) is called.
     */
    private val isQuotesLoadingEnabled = MutableStateFlow(false)

    /**
     * Seeded from the store's current snapshot, so the first UI state already reflects whatever
     * the store holds.
     */
    private val _sourceState = MutableStateFlow(sharedQuotesSource.stateFlow.value.toSource())
    private val _criteriaState = MutableStateFlow(QuotesSettings(null, null, false, false, false, 31, null))
    private val _controlsState = MutableStateFlow(Controls())
    private val _tableData = MutableStateFlow(TableData())
    /**
     * Instrument info per exchange and market pair, keyed by symbol. An empty inner map marks a
     * load that failed or returned nothing; refreshSources and re-enabling loading drop such
     * entries so they are fetched again.
     */
    private val _instrumentCache = MutableStateFlow<Map<InstrumentKey, Map<String, ExchangeInstrumentInfo>>>(emptyMap())
    /**
     * In-flight info loads, so fetchInstrumentInfo does not start a second request for a key that
     * is still loading.
     */
    private val loadJobs = mutableMapOf<InstrumentKey, Job>()
    /**
     * Rows from the last finished build, by unique key, which buildRows reuses when quote and info
     * are unchanged; it is replaced as a whole after each build that was not cancelled.
     */
    private var itemsCache: Map<String, CachedItem> = emptyMap()
    /**
     * Held while buildRows reads itemsCache, so two table builds do not walk the cache at the same
     * time.
     */
    private val resultMutex = Mutex()
    private val _uiState = MutableStateFlow(SelectQuotesScreenState(null, null, false, 7, null))
    val uiState: StateFlow<SelectQuotesScreenState> = _uiState.asStateFlow()
    /**
     * No replay and no buffer: emit waits for active collectors, and an event emitted while nobody
     * collects is lost.
     */
    private val _actions = MutableSharedFlow<QuotesActions>()
    val actions: SharedFlow<QuotesActions> = _actions.asSharedFlow()
    private val _messages = MutableSharedFlow<String>()
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    init {
        observeSource()
        observeResults()
        observeControls()
    }

    /**
     * setDraft applies whatever filters the blank draft builds, and clearDraftSelection then drops
     * the draft. The net effect is reset criteria filters with no open draft.
     */
    fun startDraft() {
        setDraft(
            QuotesFilterDraft.from(
                QuotesFilters(null, null, null, null, null, null, null, 127, null),
            ),
        )
        clearDraftSelection()
    }

    /**
     * Restores the mode's default filters and keeps sort, direction, chart flag and grouping.
     */
    fun clearFilters() {
        _criteriaState.update { it.copy(buildFilters(), it.sort, it.descending, it.chartEnabled, it.grouped) }
    }

    fun resetSaving() {
        _controlsState.update { it.copy(saving = false) }
    }

    fun setDraft(draft: QuotesFilterDraft) {
        _controlsState.update {
            it.copy(
                draft = draft
            )
        }
        // Criteria change only when the draft builds a filter set; if buildFilters returns null,
        // the draft is stored but the active filters stay as they were.
        val filters = draft.buildFilters() ?: return
        _criteriaState.update {
            it.copy(filters, it.sort, it.descending, it.chartEnabled, it.grouped)
        }
    }

    fun openFiltersDraft() {
        _controlsState.update {
            it.copy(draft = QuotesFilterDraft.from(_criteriaState.value.filters))
        }
    }

    fun clearDraftSelection() {
        _controlsState.update { it.copy(draft = null) }
    }

    /**
     * Failed info loads are purged so they retry. The source is shown as loading until the store's
     * next snapshot replaces it, which only reaches _sourceState while loading is enabled.
     */
    fun refreshSources() {
        _instrumentCache.update { current ->
            current.filterValues { info -> info.isNotEmpty() }
        }
        _sourceState.update { it.copy(loading = true, error = null) }
        sharedQuotesSource.refresh()
    }

    fun toggleExpanded(key: String) {
        _controlsState.update {
            val newExpanded = if (it.expanded.contains(key)) it.expanded - key else it.expanded + key
            it.copy(
                expanded = newExpanded
            )
        }
    }

    fun toggleSelection(item: QuoteRowModel) {
        // Any tap during a save is ignored.
        if (_controlsState.value.saving) return

        // Watch-list mode toggles the row's quoteSymbol in the selection. Otherwise only
        // highlighted rows respond, and saving is set before the emit, so further taps are ignored
        // until resetSaving.
        if (_controlsState.value.mode == SelectQuotesMode.WATCHLIST) {
            _controlsState.update {
                val current = it.selectedIds
                val updated = if (current.contains(item.quoteSymbol)) {
                    current - item.quoteSymbol
                } else {
                    current + item.quoteSymbol
                }
                it.copy(selectedIds = updated)
            }
        } else if (item.isHighlighted()) {
            _controlsState.update { it.copy(saving = true) }
            viewModelScope.launch {
                _actions.emit(
                    QuotesActions.InstrumentSelected(
                        exchange = item.exchange,
                        market = item.market,
                        symbol = item.quote.symbol
                    )
                )
            }
        }
    }

    /**
     * Does nothing outside watch-list mode, during a save, with an empty selection or a blank list
     * id.
     */
    fun addToWatchList(watchListId: String) {
        val selection = _controlsState.value
        if (selection.mode != SelectQuotesMode.WATCHLIST
            || selection.saving
            || selection.selectedIds.isEmpty()
            || watchListId.isBlank()
        ) return

        // Quotes are read before launching, so the selection is matched against the list visible
        // at the time of the call.
        val quotes = _sourceState.value.quotes
        _controlsState.update { it.copy(saving = true) }
        viewModelScope.launch {
            try {
                val items = withContext(Dispatchers.Default) {
                    quotes
                        .filter { item -> item.uniqueKey() in selection.selectedIds }
                        .map { item -> Symbol2(item.uniqueKey(), item.symbol, item.market, item.exchange) }
                }
                // When no current quote matches the selection, this returns without emitting
                // Close; finally still clears saving.
                if (items.isEmpty()) return@launch

                addSymbolsUseCase.addItems(watchListId, items)
                analyticsManager.logEvent(
                    AnalyticsEvent.ADD_INSTRUMENT_TO_WATCHLIST,
                    mapOf("number_of_instruments" to items.size.toString())
                )
                _actions.emit(QuotesActions.Close)
            } catch (exception: Exception) {
                // Cancellation is rethrown so the coroutine ends normally. Any other failure shows
                // the generic error and leaves the screen open.
                if (exception is CancellationException) throw exception
                _messages.emit(errorMessage())
            } finally {
                _controlsState.update { it.copy(saving = false) }
            }
        }
    }

    fun setLoadingEnabled(enabled: Boolean) {
        // Only on a change from false to true are empty info entries purged, so they are fetched
        // again.
        if (enabled && !isQuotesLoadingEnabled.value) {
            _instrumentCache.update { current ->
                current.filterValues { info -> info.isNotEmpty() }
            }
        }
        isQuotesLoadingEnabled.value = enabled
        // Disabling cancels and forgets every pending load; a load that still finishes discards
        // its result because it checks the flag.
        if (!enabled) {
            loadJobs.values.forEach { it.cancel() }
            loadJobs.clear()
        }
    }

    fun setSortOrder(sort: SortMode) {
        _criteriaState.update {
            QuoteUtilsKt.toggleSort(it, sort)
        }
    }

    /**
     * Only acts when mode, market or exchange actually changes. In that case it resets selection,
     * expanded groups and draft, then rebuilds the default filters.
     */
    fun setTradingMode(
        mode: SelectQuotesMode,
        tradingMarket: MarketCategory,
        tradingExchange: ConnectionType?,
    ) {
        val current = _controlsState.value
        if (current.mode != mode
            || current.tradingMarket != tradingMarket
            || current.tradingExchange != tradingExchange
        ) {
            _controlsState.update {
                it.copy(
                    mode = mode,
                    tradingMarket = tradingMarket,
                    tradingExchange = tradingExchange,
                    selectedIds = emptySet(),
                    expanded = emptySet(),
                    draft = null,
                )
            }
            // Must follow the controls update, because buildFilters reads _controlsState and in
            // trading mode needs the new tradingMarket.
            _criteriaState.update { it.copy(buildFilters(), it.sort, it.descending, it.chartEnabled, it.grouped) }
        }
    }

    fun toggleGrouped() {
        _criteriaState.update { it.copy(it.filters, it.sort, it.descending, it.chartEnabled, !it.grouped) }
    }

    fun setSearchText(text: String) {
        _controlsState.update { it.copy(search = text) }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observeSource() {
        viewModelScope.launch {
            isQuotesLoadingEnabled
                .flatMapLatest { enabled ->
                    if (!enabled) {
                        emptyFlow<Source>()
                    } else {
                        sharedQuotesSource
                            .stateFlow
                            .map { snapshot -> snapshot.toSource() }
                    }
                }
                .collect { source ->
                    _sourceState.value = source
                    fetchInstrumentInfo(source.quotes)
                }
        }
    }

    private fun observeControls() {
        viewModelScope.launch {
            // The loading flag is true only without an error, and only while the source is loading
            // or no table has been built yet. For example, quotes loaded with no error but
            // table.criteria still null still show loading.
            combine(_sourceState, _tableData, _criteriaState, _controlsState) { source, table, settings, controls ->
                SelectQuotesScreenState(
                    QuotesScreenState(
                        source.error == null && (source.loading || table.criteria == null),
                        source.error,
                        emptyList(), null,
                        settings,
                        controls.search,
                        table.rows, null,
                        controls.mode == SelectQuotesMode.WATCHLIST,
                        controls.selectedIds,
                        controls.draft,
                    ),
                    controls.mode,
                    controls.saving,
                )
            }.collect { _uiState.value = it }
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observeResults() {
        viewModelScope.launch {
            isQuotesLoadingEnabled
                .flatMapLatest { enabled ->
                    if (!enabled) {
                        emptyFlow<TableData>()
                    } else {
                        // distinctUntilChanged stops control changes outside Criteria, such as
                        // selection, draft or saving, from rebuilding the table.
                        val criteriaFlow = combine(_criteriaState, _controlsState, ::criteria)
                            .distinctUntilChanged()
                        // conflate skips requests that pile up while a build runs. flowOn moves
                        // the builds off the main thread, and the conflated buffer keeps only the
                        // newest result.
                        combine(_sourceState, criteriaFlow, _instrumentCache, ::TableRequest)
                            .conflate()
                            .map { loadTableData(it) }
                    }
                }
                .flowOn(Dispatchers.Default)
                .buffer(Channel.CONFLATED)
                .collect { table ->
                    // Drop results computed for criteria that are no longer current
                    if (isQuotesLoadingEnabled.value
                        && table.criteria == criteria(_criteriaState.value, _controlsState.value)
                    ) {
                        _tableData.value = table
                    }
                }
        }
    }

    /**
     * Rows are built under the mutex, then filtered by filters and search. In trading mode only
     * highlighted items are kept, and the result is grouped and sorted with the chart flag forced
     * off.
     */
    private suspend fun loadTableData(request: TableRequest): TableData {
        val updatedItemsCache = HashMap<String, CachedItem>()
        val context = coroutineContext
        val items = resultMutex.withLock {
            buildRows(request, context, updatedItemsCache)
        }
        val criteria = request.criteria
        val filteredItems = QuoteUtilsKt.filterItems(
            items,
            criteria.filters,
            criteria.search,
        )
        val highlightedItems = if (criteria.mode == SelectQuotesMode.TRADING) {
            filteredItems.filter { it.isHighlighted() }
        } else {
            filteredItems
        }
        val rows = QuoteUtilsKt.buildQuoteRows(
            highlightedItems,
            QuotesSettings(
                criteria.filters,
                criteria.sort,
                criteria.descending,
                false,
                criteria.grouped,
            ),
            criteria.expanded,
        ).map { it.item }
        // A cancelled build stops here, before it can overwrite itemsCache with a partial map.
        context.ensureActive()
        // The new cache holds every source item, not just the filtered ones, so rows hidden by a
        // filter are still reused later.
        itemsCache = updatedItemsCache
        return TableData(
            rows = rows,
            criteria = criteria,
        )
    }

    /**
     * Per quote there are three cases. With the same info and an equal quote the cached row is
     * reused; with the same info and a changed quote the row is copied with the new quote;
     * otherwise a fresh row is built.
     */
    private fun buildRows(
        request: TableRequest,
        coroutineContext: CoroutineContext,
        updatedItemsCache: HashMap<String, CachedItem>
    ): List<QuoteRowModel> = request
        .source
        .quotes
        .map { sourceItem ->
            coroutineContext.ensureActive()
            val key = InstrumentKey(sourceItem.exchange, sourceItem.market)
            val infos = request.instruments[key]
            val exchangeInfo = infos?.get(sourceItem.symbol)
            val cache = itemsCache[sourceItem.uniqueKey()]
            val item = if (cache != null && cache.info == exchangeInfo) {
                if (cache.item.quote == sourceItem) {
                    cache
                } else {
                    CachedItem(cache.item.withQuote(sourceItem), exchangeInfo)
                }
            } else {
                CachedItem(QuoteUtilsKt.toQuoteItem(sourceItem, exchangeInfo), exchangeInfo)
            }
            // Runs for every row, reused ones included.
            item.item.resolveLabels()

            updatedItemsCache[sourceItem.uniqueKey()] = item
            item.item
        }

    private fun fetchInstrumentInfo(items: List<QuoteItem>) {
        // Returns at once while loading is disabled.
        if (!isQuotesLoadingEnabled.value) return
        items
            // One request per exchange and market pair
            .distinctBy { item -> item.exchange.ordinal * MarketCategory.entries.size + item.market.ordinal }
            .forEach { item ->
                val key = InstrumentKey(item.exchange, item.market)
                if (key in _instrumentCache.value) return@forEach
                if (loadJobs[key]?.isActive == true) return@forEach

                loadJobs[key] = viewModelScope.launch {
                    // A null from runCatchingIo or any non-cancellation exception becomes an empty
                    // map. That map is cached as a failed load until a refresh or a re-enable
                    // purges it.
                    val info = try {
                        withContext(Dispatchers.IO) {
                            runCatchingIo {
                                getExchangeInfoUseCase.getExchangeInfo(
                                    mapExchange(key.exchange),
                                    mapInstrumentType(key.market),
                                )
                            } ?: emptyMap()
                        }
                    } catch (exception: Exception) {
                        if (exception is CancellationException) throw exception
                        emptyMap()
                    }
                    // A result that arrives after loading was disabled is dropped rather than
                    // cached.
                    if (isQuotesLoadingEnabled.value) {
                        _instrumentCache.update { current ->
                            current + (key to info)
                        }
                    }
                }
            }
    }

    /**
     * Holds only the fields that shape the table. chartEnabled, selection, draft and saving are
     * left out, so changing them does not trigger a rebuild.
     */
    private fun criteria(settings: QuotesSettings, controls: Controls): Criteria =
        Criteria(
            filters = settings.filters,
            sort = settings.sort,
            descending = settings.descending,
            grouped = settings.grouped,
            expanded = controls.expanded,
            search = controls.search,
            mode = controls.mode,
        )

    /**
     * Trading mode allows every exchange and takes the market filter from the default picker
     * config for the current tradingMarket; other modes get an all-null filter set.
     */
    private fun buildFilters(): QuotesFilters {
        val controls = _controlsState.value
        return if (controls.mode == SelectQuotesMode.TRADING) {
            QuotesFilters(
                ConnectionType.entries.toSet(), null,
                TradingPickerConfigFactory.createDefaultConfig(controls.tradingMarket).market, null, null, null, null, 122, null,
            )
        } else {
            QuotesFilters(null, null, null, null, null, null, null, 127, null)
        }
    }

    /**
     * Any category other than Spot maps to FUTURES.
     */
    private fun mapInstrumentType(market: MarketCategory): MarketType =
        if (market == MarketCategory.Spot) MarketType.SPOT else MarketType.FUTURES

    private fun mapExchange(exchange: ConnectionType): Exchange = when (exchange) {
        ConnectionType.Binance -> Exchange.BYNANCE
        ConnectionType.ByBit -> Exchange.BYBIT
        ConnectionType.Telrevex -> Exchange.TELREVEX
    }

    /**
     * Counts as loading only when there are neither quotes nor an error. Null quotes become an
     * empty list, and any error becomes the generic localized message with its detail discarded.
     */
    private fun QuoteStore.Snapshot.toSource(): Source = Source(
        quotes = quotes ?: emptyList(),
        loading = quotes == null && error == null,
        error = error?.let { errorMessage() },
    )

    private fun errorMessage(): String = AppComponent.instance.getString(ResourceIds.genericError)

    /**
     * Keeps the info the row was built with, so buildRows can tell when newly loaded info needs a
     * rebuild.
     */
    private data class CachedItem(
        val item: QuoteRowModel,
        val info: ExchangeInstrumentInfo?,
    )

    private data class InstrumentKey(
        val exchange: ConnectionType,
        val market: MarketCategory,
    )

    private data class TableRequest(
        val source: Source,
        val criteria: Criteria,
        val instruments: Map<InstrumentKey, Map<String, ExchangeInstrumentInfo>>,
    )

    /**
     * A null criteria means no table has been built yet, and observeControls reports loading in
     * that case.
     */
    data class TableData(
        val rows: List<QuoteRowModel> = emptyList(),
        val criteria: Criteria? = null,
    )

    data class Source(
        val quotes: List<QuoteItem>,
        val loading: Boolean,
        val error: String?,
    )

    data class Criteria(
        val filters: QuotesFilters,
        val sort: SortMode,
        val descending: Boolean,
        val grouped: Boolean,
        val expanded: Set<String>,
        val search: String,
        val mode: SelectQuotesMode,
    )

    /**
     * The screen starts in watch-list mode with the futures market and no exchange chosen.
     */
    data class Controls(
        val mode: SelectQuotesMode = SelectQuotesMode.WATCHLIST,
        val tradingMarket: MarketCategory = MarketCategory.Futures,
        val tradingExchange: ConnectionType? = null,
        val search: String = "",
        val selectedIds: Set<String> = emptySet(),
        val expanded: Set<String> = emptySet(),
        val draft: QuotesFilterDraft? = null,
        val saving: Boolean = false,
    )
}
