package app.bybit.di;

import app.bybit.api.AccountApi;
import app.bybit.api.BybitApiService;
import app.bybit.api.InstrumentApiService;
import app.bybit.api.InverseApi;
import app.bybit.api.LeverageApiService;
import app.bybit.api.LinearApi;
import app.bybit.api.MarketApi;
import app.bybit.api.TradeApi;
import app.bybit.trading.BalanceSyncer;
import app.bybit.trading.BybitExchangeClient;
import app.bybit.trading.BybitKlineRepository;
import app.bybit.trading.BybitTradeLogger;
import app.bybit.trading.BybitTradingGateway;
import app.bybit.trading.BybitUserTradesSource;
import app.bybit.trading.InstrumentInfoRepository;
import app.bybit.trading.MarketDataFlowSource;
import app.bybit.trading.PositionRepositoryImpl;
import app.bybit.trading.ServerTimeSync;
import app.exchange.AccountRequestTracker;
import app.exchange.ExchangeAccountSync2;
import app.exchange.ExchangeErrorTracker;
import app.di3.Exchange;
import app.socket.PrivateStreamClient;
import app.socket.PublicChannelManager;
import app.trading.MarketType;
import bybit.orderbook.OrderBookSynchronizer;
import com.domain.exception.ExchangeExceptionMessageLocalizer;
import exchange.errors.ExchangeErrorMapper;
import gb.d_2;
import gb.e_2;
import ib.f_2;
import kb.a_2;
import kotlin.jvm.internal.Reflection;
import ob.c_2;
import rb.b_2;
import trading.api.AccountObserver;
import trading.api.CandleClient;
import trading.api.CandleMerger;
import trading.api.CredentialsSource;
import trading.api.LeverageClient;
import trading.api.OrderBookProvider;
import trading.api.OrderClient;
import trading.api.PositionClient;
import trading.api.SymbolInfoClient;
import trading.api.TimeClient;
import trading.api.TradeHistoryClient;
import unnamed.RollingClefLogger;
import kotlin.Unit;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import zb.t_2;
import java.util.List;
import kotlin.LazyThreadSafetyMode;

/**
 * Bybit bindings, split into exchange-level singletons, API services and a per-symbol order book
 * factory. allModules joins them with the network module.
 */
public abstract class ExchangeModuleKt {
    private static final a_2 exchangeModule;
    private static final a_2 factoryModule;
    private static final a_2 bybitModule;

