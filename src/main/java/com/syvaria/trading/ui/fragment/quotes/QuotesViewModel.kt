/*
 * Drives a quotes screen: while the screen is visible it streams the current watch list and the
 * list of watch lists, looks up instrument info per exchange and market pair, and builds filtered,
 * sorted table rows on a background dispatcher. Those rows are combined with settings, user
 * interaction and watch lists into one QuotesScreenState, and stale combinations are dropped
 * before publishing. The chosen row becomes a ChartRequest whose candle stream feeds chartState,
 * and each new request or reload cancels the previous load. setVisible gates every data stream
 * through activeState. Settings are saved on each change and the chart interval is kept in Hawk;
 * failed user actions surface as messages on events.
 */
package com.syvaria.trading.ui.fragment.quotes

import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import analytics.ExecutionTimer
import alerts.presentation.Timeframe
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.AppComponent
import com.domain.model.clean.request.CandleInterval
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import app.trading.Kline
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.quotes2.QuoteRowModel
import app.quotes2.QuoteTableRow
import app.quotes2.QuotesChartState
import app.quotes2.QuotesFilters
import app.quotes2.QuotesScreenState
import app.quotes2.QuotesSettings
import app.quotes2.QuotesSettingsStore
import app.quotes2.QuotesSort
import app.quotes2.QuoteUtilsKt
import com.syvaria.trading.R
import session.SessionManager
import app.storage.HawkPreferences
import app.storage.PreferenceKey
import theme.ChartColorScheme
import app.trading.KlineData
import app.trading.Exchange
import app.trading.ExchangeInstrumentInfo
import app.trading.ConnectionType
import app.trading.MarketCategory
import app.trading.MarketType
import app.trading.Symbol2
import app.trading.WatchList
import app.trading.WatchListData
import app.trading.QuoteItem
import app.trading.SymbolFilter
import usecase.AddSymbolsToWatchListUseCase
import usecase.DeleteWatchListUseCase
import app.exchange.ItemMapper
import usecase.GetTradingChartDataStreamUseCase
import usecase.GetWatchListsUseCase
import usecase.MakeDefaultWatchListUseCase
import usecase.RemoveSymbolsFromWatchListUseCase
import app.exchange.WatchListQuotes
import kotlin.coroutines.coroutineContext

