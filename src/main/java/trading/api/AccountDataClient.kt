package trading.api;

import app.trading.AccountData2;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Orders and positions are scoped by account data. Balance takes no arguments.
 */
public interface AccountDataClient {
    Object fetchBalance(Continuation continuation);

    Object fetchOrders(AccountData2 accountData2, Continuation continuation);

    Object fetchPositions(AccountData2 accountData2, Continuation continuation);

    Flow observeBalance();
}
