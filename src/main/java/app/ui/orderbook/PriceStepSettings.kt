package app.ui.orderbook

import app.trading.InstrumentSettings2

/** The settings one compression step further in [direction] (see [PriceSteps.stepValue]). */
fun InstrumentSettings2.withPriceSteps(direction: Direction): InstrumentSettings2 = PriceSteps.stepValue(this, direction)
