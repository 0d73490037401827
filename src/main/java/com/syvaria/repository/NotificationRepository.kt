/*
 * Keeps one notification socket per signed-in user and folds its events into a single
 * NotificationSourceState of alert history, teams and presets. connect launches a loop that
 * fetches a socket key, loads the history over REST, then collects the merged alert, preset and
 * team subscriptions, retrying three seconds after each end or failure. account, socketJob and
 * state change only under one lock. Each event, history load or failure is applied only while the
 * job that produced it is still socketJob, so a replaced loop cannot overwrite a newer state. New
 * alerts are also pushed to a shared flow.
 */
package com.syvaria.repository

import app.api.NotificationApi
import app.stream.AuthResult
import app.trading.LoadResult
import app.trading.NotificationAlertSendRequest
import app.trading.NotificationItem
import app.trading.NotificationSourceState
import app.trading.PresetList
import app.trading.TeamList
import app.trading.TradeHistory
import com.syvaria.model.request.NotificationAlertSendRequestBody
import com.syvaria.util.NotificationMapper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import notification.NotificationParserKt
import notification.SocketSubscriptions
import signing.SignaturePayload
import trading.api.ConnectionClient
import trading.api.OrderPairClient

/**
 * Team alerts of the signed-in user over the notification socket: the alert history, the user's
 * teams and the alert presets (the socket sends the current teams and presets when it opens, then
 * every change), and each new alert as it comes. Alerts are sent through the backend
 * (POST v1/teams/alerts/send/, signed with the user's keys).
 */
