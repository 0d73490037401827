/*
 * Links an account, a market kind and a symbol to one Settings value, which holds the selected
 * compression and amount alongside the lists of available choices. Percent-mode fields are
 * nullable and default to null.
 */
package com.syvaria.local

data class InstrumentSettings(
    val accountId: String,
    val market: Market,
    val symbol: String,
    val settings: Settings
) {
    enum class Market {
        SPOT,
        FUTURES
    }

    data class Settings(
        val selectedCompression: Int,
        val selectedAmountId: String,
        val availableAmounts: List<Amount>,
        val availableCompressions: List<Int>? = null,
        val compressionMode: CompressionMode? = null,
        val selectedCompressionPercent: Double? = null,
        val availableCompressionPercents: List<Double>? = null,
        val volumeLocked: Boolean = false,
        val compressionLocked: Boolean = false
    ) {
        /**
         * The empty companion object gives companion extension functions something to attach to.
         */
        companion object
    }
    /**
     * dollarValue and lotValue default to 0.0, and value defaults to null.
     */
    data class Amount(
        val id: String,
        val dollarValue: Double = 0.0,
        val lotValue: Double = 0.0,
        val type: AmountType,
        val value: Double? = null
    ) {
        enum class AmountType {
            LOT_SIZE,
            DOLLARS
        }
    }

    enum class CompressionMode {
        MULTIPLIER,
        PERCENT
    }
}
