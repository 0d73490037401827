/*
 * Holds one trading account's identity, API keys, display settings and creation time as a
 * Serializable value, which AccountTypeConverter turns into JSON and back. Constructor calls that
 * leave out the last three fields get a deactivated state, no passphrase and cross margin.
 */
package com.syvaria.local

import app.trading.ActivationState
import app.trading.ConnectionType
import app.trading.MarginMode

import java.io.Serializable

data class AccountData(
    val id: String,
    val connectionType: ConnectionType,
    val publicKey: String,
    val privateKey: String,
    val displayName: String,
    val color: String,
    val createdAt: Long,
    val state: ActivationState = ActivationState.DE_ACTIVATED,
    val passphrase: String? = null,
    val marginMode: MarginMode = MarginMode.CROSS,
) : Serializable {
    // The private key and passphrase are masked, as in AccountData2.
    override fun toString(): String =
        "AccountData(id=$id, connectionType=$connectionType, publicKey=$publicKey, privateKey=****, displayName=$displayName, " +
            "color=$color, createdAt=$createdAt, state=$state, passphrase=${passphrase?.let { "****" }}, marginMode=$marginMode)"
}
