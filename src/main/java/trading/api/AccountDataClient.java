package trading.api;

import app.trading.AccountData2;

import C8.e_2;

/**
 * Orders and positions are scoped by account data. Balance takes no arguments.
 */
public interface AccountDataClient {
    Object fetchBalance(e_2 continuation);

    Object fetchOrders(AccountData2 accountData2, e_2 continuation);

    Object fetchPositions(AccountData2 accountData2, e_2 continuation);

    ma.i_2 observeBalance();
}
