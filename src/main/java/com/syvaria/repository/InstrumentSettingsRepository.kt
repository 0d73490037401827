/*
 * Stores per-instrument trading settings through a DAO and exposes them as InstrumentSettings2
 * values. Two reserved rows, keyed by sentinel account, market and symbol, hold global volume and
 * global compression settings. submitTransfer and confirmTransfer each write one global row and
 * then, in the same transaction block, push the new values into every ordinary row whose matching
 * lock flag is off. The observe methods wrap DAO flows in small adapters that convert each stored
 * row with toClean and pass null through when the row is absent.
 */
package com.syvaria.repository

import app.account.InstrumentSettingsDao
import app.account.Transactor
import app.trading.InstrumentSettings2
import app.trading.MarketType
import com.syvaria.local.InstrumentSettings
import com.syvaria.local.toClean
import com.syvaria.local.toData
import com.syvaria.local.toDataSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import trading.api.TransferClient

class InstrumentSettingsRepository(
    private val settingsDao: InstrumentSettingsDao,
    private val transactionRunner: Transactor,
) : TransferClient {

    /**
     * The input is normalized once, so the global compression row and each per-instrument update
     * are built from the same values.
     */
    override suspend fun submitTransfer(tradingSettings: InstrumentSettings2) {
        val newSettings = tradingSettings.normalized()
        val compressionSettings = InstrumentSettings(
            accountId = COMPRESSION_ACCOUNT_ID,
            market = COMPRESSION_MARKET,
            symbol = COMPRESSION_SYMBOL,
            settings = InstrumentSettings2.copyDefault(newSettings, 0, null, null, null, null, 0.0, null, false, false, 255, null).toDataSettings()
        )

        // The global save, the load and the rewrites all run inside one runInTransaction block
        // rather than as separate DAO calls.
        transactionRunner.runInTransaction {
            settingsDao.saveSettings(compressionSettings)

            // Apply the new global settings to every instrument whose compression is not locked
            val targets = settingsDao.loadAllSettings().filter { settings ->
                !isGlobalSettings(settings)
            }.mapNotNull { settings ->
                val settings2 = settings.settings.toClean()
                // Returning null makes mapNotNull skip the row, so a locked instrument keeps its
                // own compression values and is not saved again.
                if (settings2.compressionLocked) {
                    null
                } else {
                    // copy keeps accountId, market and symbol, so saveSettings writes back to the
                    // same instrument's row.
                    settings.copy(
                        settings = settings2
                            .withCompressionWithoutMode(newSettings)
                            .toDataSettings()
                    )
                }
            }

            if (targets.isNotEmpty()) {
                targets.forEach { settingsDao.saveSettings(it) }
            }
        }
    }

    /**
     * Same sequence as submitTransfer, but for the volume row: it saves the global volume row,
     * then applies amounts from newSettings through withAmountsFrom to each non-global row whose
     * volumeLocked is false.
     */
    override suspend fun confirmTransfer(tradingSettings: InstrumentSettings2) {
        val newSettings = tradingSettings.normalized()
        val compressionSettings = InstrumentSettings(
            accountId = VOLUME_ACCOUNT_ID,
            market = VOLUME_MARKET,
            symbol = VOLUME_SYMBOL,
            settings = InstrumentSettings2.copyDefault(newSettings, 0, null, null, null, null, 0.0, null, false, false, 383, null).toDataSettings()
        )

        transactionRunner.runInTransaction {
            settingsDao.saveSettings(compressionSettings)

            // Apply the new global settings to every instrument whose volume is not locked
            val targets = settingsDao.loadAllSettings().filter { settings ->
                !isGlobalSettings(settings)
            }.mapNotNull { settings ->
                val settings2 = settings.settings.toClean()
                // volumeLocked is checked separately from compressionLocked, so an instrument can
                // take new volume while its compression stays locked, or the reverse.
                if (settings2.volumeLocked) {
                    null
                } else {
                    settings.copy(
                        settings = settings2
                            .withAmountsFrom(newSettings, false)
                            .toDataSettings()
                    )
                }
            }

            if (targets.isNotEmpty()) {
                targets.forEach { settingsDao.saveSettings(it) }
            }
        }
    }

    /**
     * Emits what observeSettings reports for the global volume row, converted with toClean; an
     * absent row arrives as null.
     */
    override fun observeTransfers(): Flow<InstrumentSettings2?> {
        return VolumeSettingsFlow(
            settingsDao.observeSettings(VOLUME_ACCOUNT_ID, VOLUME_MARKET, VOLUME_SYMBOL)
        )
    }

    /**
     * Writes one instrument's settings directly, with no lock checks and no runInTransaction; the
     * market is converted with toData before storage.
     */
    override suspend fun createTransfer(
        accountId: String,
        market: MarketType,
        symbol: String,
        transferSettings: InstrumentSettings2
    ) {
        settingsDao.saveSettings(
            InstrumentSettings(
                accountId = accountId,
                market = market.toData(),
                symbol = symbol,
                settings = transferSettings.toDataSettings()
            )
        )
    }

    override fun observeTransferStatus(
        accountId: String,
        market: MarketType,
        symbol: String
    ): Flow<InstrumentSettings2?> {
        return AccountSettingsFlow(settingsDao.observeSettings(accountId, market.toData(), symbol))
    }

    /**
     * Observes the global compression row that submitTransfer writes.
     */
    override fun observeTransferHistory(): Flow<InstrumentSettings2?> {
        return CompressionSettingsFlow(
            settingsDao.observeSettings(COMPRESSION_ACCOUNT_ID, COMPRESSION_MARKET, COMPRESSION_SYMBOL)
        )
    }

    private fun isVolumeSettings(settings: InstrumentSettings): Boolean {
        return settings.accountId == VOLUME_ACCOUNT_ID &&
            settings.market == VOLUME_MARKET &&
            settings.symbol == VOLUME_SYMBOL
    }

    private fun isCompressionSettings(settings: InstrumentSettings): Boolean {
        return settings.accountId == COMPRESSION_ACCOUNT_ID &&
            settings.market == COMPRESSION_MARKET &&
            settings.symbol == COMPRESSION_SYMBOL
    }

    /**
     * A row counts as global only when all three of accountId, market and symbol match one of the
     * sentinel sets.
     */
    private fun isGlobalSettings(settings: InstrumentSettings): Boolean {
        return isVolumeSettings(settings) || isCompressionSettings(settings)
    }

    /**
     * collect subscribes to upstream on each collection and forwards every row through the
     * collector below, so the DAO flow is not collected until a downstream collector starts.
     */
    private class VolumeSettingsFlow(
        private val upstream: Flow<InstrumentSettings?>
    ) : Flow<InstrumentSettings2?> {
        override suspend fun collect(collector: FlowCollector<InstrumentSettings2?>) {
            upstream.collect(VolumeSettingsCollector(collector))
        }
    }

    private class VolumeSettingsCollector(
        private val downstream: FlowCollector<InstrumentSettings2?>
    ) : FlowCollector<InstrumentSettings?> {
        override suspend fun emit(value: InstrumentSettings?) {
            // A missing row yields null downstream rather than failing.
            downstream.emit(value?.settings?.toClean())
        }
    }

    private class AccountSettingsFlow(
        private val upstream: Flow<InstrumentSettings?>
    ) : Flow<InstrumentSettings2?> {
        override suspend fun collect(collector: FlowCollector<InstrumentSettings2?>) {
            upstream.collect(AccountSettingsCollector(collector))
        }
    }

    private class AccountSettingsCollector(
        private val downstream: FlowCollector<InstrumentSettings2?>
    ) : FlowCollector<InstrumentSettings?> {
        override suspend fun emit(value: InstrumentSettings?) {
            downstream.emit(value?.settings?.toClean())
        }
    }

    private class CompressionSettingsFlow(
        private val upstream: Flow<InstrumentSettings?>
    ) : Flow<InstrumentSettings2?> {
        override suspend fun collect(collector: FlowCollector<InstrumentSettings2?>) {
            upstream.collect(CompressionSettingsCollector(collector))
        }
    }

    private class CompressionSettingsCollector(
        private val downstream: FlowCollector<InstrumentSettings2?>
    ) : FlowCollector<InstrumentSettings?> {
        override suspend fun emit(value: InstrumentSettings?) {
            downstream.emit(value?.settings?.toClean())
        }
    }

    companion object {
        /**
         * Reserved keys for the global volume row; an instrument stored under these same three
         * values would be treated as global and skipped by the update loops.
         */
        private const val VOLUME_ACCOUNT_ID = "__global_volume_settings__"
        private val VOLUME_MARKET = InstrumentSettings.Market.SPOT
        private const val VOLUME_SYMBOL = "__global_volume_settings__"
        private const val COMPRESSION_ACCOUNT_ID = "__global_compression_settings__"
        /**
         * Both global rows share one market, so only their account id and symbol tell them apart.
         */
        private val COMPRESSION_MARKET = VOLUME_MARKET
        private const val COMPRESSION_SYMBOL = "__global_compression_settings__"
    }
}
