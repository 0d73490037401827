/*
 * Turns an account's current AccountOrders plus an authentication outcome into the next
 * AccountOrders and sets its connection state. An expired key throws. A rejection merges parsed
 * errors. Failure and completion mark it disconnected. Ready and Active restart account sync
 * through the gateway.
 */
package app.bybit.trading

import auth.AuthResult
import app.trading.AccountOrders
import app.trading.ConnectionState
import model.TradingAccount
import bybit.errors.AccountMerger
import bybit.errors.ResponseParser
import com.domain.exception.ApiKeyExpiredException
import com.google.gson.Gson

private class StatusMapLambda(
        private val gateway: BybitTradingGateway,
        private val account: TradingAccount,
        private val gson: Gson
) : suspend (AccountOrders, AuthResult) -> AccountOrders {

    override suspend operator fun invoke(result: AccountOrders, status: AuthResult) = when (status) {
        is AuthResult.ExpiredKey -> throw ApiKeyExpiredException(status.message, code = status.code)
        is AuthResult.Rejected -> {
            val parsed  = ResponseParser.parseErrors(status.body, gson)
            // If the body yields no errors, the incoming result is used unchanged.
            val done = parsed?.let { AccountMerger.merge(result, it) } ?: result
            // The merge may alter the connection state, so the previous one is restored.
            done.copy(connectionState = result.connectionState)
        }
        is AuthResult.Failure -> result.copy(connectionState = ConnectionState.DISCONNECTED)
        AuthResult.Completed -> result.copy(connectionState = ConnectionState.DISCONNECTED)
        AuthResult.Ready ->
            gateway.startAccountSyncStatic(account).copy(connectionState = ConnectionState.CONNECTED)
        // Unlike Ready, Active keeps the caller's connection state instead of forcing CONNECTED.
        AuthResult.Active ->
            gateway.startAccountSyncStatic(account).copy(connectionState = result.connectionState)
    }
}
