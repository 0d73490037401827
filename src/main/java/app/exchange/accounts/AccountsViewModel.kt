/*
 * Builds the error-history screen state by combining sorted accounts, the error entries for the
 * selected account and a one-second clock into ErrorHistoryState, with tab items and one row per
 * entry. setSelectedAccountId changes the selection, and flatMapLatest then switches the entry
 * source to match. An init collector resets the selection to null when the chosen account
 * disappears from the list. Accounts are collected eagerly from construction, while uiState runs
 * only while subscribed plus five seconds.
 */
package app.exchange.accounts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.exchange.ExpiredKeyFeed
import app.exchange.OldEntriesProvider
import app.trading.AccountData2 as AccountData
import app.trading.AccountKind
import app.trading.ErrorHistoryItem
import app.trading2.DateFormatting
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.exception.ExchangeExceptionMessageLocalizer
import com.domain.exception.exchangeErrorFallbackMessage
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AccountsViewModel(
	private val getAccountsFlowUseCase: ExpiredKeyFeed,
	private val observeErrorHistoryUseCase: OldEntriesProvider,
	private val exceptionLocalizer: ExchangeExceptionMessageLocalizer,
) : ViewModel() {

	/**
	 * Null selects the All tab and is passed unchanged to observeOldEntries.
	 */
	private val selectedAccountState = MutableStateFlow<String?>(null)

	/**
	 * Starts at construction, so the init collector and uiState share one upstream, and it holds
	 * an empty list until the first emission.
	 */
	private val accountsState: StateFlow<List<AccountData>> =
		MappedAccountsFlow(getAccountsFlowUseCase.observeKeys())
			.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

	// Emits the current time once per second.
	private val tickFlow = flow {
		// The loop ends only when the collecting coroutine is cancelled, and each tick recomputes
		// the open offline durations.
		while (true) {
			emit(System.currentTimeMillis())
			delay(1_000L)
		}
	}

	/**
	 * Each new selection cancels the previous combine along with its history subscription, and
	 * combine emits only after all three sources have produced a value.
	 */
	@OptIn(ExperimentalCoroutinesApi::class)
	val uiState: StateFlow<ErrorHistoryState> = selectedAccountState.flatMapLatest { selectedId ->
		combine(
			accountsState,
			observeErrorHistoryUseCase.observeOldEntries(selectedId),
			tickFlow,
		) { accounts, items, now ->
			buildState(
				accounts = accounts,
				items = items,
				selectedId = selectedId,
				nowMs = now,
			)
		}
	}.stateIn(
		scope = viewModelScope,
		started = SharingStarted.WhileSubscribed(5_000),
		initialValue = ErrorHistoryState(),
	)

	init {
		// Clears the selection once the selected account is no longer present.
		viewModelScope.launch {
			accountsState
				.collect { accounts ->
					val selectedId = selectedAccountState.value ?: return@collect
					val stillExists = accounts.any { it.id == selectedId }
					if (!stillExists) {
						selectedAccountState.value = null
					}
				}
		}
	}

	fun setSelectedAccountId(id: String?) {
		selectedAccountState.value = id
	}

	private companion object

	/**
	 * sortedBy is stable, so accounts with equal createdAt keep their source order.
	 */
	private class MappedAccountsFlow(
		private val source: Flow<List<AccountData>>,
	) : Flow<List<AccountData>> {
		override suspend fun collect(collector: FlowCollector<List<AccountData>>) {
			source.collect { accounts ->
				collector.emit(accounts.sortedBy { it.createdAt })
			}
		}
	}

	private fun buildAccountItems(
		accounts: List<AccountData>,
		selectedId: String?,
	): List<ConnectivityUiState> {
		// The All item always comes first, with id null.
		return listOf(
			ConnectivityUiState(
				id = null,
				title = "All",
				color = null,
				isSelected = selectedId == null,
			)
		) + accounts.map {
			ConnectivityUiState(
				id = it.id,
				title = it.displayName,
				color = it.color,
				isSelected = selectedId == it.id,
			)
		}
	}

	private fun buildState(
		accounts: List<AccountData>,
		items: List<ErrorHistoryItem>,
		selectedId: String?,
		nowMs: Long,
	): ErrorHistoryState {
		val accountById = accounts.associateBy { it.id }
		// Tabs are shown only when there are two or more accounts.
		val shouldShowTabs = accounts.size > 1

		return ErrorHistoryState(
			shouldShowTabs = shouldShowTabs,
			accountItems = buildAccountItems(accounts, selectedId),
			items = items.map { it.toAccountRow(accountById, nowMs) },
		)
	}

	private fun ErrorHistoryItem.toAccountRow(
		accountById: Map<String, AccountData>,
		nowMs: Long,
	): LoadResult {
		val account = accountId?.let(accountById::get)
		// OFFLINE entries always get a duration, while EXCHANGE entries get one only without the
		// expired-key message and when still open or updated after creation. For example, created
		// at 10_000 with no end and now at 12_500 gives 2_500 ms, which is 2 s.
		val durationSeconds = if (
			type == AccountKind.OFFLINE ||
			(
				type == AccountKind.EXCHANGE &&
					messageKey != ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED && (
						endedAtMs == null ||
							updatedAtMs > createdAtMs
						)
				)

		) {
			((endedAtMs ?: nowMs) - createdAtMs).secondsAtLeastOne()
		} else {
			null
		}

		// The message comes from the fallback helper first, then the localized key, then
		// fallbackMessage.
		val message = exchangeErrorFallbackMessage(
			connectionType = connectionType,
			key = messageKey,
			rawMessage = rawMessage,
			displayCode = exceptionCode,
		) ?: messageKey?.let { exceptionLocalizer.localize(ExchangeExceptionMessage(it, messageArgs)) }
			?: fallbackMessage

		return LoadResult(
			id = id,
			header = if (type == AccountKind.OFFLINE) "" else message,
			date = DateFormatting.formatTimeDefault(createdAtMs, "", null, 6, null),
			accountName = if (accountId == null || account?.displayName != null) {
				account?.displayName
			} else accountNameSnapshot,
			market = market,
			description = exceptionCode ?: "-",
			errorType = type,
			offlineDurationSeconds = durationSeconds,
		)
	}

	/**
	 * A negative span clamps to zero, and anything under one second becomes 1, so 400 ms gives 1.
	 */
	private fun Long.secondsAtLeastOne(): Long = (coerceAtLeast(0L) / 1_000L).coerceAtLeast(1L)
}
