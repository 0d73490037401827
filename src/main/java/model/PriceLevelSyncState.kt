package model

import app.trading.PriceLevelSynchronizationFailure

/** A price level's activation by the monitor failed, or a later one went through again. */
sealed class PriceLevelSyncState {
    data class Failed(val failure: PriceLevelSynchronizationFailure) : PriceLevelSyncState()

    object Recovered : PriceLevelSyncState()
}
