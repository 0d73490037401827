/*
 * Holds user-limits state as a StateFlow with start, stop and invalidate controls; refreshState
 * suspends and returns UserLimits.
 */
package trading.api

import app.trading.UserLimits
import app.trading.UserLimitsState
import kotlinx.coroutines.flow.StateFlow

interface StateHolder {
    val state: StateFlow<UserLimitsState>

    fun invalidate()

    suspend fun refreshState(): UserLimits

    fun start()

    fun stop()
}
