/*
 * Bridges the account-data client interface to a local store. It loads, observes, saves and
 * deletes stored accounts, converting between stored records and AccountData2 through
 * AccountConverter in both directions. The observe path wraps the store's flow in ConnectionFlow,
 * so each emitted list is converted as it arrives. Each operation logs a system-category entry
 * after the store call returns.
 */
package com.syvaria.repository

import app.account.AccountStore
import app.account.ErrorHistoryDao
import logging.LogCategory
import unnamed.RollingClefLogger
import app.trading.AccountData2
import com.syvaria.local.AccountData
import com.syvaria.util.AccountConverter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import trading.api.AccountDataClient

class ConnectionRepository(
	private val dao: AccountStore,
	private val errorHistoryDao: ErrorHistoryDao
	) : AccountDataClient, KoinComponent {

	/**
	 * Resolved from Koin on first use rather than at construction, so a logger only has to be
	 * bound by the time a method first logs.
	 */
	private val logger: RollingClefLogger by lazy { get() }

	override suspend fun fetchBalance(): List<AccountData2> {
		// Converts each stored record one by one; an empty store yields an empty list, and the log
		// line is still written.
		return dao.getAccounts().map(
			transform = AccountConverter::toAccount
			).also {
			logger.info(
				messageTemplate = "All connections loaded from local db",
				category = LogCategory.SYSTEM
				)
		}
	}

	override fun observeBalance(): Flow<List<AccountData2>> {
		return ConnectionFlow(
			flow = dao.accountsFlow()
			).also {
			logger.info(
				messageTemplate = "Observing connections from local db",
				category = LogCategory.SYSTEM
				)
		}
	}

	override suspend fun fetchPositions(account: AccountData2) {
		dao.saveAccount(
			account = AccountConverter.toData(
				account = account
				)
			)
		logger.info(
			messageTemplate = "{exchange} Connection saved successfully ",
			category = LogCategory.SYSTEM,
			data = mapOf(
				"exchange" to account.connectionType.name
				)
			)
	}

	/**
	 * Error history rows for the account are removed by its id before the account record itself is
	 * deleted.
	 */
	override suspend fun fetchOrders(account: AccountData2) {
		errorHistoryDao.deleteByAccountId(account.id)
		dao.deleteAccount(
			account = AccountConverter.toData(
				account = account
				)
			)
		logger.info(
			messageTemplate = "{exchange} Connection deleted successfully ",
			category = LogCategory.SYSTEM,
			data = mapOf(
				"exchange" to account.connectionType.name
				)
			)
	}

	/**
	 * Nothing is read from the store until collect is called, and each collector gets its own
	 * subscription to the underlying flow.
	 */
	class ConnectionFlow(
		private val flow: Flow<List<AccountData>>
		) : Flow<List<AccountData2>> {

		override suspend fun collect(
			collector: FlowCollector<List<AccountData2>>
		) {
			flow.collect(
				collector = ConnectionMapper(
					collector = collector
					)
			)
		}

		class ConnectionMapper(
			private val collector: FlowCollector<List<AccountData2>>
			) : FlowCollector<List<AccountData>> {

			override suspend fun emit(
				value: List<AccountData>
			) {
				collector.emit(
					value = value.map(
						transform = AccountConverter::toAccount
						)
					)
			}
		}
	}
}
