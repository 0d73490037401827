package trading.api

import com.domain.model.clean.PriceLevelSignalReceipt

/**
 * updateSettings takes the receipts map keyed by price-level id.
 */
interface SettingsClient {
    suspend fun getSettings(key: String): Map<String, PriceLevelSignalReceipt>

    suspend fun updateSettings(key: String, settings: Map<String, PriceLevelSignalReceipt>)
}
