/*
 * Maps an exchange account between the stored AccountData row and AccountData2 by copying the same
 * ten fields each way without change, keys and passphrase included.
 */
package com.syvaria.util

import app.trading.AccountData2
import com.syvaria.local.AccountData

/**
 * Converts exchange connections between the stored row and the domain model, field by field.
 */
object AccountConverter {

    /**
     * AccountData2 is built positionally, so this argument order must match its constructor: id,
     * type, both keys, name, colour, creation time, state, passphrase, margin mode.
     */
    fun toAccount(account: AccountData): AccountData2 = AccountData2(
        account.id,
        account.connectionType,
        account.publicKey,
        account.privateKey,
        account.displayName,
        account.color,
        account.createdAt,
        account.state,
        account.passphrase,
        account.marginMode,
    )

    /**
     * Named arguments here, so the row's parameter order does not matter.
     */
    fun toData(account: AccountData2): AccountData = AccountData(
        id = account.id,
        connectionType = account.connectionType,
        publicKey = account.publicKey,
        privateKey = account.privateKey,
        displayName = account.displayName,
        color = account.color,
        createdAt = account.createdAt,
        state = account.state,
        passphrase = account.passphrase,
        marginMode = account.marginMode,
    )
}
