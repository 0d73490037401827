/*
 * Builds a fixed six-entry connection list: the three platform-account types first, then the three
 * others. It marks the entry equal to selected and makes platform accounts available only when
 * they are allowed.
 */
package alerts.presentation;

import app.trading.ConnectionType;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class ConnectionUiFactory {
    public static final List buildConnectionList(ConnectionType selected, boolean platformAccountsAllowed) {
        // Mask 4 makes every seed entry available, and the loop below overwrites that. A null or
        // unmatched selected leaves no entry selected.
        Iterable connections = CollectionsKt.listOf(new ConnectionUiData(ConnectionType.SYVARIA_BINANCE, selected == ConnectionType.SYVARIA_BINANCE, false, 4, null), new ConnectionUiData(ConnectionType.SYVARIA_BYBIT, selected == ConnectionType.SYVARIA_BYBIT, false, 4, null), new ConnectionUiData(ConnectionType.SYVARIA_TELREVEX, selected == ConnectionType.SYVARIA_TELREVEX, false, 4, null), new ConnectionUiData(ConnectionType.BYNANCE, selected == ConnectionType.BYNANCE, false, 4, null), new ConnectionUiData(ConnectionType.BYBIT, selected == ConnectionType.BYBIT, false, 4, null), new ConnectionUiData(ConnectionType.TELREVEX, selected == ConnectionType.TELREVEX, false, 4, null));
        ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(connections, 10));

        for (Object element : connections) {
            ConnectionUiData item = (ConnectionUiData) element;
            // Mask 3 keeps type and selection. Example: platformAccountsAllowed false marks the
            // first three entries unavailable and the last three available.
            result.add(ConnectionUiData.copy$default(item, null, false, platformAccountsAllowed || !item.getConnectionType().isPlatformAccount(), 3, null));
        }

        return result;
    }
}
