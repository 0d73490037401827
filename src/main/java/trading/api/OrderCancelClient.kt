/*
 * Declares two suspending calls: one takes a key pair and returns a string, the other takes email,
 * password and app version.
 */
package trading.api

import app.trading.LoginSuccessResult

interface OrderCancelClient {
    suspend fun cancelOrder(apiKey: String, secretKey: String): String

    suspend fun cancelOrderForSymbol(email: String, password: String, applicationVersion: String): LoginSuccessResult
}
