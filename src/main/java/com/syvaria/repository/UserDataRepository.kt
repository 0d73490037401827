/*
 * Adapts the account DAO to OrderPairClient, converting UserData2 values with UserDataMapper
 * before each DAO call and converting the result back after reads.
 */
package com.syvaria.repository

import app.account.AccountSync
import app.trading.UserData2
import com.syvaria.util.UserDataMapper
import trading.api.OrderPairClient

class UserDataRepository(private val dao: AccountSync) : OrderPairClient {

    /**
     * Returns whatever mergeAccounts reports for the two converted users.
     */
    override suspend fun replaceOrder(userData: UserData2, context: UserData2): Boolean {
        return dao.mergeAccounts(UserDataMapper.toLocalUserData(userData), UserDataMapper.toLocalUserData(context))
    }

    override suspend fun cancelOrderById(userData: UserData2) {
        dao.saveUser(UserDataMapper.toLocalUserData(userData))
    }

    /**
     * Yields null when the DAO has no current user.
     */
    override suspend fun getOpenOrders(): UserData2? =
        dao.getCurrentUser()?.let { UserDataMapper.toTradingUserData(it) }

}
