package trading.api;

import C8.e_2;

import java.util.List;

/**
 * Alerts and notifications each have single, batch and stream forms. Alerts can also be filtered
 * by a second string.
 */
public interface RemoteDataSource {
    Object fetchAlert(String str, e_2 continuation);

    Object fetchAlerts(String str, e_2 continuation);

    Object fetchAlertsByIds(String str, List list, e_2 continuation);

    Object fetchAlertsForSymbol(String str, String str2, e_2 continuation);

    Object fetchNotification(String str, e_2 continuation);

    Object fetchNotifications(String str, List list, e_2 continuation);

    ma.i_2 observeAlerts();

    ma.i_2 observeNotifications();
}