    // Registers the Bybit API services, each created by the "bybit" Retrofit instance.
    private static final Unit bybitModule$lambda$13(a_2 $this$module) {
        c_2.a_2 scopeRegistry = c_2.e;
        d_2 kind = d_2.Singleton;
        f_2 bybitApiService = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(BybitApiService.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$6((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(bybitApiService);
        if ($this$module.e()) {
            $this$module.j(bybitApiService);
        }
        new e_2($this$module, bybitApiService);
        f_2 linearApi = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(LinearApi.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$7((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(linearApi);
        if ($this$module.e()) {
            $this$module.j(linearApi);
        }
        new e_2($this$module, linearApi);
        f_2 inverseApi = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(InverseApi.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$8((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(inverseApi);
        if ($this$module.e()) {
            $this$module.j(inverseApi);
        }
        new e_2($this$module, inverseApi);
        f_2 instrumentApiService = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(InstrumentApiService.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$9((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(instrumentApiService);
        if ($this$module.e()) {
            $this$module.j(instrumentApiService);
        }
        new e_2($this$module, instrumentApiService);
        f_2 accountApi = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(AccountApi.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$1022((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(accountApi);
        if ($this$module.e()) {
            $this$module.j(accountApi);
        }
        new e_2($this$module, accountApi);
        f_2 marketApi = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(MarketApi.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$11((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(marketApi);
        if ($this$module.e()) {
            $this$module.j(marketApi);
        }
        new e_2($this$module, marketApi);
        f_2 tradeApi = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(TradeApi.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$12((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(tradeApi);
        if ($this$module.e()) {
            $this$module.j(tradeApi);
        }
        new e_2($this$module, tradeApi);
        f_2 leverageApiService = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(LeverageApiService.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$16((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(leverageApiService);
        if ($this$module.e()) {
            $this$module.j(leverageApiService);
        }
        new e_2($this$module, leverageApiService);
        return Unit.INSTANCE;
    }

    private static final BybitApiService bybitModule$lambda$13$lambda$6(pb.a_2 $this$single, mb.a_2 it) {
        // Every API service in this module is created from the same "bybit"-qualified instance. An
        // unqualified lookup would ask for a different binding.
        return (BybitApiService) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), nb.b_2.d("bybit"), null)).c(BybitApiService.class);
    }

    private static final LinearApi bybitModule$lambda$13$lambda$7(pb.a_2 $this$single, mb.a_2 it) {
        return (LinearApi) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), nb.b_2.d("bybit"), null)).c(LinearApi.class);
    }

    private static final InverseApi bybitModule$lambda$13$lambda$8(pb.a_2 $this$single, mb.a_2 it) {
        return (InverseApi) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), nb.b_2.d("bybit"), null)).c(InverseApi.class);
    }

    private static final InstrumentApiService bybitModule$lambda$13$lambda$9(pb.a_2 $this$single, mb.a_2 it) {
        return (InstrumentApiService) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), nb.b_2.d("bybit"), null)).c(InstrumentApiService.class);
    }

    private static final AccountApi bybitModule$lambda$13$lambda$1022(pb.a_2 $this$single, mb.a_2 it) {
        return (AccountApi) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), nb.b_2.d("bybit"), null)).c(AccountApi.class);
    }

    private static final MarketApi bybitModule$lambda$13$lambda$11(pb.a_2 $this$single, mb.a_2 it) {
        return (MarketApi) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), nb.b_2.d("bybit"), null)).c(MarketApi.class);
    }

    private static final TradeApi bybitModule$lambda$13$lambda$12(pb.a_2 $this$single, mb.a_2 it) {
        return (TradeApi) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), nb.b_2.d("bybit"), null)).c(TradeApi.class);
    }

    private static final LeverageApiService bybitModule$lambda$13$lambda$16(pb.a_2 $this$single, mb.a_2 it) {
        return (LeverageApiService) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), nb.b_2.d("bybit"), null)).c(LeverageApiService.class);
    }

    private static final Unit factoryModule$lambda$18(a_2 $this$module) {
        // OrderBookSynchronizer is registered with kind Factory, so it is not shared. Each
        // resolution builds a new one from the parameters passed in.
        ib.a_2 synchronizerFactory = new ib.a_2(new gb.b_2(c_2.e.a(), Reflection.getOrCreateKotlinClass(OrderBookSynchronizer.class), null,
                (scope, params) -> factoryModule$lambda$18$lambda$17((pb.a_2) scope, (mb.a_2) params), d_2.Factory, CollectionsKt.emptyList()));
        $this$module.g(synchronizerFactory);
        new e_2($this$module, synchronizerFactory);
        return Unit.INSTANCE;
    }

    // Parameters: symbol at index 0, market at index 1.
    private static final OrderBookSynchronizer factoryModule$lambda$18$lambda$17(pb.a_2 $this$factory, mb.a_2 $dstr$symbol$market) {
        String symbol = (String) $dstr$symbol$market.a(0, Reflection.getOrCreateKotlinClass(String.class));
        MarketType market = (MarketType) $dstr$symbol$market.a(1, Reflection.getOrCreateKotlinClass(MarketType.class));
        return new OrderBookSynchronizer(symbol, market, (PublicChannelManager) $this$factory.c(Reflection.getOrCreateKotlinClass(PublicChannelManager.class), null, null), (MarketApi) $this$factory.c(Reflection.getOrCreateKotlinClass(MarketApi.class), null, null), (RollingClefLogger) $this$factory.c(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null));
    }

