package trading.api;

import app.trading.NotificationAlertSendRequest;

import kotlinx.coroutines.flow.StateFlow;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * disconnect and getState return immediately. connect, reconnect, send and subscription calls
 * suspend.
 */
public interface ConnectionClient {
    Object connect(Continuation continuation);

    void disconnect();

    StateFlow getState();

    Flow observeState();

    Object reconnect(Continuation continuation);

    Object sendMessage(NotificationAlertSendRequest notificationAlertSendRequest, Continuation continuation);

    Object subscribe(String str, Continuation continuation);

    Object unsubscribe(String str, Continuation continuation);
}
