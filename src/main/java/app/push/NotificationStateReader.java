/*
 * Supplies the current notification settings snapshot that PushStateLogger reads on each state
 * check.
 */
package app.push;

public interface NotificationStateReader {
    PushNotificationState readState();
}
