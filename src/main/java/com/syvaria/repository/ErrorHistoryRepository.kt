/*
 * Keeps a local history of errors per account, mapping between stored ErrorHistory rows and
 * ErrorHistoryItem models. Writes go through toEntity, which stores enums by name and message
 * arguments as JSON. Reads go through toModel, which is applied to each list the DAO flow emits
 * via ErrorHistoryFlow. Rows of type OFFLINE found by findOpenError are reused or closed instead
 * of duplicated.
 */
package com.syvaria.repository

import app.account.ErrorHistoryDao
import app.trading.AccountKind
import app.trading.ConnectionType
import app.trading.ErrorHistoryItem
import app.trading.MarketType
import com.domain.exception.ExchangeExceptionMessageKey
import com.google.gson.Gson
import com.syvaria.local.ErrorHistory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import trading.api.MarketDataApi

class ErrorHistoryRepository(
	private val errorHistoryDao: ErrorHistoryDao
	) : MarketDataApi {

	private val gson = Gson()

	override suspend fun fetchServerTime(time: Long) {
		errorHistoryDao.deleteOlderThan(time)
	}

	override fun observeCandlesSince(
		accountId: String?,
		since: Long
	): Flow<List<ErrorHistoryItem>> {
		return ErrorHistoryFlow(
			flow = errorHistoryDao.observeErrors(
				accountId = accountId,
				createdAtMs = since
				),
			repository = this
			)
	}

	/**
	 * If the account already has an open OFFLINE row, only that row's timestamp moves to
	 * item.updatedAtMs, so repeated offline reports extend one row; otherwise the item is inserted
	 * as a new row.
	 */
	override suspend fun fetchOrderData(item: ErrorHistoryItem) {
		val updated = errorHistoryDao.findOpenError(
			accountId = item.accountId,
			type = "OFFLINE"
			)

		if (updated == null) {
			errorHistoryDao.insertError(errorHistory = toEntity(item))
		} else {
			errorHistoryDao.updateTimestamp(
				id = updated.id,
				timestamp = item.updatedAtMs
				)
		}
	}

	override suspend fun fetchCandlesSince(accountId: String, since: Long) {
		errorHistoryDao.markEnded(id = accountId, endedAtMs = since)
	}

	override suspend fun submitOrderData(item: ErrorHistoryItem) {
		errorHistoryDao.insertError(errorHistory = toEntity(item))
	}

	override suspend fun fetchMarketStatus() {
		// Clears rows stored under the fixed account id EXCHANGE.
		errorHistoryDao.deleteByAccountId("EXCHANGE")
	}

	override suspend fun fetchCandles(accountId: String?, since: Long) {
		// Returns without any change when no open OFFLINE row exists; otherwise that row gets
		// since as its end time.
		val updated = errorHistoryDao.findOpenError(
			accountId = accountId,
			type = "OFFLINE"
			) ?: return
		errorHistoryDao.markEnded(
			id = updated.id,
			endedAtMs = since
			)
	}

	override suspend fun cancelOrderData(item: ErrorHistoryItem) {

		errorHistoryDao.insertError(errorHistory = toEntity(item))

	}

	/**
	 * Enum names are parsed with valueOf, which throws IllegalArgumentException for a name outside
	 * the enum. Connection type, market and message key may be null and stay null, but type must
	 * be present. A null messageArgsJson makes Gson return null, which becomes an empty list.
	 */
	private fun toModel(
		error: ErrorHistory
	): ErrorHistoryItem {
		return ErrorHistoryItem(
			error.id,
			error.accountId,
			error.connectionType?.let {
				ConnectionType.valueOf(
					it
				)
			},
			error.market?.let {
				MarketType.valueOf(
					it
				)
			},
			error.accountNameSnapshot,
			AccountKind.valueOf(
				error.type
			),
			error.createdAtMs,
			error.updatedAtMs,
			error.endedAtMs,
			error.exceptionCode,
			error.messageKey?.let {
				ExchangeExceptionMessageKey.valueOf(
					value = it
				)
			},
			gson.fromJson(
				error.messageArgsJson,
				Array<String>::class.java
			)?.toList() ?: emptyList<String>(),
			error.fallbackMessage,
			error.rawMessage
		)

	}

	private fun toEntity(
		item: ErrorHistoryItem
	): ErrorHistory {
		// A message argument list of a and b is stored as the JSON text ["a","b"], which toModel
		// parses back as a string array.
		return ErrorHistory(
			id = item.id,
			accountId = item.accountId,
			connectionType = item.connectionType?.name,
			market = item.market?.name,
			accountNameSnapshot = item.accountNameSnapshot,
			type = item.type.name,
			createdAtMs = item.createdAtMs,
			updatedAtMs = item.updatedAtMs,
			endedAtMs = item.endedAtMs,
			exceptionCode = item.exceptionCode,
			messageKey = item.messageKey?.name,
			messageArgsJson = gson.toJson(
				item.messageArgs
			),
			fallbackMessage = item.fallbackMessage,
			rawMessage = item.rawMessage
		)
	}

	class ErrorHistoryFlow(
		private val flow: Flow<List<ErrorHistory>>,
		private val repository: ErrorHistoryRepository
		) : Flow<List<ErrorHistoryItem>> {

		override suspend fun collect(
			collector: FlowCollector<List<ErrorHistoryItem>>
		) {
			flow.collect(
				collector = ErrorHistoryMapper(
					collector = collector,
					repository = repository
					)
			)
		}

		/**
		 * Holds the repository so each emitted list can be mapped with its private toModel before
		 * being passed to the downstream collector.
		 */
		class ErrorHistoryMapper(
			private val collector: FlowCollector<List<ErrorHistoryItem>>,
			private val repository: ErrorHistoryRepository
			) : FlowCollector<List<ErrorHistory>> {

			override suspend fun emit(
				value: List<ErrorHistory>
			) {
				collector.emit(
					value = value.map(
						transform = repository::toModel
					)
				)
			}
		}
	}
}
