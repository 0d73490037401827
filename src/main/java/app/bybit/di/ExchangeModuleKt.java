/*
 * Registers the Bybit exchange integration with Koin as three modules, built in the static
 * initializer and returned together by allModules. The bybit module turns the Retrofit instance
 * named "bybit" into one singleton proxy per Bybit API interface. The exchange module builds the
 * concrete clients, repositories and gateway as singletons from those proxies. It also exposes
 * them under the shared trading interfaces, qualified by Exchange.BYBIT, several of which return
 * an existing concrete singleton. The factory module builds a new OrderBookSynchronizer for each
 * lookup from a symbol and a market. Declaring the modules builds no instances; each definition
 * runs on its first lookup, so references across modules resolve only once all returned modules
 * are loaded into one Koin application.
 */
package app.bybit.di;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.module.Module;
import org.koin.dsl.ModuleDSLKt;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.core.qualifier.QualifierKt;
import retrofit2.Retrofit;
import org.koin.core.scope.Scope;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.instance.SingleInstanceFactory;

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
import app.exchange.ExpiredApiKeyStore;
import app.exchange.ExchangeAccountSync2;
import app.exchange.ExchangeErrorTracker;
import app.di3.Exchange;
import app.socket.PrivateStreamClient;
import app.socket.PublicChannelManager;
import app.trading.MarketType;
import bybit.orderbook.OrderBookSynchronizer;
import com.domain.exception.ExchangeExceptionMessageLocalizer;
import exchange.errors.ExchangeErrorMapper;
import kotlin.jvm.internal.Reflection;
import trading.api.AccountObserver;
import trading.api.CandleClient;
import trading.api.CandleMerger;
import trading.api.CredentialsSource;
import trading.api.LeverageClient;
import trading.api.ConfigUpdater;
import trading.api.OrderClient;
import trading.api.PositionClient;
import trading.api.SymbolInfoClient;
import trading.api.TimeClient;
import trading.api.TradeHistoryClient;
import unnamed.RollingClefLogger;
import kotlin.Unit;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import java.util.List;
import kotlin.LazyThreadSafetyMode;

public abstract class ExchangeModuleKt {
    /**
     * Holds the singletons for the concrete Bybit clients and their interface bindings qualified
     * by Exchange.BYBIT; its definitions look up API proxies from bybitModule at resolution time.
     */
    private static final Module exchangeModule;
    /**
     * Holds the only factory-kind definition here, so OrderBookSynchronizer is the one type that
     * yields a fresh instance on every lookup.
     */
    private static final Module factoryModule;
    /**
     * Holds the Retrofit-created API proxies that every other definition in this file ultimately
     * calls through.
     */
    private static final Module bybitModule;

