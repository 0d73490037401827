package app.ui.orderbook

import alerts.presentation.CandleTimeframe
import alerts.presentation.TradingDashboardUiData
import app.chart.sync.TradingDashboardDataState
import app.levels.executeWithRetry
import app.quotes.QuoteStore
import app.tiers.ScreenStateFactory
import app.trading.ApiKeyExpirationInfo
import app.trading.Exchange
import app.trading.PriceLevelSyncState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import session.SessionState

class TradingViewModel {

    private class FilterMatchTransform : suspend (TradingDashboardRoute?, Map<String?, ApiKeyExpirationInfo>) -> ApiKeyExpirationInfo? {
        override suspend fun invoke(route: TradingDashboardRoute?, expiredKeys: Map<String?, ApiKeyExpirationInfo>): ApiKeyExpirationInfo? {
            // A null route gives null. The lookup key is the route's connectionId, which may
            // itself be null.
            return route?.let { expiredKeys[it.connectionId] }
        }
    }

    private class FilterAccountsTransform : suspend (TradingDashboardRoute?, QuoteStore.Snapshot) -> List<Exchange> {
        override suspend fun invoke(route: TradingDashboardRoute?, snapshots: QuoteStore.Snapshot): List<Exchange> {
            return if (route != null) {
                // Keeps every exchange on which the route's symbol resolves. Missing quotes are
                // treated as an empty list.
                Exchange.entries.filter { exchange ->
                    SymbolResolver.resolveSymbol(route, exchange, snapshots.quotes ?: emptyList()) != null
                }
            } else {
                emptyList()
            }
        }
    }

    private class CombineStateTransform(
        private val viewModel: TradingViewModel
    ) : suspend (
        TradingDashboardDataState,
        TradingDashboardRoute?,
        ActionState,
        DisplayState,
        Boolean
    ) -> TradingDashboardUiData {
        override suspend fun invoke(
            dashData: TradingDashboardDataState,
            activeRoute: TradingDashboardRoute?,
            appState: ActionState,
            displayState: DisplayState,
            currencyChanging: Boolean
        ): TradingDashboardUiData {
            // While a route is loading, the data state's route is never kept, so the active route
            // wins.
            val routeLoading = viewModel.isRouteLoading()
            // Keep the data state's route while it still describes the selected symbol and its key is not expired
            val currentRoute = dashData.route?.takeIf { dashRoute ->
                !routeLoading && dashRoute.connectionId == null && viewModel.tradingService.isCurrentRoute(dashRoute) &&
                    activeRoute?.symbol == dashRoute.symbol && activeRoute?.market == dashRoute.market &&
                    activeRoute?.exchange == dashRoute.exchange &&
                    activeRoute?.connectionId.let { it == null || !viewModel.expiredApiKeys.isExpired(it) }
            } ?: activeRoute ?: dashData.route ?: return TradingDashboardUiData.Companion.default
            // When the chosen route differs from the data state's route, data that belongs to
            // another route is dropped. If the data state had no route, its data is kept and only
            // the route is set. Otherwise everything starts from the default state, and only
            // accounts and openPositions carry over.
            val data = if (dashData.route != currentRoute) {
                if (dashData.route == null) dashData.copy(route = currentRoute)
                else {
                    TradingDashboardDataState.Companion.default.copy(
                        route = currentRoute,
                        accounts = dashData.accounts,
                        openPositions = dashData.openPositions
                    )
                }
            } else dashData
            return ScreenStateFactory.Companion.buildScreenState(
                currentRoute,
                data.orderBookData,
                data.position,
                data.spotHolding,
                data.leverage,
                appState.config,
                appState.alertErrorMessage,
                data.account,
                data.leverageConfig,
                appState.reduceOnly,
                appState.skipClosePositionConfirmation,
                displayState.showOrderBookInDollars,
                displayState.priceHighlightMode,
                displayState.showOrderBookMeasurements,
                displayState.orderSumMode,
                displayState.showOpenPositionsOnChart,
                displayState.keepSlTpOnCancelAll,
                displayState.showPositionAmountInDollars,
                displayState.showPositionPnlInPercent,
                (appState.closePositionEvent as? FetchState.Data)?.portion,
                data.chartData,
                data.quantityStep,
                displayState.selectedChartTimeInterval,
                data.priceChange,
                data.oppositeMarketRoute != null,
                data.accounts,
                data.openPositions,
                data.settings,
                currencyChanging
            )
        }
    }

    private class CombineFlagsTransform : suspend (Boolean, Map<*, *>, SessionState) -> Boolean {
        override suspend fun invoke(hasChartServer: Boolean, expiredMap: Map<*, *>, sessionState: SessionState): Boolean {
            // Only hasChartServer decides the result; the map and session state are ignored.
            return hasChartServer
        }
    }

    private class HasSessionCheck : suspend (SessionState) -> Boolean {
        override suspend fun invoke(state: SessionState): Boolean {
            // Both a fresh login and a restored session count as having a session.
            return state is SessionState.LoggedIn || state is SessionState.Restored
        }
    }

    private class DisplayErrorRef(
        private val viewModel: TradingViewModel
    ) : (String) -> Unit {
        override fun invoke(message: String) = displayError2(message)

        fun displayError2(message: String) {
            this.viewModel.displayError(message)
        }
    }

