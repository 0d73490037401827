/*
 * Keeps a per-account limits state flow current by combining on-demand loads, a reconnecting
 * socket subscription and debounced invalidation. refreshState resolves the account pair from
 * getOpenOrders, shares one lazy load per account and awaits it, while socket pushes write limits
 * straight into the state. start launches a loop that subscribes for the current account and
 * retries after 3 seconds, then schedules an invalidate; stop cancels every job and clears the
 * state. All mutable fields are guarded by lock, and the session, account and limits counters let
 * a suspended coroutine detect that newer work has superseded it.
 */
package com.syvaria.repository

import app.api.NotificationApi
import app.api.UserLimitsApi
import app.trading.UserLimits
import app.trading.UserLimitsState
import com.domain.repository.PriceLevelsException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import notification.SocketSubscriptions
import app.stream.AuthResult
import trading.api.ErrorReason
import trading.api.OrderPairClient
import trading.api.StateHolder

class AccountLimitsRepository(
    private val api: UserLimitsApi,
    private val users: OrderPairClient,
    private val notificationApi: NotificationApi,
    private val socket: SocketSubscriptions,
    scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) : StateHolder {
    /**
     * The scope gets its own SupervisorJob parented to the caller's Job, so cancelling the caller
     * still cancels this work, while one failing child does not cancel the others.
     */
    private val scope = CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext[Job]))

    private var account: Pair<String, String>? = null
    /**
     * Bumped by updateAccount and stop; a load captured under an older value may neither publish
     * nor clear limitsJob.
     */
    private var accountVersion = 0L
    /**
     * Bumped only by stop, so work that began before a stop can tell its session ended.
     */
    private var sessionVersion = 0L
    /**
     * Bumped by each socket push and reset to 0 on account change. Example: a load starts at 0, a
     * push sets 1, and the load then sees 0 != 1 and keeps the pushed limits instead of its own.
     */
    private var limitsVersion = 0L
    /**
     * Concurrent refreshState calls for the same account await this one Deferred.
     */
    private var limitsJob: Deferred<UserLimits>? = null
    private var invalidateJob: Job? = null
    private var collectJob: Job? = null
    private var running = false
    private val lock = Any()
    private val mutableState = MutableStateFlow(UserLimitsState(null, false, null))

    override val state: StateFlow<UserLimitsState> = mutableState.asStateFlow()

    override suspend fun refreshState(): UserLimits {
        // Read before fetchAccount suspends; if stop runs in between, the mismatch below ends the
        // call as a cancellation.
        val version = synchronized(lock) { sessionVersion }
        val accountInfo = fetchAccount()
        val job = synchronized(lock) {
            if (version != sessionVersion) {
                throw CancellationException("Limits session ended")
            }
            updateAccount(accountInfo)
            limitsJob ?: run {
                val accountVersion = accountVersion
                val limitsVersion = limitsVersion
                // Marks loading while keeping the previous limits and error visible.
                mutableState.value = mutableState.value.let { it.copy(it.limits, true, it.error) }
                // Lazy start means the load begins only when a caller awaits it, after the lock
                // has been released.
                scope.async(start = CoroutineStart.LAZY) {
                    loadLimits(
                        account = accountInfo,
                        accountVersion = accountVersion,
                        limitsVersion = limitsVersion,
                    )
                }.also { limitsJob = it }
            }
        }
        return job.await()
    }

    private suspend fun loadLimits(
        account: Pair<String, String>,
        accountVersion: Long,
        limitsVersion: Long,
    ): UserLimits {
        return try {
            val limits = api.limits(account).toDomain()
            // Checked after the network call so a cancelled load never touches state.
            currentCoroutineContext().ensureActive()
            // Throws CancellationException if the account changed while the request was in flight.
            reconcileAccount(account, accountVersion)
            synchronized(lock) {
                if (accountVersion != this@AccountLimitsRepository.accountVersion) {
                    throw CancellationException("Limits account changed")
                }
                if (limitsVersion == this@AccountLimitsRepository.limitsVersion) {
                    mutableState.value = UserLimitsState(limits, false, null)
                }
                // Returns the state's limits, which may be newer pushed values rather than this
                // response.
                mutableState.value.limits ?: limits
            }
        } catch (e: CancellationException) {
            // Rethrown before the generic catch so cancellation is never mapped or stored as a
            // server error.
            throw e
        } catch (e: Exception) {
            // Reconciled first so a failure caused by an account switch surfaces as cancellation
            // rather than a stored error.
            reconcileAccount(account, accountVersion)
            val exception = ServerExceptionMapper.toServerException(e)
            synchronized(lock) {
                // The error is recorded only if neither the account nor pushed limits changed
                // since this load began.
                if (accountVersion == this@AccountLimitsRepository.accountVersion &&
                    limitsVersion == this@AccountLimitsRepository.limitsVersion
                ) {
                    mutableState.value = mutableState.value.copy(
                        mutableState.value.limits,
                        false,
                        exception,
                    )
                }
            }
            throw exception
        } finally {
            synchronized(lock) {
                // After an account change limitsJob may already belong to a newer load, so it is
                // left alone.
                if (accountVersion == this@AccountLimitsRepository.accountVersion) {
                    limitsJob = null
                }
            }
        }
    }

    override fun start() {
        synchronized(lock) {
            // Repeated starts are no-ops until stop resets the flag.
            if (running) return
            running = true
            collectJob = scope.launch {
                while (isActive) {
                    try {
                        val account = fetchAccount()
                        currentCoroutineContext().ensureActive()
                        synchronized(lock) { updateAccount(account) }
                        // Collection suspends until the stream ends or handleSocketEvent throws,
                        // after which the loop fetches the account again and subscribes with a
                        // fresh key.
                        socket.subscriptionChangedSubscription(notificationApi.getSocketKey(account).key)
                            .collect(SocketEventCollector(account))
                    } catch (e: CancellationException) {
                        throw e
                    } catch (_: Exception) {
                        // Reconnect until the repository scope is cancelled.
                    }
                    // The delay also follows a normally completed stream, so resubscription
                    // happens at most every 3 seconds.
                    delay(3_000)
                }
            }
            invalidate()
        }
    }

    override fun stop() {
        synchronized(lock) {
            running = false
            // Bumping both counters makes any in-flight refresh, load or invalidation see a
            // mismatch and stop.
            sessionVersion++
            accountVersion++
            collectJob?.cancel()
            collectJob = null
            invalidateJob?.cancel()
            invalidateJob = null
            limitsJob?.cancel()
            limitsJob = null
            account = null
            mutableState.value = UserLimitsState(null, false, null)
        }
    }

    override fun invalidate() {
        synchronized(lock) {
            if (!running) return
            // Debounce: each call cancels the pending one, so a burst within 300 ms yields one
            // refresh.
            invalidateJob?.cancel()
            val version = sessionVersion
            val expectedAccount = account
            invalidateJob = scope.launch {
                delay(300)
                // Waiting out an in-flight load lets refreshState below start a fresh load instead
                // of joining one begun before this invalidation.
                synchronized(lock) { limitsJob }?.let { job ->
                    try {
                        job.await()
                    } catch (_: CancellationException) {
                        // A cancelled load is ignored unless this coroutine itself was cancelled.
                        currentCoroutineContext().ensureActive()
                    } catch (_: Exception) {
                        // A failed load is retried by the refresh below.
                    }
                }
                currentCoroutineContext().ensureActive()
                val shouldRefresh = synchronized(lock) {
                    // A null expected account means none was known when scheduled, so any current
                    // account is accepted.
                    running && version == sessionVersion && (expectedAccount == null || expectedAccount == account)
                }
                if (shouldRefresh) {
                    try {
                        refreshState()
                    } catch (e: CancellationException) {
                        throw e
                    } catch (_: Exception) {
                        // Errors are already reflected in the state.
                    }
                }
            }
        }
    }

    /**
     * Binds each collected event to the account the subscription was opened for.
     */
    private inner class SocketEventCollector(
        private val expected: Pair<String, String>,
    ) : FlowCollector<AuthResult> {
        override suspend fun emit(value: AuthResult) {
            handleSocketEvent(value, expected)
        }
    }

    private suspend fun handleSocketEvent(result: AuthResult, expected: Pair<String, String>) {
        val accountInfo = fetchAccount()
        currentCoroutineContext().ensureActive()
        // On an account switch the new account is recorded and the throw ends collection so the
        // loop resubscribes.
        if (accountInfo != expected) {
            synchronized(lock) { updateAccount(accountInfo) }
            throw PriceLevelsException(ErrorReason.UNAVAILABLE)
        }
        synchronized(lock) {
            // Events arriving after stop or for a replaced account are dropped.
            if (!running || account != expected) return
            when (result) {
                is AuthResult.Message -> {
                    val type = result.json.get("type")?.asString ?: result.json.get("event")?.asString
                    // Parsed limits are applied directly; bumping limitsVersion stops an in-flight
                    // load from overwriting them.
                    val limits = SubscriptionEventParser.parseSubscriptionEvent(result.json)
                    if (limits != null) {
                        limitsVersion++
                        mutableState.value = UserLimitsState(limits, false, null)
                    } else if (
                        type == "cloud_config.server_update" ||
                        type == "cloud_config.invalidate"
                    ) {
                        invalidate()
                    }
                }
                is AuthResult.Completed,
                is AuthResult.Failure -> invalidate()
                else -> Unit
            }
        }
    }

    private suspend fun reconcileAccount(account: Pair<String, String>?, accountVersion: Long) {
        val fetchedAccount = users.getOpenOrders()?.let {
            it.apiKey to it.secretKey
        }
        synchronized(lock) {
            if (accountVersion != this.accountVersion) {
                throw CancellationException("Limits account changed")
            }
            // A null result also counts as a change, clearing the account before cancelling.
            if (fetchedAccount != account) {
                updateAccount(fetchedAccount)
                throw CancellationException("Limits account changed")
            }
        }
    }

    private suspend fun fetchAccount(): Pair<String, String> {
        return users.getOpenOrders()?.let {
            it.apiKey to it.secretKey
        } ?: synchronized(lock) {
            updateAccount(null)
            throw PriceLevelsException(ErrorReason.UNAVAILABLE)
        }
    }

    private fun updateAccount(newAccount: Pair<String, String>?) {
        // An equal pair is a no-op, so repeated fetches do not wipe loaded limits.
        if (account == newAccount) return
        accountVersion++
        limitsJob?.cancel()
        limitsJob = null
        account = newAccount
        // Pushed-limit ordering restarts for the new account.
        limitsVersion = 0
        mutableState.value = UserLimitsState(null, false, null)
    }
}
