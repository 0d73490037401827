/*
 * Fetches a snapshot and passes its apiKey, secretKey and userKey to cancelTriggerOrder, returning
 * that result, or UpdateInfo2(false) when there is no snapshot.
 */
package app.exchange

import app.trading.UpdateInfo2
import trading.api.TriggerOrderClient

class UserConfigLoader(
    private val userDataUseCase: SnapshotFetcher,
    private val configRepo: TriggerOrderClient
) {
    suspend fun loadUserConfig(userKey: String): UpdateInfo2 = userDataUseCase.fetchSnapshot()?.let { userData ->
            configRepo.cancelTriggerOrder(
                userData.apiKey,
                userData.secretKey,
                userKey
            )
        } ?: UpdateInfo2(false)

}
