package notification

import com.syvaria.util.currentLanguage
import event.WebSocketEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SocketSubscriptions(
  private val socketManager: NotificationSocketClient
) {
  /**
   * Every call opens its own stream through send, and events of other types are dropped.
   */
  private fun subscribe(socketKey: String, vararg eventTypes: String): Flow<Any?> =
    FilteredEventsFlow(send(socketKey), eventTypes)
  /**
   * The language is read when the subscription is created, not when it is collected.
   */
  private fun send(socketKey: String): Flow<Any?> = socketManager.start(socketKey, currentLanguage(), "MOBILE")

  fun disconnect() {
    socketManager.stop()
  }

  fun alertSubscription(socketKey: String): Flow<Any?> = subscribe(
    socketKey,
    "alert.get"
  )

  fun cloudConfigSubscription(socketKey: String): Flow<Any?> = subscribe(
    socketKey,
    "cloud_config.server_update",
    "cloud_config.invalidate",
    "cloud_config.settings",
  )

  fun alertPresetSubscription(socketKey: String): Flow<Any?> = subscribe(
    socketKey,
    "alerts.preset_update",
    "alerts.update",
  )

  fun teamsSubscription(socketKey: String): Flow<Any?> = subscribe(socketKey, "teams.update")

  /**
   * Overlaps cloudConfigSubscription on the two cloud_config types.
   */
  fun subscriptionChangedSubscription(socketKey: String): Flow<Any?> = subscribe(
    socketKey,
    "subscription.changed",
    "cloud_config.server_update",
    "cloud_config.invalidate",
  )

  suspend fun request(correlationId: String, eventType: String): Any = socketManager.awaitResponse(
    correlationId,
    eventType
  )

  // Passes on only what filterByEventTypes keeps for the given event types.
  private class FilteredEventsFlow(
    private val source: Flow<Any?>,
    private val eventTypes: Array<out String>,
  ) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
      source.collect(FilteredCollector(collector, eventTypes))
    }

    private class FilteredCollector(
      private val downstream: FlowCollector<Any?>,
      private val eventTypes: Array<out String>,
    ) : FlowCollector<Any?> {
      override suspend fun emit(value: Any?) {
        // Every upstream value must be a WebSocketEvent; anything else throws ClassCastException
        // and ends collection.
        val event = value as WebSocketEvent
        val filtered = event.filterByEventTypes(*eventTypes)
        // Null means filterByEventTypes kept nothing, so nothing is emitted.
        if (filtered != null) {
          downstream.emit(filtered)
        }
      }
    }
  }
}
