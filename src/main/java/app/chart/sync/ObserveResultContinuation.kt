/*
 * Returns the spot holding's value only while the controller reports the request as synced for the
 * given account, and null otherwise.
 */
package app.chart.sync

import app.trading.AccountData2

class ObserveResultContinuation(
    private val self: ChartSyncController,
    private val request: ChartSyncController.SyncRequest,
    private val customLeverage: AccountData2,
) {
    suspend operator fun invoke(
        instant: SpotHolding,
    ): Long? {
        if (!self.isSynced(request, customLeverage)) {
            return null
        }
        return instant.value
    }
}
