package trading.api

import app.trading.AccountPosition
import app.trading.ClosePositionResult
import com.domain.model.clean.request.ClosePositionRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface PositionClient {
    /**
     * By default this returns null. Implementations that support per-symbol lookup must override
     * it. All arguments are ignored.
     */
    suspend fun fetchPositionsBySymbol(accountId: String, symbol: String): Int? = null

    suspend fun getPositions(accountId: String)

    suspend fun observePositions(accountIds: List<String>, scope: CoroutineScope): Flow<List<AccountPosition>>

    suspend fun closePosition(request: ClosePositionRequest): List<ClosePositionResult>
}
