package app.ui;

import alerts.presentation.CloseEvent;
import alerts.presentation.PositionsUiData;

/**
 * Receives position data updates and close events.
 */
public interface OrderUpdateListener {
    void onOrderUpdate(PositionsUiData positionsUiData);
    void onPositionUpdate(CloseEvent closeEvent);
}
