/*
 * Keeps each account's wallet balances live and priced. Per account, a private stream's auth
 * events and wallet messages are folded into a coin list: a REST fetch on Success or Expired, an
 * incremental merge on Message. That list is repriced on every market price update and written to
 * a shared cache. The multi-account flow combines these per-account flows, registers their tickers
 * and reprices again, after first emitting a snapshot built from the cache. Failures are reported
 * per account and retried after a pause, unless the account's key is marked expired.
 */
package app.bybit.trading

import app.stream.AuthResult
import app.balance.AccountMapper
import app.exchange.ExpiredApiKeyStore
import app.exchange.ExchangeErrorTracker
import app.trading.AccountData2
import app.trading.BalanceAccount
import app.trading.CoinBalance
import app.trading.LoadState
import app.trading.MarketType2
import bybit.errors.BybitExceptionMapper
import bybit.errors.PortfolioMapper
import com.google.gson.Gson
import exchange.errors.ExchangeErrorMapper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.scan
import trading.api.CredentialsSource
import trading.api.TradeHistoryClient
import java.util.Collections

class BalanceSyncer(
    private val accountRepo: BybitExchangeClient,
    private val marketRepo: BybitKlineRepository,
    private val exceptionConverter: ExchangeErrorMapper,
    private val runtimeErrorTracker: ExchangeErrorTracker,
    private val expiredApiKeyStore: ExpiredApiKeyStore
) : TradeHistoryClient {
    // Key: account ID, value: last known balance (null while the account reconnects)
    private val balanceCache = Collections.synchronizedMap(linkedMapOf<String, BalanceAccount?>())


    /**
     * Only the cache entry is dropped, so the next subscription for this account starts from an
     * empty coin list and a placeholder.
     */
    override suspend fun fetchHistory(id: String) {
        balanceCache.remove(id)
    }

    override suspend fun fetchHistoryForIds(
        accounts: List<AccountData2>,
        scope: CoroutineScope
    ): Flow<List<BalanceAccount>> = flow {
        coroutineScope {
            // The async calls only build cold flows. Each per-account flow emits a placeholder
            // through its inner onStart, which lets combine produce a list before real balances
            // arrive.
            val flows = accounts.map { account -> async { balanceFlow(account, scope) } }.awaitAll()
            val balances = combine(flows) { it.toList() }
                .onEach { list -> marketRepo.trackCoins(PortfolioMapper.getAllTickerSymbols(list)) }
            // Cached entries are the priced accounts keyed by id, so a later subscriber's initial
            // snapshot reflects the latest prices.
            emitAll(combine(balances, marketRepo.observePrices(emptyList(), scope)) { list, prices ->
                PortfolioMapper.applyPricesToAccounts(list, prices).also { priced ->
                    balanceCache.putAll(priced.associateBy { it.accountData.id })
                }
            })
        }
    }.onStart {
        // Subscribers get the given accounts' cached balances at once, in argument order, with a
        // placeholder for an account not cached; placeholders only while the cache has no entries.
        emit(
            synchronized(balanceCache) { balanceCache.toMap() }.let { cached ->
                if (cached.isEmpty()) AccountMapper.toBalanceAccounts(accounts)
                else accounts.mapNotNull { if (it.id in cached) cached[it.id] else AccountMapper.toBalanceAccount(it) }
            }
        )
    }

    override suspend fun fetchHistoryForAccount(account: AccountData2, scope: CoroutineScope): Flow<BalanceAccount> =
        flow { emitAll(balanceFlow(account, scope)) }


    private suspend fun fetchCoinBalances(account: AccountData2): List<CoinBalance> {
        // Fetch and Map
        val result =
            accountRepo.getUnifiedAccount(account.publicKey, account.privateKey)
        // apply returns the mapped list unchanged and clears any earlier error for this source
        // once the REST call succeeds.
        return PortfolioMapper.toAssets(result.coin).apply {
            runtimeErrorTracker.dropSource(account.id, SOURCE_ID)
        }
    }

    private fun balanceFlow(account: AccountData2, scope: CoroutineScope): Flow<BalanceAccount> = flow {
        val gson = Gson()

        // A reconnect re-collects this flow, so it resumes from the last cached coins. A null
        // entry, written during a retry, gives an empty list.
        val initialList = balanceCache[account.id]?.balance?.get(MarketType2.UNIFIED) ?: mutableListOf()

        val credentials = CredentialsSource.Credentials(account.publicKey, account.privateKey)
        val accountFlow = accountRepo.connectPrivate(account.id, credentials, scope)
            .scan<AuthResult, List<CoinBalance>>(initialList) { acc, json ->
                when (json) {
                    // Completed, Pending and Failure keep the current list. Expired and Success
                    // replace it with a full REST reload, and Message merges a JSON update into
                    // it.
                    AuthResult.Completed -> acc
                    is AuthResult.Pending -> acc
                    is AuthResult.Failure -> acc
                    is AuthResult.Expired -> fetchCoinBalances(account)
                    AuthResult.Success -> fetchCoinBalances(account)
                    is AuthResult.Message -> PortfolioMapper.mergeWalletUpdate(acc, gson, json.json)
                    else -> acc
                }
            }

        // Emits only after both the coin list and prices have produced a value, then again on each
        // change of either.
        emitAll(accountFlow.combine(marketRepo.observePrices(emptyList(), scope)) { list, prices ->
            PortfolioMapper.applyPrices(list, prices)
        }.map { list ->
            BalanceAccount(account, mutableMapOf<MarketType2, List<CoinBalance>>().apply { put(MarketType2.UNIFIED, list) }, LoadState.COMPLETE)
        }.onEach { balance ->
            balanceCache[account.id] = balance
            // Registers this account's symbols so the price stream covers them.
            marketRepo.trackCoins(PortfolioMapper.getTickerSymbols(balance))
        }.onStart {
            // Listeners see a placeholder for the account before any balance is known.
            emit(AccountMapper.toBalanceAccount(account))
        })
    }.retryWhen { cause, _ ->
        if (cause is CancellationException) throw cause
        // With null details nothing is reported, but the retry decision below still applies.
        val details = BybitExceptionMapper.toExchangeErrorDetails(cause, exceptionConverter)
        if (details != null) {
            runtimeErrorTracker.reportErrorDetails(
                accountId = account.id,
                sourceId = SOURCE_ID,
                details = details
            )
        }
        // Expired keys end the stream; any other failure retries after a pause
        if (expiredApiKeyStore.hasAccountStatus(account.id)) {
            // Removing the entry makes a later snapshot show a placeholder for this account.
            balanceCache.remove(account.id)
            emit(AccountMapper.toBalanceAccount(account))
            return@retryWhen false
        } else {
            // A null entry is dropped by the snapshot's mapNotNull. For example, with cache {A:
            // balance, B: null} and accounts [A, B, C], the snapshot is [balance of A, placeholder
            // for C].
            balanceCache[account.id] = null
            emit(AccountMapper.toBalanceAccount(account))

            // Waits three seconds before the whole upstream is collected again from its start.
            delay(RECONNECT_DELAY_MS)
            return@retryWhen true
        }
    }.onCompletion {
        // Runs on normal end, failure or cancellation, so the tracker holds no stale error for
        // this source afterwards.
        runtimeErrorTracker.dropSource(account.id, SOURCE_ID)
    }.let { source ->
        return@let expiredApiKeyStore.gateUpstream(
            accountId = account.id,
            upstream = source,
            accountInfo = account
        )
    }

    private companion object {
        const val SOURCE_ID = "bybit.balance.rest"
        const val RECONNECT_DELAY_MS = 3000L
    }
}
