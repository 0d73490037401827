package trading.api;

import kotlin.coroutines.Continuation;

import java.util.List;
import kotlinx.coroutines.flow.Flow;

/**
 * Alerts and notifications each have single, batch and stream forms. Alerts can also be filtered
 * by a second string.
 */
public interface RemoteDataSource {
    Object fetchAlert(String str, Continuation continuation);

    Object fetchAlerts(String str, Continuation continuation);

    Object fetchAlertsByIds(String str, List list, Continuation continuation);

    Object fetchAlertsForSymbol(String str, String str2, Continuation continuation);

    Object fetchNotification(String str, Continuation continuation);

    Object fetchNotifications(String str, List list, Continuation continuation);

    Flow observeAlerts();

    Flow observeNotifications();
}
