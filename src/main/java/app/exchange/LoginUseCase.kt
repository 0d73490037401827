/*
 * Forwards user id, password and app version, in that order, to the client's suspend call and
 * returns its result.
 */
package app.exchange

import app.trading.LoginSuccessResult
import trading.api.OrderCancelClient

class LoginUseCase(private val loginRepository: OrderCancelClient) {

    suspend fun login(userId: String, password: String, applicationVersion: String): LoginSuccessResult =
        loginRepository.cancelOrderForSymbol(userId, password, applicationVersion)
}
