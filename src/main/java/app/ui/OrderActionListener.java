/*
 * Callback taking a changed ClosePositionsData and two strings.
 */
package app.ui;

import alerts.presentation.ClosePositionsData;

public interface OrderActionListener {
    void onOrderChanged(ClosePositionsData order);
    void onSymbolPair(String param1, String param2);
}
