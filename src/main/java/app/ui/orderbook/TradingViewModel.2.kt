/*
 * Holds the suspend callables, jobs and collector that TradingViewModel runs from its flows and
 * coroutines. Each job reads the view model's state, calls one service and writes its result back
 * through view-model methods. Most of them first check that their result is still current: a route
 * or connection id captured when the job was built must still match the view model's value, or the
 * session id and route must match those recorded with a pending interval. Otherwise they return
 * without writing anything.
 */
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

    private class CombineFlagsTransform : suspend (Boolean, Map<*, *>, SessionState) -> Boolean {
        /**
         * Only the first flag decides the result; the expired map and the session state never
         * change it.
         */
        override suspend fun invoke(hasChartServer: Boolean, expiredMap: Map<*, *>, sessionState: SessionState): Boolean {
            return hasChartServer
        }
    }

    private class HasSessionCheck : suspend (SessionState) -> Boolean {
        override suspend fun invoke(state: SessionState): Boolean {
            // Any other session state gives false.
            return state is SessionState.LoggedIn || state is SessionState.Restored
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
            // The block saves the chart settings and onComplete then refreshes stateHolder. The
            // sixth argument is true as soon as any one holds: price-level sync is off, cross
            // margin is off, or there is no chart push.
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
            // Without a connection the route's own market enum is used; with one, the trading
            // service loads it. A null from either branch ends the job without touching the
            // volume.
            val routeLocalElement = if (route.connectionId == null) {
                route.toMarketEnum()
            } else {
                this.viewModel.tradingService.loadRouteState(this.route)
            } ?: return
            // A failed lookup becomes a null step instead of ending the job, so setCustomVolume
            // still runs, with null.
            val quantityStep = try {
                this.viewModel.symbolInfo.fetchRecords(this.route.symbol, routeLocalElement, this.route.market)?.step
            } catch (e: Exception) {
                null
            }
            // The route changed while this job was suspended, so its step belongs to an older
            // route and is dropped.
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
            // True only for a seconds interval while trading is not allowed; such an interval goes
            // to handleSecondsInterval instead of setChartInterval.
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
            // The pending interval is read, then cleared. It is selected again only if it was
            // still pending and was recorded for the current session id and the current route.
            if (this.viewModel.orderConfig.refreshOrderBook()) {
                val pendingInterval = this.viewModel.pendingInterval
                this.viewModel.setSelectedInterval(null)
                if (pendingInterval != null && this.viewModel.intervalPending && this.viewModel.orderConfig.sessionId() == this.viewModel.pendingAt && this.viewModel.currentRoute == this.viewModel.pendingRoute) {
                    this.viewModel.selectInterval(pendingInterval)
                }
            }
        }

        override suspend fun emit(value: SessionState) = this.handleState(value)
    }

}