    static {
        // Each module object is built once when the class loads, and every call to allModules
        // reuses those same objects.
        exchangeModule = b_2.b(false, module -> exchangeModule$lambda$169((a_2) module), 1, null);
        factoryModule = b_2.b(false, module -> factoryModule$lambda$18((a_2) module), 1, null);
        bybitModule = b_2.b(false, module -> bybitModule$lambda$13((a_2) module), 1, null);
    }

    public static final List allModules() {
        // The modules resolve from each other. exchangeModule's providers read the API services
        // registered in bybitModule, and MarketDataFlowSource reads OrderBookSynchronizer from
        // factoryModule. Loading only part of this list leaves those lookups unresolved.
        return CollectionsKt.plus(CollectionsKt.plus(exchangeModule.i(bybitModule), NetworkModuleKt.getNetworkModule()), factoryModule);
    }

    private static final Unit exchangeModule$lambda$169(a_2 $this$module) {
        // Interface bindings below (LeverageClient, CandleClient, OrderClient and the like) are
        // keyed by this qualifier, while the concrete Bybit classes are registered with none. A
        // lookup must pass the same qualifier as its registration or it will not find the binding.
        final Exchange exchange = Exchange.BYBIT;
        c_2.a_2 scopeRegistry = c_2.e;
        d_2 kind = d_2.Singleton;
        f_2 leverageClient = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(LeverageClient.class), nb.b_2.c(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$19((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(leverageClient);
        if ($this$module.e()) {
            $this$module.j(leverageClient);
        }
        new e_2($this$module, leverageClient);
        f_2 exchangeClient = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null,
                (scope, params) -> exchangeModule$lambda$169$lambda$20((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(exchangeClient);
        if ($this$module.e()) {
            $this$module.j(exchangeClient);
        }
        new e_2($this$module, exchangeClient);
        f_2 candleClient = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(CandleClient.class), nb.b_2.c(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$22((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(candleClient);
        if ($this$module.e()) {
            $this$module.j(candleClient);
        }
        new e_2($this$module, candleClient);
        f_2 klineRepository = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(BybitKlineRepository.class), null,
                (scope, params) -> exchangeModule$lambda$169$lambda$23((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(klineRepository);
        if ($this$module.e()) {
            $this$module.j(klineRepository);
        }
        new e_2($this$module, klineRepository);
        f_2 tradeLogger = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(BybitTradeLogger.class), null,
                (scope, params) -> provideTradeLogger((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(tradeLogger);
        if ($this$module.e()) {
            $this$module.j(tradeLogger);
        }
        new e_2($this$module, tradeLogger);
        f_2 orderClient = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(OrderClient.class), nb.b_2.c(exchange),
                (scope, params) -> provideOrderClient((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(orderClient);
        if ($this$module.e()) {
            $this$module.j(orderClient);
        }
        new e_2($this$module, orderClient);
        f_2 tradingGateway = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(BybitTradingGateway.class), null,
                (scope, params) -> provideTradingGateway((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(tradingGateway);
        if ($this$module.e()) {
            $this$module.j(tradingGateway);
        }
        new e_2($this$module, tradingGateway);
        f_2 accountObserver = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(AccountObserver.class), nb.b_2.c(exchange),
                (scope, params) -> provideAccountObserver((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(accountObserver);
        if ($this$module.e()) {
            $this$module.j(accountObserver);
        }
        new e_2($this$module, accountObserver);
        f_2 positionClient = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(PositionClient.class), nb.b_2.c(exchange),
                (scope, params) -> providePositionClient((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(positionClient);
        if ($this$module.e()) {
            $this$module.j(positionClient);
        }
        new e_2($this$module, positionClient);
        f_2 tradeHistoryClient = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(TradeHistoryClient.class), nb.b_2.c(exchange),
                (scope, params) -> provideTradeHistoryClient((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(tradeHistoryClient);
        if ($this$module.e()) {
            $this$module.j(tradeHistoryClient);
        }
        new e_2($this$module, tradeHistoryClient);
        f_2 orderBookProvider = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(OrderBookProvider.class), nb.b_2.c(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$26((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(orderBookProvider);
        if ($this$module.e()) {
            $this$module.j(orderBookProvider);
        }
        new e_2($this$module, orderBookProvider);
        f_2 marketDataFlowSource = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(MarketDataFlowSource.class), null,
                (scope, params) -> exchangeModule$lambda$169$lambda$25((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(marketDataFlowSource);
        if ($this$module.e()) {
            $this$module.j(marketDataFlowSource);
        }
        new e_2($this$module, marketDataFlowSource);
        f_2 symbolInfoClient = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(SymbolInfoClient.class), nb.b_2.c(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$28((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(symbolInfoClient);
        if ($this$module.e()) {
            $this$module.j(symbolInfoClient);
        }
        new e_2($this$module, symbolInfoClient);
        f_2 timeClient = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(TimeClient.class), nb.b_2.c(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$29((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(timeClient);
        if ($this$module.e()) {
            $this$module.j(timeClient);
        }
        new e_2($this$module, timeClient);
        f_2 serverTimeSync = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(ServerTimeSync.class), nb.b_2.c(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$31((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(serverTimeSync);
        if ($this$module.e()) {
            $this$module.j(serverTimeSync);
        }
        new e_2($this$module, serverTimeSync);
        f_2 errorMapper = new f_2(new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null,
                (scope, params) -> exchangeModule$lambda$169$lambda$167((pb.a_2) scope, (mb.a_2) params), kind, CollectionsKt.emptyList()));
        $this$module.g(errorMapper);
        if ($this$module.e()) {
            $this$module.j(errorMapper);
        }
        new e_2($this$module, errorMapper);
        return Unit.INSTANCE;
    }

    private static final LeverageClient exchangeModule$lambda$169$lambda$19(pb.a_2 $this$single, mb.a_2 it) {
        // This binding returns the BybitExchangeClient singleton rather than building a new
        // object, so LeverageClient and BybitExchangeClient are one shared instance. The lookup
        // uses no qualifier because BybitExchangeClient is registered without one.
        return (LeverageClient) $this$single.c(Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null, null);
    }

    /**
     * Resolving this client also resolves the Bybit TimeClient, which is ServerTimeSync built on
     * AccountApi. Nothing on that chain depends back on BybitExchangeClient, so no lazy holder is
     * needed here.
     */
    private static final BybitExchangeClient exchangeModule$lambda$169$lambda$20(pb.a_2 $this$single, mb.a_2 it) {
        return new BybitExchangeClient(
                (BybitApiService) $this$single.c(Reflection.getOrCreateKotlinClass(BybitApiService.class), null, null),
                (LeverageApiService) $this$single.c(Reflection.getOrCreateKotlinClass(LeverageApiService.class), null, null),
                (PrivateStreamClient) $this$single.c(Reflection.getOrCreateKotlinClass(PrivateStreamClient.class), null, null),
                (CredentialsSource) $this$single.c(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null),
                (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(TimeClient.class), nb.b_2.c(Exchange.BYBIT), null),
                (ExchangeExceptionMessageLocalizer) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeExceptionMessageLocalizer.class), null, null),
                (ExchangeErrorMapper) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
                (ExchangeAccountSync2) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeAccountSync2.class), null, null),
                (AccountRequestTracker) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRequestTracker.class), null, null),
                (ExchangeErrorTracker) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null));
    }

    private static final CandleClient exchangeModule$lambda$169$lambda$22(pb.a_2 $this$single, mb.a_2 it) {
        // CandleClient is the same BybitKlineRepository singleton that the gateway and
        // BalanceSyncer receive, not a separate instance.
        return (CandleClient) $this$single.c(Reflection.getOrCreateKotlinClass(BybitKlineRepository.class), null, null);
    }

    private static final BybitKlineRepository exchangeModule$lambda$169$lambda$23(pb.a_2 $this$single, mb.a_2 it) {
        return new BybitKlineRepository(
                (PublicChannelManager) $this$single.c(Reflection.getOrCreateKotlinClass(PublicChannelManager.class), null, null),
                (MarketApi) $this$single.c(Reflection.getOrCreateKotlinClass(MarketApi.class), null, null),
                (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(TimeClient.class), nb.b_2.c(Exchange.BYBIT), null),
                (CandleMerger) $this$single.c(Reflection.getOrCreateKotlinClass(CandleMerger.class), null, null),
                0L, 16, null);
    }

    private static final BybitTradeLogger provideTradeLogger(pb.a_2 $this$single, mb.a_2 it) {
        return new BybitTradeLogger((RollingClefLogger) $this$single.c(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null));
    }

    private static final OrderClient provideOrderClient(pb.a_2 $this$single, mb.a_2 it) {
        // OrderClient is the same BybitTradingGateway singleton, so orders placed through either
        // binding share its state.
        return (OrderClient) $this$single.c(Reflection.getOrCreateKotlinClass(BybitTradingGateway.class), null, null);
    }

    private static final BybitTradingGateway provideTradingGateway(pb.a_2 $this$single, mb.a_2 it) {
        return new BybitTradingGateway(
                (LinearApi) $this$single.c(Reflection.getOrCreateKotlinClass(LinearApi.class), null, null),
                (BybitExchangeClient) $this$single.c(Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null, null),
                (BybitKlineRepository) $this$single.c(Reflection.getOrCreateKotlinClass(BybitKlineRepository.class), null, null),
                (CredentialsSource) $this$single.c(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null),
                (PositionClient) $this$single.c(Reflection.getOrCreateKotlinClass(PositionClient.class), nb.b_2.c(Exchange.BYBIT), null),
                (BybitTradeLogger) $this$single.c(Reflection.getOrCreateKotlinClass(BybitTradeLogger.class), null, null),
                (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(TimeClient.class), nb.b_2.c(Exchange.BYBIT), null),
                (ExchangeErrorMapper) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
                (AccountRequestTracker) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRequestTracker.class), null, null),
                (ExchangeErrorTracker) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null));
    }

    private static final AccountObserver provideAccountObserver(pb.a_2 $this$single, mb.a_2 it) {
        // AccountObserver is a BalanceSyncer that only this binding builds. It shares the exchange
        // client and kline repository singletons but is itself not reachable under any other type.
        return new BalanceSyncer(
                (BybitExchangeClient) $this$single.c(Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null, null),
                (BybitKlineRepository) $this$single.c(Reflection.getOrCreateKotlinClass(BybitKlineRepository.class), null, null),
                (ExchangeErrorMapper) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
                (ExchangeErrorTracker) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null),
                (AccountRequestTracker) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRequestTracker.class), null, null));
    }

    // The trading gateway depends on the position client, so it is resolved lazily here.
    private static final PositionClient providePositionClient(pb.a_2 $this$single, mb.a_2 it) {
        // Besides the gateway, every dependency is resolved at construction time. The TimeClient
        // lookup needs the Exchange.BYBIT qualifier, like the other interface bindings.
        return new PositionRepositoryImpl(
                (InverseApi) $this$single.c(Reflection.getOrCreateKotlinClass(InverseApi.class), null, null),
                (BybitExchangeClient) $this$single.c(Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null, null),
                (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(TimeClient.class), nb.b_2.c(Exchange.BYBIT), null),
                LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> $this$single.c(Reflection.getOrCreateKotlinClass(BybitTradingGateway.class), null, null)),
                (CredentialsSource) $this$single.c(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null),
                (BybitTradeLogger) $this$single.c(Reflection.getOrCreateKotlinClass(BybitTradeLogger.class), null, null),
                (ExchangeExceptionMessageLocalizer) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeExceptionMessageLocalizer.class), null, null),
                (ExchangeErrorMapper) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
                (AccountRequestTracker) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRequestTracker.class), null, null),
                (ExchangeAccountSync2) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeAccountSync2.class), null, null),
                (ExchangeErrorTracker) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null));
    }

    private static final TradeHistoryClient provideTradeHistoryClient(pb.a_2 $this$single, mb.a_2 it) {
        // TradeHistoryClient is built directly as a BybitUserTradesSource, so no other binding
        // returns this instance.
        return new BybitUserTradesSource(
                (TradeApi) $this$single.c(Reflection.getOrCreateKotlinClass(TradeApi.class), null, null),
                (BybitExchangeClient) $this$single.c(Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null, null),
                (CredentialsSource) $this$single.c(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null),
                (RollingClefLogger) $this$single.c(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null),
                (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(TimeClient.class), nb.b_2.c(Exchange.BYBIT), null),
                (AccountRequestTracker) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRequestTracker.class), null, null),
                (ExchangeErrorMapper) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
                (ExchangeErrorTracker) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null));
    }

    private static final MarketDataFlowSource exchangeModule$lambda$169$lambda$25(pb.a_2 $this$single, mb.a_2 it) {
        // The function passed in resolves through this scope each time it is called, so every
        // symbol and market pair gets its own synchronizer from factoryModule.
        return new MarketDataFlowSource((symbol, market) -> exchangeModule$lambda$169$lambda$25$lambda$24($this$single, (String) symbol, (MarketType) market));
    }

    private static final OrderBookProvider exchangeModule$lambda$169$lambda$26(pb.a_2 $this$single, mb.a_2 it) {
        // OrderBookProvider is the MarketDataFlowSource singleton itself, so both bindings expose
        // one set of order book flows.
        return (OrderBookProvider) $this$single.c(Reflection.getOrCreateKotlinClass(MarketDataFlowSource.class), null, null);
    }

    private static final SymbolInfoClient exchangeModule$lambda$169$lambda$28(pb.a_2 $this$single, mb.a_2 it) {
        // SymbolInfoClient depends only on InstrumentApiService from bybitModule.
        return new InstrumentInfoRepository(
                (InstrumentApiService) $this$single.c(Reflection.getOrCreateKotlinClass(InstrumentApiService.class), null, null));
    }

    private static final TimeClient exchangeModule$lambda$169$lambda$29(pb.a_2 $this$single, mb.a_2 it) {
        // ServerTimeSync is registered under the Exchange.BYBIT qualifier, so this lookup must
        // pass it too. TimeClient and ServerTimeSync then resolve to one shared instance.
        return (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(ServerTimeSync.class), nb.b_2.c(Exchange.BYBIT), null);
    }

    private static final ServerTimeSync exchangeModule$lambda$169$lambda$31(pb.a_2 $this$single, mb.a_2 it) {
        // ServerTimeSync needs only AccountApi, which keeps the time lookup free of the client
        // singletons that depend on it.
        return new ServerTimeSync(
                (AccountApi) $this$single.c(Reflection.getOrCreateKotlinClass(AccountApi.class), null, null));
    }

    private static final ExchangeErrorMapper exchangeModule$lambda$169$lambda$167(pb.a_2 $this$single, mb.a_2 it) {
        // Registered as a singleton, so every client above that maps exchange errors shares this
        // one mapper.
        return new ExchangeErrorMapper();
    }

    // Resolves a new order book synchronizer from the factory module for the given symbol and market.
    private static final OrderBookSynchronizer exchangeModule$lambda$169$lambda$25$lambda$24(pb.a_2 $this$single, String symbol, MarketType market) {
        // Arguments go in the order symbol, market, matching indices 0 and 1 read in
        // factoryModule. Swapping them or adding one here without changing the reader there breaks
        // the casts. OrderBookSynchronizer is registered with kind Factory, so each call builds a
        // new synchronizer rather than reusing one.
        return (OrderBookSynchronizer) $this$single.c(Reflection.getOrCreateKotlinClass(OrderBookSynchronizer.class), null, () -> mb.b_2.b(symbol, market));
    }
}
