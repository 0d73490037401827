package trading

import app.trading.PriceLevelSignal

/** What the price-level monitor (app.exchange.PriceLevelSync) reports: a level's signal fired, or the monitor stopped. */
sealed class PriceLevelEvent {
    /** The monitor stopped or failed and restarts; signals shown for it are stale. */
    object Stop : PriceLevelEvent()

    data class Signal(val signal: PriceLevelSignal) : PriceLevelEvent()
}
