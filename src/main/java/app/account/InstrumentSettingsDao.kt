/*
 * Storage access for per-instrument settings: load all, save or delete them, and observe the
 * settings of one account's market and symbol as a flow.
 */
package app.account

import com.syvaria.local.InstrumentSettings
import kotlinx.coroutines.flow.Flow

interface InstrumentSettingsDao {
    suspend fun deleteSettings(settings: List<InstrumentSettings>)

    suspend fun loadAllSettings(): List<InstrumentSettings>

    fun observeSettings(accountId: String, market: InstrumentSettings.Market, symbol: String): Flow<InstrumentSettings?>

    suspend fun saveSettings(instrumentSettings: InstrumentSettings): Long
}
