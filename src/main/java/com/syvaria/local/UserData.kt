/*
 * Room entity for the user_data table, keyed by id. Only apiKey and secret are required; the other
 * credential and history fields default to null.
 */
package com.syvaria.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_data")
data class UserData(
    @PrimaryKey val id: String,
    val apiKey: String,
    val secret: String,
    val historyApiKey: String? = null,
    val historyTimestamp: String? = null,
    val historyUserId: String? = null,
    val historyServerAddressesJson: String? = null,
    val lastLoginEmail: String? = null,
    val token1: String? = null,
    val token2: String? = null,
    val accountAuid: String? = null
)
