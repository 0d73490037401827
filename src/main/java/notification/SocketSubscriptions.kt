/*
 * Exposes per-topic notification flows built on the NotificationSocketClient stream for a
 * socketKey. Each public subscription passes its event type names to subscribe. subscribe wraps
 * the client's notifications flow so that every emitted AuthResult goes through
 * filterByEventTypes. Only non-null results reach the collector.
 */
package notification

import app.core.LocaleUtils
import app.stream.AuthResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SocketSubscriptions(
  private val socketManager: NotificationSocketClient
) {
  private fun subscribe(socketKey: String, vararg eventTypes: String): Flow<AuthResult> =
    FilteredEventsFlow(send(socketKey), eventTypes)
  /**
   * The language is read from LocaleUtils when the flow is built, and the platform argument is
   * always "MOBILE".
   */
  private fun send(socketKey: String): Flow<AuthResult> = socketManager.notifications(socketKey, LocaleUtils.getCurrentLanguage(), "MOBILE")

  fun disconnect() {
    socketManager.closeAllSessionsBlocking()
  }

  fun alertSubscription(socketKey: String): Flow<AuthResult> = subscribe(
    socketKey,
    "alert.get"
  )

  fun cloudConfigSubscription(socketKey: String): Flow<AuthResult> = subscribe(
    socketKey,
    "cloud_config.server_update",
    "cloud_config.invalidate",
    "cloud_config.settings",
  )

  fun alertPresetSubscription(socketKey: String): Flow<AuthResult> = subscribe(
    socketKey,
    "alerts.preset_update",
    "alerts.update",
  )

  fun teamsSubscription(socketKey: String): Flow<AuthResult> = subscribe(socketKey, "teams.update")

  /**
   * Two of these cloud_config types are also listed by cloudConfigSubscription.
   */
  fun subscriptionChangedSubscription(socketKey: String): Flow<AuthResult> = subscribe(
    socketKey,
    "subscription.changed",
    "cloud_config.server_update",
    "cloud_config.invalidate",
  )

  suspend fun request(socketKey: String, message: String): Acknowledgement = socketManager.fetchVersionInfo(
    socketKey,
    message
  )

  // Passes on only what filterByEventTypes keeps for the given event types.
  private class FilteredEventsFlow(
    private val source: Flow<AuthResult>,
    private val eventTypes: Array<out String>,
  ) : Flow<AuthResult> {
    override suspend fun collect(collector: FlowCollector<AuthResult>) {
      source.collect(FilteredCollector(collector, eventTypes))
    }

    private class FilteredCollector(
      private val downstream: FlowCollector<AuthResult>,
      private val eventTypes: Array<out String>,
    ) : FlowCollector<AuthResult> {
      override suspend fun emit(value: AuthResult) {
        // The spread passes the stored array as the vararg; a null result skips this value without
        // ending collection.
        val filtered = NotificationParserKt.filterByEventTypes(value, *eventTypes)
        if (filtered != null) {
          downstream.emit(filtered)
        }
      }
    }
  }
}