    private class SessionRefreshJob(
        private val showLoader: Boolean,
        private val viewModel: TradingViewModel,
        private val getSessionType: String?,
        private val getConnectionId: String?,
        private val getSubAccountUid: String?
    ) {
        suspend fun runSuspend(coroutineScope: CoroutineScope) {
            executeWithRetry(showLoader = showLoader, block = {
                val currentChartSignedInDropdown = viewModel.getSignalColor(showLoader)
                viewModel.saveChartSettings(
                    getSessionType,
                    getConnectionId,
                    showLoader,
                    getSubAccountUid,
                    currentChartSignedInDropdown,
                    !(viewModel.userLimits.syncState().value as PriceLevelSyncState).isEnabled() || !viewModel.isCrossMarginEnabled() || !viewModel.hasChartPush(),
                    viewModel.getChartSessionVolume()
                )
            }, onComplete = {
                viewModel.stateHolder.refreshState()
            })
        }
    }

    private class FetchAccountJob(
        private val viewModel: TradingViewModel,
        private val route: TradingDashboardRoute) {
        suspend fun runSuspend(coroutineScope: CoroutineScope) {
            val routeLocalElement = if (route.connectionId == null) {
                route.toMarketEnum()
            } else {
                this.viewModel.tradingService.loadRouteState(this.route)
            } ?: return
            // A failed fetch gives a null step, which is still passed to setCustomVolume.
            val quantityStep = try {
                this.viewModel.symbolInfo.fetchRecords(this.route.symbol, routeLocalElement, this.route.market)?.step
            } catch (e: Exception) {
                null
            }
            // The loads above suspend, so the route may have changed meanwhile. A stale result is
            // dropped instead of setting the step for another symbol.
            if (this.viewModel.currentRoute != this.route) return
            this.viewModel.setCustomVolume(quantityStep)
            this.viewModel.refreshVolumeValue()
        }
    }

    private class RefreshTimerJob(
        private val route: CandleTimeframe,
        private val viewModel: TradingViewModel,
        private val getConnectionId: Long) {
        suspend fun runSuspend(coroutineScope: CoroutineScope) {
            // This is true only for a seconds interval when checkTradingAllowed returns false. It
            // is computed before the staleness check below.
            val resolvedSymbol = this.route.domainInterval.isSeconds && !this.viewModel.checkTradingAllowed()
            // Skip the result when a newer request has been started meanwhile
            if (this.getConnectionId != this.viewModel.symbolInfoUseCase) {
                return
            }
            if (resolvedSymbol) {
                this.viewModel.handleSecondsInterval(this.route)
            } else {
                this.viewModel.setChartInterval(this.route)
            }
        }
    }

    private class AccountCollector(
        private val viewModel: TradingViewModel) : FlowCollector<SessionState> {
        suspend fun handleState(sessionState: SessionState) {
            if (this.viewModel.orderConfig.refreshOrderBook()) {
                // The pending interval is read before setSelectedInterval(null) runs.
                val pendingInterval = this.viewModel.pendingInterval
                this.viewModel.setSelectedInterval(null)
                // The interval is re-selected only if it is still flagged pending, the session id
                // matches pendingAt, and the route equals pendingRoute.
                if (pendingInterval != null && this.viewModel.intervalPending && this.viewModel.orderConfig.sessionId() == this.viewModel.pendingAt && this.viewModel.currentRoute == this.viewModel.pendingRoute) {
                    this.viewModel.selectInterval(pendingInterval)
                }
            }
        }

        override suspend fun emit(value: SessionState) = this.handleState(value)
    }

    private class StateCollector(
        private val viewModel: TradingViewModel) : FlowCollector<TradingDashboardUiData> {
        suspend fun handleResult(value: TradingDashboardUiData) {
            val currentRoute = this.viewModel.tradingService.getLeverageFlow().value.route
            // These are the same conditions CombineStateTransform uses to keep the data state's
            // route. Trading state is reset only when the adopted route actually differs.
            if (!this.viewModel.isRouteLoading() && currentRoute != null && currentRoute.connectionId == null && this.viewModel.tradingService.isCurrentRoute(currentRoute) && this.viewModel.routeState.value?.symbol == currentRoute.symbol && this.viewModel.routeState.value?.exchange == currentRoute.exchange && this.viewModel.routeState.value?.market == currentRoute.market) {
                if (this.viewModel.routeState.value != currentRoute) {
                    this.viewModel.resetTradingState()
                }
                this.viewModel.routeState.value = currentRoute
            }
            // Trading needs a route bound to a connection whose API key is not expired.
            val tradingEnabled = value.data.isEnabled && this.viewModel.orderConfig.isTradingEnabled() && currentRoute != null && currentRoute.connectionId != null && !this.viewModel.expiredApiKeys.isExpired(currentRoute.connectionId)
            val pendingOrder = this.viewModel.resolvePendingOrder()
            if (this.viewModel.pendingOrder != null && this.viewModel.pendingOrder != pendingOrder) {
                this.viewModel.clearCloseEvent()
            }
            // A pending close confirmation is cancelled when trading is disabled or the pending
            // order changed.
            if (this.viewModel.pendingCloseOrder != null && (!tradingEnabled || this.viewModel.pendingCloseOrder != pendingOrder)) {
                this.viewModel.resetCloseConfirm()
            }
            // ACCOUNT access is kept. Otherwise the tier is PUBLIC_AUTHENTICATED when
            // refreshOrderBook is true, else GUEST.
            this.viewModel.closePositionState.value = value.copy(data = value.data.copy(isEnabled = tradingEnabled), access = if (value.access == AccountTier.ACCOUNT) {
                value.access
            } else if (this.viewModel.orderConfig.refreshOrderBook()) {
                AccountTier.PUBLIC_AUTHENTICATED
            } else {
                AccountTier.GUEST
            })
            this.viewModel.tradingService.onStateUpdated()
        }

        override suspend fun emit(value: TradingDashboardUiData) = this.handleResult(value)
    }
}
