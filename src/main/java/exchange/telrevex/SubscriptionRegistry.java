/*
 * Hands out one shared order-book StateFlow per market and symbol, built lazily from a
 * BookSubscription on the gateway socket. observeAccount looks the pair up in a concurrent map and
 * creates the flow on first request; createFlow wraps the subscription in the lifecycle's cached
 * flow and shares it in the registry's own scope. close cancels that scope and empties the map.
 */
package exchange.telrevex;

import app.flow.filter.BookSubscription;
import app.quotes.Lifecycle;
import app.trading.MarketType;
import app.trading.OrderBook2;

import telrevex.socket.GatewayAdapter;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

import trading.api.AccountObserver;

public final class SubscriptionRegistry implements AccountObserver, AutoCloseable {
    private final GatewayAdapter socket;
    private final Lifecycle lifecycle;
    private final CoroutineScope scope;
    private final ConcurrentHashMap subscriptions;

    public SubscriptionRegistry(GatewayAdapter socket, Lifecycle lifecycle, CoroutineDispatcher dispatcher) {
        Intrinsics.checkNotNullParameter(socket, "socket");
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        this.socket = socket;
        this.lifecycle = lifecycle;
        // SupervisorJob keeps one failing shared flow from cancelling the others in the same
        // scope.
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(dispatcher));
        this.subscriptions = new ConcurrentHashMap();
    }

    public SubscriptionRegistry(GatewayAdapter gatewayAdapter, Lifecycle lifecycle, CoroutineDispatcher coroutineDispatcher, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask substitutes a new Lifecycle and bit 4 the default dispatcher; for
        // example, a mask of 6 replaces both arguments.
        this(gatewayAdapter, (i & 2) != 0 ? new Lifecycle() : lifecycle, (i & 4) != 0 ? Dispatchers.getDefault() : coroutineDispatcher);
    }

    // One shared flow per (market, symbol) pair
    @Override
    public Flow<OrderBook2> observeAccount(String symbol, MarketType market) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(market, "market");
        Function1 factory = key -> createFlow(this, symbol, market, (Pair) key);
        // computeIfAbsent runs the factory only for a missing key, so concurrent callers for the
        // same pair get the same flow; entries stay until close.
        return (Flow) this.subscriptions.computeIfAbsent(TuplesKt.to(market, symbol), key -> applyFactory(factory, key));
    }

    private static final StateFlow createFlow(SubscriptionRegistry registry, String symbol, MarketType market, Pair it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Lifecycle lifecycle = registry.lifecycle;
        Flow initial = FlowKt.flowOf(OrderBook2.Companion.getEmpty());
        // WhileSubscribed(0, 0) starts the upstream on the first collector, stops it as soon as
        // the last leaves, and resets the value to the empty book at once.
        return FlowKt.stateIn(lifecycle.cached(initial, () -> openSubscription(symbol, market, registry)), registry.scope, SharingStarted.Companion.WhileSubscribed(0L, 0L), OrderBook2.Companion.getEmpty());
    }

    private static final Flow openSubscription(String str, MarketType marketType, SubscriptionRegistry subscriptionRegistry) {
        // Builds a new BookSubscription on every call, all over the registry's single socket.
        return new BookSubscription(str, marketType, subscriptionRegistry.socket).bookFlow();
    }

    private static final StateFlow applyFactory(Function1 factory, Object key) {
        return (StateFlow) factory.invoke(key);
    }

    @Override
    public void close() {
        CoroutineScopeKt.cancel(this.scope, null);
        this.subscriptions.clear();
    }

}
