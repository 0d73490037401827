package app.exchange

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import trading.api.CandleClient
import trading.api.ConnectionClient
import trading.api.LeverageClient

/**
 * Runs the refresh steps for all connected exchanges.
 */
class ExchangeSyncJob(
    private val binanceAccountRepo: LeverageClient,
    private val byBitAccountRepo: LeverageClient,
    private val binanceMarketRepo: CandleClient,
    private val byBitMarketRepo: CandleClient,
    private val notificationRepository: ConnectionClient,
    private val telrevexAccountRepo: LeverageClient ,
    private val telrevexMarketRepo: CandleClient,

    ) {

    /**
     * Runs every step in turn. A failing step does not stop the others; the
     * first failure is rethrown at the end with later ones added as suppressed.
     * Cancellation is rethrown at once.
     */
    suspend operator fun invoke() = withContext(Dispatchers.Default) {
        // Steps run one after another in this list order, on Dispatchers.Default.
        val steps = listOf<suspend () -> Unit>(
            { telrevexMarketRepo.clearCache() },
            { telrevexAccountRepo.getDefaultLeverageInfo() },
            { byBitMarketRepo.clearCache() },
            { binanceMarketRepo.clearCache() },
            { binanceAccountRepo.getDefaultLeverageInfo() },
            { byBitAccountRepo.getDefaultLeverageInfo() },
            { notificationRepository.disconnect() },
        )

        var firstError: Exception? = null
        steps.forEach { step ->
            try {
                step()
            } catch (e: CancellationException) {
                // Cancellation is not collected: it leaves at once and the remaining steps are
                // skipped.
                throw e
            } catch (e: Exception) {
                val existing = firstError
                // Only the first exception is kept as the one to throw. Later ones are attached to
                // it as suppressed, so none is lost.
                if (existing == null) firstError = e else existing.addSuppressed(e)
            }
        }
        // Nothing is thrown if every step succeeded.
        firstError?.let { throw it }
    }
}
