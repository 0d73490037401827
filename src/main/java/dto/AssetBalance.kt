package dto

/** One asset's balance from a Binance account stream event (futures wallet balance or spot free amount). */
data class AssetBalance(val asset: String, val free: Double)
