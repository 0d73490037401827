/*
 * Declares one suspending call that takes two keys and a version and returns UpdateInfo2.
 */
package trading.api

import app.trading.UpdateInfo2

interface TriggerOrderClient {
    suspend fun cancelTriggerOrder(apiKey: String, secretKey: String, currentVersion: String): UpdateInfo2
}
