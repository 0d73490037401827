/*
 * Value object holding the exchange, symbol, market and optional connection id for a trading
 * dashboard, with equality, hashing and copying over all four fields. It maps the exchange to a
 * ConnectionType. It offers two views of the connection id: one throws when the id is absent, and
 * the other substitutes a public id for the exchange.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.trading.ConnectionType;
import app.trading.Exchange;
import app.trading.MarketType;

import java.io.Serializable;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

/**
 * Identifies the symbol and connection route used to open the trading dashboard.
 */
public final class TradingDashboardRoute implements Serializable {
    private final Exchange exchange;
    private final String symbol;
    private final MarketType market;
    /**
     * The only field hashCode treats as nullable; hashCode calls hashCode on the other three, so
     * they must be non-null.
     */
    private final String connectionId;

    public TradingDashboardRoute(Exchange exchange, String symbol, MarketType market, String connectionId) {
        this.exchange = exchange;
        this.symbol = symbol;
        this.market = market;
        this.connectionId = connectionId;
    }

    public TradingDashboardRoute(Exchange exchange, String symbol, MarketType market, String connectionId, int mask,
            DefaultConstructorMarker marker) {
        // Only bit 8 of mask is read. For example, mask 8 yields a null connectionId even when one
        // is passed.
        this(exchange, symbol, market, (mask & 8) != 0 ? null : connectionId);
    }

    /**
     * Each set bit keeps route's current value: 1 for exchange, 2 for symbol, 4 for market, 8 for
     * connectionId. For example, mask 7 changes only connectionId.
     */
    public static TradingDashboardRoute copy$default(TradingDashboardRoute route, Exchange exchange, String symbol,
            MarketType market, String connectionId, int mask, Object marker) {
        return route.copy((mask & 1) != 0 ? route.exchange : exchange, (mask & 2) != 0 ? route.symbol : symbol,
                (mask & 4) != 0 ? route.market : market, (mask & 8) != 0 ? route.connectionId : connectionId);
    }

    public TradingDashboardRoute copy(Exchange exchange, String symbol, MarketType market, String connectionId) {
        return new TradingDashboardRoute(exchange, symbol, market, connectionId);
    }

    public String getConnectionId() {
        return connectionId;
    }

    public Exchange getExchange() {
        return exchange;
    }

    public MarketType getMarket() {
        return market;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TradingDashboardRoute)) {
            return false;
        }
        TradingDashboardRoute route = (TradingDashboardRoute) other;
        // Exchange and market are compared by identity, and symbol and connectionId with null-safe
        // equals.
        if (exchange != route.exchange) {
            return false;
        }
        if (!Objects.equals(symbol, route.symbol)) {
            return false;
        }
        if (market != route.market) {
            return false;
        }
        if (!Objects.equals(connectionId, route.connectionId)) {
            return false;
        }
        return true;
    }

    public ConnectionType toMarketEnum() {
        // Each of the three listed exchanges maps to one ConnectionType; any other constant throws
        // NoWhenBranchMatchedException.
        switch (exchange) {
            case Binance:
                return ConnectionType.BYNANCE;
            case ByBit:
                return ConnectionType.BYBIT;
            case Telrevex:
                return ConnectionType.TELREVEX;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public String requireConnectionId() {
        String id = connectionId;
        if (id == null) {
            // Throws instead of returning null, so callers that need a concrete connection fail
            // early.
            throw new IllegalStateException("A trading connection is required");
        }
        return id;
    }

    public String getDashboardConnectionId() {
        String id = connectionId;
        if (id == null) {
            // For example, ByBit with no id gives "__public_dashboard_ByBit__", and every route on
            // the same exchange without an id gets that same value.
            return "__public_dashboard_" + exchange.name() + "__";
        }
        return id;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the order equals checks them; a null connectionId
        // adds 0.
        int result = ((exchange.hashCode() * 31 + symbol.hashCode()) * 31 + market.hashCode()) * 31;
        String id = connectionId;
        return result + (id == null ? 0 : id.hashCode());
    }

    public String getSymbol() {
        return symbol;
    }

    @Override
    public String toString() {
        // Prints all four fields, including a null connectionId as "null".
        return "TradingDashboardRoute(exchange=" + exchange + ", symbol=" + symbol + ", market=" + market
                + ", connectionId=" + connectionId + ")";
    }
}
