/*
 * Declares the account database's three DAO accessors; AccountDataBase_Impl supplies the schema
 * and instances.
 */
package com.syvaria.room

import androidx.room.RoomDatabase
import app.account.AccountStore
import app.account.AccountSync
import app.account.ErrorHistoryDao

abstract class AccountDataBase : RoomDatabase() {

    abstract fun accountDao(): AccountStore

    abstract fun errorHistoryDao(): ErrorHistoryDao

    abstract fun userDao(): AccountSync
}
