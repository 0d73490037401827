package app.trading

/**
 * Outcome of loading a symbol's leverage limits; only Success carries them, and they may be
 * missing.
 */
sealed class LeverageLimitsResult {
    data class Success(val leverageLimits: SymbolLeverageState?) : LeverageLimitsResult()
}
