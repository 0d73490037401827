/*
 * Drives the quotes screen. While the screen is visible, it collects a watch list from the quote
 * stream, subscribes to that list and loads a quote snapshot. It then maps the source, settings,
 * selection and snapshot into table data, keeping only results that still match the current state.
 * A separate pipeline loads chart candles for the current chart request and reports a timeout if
 * none arrive in time. All state lives in private MutableStateFlows: observeTable folds five of
 * them into the single QuotesUiState exposed as uiState, and chartState exposes the chart flow
 * directly.
 */
package com.syvaria.trading.ui.fragment.quotes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.trading.Interval
import app.trading.KlineData
import app.trading.WatchListData
import app.trading2.runCatchingIo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The opt-in is needed because flatMapLatest and mapLatest are marked ExperimentalCoroutinesApi.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class QuotesViewModel(
    private val quotesUseCase: QuotesUseCase,
    private val itemMapper: QuotesItemMapper,
    private val settingsStore: QuotesSettingsStore,
    private val chartRepository: QuotesChartRepository,
    private val quoteStream: QuoteStreamSubscriber,
    private val allWatchListName: String,
) : ViewModel() {

    /**
     * Read from settingsStore once, at construction.
     */
    private val criteriaState = MutableStateFlow(settingsStore.load())
    /**
     * Starts as loading with no watch list, so the UI reports loading until the first watch list
     * or error arrives.
     */
    private val sourceState = MutableStateFlow(
        Source(
            watchList = null,
            loading = true,
            allWatchListName = allWatchListName,
        ),
    )
    /**
     * Holds the last table that passed the staleness checks in observeTableData.
     */
    private val tableDataState = MutableStateFlow(TableData.empty())
    private val viewState = MutableStateFlow(QuotesChartState())
    /**
     * Holds the current selection and chart interval.
     */
    private val session = MutableStateFlow(Interaction())
    /**
     * Stays false until setVisible(true). While false, the watch list subscription is cancelled
     * and finished tables are dropped.
     */
    private val visibleState = MutableStateFlow(false)
    /**
     * Combined into both the watch list and chart pipelines, so any new value restarts both.
     */
    private val reloadTrigger = MutableStateFlow(0)
    /**
     * Null means no chart is requested.
     */
    private val chartRequestState = MutableStateFlow<ChartRequest?>(null)
    private val itemsState = MutableStateFlow<List<FxQuoteUi.QuotesItem>>(emptyList())
    private val snapshotState = MutableStateFlow<Map<String, QuoteSnapshot>>(emptyMap())

    /**
     * Seeded from the initial values of its source flows, so uiState has a value before
     * observeTable's first combine emission.
     */
    private val uiStateFlow = MutableStateFlow(
        QuotesUiState(
            table = tableDataState.value,
            source = sourceState.value,
            settings = criteriaState.value,
            interaction = session.value,
            items = itemsState.value,
        ),
    )
    val uiState: StateFlow<QuotesUiState> = uiStateFlow.asStateFlow()
    val chartState: StateFlow<QuotesChartState> = viewState

    /**
     * Each observer launches its own coroutine in viewModelScope, so they run until the ViewModel
     * is cleared.
     */
    init {
        observeWatchList()
        observeChartRequests()
        observeTableData()
        observeTable()
    }

    fun setVisible(visible: Boolean) {
        visibleState.value = visible
    }

    fun clearSelectedIds() {
        session.update { state ->
            state.copy(
                selectedInstrumentId = null,
                selectedIds = emptySet(),
            )
        }
        // Setting this to null makes observeChartRequests reset the chart state. The reset keeps
        // the session's chartInterval, because copy above leaves that field unchanged.
        chartRequestState.value = null
    }

    private fun observeWatchList() {
        viewModelScope.launch {
            // The reload value is ignored here. A new value still re-emits visible, which makes
            // flatMapLatest resubscribe.
            combine(visibleState, reloadTrigger) { visible, _ -> visible }
                .flatMapLatest { visible ->
                    if (!visible) {
                        // Emits nothing, so sourceState keeps its last value while the screen is
                        // hidden.
                        emptyFlow()
                    } else {
                        // flowOn moves the watchList collection and the map onto IO. catch sits
                        // after flowOn, so it handles errors from both.
                        quoteStream.watchList(viewModelScope)
                            .map { watchList ->
                                Source(
                                    watchList = watchList,
                                    loading = false,
                                    allWatchListName = allWatchListName,
                                )
                            }
                            .flowOn(Dispatchers.IO)
                            .catch { e ->
                                if (e is CancellationException) throw e
                                // An error becomes a non-loading Source with no watch list.
                                // Cancellation is rethrown instead, so flatMapLatest can still
                                // cancel this flow.
                                emit(Source(loading = false, allWatchListName = allWatchListName))
                            }
                    }
                }
                .collect { source ->
                    val previousId = sourceState.value.watchList?.activeSocket?.id
                    val nextId = source.watchList?.activeSocket?.id
                    if (previousId != nextId) {
                        clearSelectedIds()
                    }
                    sourceState.value = source
                    // A source with no watch list triggers no subscribe call and no snapshot load.
                    source.watchList?.let { consumeWatchList(it) }
                }
        }
    }

    /**
     * Runs once per watch list emission. Each call subscribes and starts its own snapshot load in
     * a new coroutine.
     */
    private fun consumeWatchList(watchList: WatchListData) {
        quoteStream.subscribe(watchList)
        viewModelScope.launch {
            // criteriaState is read once here, so a later settings change alone does not reload
            // the snapshot.
            snapshotState.value = loadSnapshot(SnapshotRequest(watchList, criteriaState.value))
        }
    }

    private suspend fun loadSnapshot(request: SnapshotRequest): Map<String, QuoteSnapshot> =
        withContext(Dispatchers.IO) {
            // When runCatchingIo yields null, the snapshot becomes an empty map instead of an
            // error.
            runCatchingIo {
                quotesUseCase.snapshot(instrumentsOf(request.watchList), fieldsOf(request.settings))
            } ?: emptyMap()
        }

    private fun instrumentsOf(watchList: WatchListData) = itemMapper.instruments(watchList)

    private fun fieldsOf(settings: QuotesSettings) = itemMapper.fields(settings)

    private fun observeChartRequests() {
        viewModelScope.launch {
            // collectLatest cancels an in-flight loadChart as soon as the request or reloadTrigger
            // changes.
            combine(chartRequestState, reloadTrigger) { request, _ -> request }
                .collectLatest { request ->
                    if (request == null) {
                        viewState.value = QuotesChartState(interval = session.value.chartInterval)
                    } else {
                        loadChart(request)
                    }
                }
        }
    }

    private suspend fun loadChart(request: ChartRequest) {
        // coroutineScope returns only when the candle collection ends and the timeout job has
        // finished or been cancelled. If the flow completes without emitting, the timeout still
        // fires.
        coroutineScope {
            // Reports a timeout unless candles arrive within 15 seconds.
            val timeout = launch {
                delay(15_000L)
                onChartTimeout(request)
            }
            // Every emission replaces the chart state. Example: if the first candles arrive at 16
            // s, the timeout state is shown from 15 s and is then overwritten by the data.
            chartRepository.candles(request).collect { data ->
                timeout.cancel()
                onChartLoaded(request, data)
            }
        }
    }

    private fun onChartLoaded(request: ChartRequest, data: KlineData) {
        viewState.value = QuotesChartState(interval = request.interval, data = data)
    }

    private fun onChartTimeout(request: ChartRequest) {
        viewState.value = QuotesChartState(interval = request.interval, timedOut = true)
    }

    private fun observeTableData() {
        viewModelScope.launch {
            // The nested combine turns the settings and session into one TableCriteria, so the
            // mapper sees the same criteria the later check compares against.
            combine(
                sourceState,
                combine(criteriaState, session, ::tableCriteria),
                snapshotState,
            ) { source, criteria, snapshot -> TableInput(source, criteria, snapshot) }
                .mapLatest { input -> itemMapper.table(input) }
                .collect { table ->
                    // Drops results computed for a watch list or criteria that are no longer current.
                    if (visibleState.value) {
                        // Example: a table built for socket "a" is discarded once the active
                        // socket is "b".
                        if (table.watchlistId == sourceState.value.watchList?.activeSocket?.id) {
                            // Relies on data class equality of TableCriteria, which covers the
                            // settings and selectedIds.
                            if (table.criteria == tableCriteria(criteriaState.value, session.value)) {
                                tableDataState.value = table
                            }
                        }
                    }
                }
        }
    }

    /**
     * Leaves out selectedInstrumentId and chartInterval, so changes to those never mark a table as
     * stale.
     */
    private fun tableCriteria(settings: QuotesSettings, interaction: Interaction): TableCriteria =
        TableCriteria(settings = settings, selectedIds = interaction.selectedIds)

    private fun observeTable() {
        viewModelScope.launch {
            // Any change in the five flows produces a new QuotesUiState.
            combine(
                tableDataState,
                sourceState,
                criteriaState,
                session,
                itemsState,
            ) { table, source, criteria, interaction, items ->
                updates(table, source, criteria, interaction, items)
            }.collect { state -> publish(state) }
        }
    }

    /**
     * Only assembles the state and changes nothing.
     */
    private fun updates(
        base: TableData,
        source: Source,
        criteria: QuotesSettings,
        interaction: Interaction,
        instruments: List<FxQuoteUi.QuotesItem>,
    ): QuotesUiState {
        return QuotesUiState(
            table = base,
            source = source,
            settings = criteria,
            interaction = interaction,
            items = instruments,
        )
    }

    private fun publish(state: QuotesUiState) {
        uiStateFlow.value = state
    }

    /**
     * Part of data class equality, so re-setting an equal request into chartRequestState does not
     * reload the chart.
     */
    data class ChartRequest(
        val key: InstrumentKey,
        val interval: Interval,
        val ohlc: Boolean,
    )

    data class InstrumentKey(val exchange: Int, val market: Int)

    data class SnapshotRequest(
        val watchList: WatchListData,
        val settings: QuotesSettings,
    )

    data class Interaction(
        val selectedInstrumentId: String? = null,
        val selectedIds: Set<String> = emptySet(),
        val chartInterval: Interval? = null,
    )

    /**
     * allWatchListName is copied into every Source this class builds.
     */
    data class Source(
        val watchList: WatchListData? = null,
        val loading: Boolean,
        val allWatchListName: String? = null,
    )

    data class TableCriteria(
        val settings: QuotesSettings,
        val selectedIds: Set<String>,
    )

    data class TableInput(
        val source: Source,
        val criteria: TableCriteria,
        val snapshot: Map<String, QuoteSnapshot>,
    )

    data class TableData(
        val criteria: TableCriteria?,
        val watchlistId: String?,
        val rows: List<FxQuoteUi.QuotesItem>,
    ) {
        companion object {
            /**
             * The null criteria and id of the empty table are its starting values.
             */
            fun empty() = TableData(criteria = null, watchlistId = null, rows = emptyList())
        }
    }

    data class QuotesUiState(
        val table: TableData,
        val source: Source,
        val settings: QuotesSettings,
        val interaction: Interaction,
        val items: List<FxQuoteUi.QuotesItem>,
    )
}
