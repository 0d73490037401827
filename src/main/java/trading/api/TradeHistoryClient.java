package trading.api;

import app.trading.AccountData2;

import ja.O_2;

import C8.e_2;

import java.util.List;

/**
 * History can be loaded by string key, by account data or by id list. The latter two also take a
 * coroutine scope.
 */
public interface TradeHistoryClient {
    Object fetchHistory(String str, e_2 continuation);

    Object fetchHistoryForAccount(AccountData2 accountData2, O_2 coroutineScope, e_2 continuation);

    Object fetchHistoryForIds(List list, O_2 coroutineScope, e_2 continuation);
}
