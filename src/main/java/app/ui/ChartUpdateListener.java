package app.ui;

import alerts.presentation.CancelOrderData;

import app.trading.MarketType;

/**
 * Receives chart data, and a selection of two strings with a market type.
 */
public interface ChartUpdateListener {
    void onChartData(CancelOrderData cancelOrderData);

    void onChartSelect(String str, String str2, MarketType marketType);
}