@OptIn(ExperimentalCoroutinesApi::class)
class QuotesViewModel(
    private val quotesUseCase: WatchListQuotes,
    private val preferences: HawkPreferences,
    private val session: SessionManager,
    private val removeSymbolsFromWatchListUseCase: RemoveSymbolsFromWatchListUseCase,
    private val makeDefaultUseCase: MakeDefaultWatchListUseCase,
    private val addSymbolsUseCase: AddSymbolsToWatchListUseCase,
    private val getTradingChartDataStreamUseCase: GetTradingChartDataStreamUseCase,
    private val analyticsManager: AnalyticsTracker,
    private val getExchangeInfoUseCase: ItemMapper,
    private val getWatchListsUseCase: GetWatchListsUseCase,
    private val deleteWatchListUseCase: DeleteWatchListUseCase,
) : ViewModel() {

    private val settingsStore = QuotesSettingsStore(preferences)
    /**
     * Loaded synchronously at construction; later changes go through updateSettings so the store
     * and the flow stay in step.
     */
    private val settingsState = MutableStateFlow(settingsStore.loadSettings())
    private val interactionState = MutableStateFlow(
        Interaction(interval = loadSavedInterval()),
    )
    private val sourceState = MutableStateFlow(Source())
    private val watchListsState = MutableStateFlow(emptyList<WatchList>())
    private val tableDataState = MutableStateFlow(TableData())
    /**
     * Row models from the last finished table build, keyed by uniqueKey. The whole map is replaced
     * after each build, so symbols that left the watch list drop out.
     */
    private var itemsCache: Map<String, CachedItem> = emptyMap()
    private val timer = ExecutionTimer()
    /**
     * Instrument info per exchange and market, then per symbol. An empty inner map marks a lookup
     * that failed or found nothing; cleanupInvalidInstruments removes such entries so they are
     * fetched again.
     */
    private val instrumentsState =
        MutableStateFlow<Map<InstrumentKey, Map<String, ExchangeInstrumentInfo>>>(emptyMap())
    /**
     * Lookups still running, used to avoid starting a second lookup for the same key; all are
     * cancelled and forgotten when the screen is hidden.
     */
    private val instrumentJobs = mutableMapOf<InstrumentKey, Job>()
    private val activeState = MutableStateFlow(false)
    /**
     * Only changes to this counter matter: each increment makes the combine in observeWatchLists
     * emit again, which restarts the watch list stream.
     */
    private val reloadState = MutableStateFlow(0)
    private val chartReloadState = MutableStateFlow(0)
    /**
     * Null means no chart should load. StateFlow drops equal values, so setting an equal request
     * does not reload; chartReloadState forces that.
     */
    private val chartRequestState = MutableStateFlow<ChartRequest?>(null)
    /**
     * Starts in the loading state with no rows until the first projection is applied.
     */
    private val screenStateValue = MutableStateFlow(
        QuotesScreenState(true, null, emptyList(), null, settingsState.value, "", emptyList(), null, false, emptySet(), null),
    )
    val screenState: StateFlow<QuotesScreenState> = screenStateValue.asStateFlow()
    private val chartStateValue = MutableStateFlow(
        QuotesChartState(null, interactionState.value.interval, emptyList(), false, null),
    )
    val chartState: StateFlow<QuotesChartState> = chartStateValue.asStateFlow()
    private val colorSchemeState = MutableStateFlow(loadColorScheme())
    val colorScheme: StateFlow<ChartColorScheme> = colorSchemeState.asStateFlow()
    private val showChartGridState =
        MutableStateFlow(preferences.getBooleanOrDefault(PreferenceKey.CHART_GRID_VISIBLE, false))
    val showChartGrid: StateFlow<Boolean> = showChartGridState.asStateFlow()
    /**
     * No replay: a message emitted while nothing collects is lost.
     */
    private val eventsState = MutableSharedFlow<String>()
    val events: SharedFlow<String> = eventsState.asSharedFlow()

    /**
     * The observers start here, but the watch list, source and table streams stay empty until
     * setVisible(true) sets activeState.
     */
    init {
        session.registerViewModel(viewModelScope)
        observeWatchLists()
        observeSource()
        observeProjection()
        observeChartRequests()
    }

    private fun loadColorScheme(): ChartColorScheme =
        ChartColorScheme.fromStorageValue(
            preferences.getString(
                PreferenceKey.TRADING_DASHBOARD_COLOR_SCHEME,
                ChartColorScheme.default().storageValue,
            ),
        )

    private fun loadSavedInterval(): Timeframe {
        // A missing or non-CandleInterval value, or a name with no Timeframe match, falls back
        // to M1.
        return runCatching {
            val saved = Hawk.get<Any?>(PreferenceKey.CHART_SELECTED_INTERVAL.key) as? CandleInterval
            Timeframe.valueOf(saved?.name ?: "M1")
        }.getOrDefault(Timeframe.M1)
    }

    /**
     * Appearance preferences are re-read on every show, so changes made on other screens apply.
     */
    fun setVisible(active: Boolean) {
        if (active) {
            colorSchemeState.value = loadColorScheme()
            showChartGridState.value = preferences.getBooleanOrDefault(PreferenceKey.CHART_GRID_VISIBLE, false)
        }
        // Only on the hidden-to-visible transition; pruning happens before activeState turns true,
        // so the lookups triggered by the resumed source stream already see the pruned map.
        if (active && !activeState.value) {
            cleanupInvalidInstruments()
        }
        activeState.value = active
        if (!active) {
            // Cancelled lookups would be discarded anyway, because loadInstruments only stores
            // results while active.
            instrumentJobs.values.forEach { it.cancel() }
            instrumentJobs.clear()
        }
    }

    // Drops instrument lookups that came back empty so they are requested again.
    private fun cleanupInvalidInstruments() {
        instrumentsState.update { current ->
            current.filter { it.value.isNotEmpty() }
        }
    }

    /**
     * The loading flag is cleared by the next emission from observeSource; bumping reloadState
     * restarts the watch list stream as well.
     */
    fun refresh() {
        cleanupInvalidInstruments()
        quotesUseCase.refresh()
        sourceState.update { it.copy(loading = true, error = null) }
        reloadState.update { it + 1 }
    }

    /**
     * Ignored during selection. The increment restarts loadChart through collectLatest even when
     * the request itself is unchanged.
     */
    fun refreshChart() {
        if (!interactionState.value.selectionActive) {
            chartReloadState.update { it + 1 }
        }
    }

    fun setQuery(text: String) {
        // Logged only when the query goes from empty to non-empty, so one event per search rather
        // than per keystroke.
        if (interactionState.value.search.isEmpty() && text.isNotEmpty()) {
            analyticsManager.logEvent(AnalyticsEvent.QUOTES_SEARCHED, emptyMap<String, String>())
        }
        interactionState.update { it.copy(search = text) }
    }

    fun toggleSort(sort: QuotesSort) {
        updateSettings { QuoteUtilsKt.toggleSort(it, sort) }
        when (sort) {
            QuotesSort.VOLUME -> analyticsManager.logEvent(AnalyticsEvent.QUOTES_SORT_TAP_VOLUME, emptyMap<String, String>())
            QuotesSort.CHANGE -> analyticsManager.logEvent(AnalyticsEvent.QUOTES_SORT_TAP_PERCENTAGE, emptyMap<String, String>())
            else -> Unit
        }
    }

    fun startSelection(id: String) {
        interactionState.update { it.copy(selectionActive = true, selectedIds = it.selectedIds + id) }
    }

    fun exitSelection() {
        interactionState.update { it.copy(selectionActive = false, selectedIds = emptySet()) }
    }

    fun toggleGrouping() {
        // copy takes filters, sort, descending, chartEnabled and grouped by position; only grouped
        // is flipped here.
        updateSettings { it.copy(it.filters, it.sort, it.descending, it.chartEnabled, !it.grouped) }
    }

    fun cycleMarket() {
        updateSettings { it.copy(QuoteUtilsKt.cycleMarketFilter(it.filters), it.sort, it.descending, it.chartEnabled, it.grouped) }
    }

    fun clearFilters() {
        // Uses the same default QuotesFilters value that applyDefaultFilters passes to the filter
        // sheet.
        updateSettings { it.copy(QuotesFilters(null, null, null, null, null, null, null, 127, null), it.sort, it.descending, it.chartEnabled, it.grouped) }
    }

    fun selectOnly(id: String) {
        interactionState.update { it.copy(selectedIds = setOf(id)) }
    }

    fun toggleSelected(id: String) {
        interactionState.update { it.copy(selectedIds = it.selectedIds.toggleInSet(id)) }
    }

    fun setExpanded(key: String) {
        interactionState.update { it.copy(expanded = it.expanded.toggleInSet(key)) }
    }

    /**
     * In selection mode a tap toggles the row; otherwise it only moves the chart, and with the
     * chart off a tap changes nothing here.
     */
    fun onSymbolClicked(item: QuoteRowModel) {
        if (interactionState.value.selectionActive) {
            toggleSelected(item.quoteSymbol)
            return
        }
        if (settingsState.value.chartEnabled) {
            interactionState.update { it.copy(chartId = item.quoteSymbol) }
        }
    }

    fun setChartInterval(interval: Timeframe) {
        if (interactionState.value.selectionActive) return
        interactionState.update { it.copy(interval = interval) }
        // Stored as the CandleInterval with the same enum name, which loadSavedInterval maps back
        // by name.
        Hawk.put(PreferenceKey.CHART_SELECTED_INTERVAL.key, CandleInterval.valueOf(interval.name))
        analyticsManager.logEvent(AnalyticsEvent.CHANGE_MINI_CHART_TIMEFRAME, mapOf("timeframe" to interval.name))
    }

    fun toggleExpanded() {
        if (interactionState.value.selectionActive) return
        // Read before the toggle: when the chart is about to open, it starts on the first visible
        // row.
        if (!settingsState.value.chartEnabled) {
            interactionState.update {
                it.copy(chartId = screenState.value.rows.firstOrNull()?.quoteSymbol)
            }
        }
        updateSettings { it.copy(it.filters, it.sort, it.descending, !it.chartEnabled, it.grouped) }
        // Read after updateSettings, so the logged value is the new state.
        analyticsManager.logEvent(
            AnalyticsEvent.TOGGLE_MINI_CHART,
            mapOf("expanded" to settingsState.value.chartEnabled.toString()),
        )
    }

    /**
     * Selection and quotes are read when the coroutine runs, not when it is called. Selection is
     * exited even if nothing matched; if the use case throws, launchTask emits an error and
     * selection stays.
     */
    fun addSymbols(watchListId: String): Job {
        return launchTask {
            val selectedIds = interactionState.value.selectedIds
            val items = sourceState.value.data?.quotes?.filterIsInstance<QuoteItem>() ?: emptyList()
            val symbols = items
                .filter { it.uniqueKey() in selectedIds }
                .map { Symbol2(it.uniqueKey(), it.symbol, it.market, it.exchange) }
            if (symbols.isNotEmpty()) {
                addSymbolsUseCase.addItems(watchListId, symbols)
            }
            exitSelection()
        }
    }

    fun setDefaultWatchList(id: String): Job {
        return launchTask {
            exitSelection()
            interactionState.update { it.copy(expanded = emptySet()) }
            makeDefaultUseCase.setAsDefaultWatchList(id)
        }
    }

    fun removeMultipleSymbolsFromWatchListUse(): Job {
        return launchTask {
            // No data or no current watch list means nothing happens.
            val data = sourceState.value.data ?: return@launchTask
            val watchList = data.watchList ?: return@launchTask
            val ids = interactionState.value.selectedIds.toList()
            // Watch lists with the AllSymbols filter are skipped, and selection is exited only
            // after a removal that did not throw.
            if (watchList.filter !is SymbolFilter.AllSymbols && ids.isNotEmpty()) {
                removeSymbolsFromWatchListUseCase.removeSymbols(watchList.id, ids)
                analyticsManager.logEvent(
                    AnalyticsEvent.REMOVE_INSTRUMENT_FROM_WATCHLIST,
                    mapOf("number_of_instruments" to ids.size.toString()),
                )
                exitSelection()
            }
        }
    }

    fun removeSymbol(id: String, watchListId: String?): Job {
        return launchTask {
            val data = sourceState.value.data ?: return@launchTask
            val watchList = data.watchList ?: return@launchTask
            // Acts only when the given list is still the current one, so a call made for another
            // list does nothing.
            if (watchList.id == watchListId && watchList.filter !is SymbolFilter.AllSymbols) {
                removeSymbolsFromWatchListUseCase.removeSymbols(watchList.id, listOf(id))
            }
        }
    }

    fun deleteWatchList(id: String): Job {
        return launchTask {
            val watchList = watchListsState.value.firstOrNull { it.id == id }
            // An unknown id gives null, and null is not a SymbolList, so only existing SymbolList
            // watch lists get deleted.
            if (watchList?.filter !is SymbolFilter.SymbolList) return@launchTask
            deleteWatchListUseCase.removeWatchList(id)
            analyticsManager.logEvent(AnalyticsEvent.REMOVE_WATCHLIST, emptyMap<String, String>())
        }
    }

    /**
     * The draft is kept even when buildFilters returns null, so the sheet keeps its input while
     * settings stay unchanged.
     */
    fun applyFiltersFromSheet(draft: QuotesFilterDraft) {
        interactionState.update { it.copy(draft = draft) }
        val filters = draft.buildFilters() ?: return
        updateSettings { it.copy(filters, it.sort, it.descending, it.chartEnabled, it.grouped) }
    }

    fun applyDefaultFilters() {
        applyFiltersFromSheet(QuotesFilterDraft.from(QuotesFilters(null, null, null, null, null, null, null, 127, null)))
        clearFilterDraft()
    }

    fun openFilterDraft() {
        interactionState.update { it.copy(draft = QuotesFilterDraft.from(settingsState.value.filters)) }
    }

    fun clearFilterDraft() {
        interactionState.update { it.copy(draft = null) }
    }

    /**
     * The store is written after the update, so it always receives the transformed value.
     */
    private fun updateSettings(transform: (QuotesSettings) -> QuotesSettings) {
        settingsState.update { transform(it) }
        settingsStore.saveSettings(settingsState.value)
    }

    /**
     * Example: {a, b} toggled with b gives {a}; toggled with c gives {a, b, c}.
     */
    private fun <T> Set<T>.toggleInSet(item: T): Set<T> =
        if (contains(item)) this - item else this + item

    private fun observeWatchLists() {
        viewModelScope.launch {
            // combine does not drop repeated values, so a reloadState bump re-emits the same
            // active flag and flatMapLatest resubscribes. While hidden, the last lists are kept
            // because emptyFlow emits nothing.
            combine(activeState, reloadState) { active, _ -> active }
                .flatMapLatest { active ->
                    if (active) getWatchListsUseCase.observeWatchLists() else emptyFlow()
                }
                .collect { watchListsState.value = it }
        }
    }

    private fun observeSource() {
        viewModelScope.launch {
            // Each activation subscribes again; each emission replaces Source, clearing loading
            // and error, then starts any missing instrument lookups.
            activeState
                .flatMapLatest { active ->
                    if (active) quotesUseCase.observeWatchList(viewModelScope) else emptyFlow()
                }
                .collect { data ->
                    sourceState.value = Source(data = data, loading = false)
                    loadInstruments(data)
                }
        }
    }

    private fun observeProjection() {
        observeTableData()
        viewModelScope.launch {
            // Any change among the five inputs rebuilds the projection; the costly row work has
            // already happened in observeTableData.
            combine(
                tableDataState,
                sourceState,
                settingsState,
                interactionState,
                watchListsState,
            ) { tableData, source, settings, interaction, watchLists ->
                buildProjection(tableData, source, settings, interaction, watchLists)
            }.collect { applyProjection(it) }
        }
    }

    private fun observeTableData() {
        viewModelScope.launch {
            // flowOn moves the upstream, including buildTableData, to Dispatchers.Default. The
            // conflated buffer lets only the newest table reach a slow collector, and hiding the
            // screen cancels a build in progress.
            activeState
                .flatMapLatest { active ->
                    if (!active) {
                        emptyFlow()
                    } else {
                        combine(
                            sourceState,
                            combine(settingsState, interactionState, ::buildCriteria),
                            instrumentsState,
                        ) { source, criteria, instruments ->
                            TableRequest(source, criteria, instruments)
                        }.map { buildTableData(it) }
                    }
                }
                .flowOn(Dispatchers.Default)
                .buffer(Channel.CONFLATED)
                .collect { tableDataState.value = it }
        }
    }

    private fun observeChartRequests() {
        viewModelScope.launch {
            // A new request or a reload bump cancels the running loadChart. A null request leaves
            // chartState as it was.
            combine(chartRequestState, chartReloadState) { request, _ -> request }
                .collectLatest { request ->
                    if (request != null) {
                        loadChart(request)
                    }
                }
        }
    }

    /**
     * The exhaustive when in mapMarket shows two market categories, so the key is exchange ordinal
     * times 2 plus market ordinal: exchange 1 with market 0 gives 2, and exchange 0 with market 1
     * gives 1, so no two pairs collide.
     */
    private fun loadInstruments(data: WatchListData) {
        // One lookup per exchange and market pair.
        val keys = data.quotes.filterIsInstance<QuoteItem>()
            .distinctBy { it.exchange.ordinal * MarketCategory.entries.size + it.market.ordinal }
            .map { InstrumentKey(it.exchange, it.market) }
        for (key in keys) {
            // Skips pairs that already have a result, including empty ones until they are pruned,
            // and pairs whose lookup is still running.
            if (instrumentsState.value.containsKey(key)) continue
            if (instrumentJobs[key]?.isActive == true) continue
            instrumentJobs[key] = viewModelScope.launch {
                val instruments = try {
                    withContext(Dispatchers.IO) {
                        getExchangeInfoUseCase.getExchangeInfo(mapExchange(key.exchange), mapMarket(key.market))
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so hiding the screen stops the lookup; any other
                    // failure is stored as an empty map.
                    if (e is CancellationException) throw e
                    emptyMap()
                }
                // A result that arrives after the screen was hidden is discarded.
                if (activeState.value) {
                    instrumentsState.update { it + (key to instruments) }
                }
            }
        }
    }

    private suspend fun loadChart(request: ChartRequest) {
        coroutineScope {
            // Clears old candles at once so the previous symbol is not shown under the new
            // request.
            chartStateValue.value = QuotesChartState(request.symbol.id, request.interval, emptyList(), true, null)
            // Sets loading unless it is already set; it is cancelled on the first data so it
            // cannot mark loaded candles as loading again.
            val loadingJob = launch {
                chartStateValue.update { current ->
                    if (current.loading) current else QuotesChartState(current.symbolId, current.interval, current.candles, true, current.error)
                }
            }
            try {
                // The stream can emit more than once; each emission replaces the candles.
                getTradingChartDataStreamUseCase
                    .getStream(request.symbol, CandleInterval.valueOf(request.interval.name))
                    .collect { data ->
                        loadingJob.cancel()
                        onChartLoaded(request, data)
                    }
            } catch (e: Exception) {
                // Cancellation from collectLatest is rethrown; other failures show an error state.
                if (e is CancellationException) throw e
                onChartFailed(request)
            } finally {
                loadingJob.cancel()
            }
        }
    }

    private fun onChartLoaded(request: ChartRequest, data: KlineData) {
        // Data-class equality on symbol and interval; results for a request that is no longer
        // current are ignored.
        if (chartRequestState.value == request) {
            // Sorted by open time and trimmed to the newest 96, so a 200-candle response keeps
            // candles 105 through 200.
            chartStateValue.value = QuotesChartState(
                request.symbol.id,
                request.interval,
                data.kline.sortedBy(Kline::getOpenTime).takeLast(96),
                false,
                null,
            )
        }
    }

    private fun onChartFailed(request: ChartRequest) {
        if (chartRequestState.value == request) {
            chartStateValue.value = QuotesChartState(
                request.symbol.id,
                request.interval,
                emptyList(),
                false,
                errorMessage(),
            )
        }
    }

    private fun errorMessage(): String {
        return AppComponent.instance.getString(R.string.some_went_wrong)
    }

    /**
     * Gathers the settings and interaction fields that shape the rows. The chart flag, chart id,
     * selection and draft are left out.
     */
    private fun buildCriteria(settings: QuotesSettings, interaction: Interaction): TableCriteria {
        return TableCriteria(
            settings.filters,
            settings.sort,
            settings.descending,
            settings.grouped,
            interaction.search,
            interaction.expanded,
        )
    }

    private suspend fun buildTableData(request: TableRequest): TableData {
        val cache = HashMap<String, CachedItem>()
        // Captured so cancellation can be checked inside the timer.measure lambda.
        val context = coroutineContext
        val items = timer.measure {
            val symbols = request.source.data?.quotes?.filterIsInstance<QuoteItem>() ?: emptyList()
            symbols.map { symbol ->
                context.ensureActive()
                val id = symbol.uniqueKey()
                val info = request.instruments[InstrumentKey(symbol.exchange, symbol.market)]?.get(symbol.symbol)
                val previous = itemsCache[id]
                // A cached model is reused while its instrument info is unchanged. A changed quote
                // gets only a withQuote update, an unchanged quote keeps the same object, and new
                // or changed info builds a new model.
                val cached = if (previous != null && previous.info == info) {
                    if (previous.item.quote != symbol) {
                        CachedItem(previous.item.withQuote(symbol), info)
                    } else {
                        previous
                    }
                } else {
                    CachedItem(QuoteUtilsKt.toQuoteItem(symbol, info), info)
                }
                cached.item.resolveLabels()
                cache[id] = cached
                cached.item
            }
        }
        val criteria = request.criteria
        val eligible = QuoteUtilsKt.filterItems(items, criteria.filters, criteria.search)
        // QuotesSettings is rebuilt from the criteria with chartEnabled passed as false, so the
        // chart toggle is not an input to row building.
        val rows = QuoteUtilsKt.buildQuoteRows(
            eligible,
            QuotesSettings(
                criteria.filters,
                criteria.sort,
                criteria.descending,
                false,
                criteria.grouped,
            ),
            criteria.expanded,
        )
        // A build cancelled at this point does not replace itemsCache with partial results.
        context.ensureActive()
        itemsCache = cache
        val watchListId = request.source.data?.watchList?.id
        // Rows are tagged with their watch list id so buildProjection can spot tables built for
        // another list; eligible is keyed by quoteSymbol for the chart lookup, and the last
        // duplicate wins.
        return TableData(watchListId, rows, eligible.associateBy { it.quoteSymbol }, criteria)
    }

    private fun buildProjection(
        tableData: TableData,
        source: Source,
        settings: QuotesSettings,
        interaction: Interaction,
        watchLists: List<WatchList>,
    ): Projection {
        // After switching lists, the source can hold the new id while the table still holds the
        // old one. Rows are then hidden and, without an error, the screen shows loading.
        val matches = tableData.watchlistId == source.data?.watchList?.id
        val rows = tableData.rows.takeIf { matches } ?: emptyList()
        val chartItem = if (matches) {
            // Falls back to the first row when chartId is null or filtered out.
            tableData.eligible[interaction.chartId] ?: rows.firstOrNull()?.item
        } else {
            null
        }
        val state = QuotesScreenState(
            source.error == null && (source.loading || !matches),
            source.error,
            watchLists,
            source.data?.watchList,
            settings,
            interaction.search,
            rows.map { it.item },
            chartItem,
            interaction.selectionActive,
            interaction.selectedIds,
            interaction.draft,
        )
        return Projection(state, interaction)
    }

    private fun applyProjection(projection: Projection) {
        val state = projection.state
        val stateWatchListId = state.watchlist?.id
        val sourceWatchListId = sourceState.value.data?.watchList?.id
        // Projections built from outdated inputs are dropped.
        if (stateWatchListId == sourceWatchListId &&
            projection.interaction === interactionState.value &&
            state.settings === settingsState.value &&
            state.watchlists === watchListsState.value
        ) {
            screenStateValue.value = state
            val chartItem = state.chartItem
            // Saves the fallback choice into chartId; that interaction change produces one more
            // projection, which then matches.
            if (chartItem != null && chartItem.quoteSymbol != interactionState.value.chartId) {
                interactionState.update { it.copy(chartId = chartItem.quoteSymbol) }
            }
            // No chart request when the chart is off or no row exists; the interval comes from the
            // current interaction state.
            chartRequestState.value = chartItem
                ?.takeIf { state.settings.chartEnabled }
                ?.let {
                    ChartRequest(
                        Symbol2(it.quoteSymbol, it.quote.symbol, it.market, it.exchange),
                        interactionState.value.interval,
                    )
                }
        }
    }

    /**
     * Exhaustive over the three Exchange values, so a new value fails to compile until it is
     * mapped.
     */
    private fun mapExchange(exchange: Exchange): ConnectionType {
        return when (exchange) {
            Exchange.Binance -> ConnectionType.BYNANCE
            Exchange.ByBit -> ConnectionType.BYBIT
            Exchange.Telrevex -> ConnectionType.TELREVEX
        }
    }

    private fun mapMarket(market: MarketCategory): MarketType {
        return when (market) {
            MarketCategory.Spot -> MarketType.SPOT
            MarketCategory.Futures -> MarketType.FUTURES
        }
    }

    /**
     * Exceptions other than cancellation become an error message on events; cancellation still
     * propagates.
     */
    private fun launchTask(block: suspend () -> Unit): Job {
        return viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                eventsState.emit(errorMessage())
            }
        }
    }

    /**
     * The info is stored next to the model so buildTableData can detect changed instrument data.
     */
    private data class CachedItem(
        val item: QuoteRowModel,
        val info: ExchangeInstrumentInfo?,
    )

    private data class ChartRequest(
        val symbol: Symbol2,
        val interval: Timeframe,
    )

    /**
     * Identifies one instrument lookup and its entry in instrumentsState.
     */
    private data class InstrumentKey(val exchange: Exchange, val market: MarketCategory)

    /**
     * Screen state kept in memory only, except interval, which setChartInterval also writes to
     * Hawk.
     */
    private data class Interaction(
        val search: String = "",
        val chartId: String? = null,
        val expanded: Set<String> = emptySet(),
        val selectionActive: Boolean = false,
        val selectedIds: Set<String> = emptySet(),
        val draft: QuotesFilterDraft? = null,
        val interval: Timeframe = Timeframe.M1,
    )

    private data class Projection(
        val state: QuotesScreenState,
        val interaction: Interaction,
    )

    /**
     * Starts as loading with no data until the first watch list emission.
     */
    private data class Source(
        val data: WatchListData? = null,
        val loading: Boolean = true,
        val error: String? = null,
    )

    private data class TableCriteria(
        val filters: QuotesFilters,
        val sort: QuotesSort,
        val descending: Boolean,
        val grouped: Boolean,
        val search: String,
        val expanded: Set<String>,
    )

    /**
     * watchlistId records which watch list the rows were built for.
     */
    private data class TableData(
        val watchlistId: String? = null,
        val rows: List<QuoteTableRow> = emptyList(),
        val eligible: Map<String, QuoteRowModel> = emptyMap(),
        val criteria: TableCriteria? = null,
    )

    /**
     * One snapshot of all inputs to buildTableData, so a build always sees a consistent set of
     * inputs.
     */
    private data class TableRequest(
        val source: Source,
        val criteria: TableCriteria,
        val instruments: Map<InstrumentKey, Map<String, ExchangeInstrumentInfo>>,
    )
}