class NotificationRepository(
    private val api: NotificationApi,
    private val users: OrderPairClient,
    private val socket: SocketSubscriptions,
    scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) : ConnectionClient {
    /**
     * A SupervisorJob that is a child of the given scope's Job, when it has one. A failing launch
     * then leaves the caller's other coroutines running, while cancelling the caller's scope still
     * stops the socket loop.
     */
    private val scope = CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext[Job]))
    /**
     * Guards account, socketJob and state together; the socket loop also takes it before touching
     * state.
     */
    private val lock = Any()
    private var account: Pair<String, String>? = null
    /**
     * The current loop's Job; comparing against it tells a live loop from a replaced one.
     */
    private var socketJob: Job? = null

    private val state = MutableStateFlow(emptyState())
    /**
     * Up to 64 alerts wait for slow collectors; beyond that tryEmit fails and the alert is lost,
     * and with no collector alerts are not kept.
     */
    private val alerts = MutableSharedFlow<NotificationItem>(extraBufferCapacity = 64)

    /** Opens the socket for the signed-in user; an open socket of the same user stays as it is. */
    override suspend fun connect() {
        // With no user nothing changes, and an already open socket keeps running.
        val user = users.getOpenOrders() ?: return
        val userAccount = user.apiKey to user.secretKey
        synchronized(lock) {
            // A repeated connect for the same user with a live loop keeps its socket and state.
            if (account == userAccount && socketJob?.isActive == true) return
            socketJob?.cancel()
            account = userAccount
            // Shows loading with empty lists until the history or the first events arrive.
            state.value = NotificationSourceState(true, TradeHistory.Empty, TeamList.Empty, PresetList.Empty)
            socketJob = scope.launch {
                // Captured so that every later update can check it is still the current loop.
                val job = coroutineContext[Job]
                while (isActive) {
                    try {
                        val key = api.getSocketKey(userAccount).key
                        // Runs again on each reconnect; loadHistory merges the result with items
                        // already in state.
                        loadHistory(userAccount, job)
                        merge(
                            socket.alertSubscription(key),
                            socket.alertPresetSubscription(key),
                            socket.teamsSubscription(key),
                        ).collect { event ->
                            synchronized(lock) { if (socketJob === job) onEvent(event) }
                        }
                    } catch (e: CancellationException) {
                        // Rethrown so disconnect or a newer connect ends the loop instead of it
                        // counting as a failure.
                        throw e
                    } catch (e: Exception) {
                        synchronized(lock) { if (socketJob === job) onFailure(e.message ?: "Unable to load notifications") }
                    }
                    // Reconnects until disconnected.
                    delay(3_000)
                }
            }
        }
    }

    /** Closes the socket and forgets the user's notifications (log out). */
    override fun disconnect() {
        // After socketJob is cleared here, late events of the cancelled loop fail the identity
        // check and are ignored.
        synchronized(lock) {
            socketJob?.cancel()
            socketJob = null
            account = null
            state.value = emptyState()
        }
    }

    override fun getState(): StateFlow<NotificationSourceState> = state.asStateFlow()

    override fun observeState(): Flow<NotificationItem> = alerts.asSharedFlow()

    override suspend fun reconnect() {
        // Clearing the account first forces a new socket even for the same user, and the state
        // starts again from empty.
        disconnect()
        connect()
    }

    override suspend fun sendMessage(request: NotificationAlertSendRequest): LoadResult {
        // Without a user no request is made.
        val user = users.getOpenOrders() ?: return LoadResult.LoadError("No signed-in user")
        val body = NotificationAlertSendRequestBody(
            uuid = request.uuid,
            teamUuids = request.teamUuids.map { it.toString() },
            presetId = request.presetId,
            type = request.type.name,
            symbol = request.symbol,
            name = null,
            exchange = request.exchange,
            section = request.section,
        )
        // The body's fields are signed with the query, as the adapter writes them.
        val payload = SignaturePayload(
            listOf(
                "exchange" to body.exchange,
                "preset_id" to body.presetId,
                "section" to body.section,
                "symbol" to body.symbol,
                "team_uuids" to body.teamUuids.joinToString(","),
                "type" to body.type,
                "uuid" to body.uuid,
            ),
        )
        // Cancellation propagates; any other error becomes a LoadError carrying its message.
        return try {
            api.sendAlert(user.apiKey to user.secretKey, payload, body)
            LoadResult.LoadSuccess.INSTANCE
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadResult.LoadError(e.message ?: "Unable to send the alert")
        }
    }

    /** Nothing subscribes per id: the socket carries the alerts of all the user's teams. */
    override suspend fun subscribe(id: String) = Unit

    override suspend fun unsubscribe(id: String) = Unit

    private fun onEvent(event: AuthResult) {
        // Connection results other than Message leave the state alone.
        if (event !is AuthResult.Message) return
        val json = event.json
        val current = state.value
        state.value = when {
            // An alert goes to observers and into the history; a Failed history restarts from
            // Empty before the merge, and false ends loading.
            NotificationParserKt.filterByEventTypes(event, "alert.get") != null -> {
                NotificationParserKt.parseNotification(json)?.let { alerts.tryEmit(it) }
                val history = current.history.takeIf { it !is TradeHistory.Failed } ?: TradeHistory.Empty
                current.copy(false, NotificationParserKt.mergeAlertPresets(json, history), current.teams, current.presets)
            }
            NotificationParserKt.filterByEventTypes(event, "teams.update") != null -> {
                val teams = current.teams.takeIf { it !is TeamList.Failed } ?: TeamList.Empty
                current.copy(false, current.history, NotificationParserKt.mergeTeams(json, teams), current.presets)
            }
            else -> {
                // Any message that is neither an alert nor a team update is read as a preset
                // change.
                val presets = current.presets.takeIf { it !is PresetList.Failed } ?: PresetList.Empty
                current.copy(false, current.history, current.teams, NotificationParserKt.mergePresets(json, presets))
            }
        }
    }

    /** The alert history of the user's teams (newest first), merged with what the socket brought meanwhile. */
    private suspend fun loadHistory(userAccount: Pair<String, String>, job: Job?) {
        // Requests one history per team and flattens them in team order; one failed request fails
        // the whole load, and the loop's catch reports it.
        val history = api.getTeams(userAccount).flatMap { team ->
            api.getAlertHistory(userAccount, team.teamUuid).map { NotificationMapper.toNotificationItem(it) }
        }
        synchronized(lock) {
            // A loop replaced while loading drops its result.
            if (socketJob !== job) return
            val current = state.value
            val pushed = (current.history as? TradeHistory.Loaded)?.items.orEmpty()
            // Pushed items win on equal id. Pushed [a at 5] and fetched [a at 3, b at 4] give [a
            // at 5, b at 4].
            val items = (pushed + history.filter { item -> pushed.none { it.id == item.id } }).sortedByDescending { it.date }
            state.value = current.copy(false, TradeHistory.Loaded(items), current.teams, current.presets)
        }
    }

    /** What was loaded stays; what was not yet loaded shows the failure. */
    private fun onFailure(message: String) {
        // With history Loaded and teams Empty, teams becomes Failed while history stays. onEvent
        // later resets a Failed part to Empty before merging.
        val current = state.value
        state.value = NotificationSourceState(
            false,
            current.history.takeIf { it is TradeHistory.Loaded } ?: TradeHistory.Failed(message),
            current.teams.takeIf { it is TeamList.Loaded } ?: TeamList.Failed(message),
            current.presets.takeIf { it is PresetList.Loaded } ?: PresetList.Failed(message),
        )
    }

    /**
     * Unlike connect's first state, this one is not loading.
     */
    private fun emptyState() = NotificationSourceState(false, TradeHistory.Empty, TeamList.Empty, PresetList.Empty)
}
