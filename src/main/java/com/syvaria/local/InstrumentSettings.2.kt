/*
 * Converts instrument settings between the stored InstrumentSettings form and the
 * InstrumentSettings2 model, in both directions. Reading goes through toClean, which fills gaps
 * and normalizes. Writing goes through toDataSettings, which normalizes before copying fields out.
 * Amounts, amount types, compression modes and markets each have a matching pair of mappers, so a
 * change to one side needs its counterpart updated.
 */
package com.syvaria.local

import app.trading.InstrumentSettings2
import app.trading.MarketType

/**
 * Maps stored settings to InstrumentSettings2. Null compression fields take their values from
 * InstrumentSettings2.createDefault(), and the result is passed through normalized().
 */
fun InstrumentSettings.Settings.toClean(): InstrumentSettings2 {
    // Built on every call, but a default is only used where the matching stored field is null,
    // because the elvis operator evaluates its right side only then.
    val defaults = InstrumentSettings2.createDefault()
    return InstrumentSettings2(
        selectedCompression,
        selectedAmountId,
        availableAmounts.map { it.toClean() },
        availableCompressions ?: defaults.availableCompressions,
        compressionMode?.toClean() ?: defaults.compressionMode,
        selectedCompressionPercent
            ?: defaults.selectedCompressionPercent,
        availableCompressionPercents
            ?: defaults.availableCompressionPercents,
        volumeLocked,
        compressionLocked
    ).normalized()
}

fun InstrumentSettings.Amount.toClean(): InstrumentSettings2.Amount = InstrumentSettings2.Amount(
    id,
    when {
        // A nonzero dollarValue wins; otherwise a DOLLARS amount with a non-null value uses value.
        // For example, dollarValue 0.0, type DOLLARS and value 50.0 gives 50.0, while LOT_SIZE
        // with the same numbers keeps 0.0.
        dollarValue != 0.0 -> dollarValue
        type == InstrumentSettings.Amount.AmountType.DOLLARS && value != null -> value
        else -> dollarValue
    },
    when {
        // Same rule for lots: with lotValue 0.0, type LOT_SIZE and value 2.0, the result is 2.0.
        lotValue != 0.0 -> lotValue
        type == InstrumentSettings.Amount.AmountType.LOT_SIZE && value != null -> value
        else -> lotValue
    },
    type.toClean()
)

fun InstrumentSettings.Amount.AmountType.toClean(): InstrumentSettings2.Amount.AmountType {
    // Exhaustive when over the enum, so adding a constant on either side fails compilation until
    // it is mapped here.
    return when (this) {
        InstrumentSettings.Amount.AmountType.LOT_SIZE -> InstrumentSettings2.Amount.AmountType.LOT_SIZE
        InstrumentSettings.Amount.AmountType.DOLLARS -> InstrumentSettings2.Amount.AmountType.DOLLARS
    }
}

fun InstrumentSettings.CompressionMode.toClean(): InstrumentSettings2.CompressionMode {
    return when (this) {
        InstrumentSettings.CompressionMode.MULTIPLIER -> InstrumentSettings2.CompressionMode.MULTIPLIER
        InstrumentSettings.CompressionMode.PERCENT -> InstrumentSettings2.CompressionMode.PERCENT
    }
}

/**
 * Despite its name, defaults is this object normalized, not InstrumentSettings2.createDefault(). Stored
 * settings therefore always hold the normalized form.
 */
fun InstrumentSettings2.toDataSettings(): InstrumentSettings.Settings {
    val defaults = normalized()
    return InstrumentSettings.Settings(
        selectedCompression = defaults.selectedCompression,
        selectedAmountId = defaults.selectedAmountId,
        availableAmounts = defaults.availableAmounts.map { it.toData() },
        availableCompressions = defaults.availableCompressions,
        compressionMode = defaults.compressionMode.toData(),
        selectedCompressionPercent = defaults.selectedCompressionPercent,
        availableCompressionPercents = defaults.availableCompressionPercents,
        volumeLocked = defaults.volumeLocked,
        compressionLocked = defaults.compressionLocked
    )
}

/**
 * Writes dollarValue, lotValue and value together; reading back through toClean prefers the
 * nonzero dollarValue or lotValue over value.
 */
fun InstrumentSettings2.Amount.toData(): InstrumentSettings.Amount = InstrumentSettings.Amount(
    id = id,
    dollarValue = dollarValue,
    lotValue = lotValue,
    type = type.toData(),
    value = value
)

fun InstrumentSettings2.Amount.AmountType.toData(): InstrumentSettings.Amount.AmountType {
    return when (this) {
        InstrumentSettings2.Amount.AmountType.LOT_SIZE -> InstrumentSettings.Amount.AmountType.LOT_SIZE
        InstrumentSettings2.Amount.AmountType.DOLLARS -> InstrumentSettings.Amount.AmountType.DOLLARS
    }
}

fun InstrumentSettings2.CompressionMode.toData(): InstrumentSettings.CompressionMode {
    return when (this) {
        InstrumentSettings2.CompressionMode.MULTIPLIER -> InstrumentSettings.CompressionMode.MULTIPLIER
        InstrumentSettings2.CompressionMode.PERCENT -> InstrumentSettings.CompressionMode.PERCENT
    }
}

/**
 * Inverse of the Market mapping below; keep both in step.
 */
fun MarketType.toData(): InstrumentSettings.Market = when (this) {
    MarketType.SPOT -> InstrumentSettings.Market.SPOT
    MarketType.FUTURES -> InstrumentSettings.Market.FUTURES
}

fun InstrumentSettings.Market.toClean(): MarketType = when (this) {
    InstrumentSettings.Market.SPOT -> MarketType.SPOT
    InstrumentSettings.Market.FUTURES -> MarketType.FUTURES
}
