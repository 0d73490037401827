package trading.api;

import app.trading.NotificationAlertSendRequest;

import ma.P_2;

import C8.e_2;

/**
 * disconnect and getState return immediately. connect, reconnect, send and subscription calls
 * suspend.
 */
public interface ConnectionClient {
    Object connect(e_2 continuation);

    void disconnect();

    P_2 getState();

    ma.i_2 observeState();

    Object reconnect(e_2 continuation);

    Object sendMessage(NotificationAlertSendRequest notificationAlertSendRequest, e_2 continuation);

    Object subscribe(String str, e_2 continuation);

    Object unsubscribe(String str, e_2 continuation);
}
