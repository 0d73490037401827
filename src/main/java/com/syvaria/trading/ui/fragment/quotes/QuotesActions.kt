package com.syvaria.trading.ui.fragment.quotes

import app.trading.Exchange
import app.trading.MarketCategory

/** What SelectQuotesViewModel asks its screen to do. */
sealed interface QuotesActions {
    /** Trading mode: the instrument picked for the dashboard. */
    data class InstrumentSelected(val exchange: Exchange, val market: MarketCategory, val symbol: String) : QuotesActions

    /** Watchlist mode: the instruments were added; the screen closes. */
    data object Close : QuotesActions
}
