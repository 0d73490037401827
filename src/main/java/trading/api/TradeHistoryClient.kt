package trading.api;

import app.trading.AccountData2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * History can be loaded by string key, by account data or by id list. The latter two also take a
 * coroutine scope.
 */
public interface TradeHistoryClient {
    Object fetchHistory(String str, Continuation continuation);

    Object fetchHistoryForAccount(AccountData2 accountData2, CoroutineScope coroutineScope, Continuation continuation);

    Object fetchHistoryForIds(List list, CoroutineScope coroutineScope, Continuation continuation);
}
