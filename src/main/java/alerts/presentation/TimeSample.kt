package alerts.presentation

/**
 * One clock probe: the exchange's time at the probe and this device's elapsed-realtime clock at
 * that moment, both in milliseconds.
 */
data class TimeSample(
    val probeTimeMs: Long,
    val deviceMs: Long,
)