    // Registers the Bybit API services, each created by the "bybit" Retrofit instance.
    private static final Unit bybitModule$lambda$13(Module $this$module) {
        // Every definition below is attached to the root scope qualifier, so each singleton lives
        // for the whole Koin application rather than inside a child scope.
        ScopeRegistry.Companion scopeRegistry = ScopeRegistry.Companion;
        Kind kind = Kind.Singleton;
        // The BeanDefinition arguments are scope qualifier, primary type, qualifier (null here, so
        // lookups must not pass one), the creating lambda, kind, and an empty list of secondary
        // types; with no secondary types, an instance is reachable only under its primary type.
        SingleInstanceFactory bybitApiService = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(BybitApiService.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$6((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        // Indexes the definition under the key built from type, qualifier and scope, which is what
        // Scope.get matches against when a lookup asks for BybitApiService with no qualifier.
        $this$module.indexPrimaryType(bybitApiService);
        // module(false, ...) in the static initializer sets createdAtStart to false, so this
        // branch and its copies below are not taken and each singleton is created on its first
        // lookup instead.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(bybitApiService);
        }
        new KoinDefinition($this$module, bybitApiService);
        // The seven definitions from here on repeat the same pattern with one API interface each,
        // so every Bybit API interface gets its own singleton proxy, all created by the one shared
        // Retrofit instance.
        SingleInstanceFactory linearApi = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(LinearApi.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$7((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(linearApi);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(linearApi);
        }
        new KoinDefinition($this$module, linearApi);
        SingleInstanceFactory inverseApi = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(InverseApi.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$8((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(inverseApi);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(inverseApi);
        }
        new KoinDefinition($this$module, inverseApi);
        SingleInstanceFactory instrumentApiService = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(InstrumentApiService.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$9((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(instrumentApiService);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instrumentApiService);
        }
        new KoinDefinition($this$module, instrumentApiService);
        SingleInstanceFactory accountApi = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(AccountApi.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$1022((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(accountApi);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(accountApi);
        }
        new KoinDefinition($this$module, accountApi);
        SingleInstanceFactory marketApi = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(MarketApi.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$11((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(marketApi);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(marketApi);
        }
        new KoinDefinition($this$module, marketApi);
        SingleInstanceFactory tradeApi = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(TradeApi.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$12((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(tradeApi);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(tradeApi);
        }
        new KoinDefinition($this$module, tradeApi);
        SingleInstanceFactory leverageApiService = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(LeverageApiService.class), null,
                (scope, params) -> bybitModule$lambda$13$lambda$16((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(leverageApiService);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(leverageApiService);
        }
        new KoinDefinition($this$module, leverageApiService);
        return Unit.INSTANCE;
    }

    /**
     * Looks up Retrofit by the qualifier named("bybit"); an unqualified Retrofit would not match,
     * so this definition needs a Retrofit bound under exactly that name in a loaded module.
     */
    private static final BybitApiService bybitModule$lambda$13$lambda$6(Scope $this$single, ParametersHolder it) {
        return (BybitApiService) ((Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), QualifierKt.named("bybit"), null)).create(BybitApiService.class);
    }

    private static final LinearApi bybitModule$lambda$13$lambda$7(Scope $this$single, ParametersHolder it) {
        return (LinearApi) ((Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), QualifierKt.named("bybit"), null)).create(LinearApi.class);
    }

    private static final InverseApi bybitModule$lambda$13$lambda$8(Scope $this$single, ParametersHolder it) {
        return (InverseApi) ((Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), QualifierKt.named("bybit"), null)).create(InverseApi.class);
    }

    private static final InstrumentApiService bybitModule$lambda$13$lambda$9(Scope $this$single, ParametersHolder it) {
        return (InstrumentApiService) ((Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), QualifierKt.named("bybit"), null)).create(InstrumentApiService.class);
    }

    /**
     * Same as the other API lambdas: the AccountApi proxy it returns is what ServerTimeSync is
     * later built from.
     */
    private static final AccountApi bybitModule$lambda$13$lambda$1022(Scope $this$single, ParametersHolder it) {
        return (AccountApi) ((Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), QualifierKt.named("bybit"), null)).create(AccountApi.class);
    }

    private static final MarketApi bybitModule$lambda$13$lambda$11(Scope $this$single, ParametersHolder it) {
        return (MarketApi) ((Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), QualifierKt.named("bybit"), null)).create(MarketApi.class);
    }

    private static final TradeApi bybitModule$lambda$13$lambda$12(Scope $this$single, ParametersHolder it) {
        return (TradeApi) ((Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), QualifierKt.named("bybit"), null)).create(TradeApi.class);
    }

    /**
     * The resulting LeverageApiService singleton is consumed only by BybitExchangeClient among the
     * definitions in this file.
     */
    private static final LeverageApiService bybitModule$lambda$13$lambda$16(Scope $this$single, ParametersHolder it) {
        return (LeverageApiService) ((Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), QualifierKt.named("bybit"), null)).create(LeverageApiService.class);
    }

    private static final Unit factoryModule$lambda$18(Module $this$module) {
        // Factory kind means Koin runs the lambda on every lookup and keeps no instance, which is
        // why this definition has no createdAtStart branch: factories are never built eagerly.
        FactoryInstanceFactory synchronizerFactory = new FactoryInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(OrderBookSynchronizer.class), null,
                (scope, params) -> factoryModule$lambda$18$lambda$17((Scope) scope, (ParametersHolder) params), Kind.Factory, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(synchronizerFactory);
        new KoinDefinition($this$module, synchronizerFactory);
        return Unit.INSTANCE;
    }

    // Parameters: symbol at index 0, market at index 1.
    private static final OrderBookSynchronizer factoryModule$lambda$18$lambda$17(Scope $this$factory, ParametersHolder $dstr$symbol$market) {
        // Koin reads positional parameters, so callers must pass the symbol first and the market
        // second; swapping them makes the type checks fail, and a lookup without parameters cannot
        // build a synchronizer.
        String symbol = (String) $dstr$symbol$market.elementAt(0, Reflection.getOrCreateKotlinClass(String.class));
        MarketType market = (MarketType) $dstr$symbol$market.elementAt(1, Reflection.getOrCreateKotlinClass(MarketType.class));
        // Each new synchronizer receives its own symbol and market but the same MarketApi
        // singleton from bybitModule, plus whatever PublicChannelManager and RollingClefLogger the
        // lookup scope resolves.
        return new OrderBookSynchronizer(symbol, market, (PublicChannelManager) $this$factory.get(Reflection.getOrCreateKotlinClass(PublicChannelManager.class), null, null), (MarketApi) $this$factory.get(Reflection.getOrCreateKotlinClass(MarketApi.class), null, null), (RollingClefLogger) $this$factory.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null));
    }

    static {
        // ModuleDSLKt.module runs each declaration lambda at once, so all definitions are
        // registered when this class initializes, while their creating lambdas still wait for the
        // first lookup.
        exchangeModule = ModuleDSLKt.module(false, module -> exchangeModule$lambda$169((Module) module));
        factoryModule = ModuleDSLKt.module(false, module -> factoryModule$lambda$18((Module) module));
        bybitModule = ModuleDSLKt.module(false, module -> bybitModule$lambda$13((Module) module));
    }

    public static final List<Module> allModules() {
        // Produces the list in the order exchange, bybit, the network module list, then factory;
        // since definitions resolve only at lookup time, exchangeModule may refer to types
        // declared in the modules after it.
        return CollectionsKt.plus(CollectionsKt.plus(exchangeModule.plus(bybitModule), NetworkModuleKt.createModule()), factoryModule);
    }

    private static final Unit exchangeModule$lambda$169(Module $this$module) {
        // This enum value becomes the qualifier on every interface binding below, while the
        // concrete Bybit classes are registered without a qualifier; a lookup must use the
        // matching form to find each one.
        final Exchange exchange = Exchange.BYBIT;
        ScopeRegistry.Companion scopeRegistry = ScopeRegistry.Companion;
        Kind kind = Kind.Singleton;
        // LeverageClient named BYBIT creates nothing of its own: its lambda returns the
        // BybitExchangeClient singleton, so both keys share one instance.
        SingleInstanceFactory leverageClient = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(LeverageClient.class), QualifierKt.named(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$19((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(leverageClient);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(leverageClient);
        }
        new KoinDefinition($this$module, leverageClient);
        // The concrete BybitExchangeClient is registered without a qualifier, and the
        // LeverageClient, TradeHistoryClient, PositionClient and ConfigUpdater builders all look
        // it up this way.
        SingleInstanceFactory exchangeClient = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null,
                (scope, params) -> exchangeModule$lambda$169$lambda$20((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(exchangeClient);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(exchangeClient);
        }
        new KoinDefinition($this$module, exchangeClient);
        // CandleClient named BYBIT likewise returns the BybitKlineRepository singleton instead of
        // building a second repository.
        SingleInstanceFactory candleClient = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(CandleClient.class), QualifierKt.named(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$22((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(candleClient);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(candleClient);
        }
        new KoinDefinition($this$module, candleClient);
        SingleInstanceFactory klineRepository = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(BybitKlineRepository.class), null,
                (scope, params) -> exchangeModule$lambda$169$lambda$23((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(klineRepository);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(klineRepository);
        }
        new KoinDefinition($this$module, klineRepository);
        SingleInstanceFactory tradeLogger = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(BybitTradeLogger.class), null,
                (scope, params) -> provideTradeLogger((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(tradeLogger);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(tradeLogger);
        }
        new KoinDefinition($this$module, tradeLogger);
        // OrderClient named BYBIT returns the BybitTradingGateway singleton;
        // PositionRepositoryImpl resolves it under this key.
        SingleInstanceFactory orderClient = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(OrderClient.class), QualifierKt.named(exchange),
                (scope, params) -> provideOrderClient((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(orderClient);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(orderClient);
        }
        new KoinDefinition($this$module, orderClient);
        // The gateway holds the position client only through a lazy handle, whose first access
        // looks up PositionClient named BYBIT once under synchronization and reuses the result
        // afterwards.
        SingleInstanceFactory tradingGateway = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(BybitTradingGateway.class), null,
                (scope, params) -> provideTradingGateway((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(tradingGateway);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(tradingGateway);
        }
        new KoinDefinition($this$module, tradingGateway);
        // Registers TradeHistoryClient named BYBIT, built by provideAccountObserver as a new
        // BalanceSyncer.
        SingleInstanceFactory accountObserver = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(TradeHistoryClient.class), QualifierKt.named(exchange),
                (scope, params) -> provideAccountObserver((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(accountObserver);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(accountObserver);
        }
        new KoinDefinition($this$module, accountObserver);
        // PositionClient named BYBIT is built as a PositionRepositoryImpl, which the gateway's
        // lazy lookup then casts back to that class.
        SingleInstanceFactory positionClient = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(PositionClient.class), QualifierKt.named(exchange),
                (scope, params) -> providePositionClient((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(positionClient);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(positionClient);
        }
        new KoinDefinition($this$module, positionClient);
        // ConfigUpdater named BYBIT is built by provideTradeHistoryClient as a
        // BybitUserTradesSource.
        SingleInstanceFactory tradeHistoryClient = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ConfigUpdater.class), QualifierKt.named(exchange),
                (scope, params) -> provideTradeHistoryClient((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(tradeHistoryClient);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(tradeHistoryClient);
        }
        new KoinDefinition($this$module, tradeHistoryClient);
        // AccountObserver named BYBIT returns the MarketDataFlowSource singleton registered next,
        // so both keys share one instance.
        SingleInstanceFactory orderBookProvider = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(AccountObserver.class), QualifierKt.named(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$26((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(orderBookProvider);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(orderBookProvider);
        }
        new KoinDefinition($this$module, orderBookProvider);
        // Registered without a qualifier; its only collaborator is a function that resolves
        // synchronizers from factoryModule on demand.
        SingleInstanceFactory marketDataFlowSource = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(MarketDataFlowSource.class), null,
                (scope, params) -> exchangeModule$lambda$169$lambda$25((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(marketDataFlowSource);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(marketDataFlowSource);
        }
        new KoinDefinition($this$module, marketDataFlowSource);
        // SymbolInfoClient named BYBIT gets a dedicated InstrumentInfoRepository built only from
        // the InstrumentApiService proxy.
        SingleInstanceFactory symbolInfoClient = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(SymbolInfoClient.class), QualifierKt.named(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$28((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(symbolInfoClient);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(symbolInfoClient);
        }
        new KoinDefinition($this$module, symbolInfoClient);
        // TimeClient named BYBIT returns the ServerTimeSync singleton, so every client that asks
        // for a BYBIT TimeClient shares one time source.
        SingleInstanceFactory timeClient = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(TimeClient.class), QualifierKt.named(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$29((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(timeClient);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(timeClient);
        }
        new KoinDefinition($this$module, timeClient);
        // Unlike the other concrete classes, ServerTimeSync is itself qualified by BYBIT, so the
        // TimeClient alias must pass that qualifier to reach it.
        SingleInstanceFactory serverTimeSync = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ServerTimeSync.class), QualifierKt.named(exchange),
                (scope, params) -> exchangeModule$lambda$169$lambda$31((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(serverTimeSync);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(serverTimeSync);
        }
        new KoinDefinition($this$module, serverTimeSync);
        // One error mapper instance is shared by the exchange client, gateway, position
        // repository, balance syncer and user trades source.
        SingleInstanceFactory errorMapper = new SingleInstanceFactory(new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null,
                (scope, params) -> exchangeModule$lambda$169$lambda$167((Scope) scope, (ParametersHolder) params), kind, CollectionsKt.emptyList()));
        $this$module.indexPrimaryType(errorMapper);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(errorMapper);
        }
        new KoinDefinition($this$module, errorMapper);
        return Unit.INSTANCE;
    }

    private static final LeverageClient exchangeModule$lambda$169$lambda$19(Scope $this$single, ParametersHolder it) {
        // The checkcast to LeverageClient runs on the first lookup and holds only while
        // BybitExchangeClient implements that interface.
        return (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null, null);
    }

    private static final BybitExchangeClient exchangeModule$lambda$169$lambda$20(Scope $this$single, ParametersHolder it) {
        // Resolving this client also creates its dependency chain on first use, for instance
        // TimeClient named BYBIT leads to ServerTimeSync, which leads to the AccountApi proxy and
        // the named Retrofit.
        return new BybitExchangeClient(
                (BybitApiService) $this$single.get(Reflection.getOrCreateKotlinClass(BybitApiService.class), null, null),
                (LeverageApiService) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageApiService.class), null, null),
                (PrivateStreamClient) $this$single.get(Reflection.getOrCreateKotlinClass(PrivateStreamClient.class), null, null),
                (CredentialsSource) $this$single.get(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null),
                (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), QualifierKt.named(Exchange.BYBIT), null),
                (ExchangeExceptionMessageLocalizer) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeExceptionMessageLocalizer.class), null, null),
                (ExchangeErrorMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
                (ExchangeAccountSync2) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeAccountSync2.class), null, null),
                (ExpiredApiKeyStore) $this$single.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null),
                (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null));
    }

    private static final CandleClient exchangeModule$lambda$169$lambda$22(Scope $this$single, ParametersHolder it) {
        // Returns the shared repository, so candle consumers and the position and balance code see
        // the same kline state.
        return (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(BybitKlineRepository.class), null, null);
    }

    private static final BybitKlineRepository exchangeModule$lambda$169$lambda$23(Scope $this$single, ParametersHolder it) {
        // The repository shares the public channel manager, the MarketApi proxy and the BYBIT time
        // source with the other definitions; the trailing 5000L is passed through unchanged.
        return new BybitKlineRepository(
                (PublicChannelManager) $this$single.get(Reflection.getOrCreateKotlinClass(PublicChannelManager.class), null, null),
                (MarketApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketApi.class), null, null),
                (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), QualifierKt.named(Exchange.BYBIT), null),
                (CandleMerger) $this$single.get(Reflection.getOrCreateKotlinClass(CandleMerger.class), null, null),
                5000L);
    }

    private static final BybitTradeLogger provideTradeLogger(Scope $this$single, ParametersHolder it) {
        // A single BybitTradeLogger wraps the logger, and both the gateway and the position
        // repository receive that same instance.
        return new BybitTradeLogger((RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null));
    }

    private static final OrderClient provideOrderClient(Scope $this$single, ParametersHolder it) {
        // The cast requires BybitTradingGateway to implement OrderClient; it runs when the
        // OrderClient key is first resolved.
        return (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(BybitTradingGateway.class), null, null);
    }

    // The trading gateway depends on the position client, so it is resolved lazily here.
    private static final BybitTradingGateway provideTradingGateway(Scope $this$single, ParametersHolder it) {
        // Besides the position client, every dependency is resolved at construction time. The
        // TimeClient lookup needs the Exchange.BYBIT qualifier, like the other interface bindings.
        return new BybitTradingGateway(
                (InverseApi) $this$single.get(Reflection.getOrCreateKotlinClass(InverseApi.class), null, null),
                (BybitExchangeClient) $this$single.get(Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null, null),
                (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), QualifierKt.named(Exchange.BYBIT), null),
                LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> (PositionRepositoryImpl) $this$single.get(Reflection.getOrCreateKotlinClass(PositionClient.class), QualifierKt.named(Exchange.BYBIT), null)),
                (CredentialsSource) $this$single.get(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null),
                (BybitTradeLogger) $this$single.get(Reflection.getOrCreateKotlinClass(BybitTradeLogger.class), null, null),
                (ExchangeExceptionMessageLocalizer) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeExceptionMessageLocalizer.class), null, null),
                (ExchangeErrorMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
                (ExpiredApiKeyStore) $this$single.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null),
                (ExchangeAccountSync2) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeAccountSync2.class), null, null),
                (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null));
    }

    /**
     * Backs the TradeHistoryClient binding named BYBIT.
     */
    private static final TradeHistoryClient provideAccountObserver(Scope $this$single, ParametersHolder it) {
        // TradeHistoryClient is a BalanceSyncer that only this binding builds. It shares the exchange
        // client and kline repository singletons but is itself not reachable under any other type.
        return new BalanceSyncer(
                (BybitExchangeClient) $this$single.get(Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null, null),
                (BybitKlineRepository) $this$single.get(Reflection.getOrCreateKotlinClass(BybitKlineRepository.class), null, null),
                (ExchangeErrorMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
                (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null),
                (ExpiredApiKeyStore) $this$single.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null));
    }

    private static final PositionClient providePositionClient(Scope $this$single, ParametersHolder it) {
        // This constructor looks up OrderClient named BYBIT, which is the gateway; because the
        // gateway reaches this repository only through its lazy handle, building either one first
        // does not recurse into the other during construction.
        return new PositionRepositoryImpl(
                (LinearApi) $this$single.get(Reflection.getOrCreateKotlinClass(LinearApi.class), null, null),
                (BybitExchangeClient) $this$single.get(Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null, null),
                (BybitKlineRepository) $this$single.get(Reflection.getOrCreateKotlinClass(BybitKlineRepository.class), null, null),
                (CredentialsSource) $this$single.get(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null),
                (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), QualifierKt.named(Exchange.BYBIT), null),
                (BybitTradeLogger) $this$single.get(Reflection.getOrCreateKotlinClass(BybitTradeLogger.class), null, null),
                (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), QualifierKt.named(Exchange.BYBIT), null),
                (ExchangeErrorMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
                (ExpiredApiKeyStore) $this$single.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null),
                (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null));
    }

    /**
     * Backs the ConfigUpdater binding named BYBIT.
     */
    private static final ConfigUpdater provideTradeHistoryClient(Scope $this$single, ParametersHolder it) {
        // ConfigUpdater is built directly as a BybitUserTradesSource, so no other binding
        // returns this instance.
        return new BybitUserTradesSource(
                (TradeApi) $this$single.get(Reflection.getOrCreateKotlinClass(TradeApi.class), null, null),
                (BybitExchangeClient) $this$single.get(Reflection.getOrCreateKotlinClass(BybitExchangeClient.class), null, null),
                (CredentialsSource) $this$single.get(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null),
                (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null),
                (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), QualifierKt.named(Exchange.BYBIT), null),
                (ExpiredApiKeyStore) $this$single.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null),
                (ExchangeErrorMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
                (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null));
    }

    private static final MarketDataFlowSource exchangeModule$lambda$169$lambda$25(Scope $this$single, ParametersHolder it) {
        // The flow source receives a two-argument function instead of a fixed synchronizer, so
        // each call with a symbol and market asks Koin for a fresh OrderBookSynchronizer.
        return new MarketDataFlowSource((symbol, market) -> exchangeModule$lambda$169$lambda$25$lambda$24($this$single, (String) symbol, (MarketType) market));
    }

    /**
     * The cast requires MarketDataFlowSource to implement AccountObserver and runs on the first
     * AccountObserver lookup.
     */
    private static final AccountObserver exchangeModule$lambda$169$lambda$26(Scope $this$single, ParametersHolder it) {
        // AccountObserver is the MarketDataFlowSource singleton itself, so both bindings expose
        // one set of order book flows.
        return (AccountObserver) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataFlowSource.class), null, null);
    }

    private static final SymbolInfoClient exchangeModule$lambda$169$lambda$28(Scope $this$single, ParametersHolder it) {
        // Built directly, so the InstrumentInfoRepository is reachable only as SymbolInfoClient
        // named BYBIT.
        return new InstrumentInfoRepository(
                (InstrumentApiService) $this$single.get(Reflection.getOrCreateKotlinClass(InstrumentApiService.class), null, null));
    }

    private static final TimeClient exchangeModule$lambda$169$lambda$29(Scope $this$single, ParametersHolder it) {
        // Both this lookup and the one it answers carry the BYBIT qualifier; dropping either
        // qualifier would stop the keys from matching.
        return (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(ServerTimeSync.class), QualifierKt.named(Exchange.BYBIT), null);
    }

    private static final ServerTimeSync exchangeModule$lambda$169$lambda$31(Scope $this$single, ParametersHolder it) {
        // ServerTimeSync depends only on the AccountApi proxy, so it can be built before any of
        // the clients that consume it.
        return new ServerTimeSync(
                (AccountApi) $this$single.get(Reflection.getOrCreateKotlinClass(AccountApi.class), null, null));
    }

    private static final ExchangeErrorMapper exchangeModule$lambda$169$lambda$167(Scope $this$single, ParametersHolder it) {
        // Takes no dependencies, so creating it never triggers another lookup.
        return new ExchangeErrorMapper();
    }

    // Resolves a new order book synchronizer from the factory module for the given symbol and market.
    private static final OrderBookSynchronizer exchangeModule$lambda$169$lambda$25$lambda$24(Scope $this$single, String symbol, MarketType market) {
        // Passes the values in the order the factory reads them, for example ("BTCUSDT", market)
        // puts "BTCUSDT" at index 0 and market at index 1; since the definition is a factory, two
        // calls with the same pair still return two distinct synchronizers.
        return (OrderBookSynchronizer) $this$single.get(Reflection.getOrCreateKotlinClass(OrderBookSynchronizer.class), null, () -> ParametersHolderKt.parametersOf(symbol, market));
    }
}
