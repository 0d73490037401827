package app.trading

/**
 * Outcome of loading a symbol's leverage limits; only Success carries them, and they may be
 * missing. A provider without futures leverage answers UnsupportedFeatureException, returned as a
 * value (LeverageClient.rejectLeverage), not thrown.
 */
sealed class LeverageLimitsResult {
    data class Success(val leverageLimits: SymbolLeverageState?) : LeverageLimitsResult()

    data class UnsupportedFeatureException(val message: String) : LeverageLimitsResult()
}
