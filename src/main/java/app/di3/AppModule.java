/*
 * Assembles the Koin module for the exchange layer. exchangeModule builds a Module through Koin's
 * module builder, and defineModule fills it with 84 root-scope definitions: 79 singletons and 5
 * factories, each backed by one private provide method. A provide method runs only when Koin first
 * needs its type, or on every request for a factory. It pulls each constructor argument from the
 * Scope with get, so objects are built in the order the dependency chain asks for them, not in
 * registration order. Per-exchange clients share one interface and differ only by qualifiers made
 * with QualifierKt.named from Exchange constants, so argument order is what keeps each exchange's
 * calls apart.
 */
package app.di3;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;
import org.koin.dsl.DefinitionBindingKt;
import org.koin.dsl.ModuleDSLKt;

import trading.api.AccountDataClient;
import trading.api.AccountObserver;
import trading.api.CandleClient;
import trading.api.ConfigUpdater;
import trading.api.ConnectionClient;
import trading.api.ErrorLogStore;
import trading.api.FeatureFlag;
import trading.api.LeverageClient;
import trading.api.LocalDataStore;
import trading.api.MarketDataApi;
import trading.api.NotificationClient;
import trading.api.OrderClient;
import trading.api.PositionClient;
import trading.api.PriceLevelStore;
import trading.api.RemoteDataSource;
import trading.api.SettingsClient;
import trading.api.StateHolder;
import trading.api.SymbolInfoClient;
import trading.api.TimeClient;
import trading.api.TransferClient;
import trading.api.TriggerOrderClient;

import app.quotes.QuoteCache;
import app.quotes.QuoteStore;

import app.exchange.AccountCleanupUseCases;
import app.exchange.AccountDataRemover;
import app.exchange.AccountDataRouter;
import app.exchange.AccountRefresher;
import app.exchange.AccountSyncUseCase;
import app.exchange.AccountValidatorRouter;
import app.exchange.ActiveAccountsGrouper;
import app.exchange.ActiveAccountsObserver;
import app.exchange.AlertRepository;
import app.exchange.AllItemsObserver;
import app.exchange.ApiKeyMonitor;
import app.exchange.BalanceLoader;
import app.exchange.BalanceRemover;
import app.exchange.BalanceRouter;
import app.exchange.BinanceAccountValidator;
import app.exchange.ByBitAccountValidator;
import app.exchange.CacheCleanupPolicy;
import app.exchange.CandleFetcher;
import app.exchange.CandleSource;
import app.exchange.ConfigRepository;
import app.exchange.ConfigSyncUseCase;
import app.exchange.ConnectionObserver;
import app.exchange.ConnectionRouter;
import app.exchange.ConnectionSymbolRouter;
import app.exchange.CreatePriceLevelUseCase;
import app.exchange.DeletePriceLevelUseCase;
import app.exchange.DispatcherProvider;
import app.exchange.ErrorHistoryState;
import app.exchange.ExchangeAccountSync;
import app.exchange.ExchangeErrorTracker;
import app.exchange.ExchangeRouter;
import app.exchange.ExchangeSessionManager;
import app.exchange.ExchangeSyncJob;
import app.exchange.ExpiredApiKeyStore;
import app.exchange.HistoryFetcher;
import app.exchange.ItemMapper;
import app.exchange.KlinesUseCases;
import app.exchange.LatestItemsReader;
import app.exchange.LeverageRouter;
import app.exchange.LeverageUpdater;
import app.exchange.LoginUseCase;
import app.exchange.MarketDataRouter;
import app.exchange.MarketDataSymbolObserver;
import app.exchange.MarketSymbolObserver;
import app.exchange.NotificationSource;
import app.exchange.NowProvider;
import app.exchange.OldEntriesProvider;
import app.exchange.OpenOrdersFetcher;
import app.exchange.OrderEventLogger;
import app.exchange.OrderRemover;
import app.exchange.OrdersRouter;
import app.exchange.OrdersSyncer;
import app.exchange.PositionRemover;
import app.exchange.PositionSync;
import app.exchange.PositionsRouter;
import app.exchange.PriceAlertDependencies;
import trading.api.PriceLevelClient;
import app.exchange.PriceLevelSync;
import app.exchange.PriceLevelsCreator;
import app.exchange.PriceLevelsObserver;
import app.exchange.PriceLevelsReader;
import app.exchange.SettingsFlowProvider;
import app.exchange.SettingsFlowUseCase;
import app.exchange.SettingsObserver;
import app.exchange.SettingsReader;
import app.exchange.SettingsResetter;
import app.exchange.SettingsSaver;
import app.exchange.SettingsUpdater;
import app.exchange.SnapshotFetcher;
import app.exchange.SortedKlinesUseCases;
import app.exchange.StateFlowProvider;
import app.exchange.SymbolInfoLoader;
import app.exchange.SymbolInfoRouter;
import app.exchange.TradeHistoryLoader;
import app.exchange.TransferRouter;
import app.exchange.TriggerOrderRouter;
import app.exchange.UserConfigLoader;
import app.exchange.UserDataHolder;
import app.exchange.SyvariaAccountValidator;
import app.exchange.WatchListAdder;
import app.exchange.WatchListObserver;
import app.exchange.WatchListRemover;

import unnamed.RollingClefLogger;

import com.domain.exception.ExchangeExceptionMessageLocalizer;

import java.util.List;

/**
 * Koin definitions of the exchange layer. Per-exchange dependencies are resolved
 * through qualifiers named after {@link Exchange} values.
 */
public abstract class AppModule {

    /**
     * Cleanup callback for the QuoteStore singleton, reached through the onClose hook attached in
     * defineModule when Koin releases that instance. It returns Unit.INSTANCE so it can stand as
     * the body of a Kotlin function whose result is Unit.
     */
    private static final Unit closeResource(QuoteStore $this$closeResource) {
        // Koin's onClose callback receives a nullable value, so a null store is skipped and only a
        // live store has close called on it.
        if ($this$closeResource != null) {
            $this$closeResource.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Singleton provider for WatchListObserver. Its one argument is the unqualified
     * RemoteDataSource, which no definition in this module supplies, so the same Koin application
     * must register it or this get throws when the observer is first requested. The
     * ParametersHolder is never read here or in any other provider, so values a caller passes with
     * parametersOf have no effect on what is built.
     */
    private static final WatchListObserver provideWatchListObserver(Scope $this$single, ParametersHolder it) {
        // Intrinsics.checkNotNullParameter throws a NullPointerException naming the parameter if a
        // null receiver or holder is passed in; every provider in this class opens with the same
        // pair of checks.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new WatchListObserver((RemoteDataSource) $this$single.get(Reflection.getOrCreateKotlinClass(RemoteDataSource.class), null, null));
    }

    /**
     * Built the same way as WatchListObserver, from the unqualified RemoteDataSource alone.
     * Whether the two end up holding one RemoteDataSource object depends on how that type is
     * declared where it is registered, not on anything here.
     */
    private static final OrderEventLogger provideOrderEventLogger(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new OrderEventLogger((RemoteDataSource) $this$single.get(Reflection.getOrCreateKotlinClass(RemoteDataSource.class), null, null));
    }

    /**
     * Pairs the LeverageClient registered under the BYBIT qualifier with the unqualified
     * RollingClefLogger. AccountValidatorRouter resolves this singleton by its concrete class,
     * while ApiKeyMonitor, LeverageRouter, LeverageUpdater and ExchangeAccountSync look up the
     * same BYBIT LeverageClient on their own.
     */
    private static final ByBitAccountValidator provideByBitAccountValidator(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // If no LeverageClient is registered under BYBIT, the get below throws and this validator
        // cannot be created, which in turn blocks AccountValidatorRouter and LoginUseCase, both of
        // which need it.
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        LeverageClient bybitLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), bybitQualifier, null);
        RollingClefLogger logger = (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        // The client comes first and the logger second, the same shape used by the BINANCE and
        // SYVARIA validators; the two types differ, so a swap would be rejected by the compiler.
        return new ByBitAccountValidator(bybitLeverage, logger);
    }

    /**
     * Holds only the unqualified RemoteDataSource. No other definition in this module requests
     * PriceAlertDependencies, so it is created only when some caller asks Koin for it directly.
     */
    private static final PriceAlertDependencies providePriceAlertDependencies(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new PriceAlertDependencies((RemoteDataSource) $this$single.get(Reflection.getOrCreateKotlinClass(RemoteDataSource.class), null, null));
    }

    /**
     * Although PriceLevelClient lives in the trading.api package, it is constructed here as a
     * singleton from the QuoteStore singleton and the unqualified RemoteDataSource. The first
     * request builds QuoteStore, which needs MarketDataRouter and QuoteCache, so all three
     * MarketDataApi qualifiers must resolve before this provider can return.
     */
    private static final PriceLevelClient providePriceLevelClient(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The arguments are QuoteStore and then RemoteDataSource. They differ in type, so the
        // compiler rejects a swap, and QuoteStore is resolved first: if its chain fails,
        // RemoteDataSource is never looked up.
        return new PriceLevelClient((QuoteStore) $this$single.get(Reflection.getOrCreateKotlinClass(QuoteStore.class), null, null),
                (RemoteDataSource) $this$single.get(Reflection.getOrCreateKotlinClass(RemoteDataSource.class), null, null));
    }

    /**
     * Another singleton over the unqualified RemoteDataSource. WatchListAdder, WatchListRemover
     * and WatchListObserver each get their own object and share nothing in this module except that
     * input.
     */
    private static final WatchListAdder provideWatchListAdder(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new WatchListAdder((RemoteDataSource) $this$single.get(Reflection.getOrCreateKotlinClass(RemoteDataSource.class), null, null));
    }

    /**
     * Mirror of WatchListAdder: the same single RemoteDataSource input and a separate singleton,
     * so adding and removing go through two distinct objects that may share one data source.
     */
    private static final WatchListRemover provideWatchListRemover(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new WatchListRemover((RemoteDataSource) $this$single.get(Reflection.getOrCreateKotlinClass(RemoteDataSource.class), null, null));
    }

    /**
     * Entry point of the class. Each call returns a newly built Module with no caching. The class
     * has only static members and is abstract, so it cannot be instantiated directly and is used
     * only through this method.
     */
    public static final Module exchangeModule() {
        // The mask 1 sets bit 0, which marks the first argument, createdAtStart, as defaulted. The
        // false passed alongside it is therefore ignored and Koin's own default, also false,
        // applies. The lambda casts Koin's receiver to Module and runs defineModule on it.
        return ModuleDSLKt.module$default(false, module -> defineModule((Module) module), 1, null);
    }

    /**
     * Resolves three MarketDataApi clients that differ only by their Exchange qualifier. They
     * share one type, so swapping two arguments still compiles but routes calls to the wrong
     * exchange. The order must stay BINANCE, BYBIT, TELREVEX, as the constructor expects. This
     * singleton is shared by MarketSymbolObserver and MarketDataSymbolObserver.
     */
    private static final ConnectionSymbolRouter provideConnectionSymbolRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Each get asks for MarketDataApi under one Exchange qualifier. If any of the three has no
        // definition, get throws and no router is cached, so MarketSymbolObserver and
        // MarketDataSymbolObserver fail the same way until the missing client is registered.
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        MarketDataApi binanceMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        MarketDataApi bybitMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        MarketDataApi telrevexMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), telrevexQualifier, null);
        return new ConnectionSymbolRouter(binanceMarketData, bybitMarketData, telrevexMarketData);
    }

    /**
     * Fills the module one definition at a time with a fixed recipe. It wraps a provide method in
     * a Function2, describes it with a BeanDefinition in the root scope, wraps that in an instance
     * factory and indexes it under its primary class. Only the wiring is declared here: no provide
     * method runs during this call, so a missing dependency shows up at first resolution, not when
     * the module is built.
     */
    private static final Unit defineModule(Module $this$module) {
        // The receiver is the Module handed over by the builder in exchangeModule; a null there
        // fails at once, before any definition is added.
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        // Function2 matches Koin's definition signature, scope and parameters in, instance out.
        // The raw lambda casts both arguments before calling the typed provider, so the provider
        // sees Scope and ParametersHolder rather than Object.
        Function2 definition1 = (scope, params) -> provideExchangeSessionManager((Scope) scope, (ParametersHolder) params);
        // The companion is read once and reused, so every definition below takes its scope
        // qualifier from the same root-scope source, the scope that plain get calls on the Koin
        // instance resolve against.
        ScopeRegistry.Companion scopeRegistry = ScopeRegistry.Companion;
        Qualifier scopeQualifier1 = scopeRegistry.getRootScopeQualifier();
        // One Kind.Singleton value is shared by every singleton definition in this method. Paired
        // with SingleInstanceFactory, it means the first successful build is kept and returned on
        // every later get.
        Kind singleton = Kind.Singleton;
        // An empty secondary-type list means the bean is indexed only under its primary class.
        // Asking Koin for an interface the class implements finds nothing unless that interface
        // has its own definition.
        List secondaryTypes1 = CollectionsKt.emptyList();
        // The third argument is the qualifier, and null keys ExchangeSessionManager by class
        // alone. Every definition here passes null in that slot, so none of the types this module
        // produces is itself qualified; only the clients they consume are.
        BeanDefinition bean1 = new BeanDefinition(scopeQualifier1, Reflection.getOrCreateKotlinClass(ExchangeSessionManager.class), null, definition1, singleton, secondaryTypes1);
        // SingleInstanceFactory holds the created object. If the provider throws, nothing is
        // stored, and the next get runs the provider again from the start.
        SingleInstanceFactory instanceFactory1 = new SingleInstanceFactory(bean1);
        // indexPrimaryType records the factory in the module's mapping, keyed by class, qualifier
        // and scope qualifier. A factory that is built but not indexed would never be found by
        // get.
        $this$module.indexPrimaryType(instanceFactory1);
        // createdAtStart stays false for this module because of the mask in exchangeModule, so
        // this branch does not run and singletons are built lazily. If the flag were true,
        // prepareForCreationAtStart would queue the singleton to be built when the module is
        // loaded.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory1);
        }
        // The KoinDefinition handle is created and then dropped, because no binding or callback is
        // attached to it. QuoteStore's definition is the one place where the handle is kept and
        // given onClose.
        new KoinDefinition($this$module, instanceFactory1);
        // DispatcherProvider has no dependencies. It is passed to ten definitions:
        // AccountRefresher, ErrorHistoryState, ActiveAccountsObserver, AccountSyncUseCase,
        // ApiKeyMonitor, PositionSync, OrdersSyncer, BalanceLoader, ExchangeErrorTracker and
        // LoginUseCase. All ten receive this one instance.
        Function2 definition2 = (scope, params) -> provideDispatcherProvider((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier2 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes2 = CollectionsKt.emptyList();
        BeanDefinition bean2 = new BeanDefinition(scopeQualifier2, Reflection.getOrCreateKotlinClass(DispatcherProvider.class), null, definition2, singleton, secondaryTypes2);
        SingleInstanceFactory instanceFactory2 = new SingleInstanceFactory(bean2);
        $this$module.indexPrimaryType(instanceFactory2);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory2);
        }
        new KoinDefinition($this$module, instanceFactory2);
        // ConfigRepository wraps the external ConfigUpdater. ConfigSyncUseCase, registered next,
        // receives both this singleton and the ConfigUpdater type directly, and no other
        // definition here consumes either of the two.
        Function2 definition3 = (scope, params) -> provideConfigRepository((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier3 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes3 = CollectionsKt.emptyList();
        BeanDefinition bean3 = new BeanDefinition(scopeQualifier3, Reflection.getOrCreateKotlinClass(ConfigRepository.class), null, definition3, singleton, secondaryTypes3);
        SingleInstanceFactory instanceFactory3 = new SingleInstanceFactory(bean3);
        $this$module.indexPrimaryType(instanceFactory3);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory3);
        }
        new KoinDefinition($this$module, instanceFactory3);
        Function2 definition4 = (scope, params) -> provideConfigSyncUseCase((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier4 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes4 = CollectionsKt.emptyList();
        BeanDefinition bean4 = new BeanDefinition(scopeQualifier4, Reflection.getOrCreateKotlinClass(ConfigSyncUseCase.class), null, definition4, singleton, secondaryTypes4);
        SingleInstanceFactory instanceFactory4 = new SingleInstanceFactory(bean4);
        $this$module.indexPrimaryType(instanceFactory4);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory4);
        }
        new KoinDefinition($this$module, instanceFactory4);
        // The three account validators are registered before AccountValidatorRouter. That order is
        // not what lets the router find them: resolution happens lazily at get time, so each would
        // be found wherever it appeared in this method.
        Function2 definition5 = (scope, params) -> provideSyvariaAccountValidator((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier5 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes5 = CollectionsKt.emptyList();
        BeanDefinition bean5 = new BeanDefinition(scopeQualifier5, Reflection.getOrCreateKotlinClass(SyvariaAccountValidator.class), null, definition5, singleton, secondaryTypes5);
        SingleInstanceFactory instanceFactory5 = new SingleInstanceFactory(bean5);
        $this$module.indexPrimaryType(instanceFactory5);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory5);
        }
        new KoinDefinition($this$module, instanceFactory5);
        Function2 definition6 = (scope, params) -> provideByBitAccountValidator((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier6 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes6 = CollectionsKt.emptyList();
        BeanDefinition bean6 = new BeanDefinition(scopeQualifier6, Reflection.getOrCreateKotlinClass(ByBitAccountValidator.class), null, definition6, singleton, secondaryTypes6);
        SingleInstanceFactory instanceFactory6 = new SingleInstanceFactory(bean6);
        $this$module.indexPrimaryType(instanceFactory6);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory6);
        }
        new KoinDefinition($this$module, instanceFactory6);
        Function2 definition7 = (scope, params) -> provideBinanceAccountValidator((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier7 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes7 = CollectionsKt.emptyList();
        BeanDefinition bean7 = new BeanDefinition(scopeQualifier7, Reflection.getOrCreateKotlinClass(BinanceAccountValidator.class), null, definition7, singleton, secondaryTypes7);
        SingleInstanceFactory instanceFactory7 = new SingleInstanceFactory(bean7);
        $this$module.indexPrimaryType(instanceFactory7);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory7);
        }
        new KoinDefinition($this$module, instanceFactory7);
        Function2 definition8 = (scope, params) -> provideAccountValidatorRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier8 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes8 = CollectionsKt.emptyList();
        BeanDefinition bean8 = new BeanDefinition(scopeQualifier8, Reflection.getOrCreateKotlinClass(AccountValidatorRouter.class), null, definition8, singleton, secondaryTypes8);
        SingleInstanceFactory instanceFactory8 = new SingleInstanceFactory(bean8);
        $this$module.indexPrimaryType(instanceFactory8);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory8);
        }
        new KoinDefinition($this$module, instanceFactory8);
        // ExchangeErrorTracker depends on ErrorHistoryState, which is registered after it.
        // AccountRefresher, ApiKeyMonitor and LoginUseCase all receive this one tracker, so they
        // hold the same instance.
        Function2 definition9 = (scope, params) -> provideExchangeErrorTracker((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier9 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes9 = CollectionsKt.emptyList();
        BeanDefinition bean9 = new BeanDefinition(scopeQualifier9, Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, definition9, singleton, secondaryTypes9);
        SingleInstanceFactory instanceFactory9 = new SingleInstanceFactory(bean9);
        $this$module.indexPrimaryType(instanceFactory9);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory9);
        }
        new KoinDefinition($this$module, instanceFactory9);
        // LoginUseCase sits at the top of the longest validator chain here. Its first request
        // resolves AccountValidatorRouter, the three validator singletons and four qualified
        // LeverageClients before the tracker is touched.
        Function2 definition10 = (scope, params) -> provideLoginUseCase((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier10 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes10 = CollectionsKt.emptyList();
        BeanDefinition bean10 = new BeanDefinition(scopeQualifier10, Reflection.getOrCreateKotlinClass(LoginUseCase.class), null, definition10, singleton, secondaryTypes10);
        SingleInstanceFactory instanceFactory10 = new SingleInstanceFactory(bean10);
        $this$module.indexPrimaryType(instanceFactory10);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory10);
        }
        new KoinDefinition($this$module, instanceFactory10);
        Function2 definition11 = (scope, params) -> provideAccountRefresher((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier11 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes11 = CollectionsKt.emptyList();
        BeanDefinition bean11 = new BeanDefinition(scopeQualifier11, Reflection.getOrCreateKotlinClass(AccountRefresher.class), null, definition11, singleton, secondaryTypes11);
        SingleInstanceFactory instanceFactory11 = new SingleInstanceFactory(bean11);
        $this$module.indexPrimaryType(instanceFactory11);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory11);
        }
        new KoinDefinition($this$module, instanceFactory11);
        // StateFlowProvider, ErrorHistoryState, SettingsFlowProvider, SettingsSaver and
        // SettingsResetter, registered in this stretch, all take the external StateHolder. Of the
        // five, only ErrorHistoryState is needed by another definition, namely
        // ExchangeErrorTracker.
        Function2 definition12 = (scope, params) -> provideStateFlowProvider((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier12 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes12 = CollectionsKt.emptyList();
        BeanDefinition bean12 = new BeanDefinition(scopeQualifier12, Reflection.getOrCreateKotlinClass(StateFlowProvider.class), null, definition12, singleton, secondaryTypes12);
        SingleInstanceFactory instanceFactory12 = new SingleInstanceFactory(bean12);
        $this$module.indexPrimaryType(instanceFactory12);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory12);
        }
        new KoinDefinition($this$module, instanceFactory12);
        Function2 definition13 = (scope, params) -> provideErrorHistoryState((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier13 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes13 = CollectionsKt.emptyList();
        BeanDefinition bean13 = new BeanDefinition(scopeQualifier13, Reflection.getOrCreateKotlinClass(ErrorHistoryState.class), null, definition13, singleton, secondaryTypes13);
        SingleInstanceFactory instanceFactory13 = new SingleInstanceFactory(bean13);
        $this$module.indexPrimaryType(instanceFactory13);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory13);
        }
        new KoinDefinition($this$module, instanceFactory13);
        Function2 definition14 = (scope, params) -> provideSettingsFlowProvider((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier14 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes14 = CollectionsKt.emptyList();
        BeanDefinition bean14 = new BeanDefinition(scopeQualifier14, Reflection.getOrCreateKotlinClass(SettingsFlowProvider.class), null, definition14, singleton, secondaryTypes14);
        SingleInstanceFactory instanceFactory14 = new SingleInstanceFactory(bean14);
        $this$module.indexPrimaryType(instanceFactory14);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory14);
        }
        new KoinDefinition($this$module, instanceFactory14);
        Function2 definition15 = (scope, params) -> provideSettingsSaver((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier15 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes15 = CollectionsKt.emptyList();
        BeanDefinition bean15 = new BeanDefinition(scopeQualifier15, Reflection.getOrCreateKotlinClass(SettingsSaver.class), null, definition15, singleton, secondaryTypes15);
        SingleInstanceFactory instanceFactory15 = new SingleInstanceFactory(bean15);
        $this$module.indexPrimaryType(instanceFactory15);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory15);
        }
        new KoinDefinition($this$module, instanceFactory15);
        Function2 definition16 = (scope, params) -> provideSettingsResetter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier16 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes16 = CollectionsKt.emptyList();
        BeanDefinition bean16 = new BeanDefinition(scopeQualifier16, Reflection.getOrCreateKotlinClass(SettingsResetter.class), null, definition16, singleton, secondaryTypes16);
        SingleInstanceFactory instanceFactory16 = new SingleInstanceFactory(bean16);
        $this$module.indexPrimaryType(instanceFactory16);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory16);
        }
        new KoinDefinition($this$module, instanceFactory16);
        // ActiveAccountsObserver feeds ActiveAccountsGrouper, PositionsRouter and
        // AccountCleanupUseCases. The grouper in turn feeds PositionSync, OrdersSyncer and
        // BalanceLoader, so all six ultimately see the same observer instance.
        Function2 definition17 = (scope, params) -> provideActiveAccountsObserver((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier17 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes17 = CollectionsKt.emptyList();
        BeanDefinition bean17 = new BeanDefinition(scopeQualifier17, Reflection.getOrCreateKotlinClass(ActiveAccountsObserver.class), null, definition17, singleton, secondaryTypes17);
        SingleInstanceFactory instanceFactory17 = new SingleInstanceFactory(bean17);
        $this$module.indexPrimaryType(instanceFactory17);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory17);
        }
        new KoinDefinition($this$module, instanceFactory17);
        Function2 definition18 = (scope, params) -> provideAccountSyncUseCase((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier18 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes18 = CollectionsKt.emptyList();
        BeanDefinition bean18 = new BeanDefinition(scopeQualifier18, Reflection.getOrCreateKotlinClass(AccountSyncUseCase.class), null, definition18, singleton, secondaryTypes18);
        SingleInstanceFactory instanceFactory18 = new SingleInstanceFactory(bean18);
        $this$module.indexPrimaryType(instanceFactory18);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory18);
        }
        new KoinDefinition($this$module, instanceFactory18);
        // ApiKeyMonitor needs both ExchangeErrorTracker and AccountObserver. Its first request
        // therefore also builds the tracker and ErrorHistoryState if nothing has created them yet.
        Function2 definition19 = (scope, params) -> provideApiKeyMonitor((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier19 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes19 = CollectionsKt.emptyList();
        BeanDefinition bean19 = new BeanDefinition(scopeQualifier19, Reflection.getOrCreateKotlinClass(ApiKeyMonitor.class), null, definition19, singleton, secondaryTypes19);
        SingleInstanceFactory instanceFactory19 = new SingleInstanceFactory(bean19);
        $this$module.indexPrimaryType(instanceFactory19);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory19);
        }
        new KoinDefinition($this$module, instanceFactory19);
        // The next five definitions, SettingsUpdater, UserConfigLoader, SettingsFlowUseCase,
        // SettingsReader and SettingsObserver, use Kind.Factory. Every get runs the provider again
        // and returns a new object wrapping whatever SettingsClient resolves to.
        Function2 definition20 = (scope, params) -> provideSettingsUpdater((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier20 = scopeRegistry.getRootScopeQualifier();
        // factoryKind is created once and shared by those five BeanDefinitions, just as the
        // singleton value is shared by the rest.
        Kind factoryKind = Kind.Factory;
        List secondaryTypes20 = CollectionsKt.emptyList();
        BeanDefinition bean20 = new BeanDefinition(scopeQualifier20, Reflection.getOrCreateKotlinClass(SettingsUpdater.class), null, definition20, factoryKind, secondaryTypes20);
        // FactoryInstanceFactory stores no created object, unlike SingleInstanceFactory, so
        // repeated gets never return a cached SettingsUpdater.
        FactoryInstanceFactory instanceFactory20 = new FactoryInstanceFactory(bean20);
        $this$module.indexPrimaryType(instanceFactory20);
        // No createdAtStart check follows, because eager creation applies only to singletons; a
        // factory has no single instance to prepare ahead of time.
        new KoinDefinition($this$module, instanceFactory20);
        // UserConfigLoader is a factory too. Each request constructs a new loader, and neither
        // this definition nor the other four factories is consumed by any definition in this
        // module.
        Function2 definition21 = (scope, params) -> provideUserConfigLoader((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier21 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes21 = CollectionsKt.emptyList();
        BeanDefinition bean21 = new BeanDefinition(scopeQualifier21, Reflection.getOrCreateKotlinClass(UserConfigLoader.class), null, definition21, factoryKind, secondaryTypes21);
        FactoryInstanceFactory instanceFactory21 = new FactoryInstanceFactory(bean21);
        $this$module.indexPrimaryType(instanceFactory21);
        new KoinDefinition($this$module, instanceFactory21);
        Function2 definition22 = (scope, params) -> provideSettingsFlowUseCase((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier22 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes22 = CollectionsKt.emptyList();
        BeanDefinition bean22 = new BeanDefinition(scopeQualifier22, Reflection.getOrCreateKotlinClass(SettingsFlowUseCase.class), null, definition22, factoryKind, secondaryTypes22);
        FactoryInstanceFactory instanceFactory22 = new FactoryInstanceFactory(bean22);
        $this$module.indexPrimaryType(instanceFactory22);
        new KoinDefinition($this$module, instanceFactory22);
        Function2 definition23 = (scope, params) -> provideSettingsReader((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier23 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes23 = CollectionsKt.emptyList();
        BeanDefinition bean23 = new BeanDefinition(scopeQualifier23, Reflection.getOrCreateKotlinClass(SettingsReader.class), null, definition23, factoryKind, secondaryTypes23);
        FactoryInstanceFactory instanceFactory23 = new FactoryInstanceFactory(bean23);
        $this$module.indexPrimaryType(instanceFactory23);
        new KoinDefinition($this$module, instanceFactory23);
        Function2 definition24 = (scope, params) -> provideSettingsObserver((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier24 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes24 = CollectionsKt.emptyList();
        BeanDefinition bean24 = new BeanDefinition(scopeQualifier24, Reflection.getOrCreateKotlinClass(SettingsObserver.class), null, definition24, factoryKind, secondaryTypes24);
        FactoryInstanceFactory instanceFactory24 = new FactoryInstanceFactory(bean24);
        $this$module.indexPrimaryType(instanceFactory24);
        new KoinDefinition($this$module, instanceFactory24);
        // Singleton kind resumes with ExchangeSyncJob. It pulls ExchangeSessionManager, the first
        // singleton registered in this method, together with five types that come from outside the
        // module.
        Function2 definition25 = (scope, params) -> provideExchangeSyncJob((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier25 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes25 = CollectionsKt.emptyList();
        BeanDefinition bean25 = new BeanDefinition(scopeQualifier25, Reflection.getOrCreateKotlinClass(ExchangeSyncJob.class), null, definition25, singleton, secondaryTypes25);
        SingleInstanceFactory instanceFactory25 = new SingleInstanceFactory(bean25);
        $this$module.indexPrimaryType(instanceFactory25);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory25);
        }
        new KoinDefinition($this$module, instanceFactory25);
        Function2 definition26 = (scope, params) -> provideActiveAccountsGrouper((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier26 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes26 = CollectionsKt.emptyList();
        BeanDefinition bean26 = new BeanDefinition(scopeQualifier26, Reflection.getOrCreateKotlinClass(ActiveAccountsGrouper.class), null, definition26, singleton, secondaryTypes26);
        SingleInstanceFactory instanceFactory26 = new SingleInstanceFactory(bean26);
        $this$module.indexPrimaryType(instanceFactory26);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory26);
        }
        new KoinDefinition($this$module, instanceFactory26);
        Function2 definition27 = (scope, params) -> providePositionSync((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier27 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes27 = CollectionsKt.emptyList();
        BeanDefinition bean27 = new BeanDefinition(scopeQualifier27, Reflection.getOrCreateKotlinClass(PositionSync.class), null, definition27, singleton, secondaryTypes27);
        SingleInstanceFactory instanceFactory27 = new SingleInstanceFactory(bean27);
        $this$module.indexPrimaryType(instanceFactory27);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory27);
        }
        new KoinDefinition($this$module, instanceFactory27);
        Function2 definition28 = (scope, params) -> providePositionsRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier28 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes28 = CollectionsKt.emptyList();
        BeanDefinition bean28 = new BeanDefinition(scopeQualifier28, Reflection.getOrCreateKotlinClass(PositionsRouter.class), null, definition28, singleton, secondaryTypes28);
        SingleInstanceFactory instanceFactory28 = new SingleInstanceFactory(bean28);
        $this$module.indexPrimaryType(instanceFactory28);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory28);
        }
        new KoinDefinition($this$module, instanceFactory28);
        Function2 definition29 = (scope, params) -> provideOrdersSyncer((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier29 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes29 = CollectionsKt.emptyList();
        BeanDefinition bean29 = new BeanDefinition(scopeQualifier29, Reflection.getOrCreateKotlinClass(OrdersSyncer.class), null, definition29, singleton, secondaryTypes29);
        SingleInstanceFactory instanceFactory29 = new SingleInstanceFactory(bean29);
        $this$module.indexPrimaryType(instanceFactory29);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory29);
        }
        new KoinDefinition($this$module, instanceFactory29);
        // ItemMapper has no dependencies and is built with its no-argument constructor the first
        // time HistoryFetcher or CandleFetcher asks for it.
        Function2 definition30 = (scope, params) -> provideItemMapper((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier30 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes30 = CollectionsKt.emptyList();
        BeanDefinition bean30 = new BeanDefinition(scopeQualifier30, Reflection.getOrCreateKotlinClass(ItemMapper.class), null, definition30, singleton, secondaryTypes30);
        SingleInstanceFactory instanceFactory30 = new SingleInstanceFactory(bean30);
        $this$module.indexPrimaryType(instanceFactory30);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory30);
        }
        new KoinDefinition($this$module, instanceFactory30);
        Function2 definition31 = (scope, params) -> provideOpenOrdersFetcher((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier31 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes31 = CollectionsKt.emptyList();
        BeanDefinition bean31 = new BeanDefinition(scopeQualifier31, Reflection.getOrCreateKotlinClass(OpenOrdersFetcher.class), null, definition31, singleton, secondaryTypes31);
        SingleInstanceFactory instanceFactory31 = new SingleInstanceFactory(bean31);
        $this$module.indexPrimaryType(instanceFactory31);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory31);
        }
        new KoinDefinition($this$module, instanceFactory31);
        Function2 definition32 = (scope, params) -> provideCandleFetcher((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier32 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes32 = CollectionsKt.emptyList();
        BeanDefinition bean32 = new BeanDefinition(scopeQualifier32, Reflection.getOrCreateKotlinClass(CandleFetcher.class), null, definition32, singleton, secondaryTypes32);
        SingleInstanceFactory instanceFactory32 = new SingleInstanceFactory(bean32);
        $this$module.indexPrimaryType(instanceFactory32);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory32);
        }
        new KoinDefinition($this$module, instanceFactory32);
        Function2 definition33 = (scope, params) -> provideBalanceLoader((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier33 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes33 = CollectionsKt.emptyList();
        BeanDefinition bean33 = new BeanDefinition(scopeQualifier33, Reflection.getOrCreateKotlinClass(BalanceLoader.class), null, definition33, singleton, secondaryTypes33);
        SingleInstanceFactory instanceFactory33 = new SingleInstanceFactory(bean33);
        $this$module.indexPrimaryType(instanceFactory33);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory33);
        }
        new KoinDefinition($this$module, instanceFactory33);
        Function2 definition34 = (scope, params) -> provideBalanceRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier34 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes34 = CollectionsKt.emptyList();
        BeanDefinition bean34 = new BeanDefinition(scopeQualifier34, Reflection.getOrCreateKotlinClass(BalanceRouter.class), null, definition34, singleton, secondaryTypes34);
        SingleInstanceFactory instanceFactory34 = new SingleInstanceFactory(bean34);
        $this$module.indexPrimaryType(instanceFactory34);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory34);
        }
        new KoinDefinition($this$module, instanceFactory34);
        Function2 definition35 = (scope, params) -> provideAccountDataRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier35 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes35 = CollectionsKt.emptyList();
        BeanDefinition bean35 = new BeanDefinition(scopeQualifier35, Reflection.getOrCreateKotlinClass(AccountDataRouter.class), null, definition35, singleton, secondaryTypes35);
        SingleInstanceFactory instanceFactory35 = new SingleInstanceFactory(bean35);
        $this$module.indexPrimaryType(instanceFactory35);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory35);
        }
        new KoinDefinition($this$module, instanceFactory35);
        // ConnectionObserver and ConnectionRouter each wrap the external ConnectionClient. Only
        // ConnectionRouter is consumed inside this module, by NotificationSource.
        Function2 definition36 = (scope, params) -> provideConnectionObserver((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier36 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes36 = CollectionsKt.emptyList();
        BeanDefinition bean36 = new BeanDefinition(scopeQualifier36, Reflection.getOrCreateKotlinClass(ConnectionObserver.class), null, definition36, singleton, secondaryTypes36);
        SingleInstanceFactory instanceFactory36 = new SingleInstanceFactory(bean36);
        $this$module.indexPrimaryType(instanceFactory36);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory36);
        }
        new KoinDefinition($this$module, instanceFactory36);
        Function2 definition37 = (scope, params) -> provideConnectionRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier37 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes37 = CollectionsKt.emptyList();
        BeanDefinition bean37 = new BeanDefinition(scopeQualifier37, Reflection.getOrCreateKotlinClass(ConnectionRouter.class), null, definition37, singleton, secondaryTypes37);
        SingleInstanceFactory instanceFactory37 = new SingleInstanceFactory(bean37);
        $this$module.indexPrimaryType(instanceFactory37);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory37);
        }
        new KoinDefinition($this$module, instanceFactory37);
        Function2 definition38 = (scope, params) -> provideNotificationSource((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier38 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes38 = CollectionsKt.emptyList();
        BeanDefinition bean38 = new BeanDefinition(scopeQualifier38, Reflection.getOrCreateKotlinClass(NotificationSource.class), null, definition38, singleton, secondaryTypes38);
        SingleInstanceFactory instanceFactory38 = new SingleInstanceFactory(bean38);
        $this$module.indexPrimaryType(instanceFactory38);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory38);
        }
        new KoinDefinition($this$module, instanceFactory38);
        // OrderRemover, PositionRemover and BalanceRemover are registered here and then combined
        // by AccountDataRemover. AccountCleanupUseCases takes that remover together with
        // ActiveAccountsObserver, so requesting AccountCleanupUseCases resolves nine qualified
        // client lookups across three client types.
        Function2 definition39 = (scope, params) -> provideOrderRemover((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier39 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes39 = CollectionsKt.emptyList();
        BeanDefinition bean39 = new BeanDefinition(scopeQualifier39, Reflection.getOrCreateKotlinClass(OrderRemover.class), null, definition39, singleton, secondaryTypes39);
        SingleInstanceFactory instanceFactory39 = new SingleInstanceFactory(bean39);
        $this$module.indexPrimaryType(instanceFactory39);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory39);
        }
        new KoinDefinition($this$module, instanceFactory39);
        Function2 definition40 = (scope, params) -> providePositionRemover((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier40 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes40 = CollectionsKt.emptyList();
        BeanDefinition bean40 = new BeanDefinition(scopeQualifier40, Reflection.getOrCreateKotlinClass(PositionRemover.class), null, definition40, singleton, secondaryTypes40);
        SingleInstanceFactory instanceFactory40 = new SingleInstanceFactory(bean40);
        $this$module.indexPrimaryType(instanceFactory40);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory40);
        }
        new KoinDefinition($this$module, instanceFactory40);
        Function2 definition41 = (scope, params) -> provideBalanceRemover((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier41 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes41 = CollectionsKt.emptyList();
        BeanDefinition bean41 = new BeanDefinition(scopeQualifier41, Reflection.getOrCreateKotlinClass(BalanceRemover.class), null, definition41, singleton, secondaryTypes41);
        SingleInstanceFactory instanceFactory41 = new SingleInstanceFactory(bean41);
        $this$module.indexPrimaryType(instanceFactory41);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory41);
        }
        new KoinDefinition($this$module, instanceFactory41);
        Function2 definition42 = (scope, params) -> provideAccountDataRemover((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier42 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes42 = CollectionsKt.emptyList();
        BeanDefinition bean42 = new BeanDefinition(scopeQualifier42, Reflection.getOrCreateKotlinClass(AccountDataRemover.class), null, definition42, singleton, secondaryTypes42);
        SingleInstanceFactory instanceFactory42 = new SingleInstanceFactory(bean42);
        $this$module.indexPrimaryType(instanceFactory42);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory42);
        }
        new KoinDefinition($this$module, instanceFactory42);
        Function2 definition43 = (scope, params) -> provideExchangeAccountSync((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier43 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes43 = CollectionsKt.emptyList();
        BeanDefinition bean43 = new BeanDefinition(scopeQualifier43, Reflection.getOrCreateKotlinClass(ExchangeAccountSync.class), null, definition43, singleton, secondaryTypes43);
        SingleInstanceFactory instanceFactory43 = new SingleInstanceFactory(bean43);
        $this$module.indexPrimaryType(instanceFactory43);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory43);
        }
        new KoinDefinition($this$module, instanceFactory43);
        Function2 definition44 = (scope, params) -> provideAccountCleanupUseCases((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier44 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes44 = CollectionsKt.emptyList();
        BeanDefinition bean44 = new BeanDefinition(scopeQualifier44, Reflection.getOrCreateKotlinClass(AccountCleanupUseCases.class), null, definition44, singleton, secondaryTypes44);
        SingleInstanceFactory instanceFactory44 = new SingleInstanceFactory(bean44);
        $this$module.indexPrimaryType(instanceFactory44);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory44);
        }
        new KoinDefinition($this$module, instanceFactory44);
        // QuoteCache has no dependencies, and its only consumer in this module is QuoteStore.
        Function2 definition45 = (scope, params) -> provideQuoteCache((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier45 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes45 = CollectionsKt.emptyList();
        BeanDefinition bean45 = new BeanDefinition(scopeQualifier45, Reflection.getOrCreateKotlinClass(QuoteCache.class), null, definition45, singleton, secondaryTypes45);
        SingleInstanceFactory instanceFactory45 = new SingleInstanceFactory(bean45);
        $this$module.indexPrimaryType(instanceFactory45);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory45);
        }
        new KoinDefinition($this$module, instanceFactory45);
        Function2 definition46 = (scope, params) -> provideMarketDataRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier46 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes46 = CollectionsKt.emptyList();
        BeanDefinition bean46 = new BeanDefinition(scopeQualifier46, Reflection.getOrCreateKotlinClass(MarketDataRouter.class), null, definition46, singleton, secondaryTypes46);
        SingleInstanceFactory instanceFactory46 = new SingleInstanceFactory(bean46);
        $this$module.indexPrimaryType(instanceFactory46);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory46);
        }
        new KoinDefinition($this$module, instanceFactory46);
        // QuoteStore is the only definition whose KoinDefinition handle is passed on, to
        // DefinitionBindingKt.onClose. That lambda casts Koin's argument to QuoteStore and leaves
        // the null check to closeResource. PriceLevelClient is its sole consumer here.
        Function2 definition47 = (scope, params) -> provideQuoteStore((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier47 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes47 = CollectionsKt.emptyList();
        BeanDefinition bean47 = new BeanDefinition(scopeQualifier47, Reflection.getOrCreateKotlinClass(QuoteStore.class), null, definition47, singleton, secondaryTypes47);
        SingleInstanceFactory instanceFactory47 = new SingleInstanceFactory(bean47);
        $this$module.indexPrimaryType(instanceFactory47);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory47);
        }
        // the quote store is closed when its instance is dropped
        DefinitionBindingKt.onClose(new KoinDefinition($this$module, instanceFactory47), store -> closeResource((QuoteStore) store));
        // WatchListObserver, OrderEventLogger, PriceAlertDependencies, PriceLevelClient,
        // WatchListAdder and WatchListRemover, registered in this run, take the external
        // RemoteDataSource. So do AlertRepository and ExpiredApiKeyStore further down.
        Function2 definition48 = (scope, params) -> provideWatchListObserver((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier48 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes48 = CollectionsKt.emptyList();
        BeanDefinition bean48 = new BeanDefinition(scopeQualifier48, Reflection.getOrCreateKotlinClass(WatchListObserver.class), null, definition48, singleton, secondaryTypes48);
        SingleInstanceFactory instanceFactory48 = new SingleInstanceFactory(bean48);
        $this$module.indexPrimaryType(instanceFactory48);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory48);
        }
        new KoinDefinition($this$module, instanceFactory48);
        Function2 definition49 = (scope, params) -> provideOrderEventLogger((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier49 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes49 = CollectionsKt.emptyList();
        BeanDefinition bean49 = new BeanDefinition(scopeQualifier49, Reflection.getOrCreateKotlinClass(OrderEventLogger.class), null, definition49, singleton, secondaryTypes49);
        SingleInstanceFactory instanceFactory49 = new SingleInstanceFactory(bean49);
        $this$module.indexPrimaryType(instanceFactory49);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory49);
        }
        new KoinDefinition($this$module, instanceFactory49);
        Function2 definition50 = (scope, params) -> providePriceAlertDependencies((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier50 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes50 = CollectionsKt.emptyList();
        BeanDefinition bean50 = new BeanDefinition(scopeQualifier50, Reflection.getOrCreateKotlinClass(PriceAlertDependencies.class), null, definition50, singleton, secondaryTypes50);
        SingleInstanceFactory instanceFactory50 = new SingleInstanceFactory(bean50);
        $this$module.indexPrimaryType(instanceFactory50);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory50);
        }
        new KoinDefinition($this$module, instanceFactory50);
        Function2 definition51 = (scope, params) -> providePriceLevelClient((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier51 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes51 = CollectionsKt.emptyList();
        BeanDefinition bean51 = new BeanDefinition(scopeQualifier51, Reflection.getOrCreateKotlinClass(PriceLevelClient.class), null, definition51, singleton, secondaryTypes51);
        SingleInstanceFactory instanceFactory51 = new SingleInstanceFactory(bean51);
        $this$module.indexPrimaryType(instanceFactory51);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory51);
        }
        new KoinDefinition($this$module, instanceFactory51);
        Function2 definition52 = (scope, params) -> provideWatchListAdder((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier52 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes52 = CollectionsKt.emptyList();
        BeanDefinition bean52 = new BeanDefinition(scopeQualifier52, Reflection.getOrCreateKotlinClass(WatchListAdder.class), null, definition52, singleton, secondaryTypes52);
        SingleInstanceFactory instanceFactory52 = new SingleInstanceFactory(bean52);
        $this$module.indexPrimaryType(instanceFactory52);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory52);
        }
        new KoinDefinition($this$module, instanceFactory52);
        Function2 definition53 = (scope, params) -> provideWatchListRemover((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier53 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes53 = CollectionsKt.emptyList();
        BeanDefinition bean53 = new BeanDefinition(scopeQualifier53, Reflection.getOrCreateKotlinClass(WatchListRemover.class), null, definition53, singleton, secondaryTypes53);
        SingleInstanceFactory instanceFactory53 = new SingleInstanceFactory(bean53);
        $this$module.indexPrimaryType(instanceFactory53);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory53);
        }
        new KoinDefinition($this$module, instanceFactory53);
        Function2 definition54 = (scope, params) -> provideConnectionSymbolRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier54 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes54 = CollectionsKt.emptyList();
        BeanDefinition bean54 = new BeanDefinition(scopeQualifier54, Reflection.getOrCreateKotlinClass(ConnectionSymbolRouter.class), null, definition54, singleton, secondaryTypes54);
        SingleInstanceFactory instanceFactory54 = new SingleInstanceFactory(bean54);
        $this$module.indexPrimaryType(instanceFactory54);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory54);
        }
        new KoinDefinition($this$module, instanceFactory54);
        // MarketSymbolObserver and MarketDataSymbolObserver have providers that differ only in the
        // class constructed; both wrap the same ConnectionSymbolRouter singleton.
        Function2 definition55 = (scope, params) -> provideMarketSymbolObserver((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier55 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes55 = CollectionsKt.emptyList();
        BeanDefinition bean55 = new BeanDefinition(scopeQualifier55, Reflection.getOrCreateKotlinClass(MarketSymbolObserver.class), null, definition55, singleton, secondaryTypes55);
        SingleInstanceFactory instanceFactory55 = new SingleInstanceFactory(bean55);
        $this$module.indexPrimaryType(instanceFactory55);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory55);
        }
        new KoinDefinition($this$module, instanceFactory55);
        Function2 definition56 = (scope, params) -> provideMarketDataSymbolObserver((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier56 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes56 = CollectionsKt.emptyList();
        BeanDefinition bean56 = new BeanDefinition(scopeQualifier56, Reflection.getOrCreateKotlinClass(MarketDataSymbolObserver.class), null, definition56, singleton, secondaryTypes56);
        SingleInstanceFactory instanceFactory56 = new SingleInstanceFactory(bean56);
        $this$module.indexPrimaryType(instanceFactory56);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory56);
        }
        new KoinDefinition($this$module, instanceFactory56);
        // SnapshotFetcher, ExchangeRouter, ConnectionSymbolRouter, MarketDataRouter,
        // ExchangeSessionManager and ExchangeAccountSync each make their own MarketDataApi
        // lookups. Whether they end up with the same client objects depends on how those qualified
        // definitions are declared.
        Function2 definition57 = (scope, params) -> provideSnapshotFetcher((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier57 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes57 = CollectionsKt.emptyList();
        BeanDefinition bean57 = new BeanDefinition(scopeQualifier57, Reflection.getOrCreateKotlinClass(SnapshotFetcher.class), null, definition57, singleton, secondaryTypes57);
        SingleInstanceFactory instanceFactory57 = new SingleInstanceFactory(bean57);
        $this$module.indexPrimaryType(instanceFactory57);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory57);
        }
        new KoinDefinition($this$module, instanceFactory57);
        Function2 definition58 = (scope, params) -> provideExchangeRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier58 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes58 = CollectionsKt.emptyList();
        BeanDefinition bean58 = new BeanDefinition(scopeQualifier58, Reflection.getOrCreateKotlinClass(ExchangeRouter.class), null, definition58, singleton, secondaryTypes58);
        SingleInstanceFactory instanceFactory58 = new SingleInstanceFactory(bean58);
        $this$module.indexPrimaryType(instanceFactory58);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory58);
        }
        new KoinDefinition($this$module, instanceFactory58);
        // SymbolInfoRouter and SymbolInfoLoader take the same three-qualifier SymbolInfoClient
        // inputs, yet remain two separate singletons.
        Function2 definition59 = (scope, params) -> provideSymbolInfoRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier59 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes59 = CollectionsKt.emptyList();
        BeanDefinition bean59 = new BeanDefinition(scopeQualifier59, Reflection.getOrCreateKotlinClass(SymbolInfoRouter.class), null, definition59, singleton, secondaryTypes59);
        SingleInstanceFactory instanceFactory59 = new SingleInstanceFactory(bean59);
        $this$module.indexPrimaryType(instanceFactory59);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory59);
        }
        new KoinDefinition($this$module, instanceFactory59);
        Function2 definition60 = (scope, params) -> provideSymbolInfoLoader((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier60 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes60 = CollectionsKt.emptyList();
        BeanDefinition bean60 = new BeanDefinition(scopeQualifier60, Reflection.getOrCreateKotlinClass(SymbolInfoLoader.class), null, definition60, singleton, secondaryTypes60);
        SingleInstanceFactory instanceFactory60 = new SingleInstanceFactory(bean60);
        $this$module.indexPrimaryType(instanceFactory60);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory60);
        }
        new KoinDefinition($this$module, instanceFactory60);
        Function2 definition61 = (scope, params) -> provideAlertRepository((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier61 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes61 = CollectionsKt.emptyList();
        BeanDefinition bean61 = new BeanDefinition(scopeQualifier61, Reflection.getOrCreateKotlinClass(AlertRepository.class), null, definition61, singleton, secondaryTypes61);
        SingleInstanceFactory instanceFactory61 = new SingleInstanceFactory(bean61);
        $this$module.indexPrimaryType(instanceFactory61);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory61);
        }
        new KoinDefinition($this$module, instanceFactory61);
        Function2 definition62 = (scope, params) -> provideExpiredApiKeyStore((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier62 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes62 = CollectionsKt.emptyList();
        BeanDefinition bean62 = new BeanDefinition(scopeQualifier62, Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, definition62, singleton, secondaryTypes62);
        SingleInstanceFactory instanceFactory62 = new SingleInstanceFactory(bean62);
        $this$module.indexPrimaryType(instanceFactory62);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory62);
        }
        new KoinDefinition($this$module, instanceFactory62);
        Function2 definition63 = (scope, params) -> provideTransferRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier63 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes63 = CollectionsKt.emptyList();
        BeanDefinition bean63 = new BeanDefinition(scopeQualifier63, Reflection.getOrCreateKotlinClass(TransferRouter.class), null, definition63, singleton, secondaryTypes63);
        SingleInstanceFactory instanceFactory63 = new SingleInstanceFactory(bean63);
        $this$module.indexPrimaryType(instanceFactory63);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory63);
        }
        new KoinDefinition($this$module, instanceFactory63);
        Function2 definition64 = (scope, params) -> provideKlinesUseCases((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier64 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes64 = CollectionsKt.emptyList();
        BeanDefinition bean64 = new BeanDefinition(scopeQualifier64, Reflection.getOrCreateKotlinClass(KlinesUseCases.class), null, definition64, singleton, secondaryTypes64);
        SingleInstanceFactory instanceFactory64 = new SingleInstanceFactory(bean64);
        $this$module.indexPrimaryType(instanceFactory64);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory64);
        }
        new KoinDefinition($this$module, instanceFactory64);
        Function2 definition65 = (scope, params) -> provideCandleSource((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier65 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes65 = CollectionsKt.emptyList();
        BeanDefinition bean65 = new BeanDefinition(scopeQualifier65, Reflection.getOrCreateKotlinClass(CandleSource.class), null, definition65, singleton, secondaryTypes65);
        SingleInstanceFactory instanceFactory65 = new SingleInstanceFactory(bean65);
        $this$module.indexPrimaryType(instanceFactory65);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory65);
        }
        new KoinDefinition($this$module, instanceFactory65);
        Function2 definition66 = (scope, params) -> provideSortedKlinesUseCases((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier66 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes66 = CollectionsKt.emptyList();
        BeanDefinition bean66 = new BeanDefinition(scopeQualifier66, Reflection.getOrCreateKotlinClass(SortedKlinesUseCases.class), null, definition66, singleton, secondaryTypes66);
        SingleInstanceFactory instanceFactory66 = new SingleInstanceFactory(bean66);
        $this$module.indexPrimaryType(instanceFactory66);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory66);
        }
        new KoinDefinition($this$module, instanceFactory66);
        Function2 definition67 = (scope, params) -> provideOrdersRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier67 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes67 = CollectionsKt.emptyList();
        BeanDefinition bean67 = new BeanDefinition(scopeQualifier67, Reflection.getOrCreateKotlinClass(OrdersRouter.class), null, definition67, singleton, secondaryTypes67);
        SingleInstanceFactory instanceFactory67 = new SingleInstanceFactory(bean67);
        $this$module.indexPrimaryType(instanceFactory67);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory67);
        }
        new KoinDefinition($this$module, instanceFactory67);
        Function2 definition68 = (scope, params) -> provideUserDataHolder((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier68 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes68 = CollectionsKt.emptyList();
        BeanDefinition bean68 = new BeanDefinition(scopeQualifier68, Reflection.getOrCreateKotlinClass(UserDataHolder.class), null, definition68, singleton, secondaryTypes68);
        SingleInstanceFactory instanceFactory68 = new SingleInstanceFactory(bean68);
        $this$module.indexPrimaryType(instanceFactory68);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory68);
        }
        new KoinDefinition($this$module, instanceFactory68);
        // The six price-level definitions from here through PriceLevelSync each wrap only the
        // external PriceLevelStore and depend on nothing else in this module.
        Function2 definition69 = (scope, params) -> provideCreatePriceLevelUseCase((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier69 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes69 = CollectionsKt.emptyList();
        BeanDefinition bean69 = new BeanDefinition(scopeQualifier69, Reflection.getOrCreateKotlinClass(CreatePriceLevelUseCase.class), null, definition69, singleton, secondaryTypes69);
        SingleInstanceFactory instanceFactory69 = new SingleInstanceFactory(bean69);
        $this$module.indexPrimaryType(instanceFactory69);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory69);
        }
        new KoinDefinition($this$module, instanceFactory69);
        Function2 definition70 = (scope, params) -> provideDeletePriceLevelUseCase((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier70 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes70 = CollectionsKt.emptyList();
        BeanDefinition bean70 = new BeanDefinition(scopeQualifier70, Reflection.getOrCreateKotlinClass(DeletePriceLevelUseCase.class), null, definition70, singleton, secondaryTypes70);
        SingleInstanceFactory instanceFactory70 = new SingleInstanceFactory(bean70);
        $this$module.indexPrimaryType(instanceFactory70);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory70);
        }
        new KoinDefinition($this$module, instanceFactory70);
        Function2 definition71 = (scope, params) -> providePriceLevelsObserver((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier71 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes71 = CollectionsKt.emptyList();
        BeanDefinition bean71 = new BeanDefinition(scopeQualifier71, Reflection.getOrCreateKotlinClass(PriceLevelsObserver.class), null, definition71, singleton, secondaryTypes71);
        SingleInstanceFactory instanceFactory71 = new SingleInstanceFactory(bean71);
        $this$module.indexPrimaryType(instanceFactory71);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory71);
        }
        new KoinDefinition($this$module, instanceFactory71);
        Function2 definition72 = (scope, params) -> providePriceLevelsReader((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier72 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes72 = CollectionsKt.emptyList();
        BeanDefinition bean72 = new BeanDefinition(scopeQualifier72, Reflection.getOrCreateKotlinClass(PriceLevelsReader.class), null, definition72, singleton, secondaryTypes72);
        SingleInstanceFactory instanceFactory72 = new SingleInstanceFactory(bean72);
        $this$module.indexPrimaryType(instanceFactory72);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory72);
        }
        new KoinDefinition($this$module, instanceFactory72);
        Function2 definition73 = (scope, params) -> providePriceLevelsCreator((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier73 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes73 = CollectionsKt.emptyList();
        BeanDefinition bean73 = new BeanDefinition(scopeQualifier73, Reflection.getOrCreateKotlinClass(PriceLevelsCreator.class), null, definition73, singleton, secondaryTypes73);
        SingleInstanceFactory instanceFactory73 = new SingleInstanceFactory(bean73);
        $this$module.indexPrimaryType(instanceFactory73);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory73);
        }
        new KoinDefinition($this$module, instanceFactory73);
        Function2 definition74 = (scope, params) -> providePriceLevelSync((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier74 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes74 = CollectionsKt.emptyList();
        BeanDefinition bean74 = new BeanDefinition(scopeQualifier74, Reflection.getOrCreateKotlinClass(PriceLevelSync.class), null, definition74, singleton, secondaryTypes74);
        SingleInstanceFactory instanceFactory74 = new SingleInstanceFactory(bean74);
        $this$module.indexPrimaryType(instanceFactory74);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory74);
        }
        new KoinDefinition($this$module, instanceFactory74);
        // HistoryFetcher is consumed by TradeHistoryLoader, registered next, which places the
        // qualified AccountDataClients around it in its argument list.
        Function2 definition75 = (scope, params) -> provideHistoryFetcher((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier75 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes75 = CollectionsKt.emptyList();
        BeanDefinition bean75 = new BeanDefinition(scopeQualifier75, Reflection.getOrCreateKotlinClass(HistoryFetcher.class), null, definition75, singleton, secondaryTypes75);
        SingleInstanceFactory instanceFactory75 = new SingleInstanceFactory(bean75);
        $this$module.indexPrimaryType(instanceFactory75);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory75);
        }
        new KoinDefinition($this$module, instanceFactory75);
        Function2 definition76 = (scope, params) -> provideTradeHistoryLoader((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier76 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes76 = CollectionsKt.emptyList();
        BeanDefinition bean76 = new BeanDefinition(scopeQualifier76, Reflection.getOrCreateKotlinClass(TradeHistoryLoader.class), null, definition76, singleton, secondaryTypes76);
        SingleInstanceFactory instanceFactory76 = new SingleInstanceFactory(bean76);
        $this$module.indexPrimaryType(instanceFactory76);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory76);
        }
        new KoinDefinition($this$module, instanceFactory76);
        Function2 definition77 = (scope, params) -> provideTriggerOrderRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier77 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes77 = CollectionsKt.emptyList();
        BeanDefinition bean77 = new BeanDefinition(scopeQualifier77, Reflection.getOrCreateKotlinClass(TriggerOrderRouter.class), null, definition77, singleton, secondaryTypes77);
        SingleInstanceFactory instanceFactory77 = new SingleInstanceFactory(bean77);
        $this$module.indexPrimaryType(instanceFactory77);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory77);
        }
        new KoinDefinition($this$module, instanceFactory77);
        Function2 definition78 = (scope, params) -> provideLeverageRouter((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier78 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes78 = CollectionsKt.emptyList();
        BeanDefinition bean78 = new BeanDefinition(scopeQualifier78, Reflection.getOrCreateKotlinClass(LeverageRouter.class), null, definition78, singleton, secondaryTypes78);
        SingleInstanceFactory instanceFactory78 = new SingleInstanceFactory(bean78);
        $this$module.indexPrimaryType(instanceFactory78);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory78);
        }
        new KoinDefinition($this$module, instanceFactory78);
        Function2 definition79 = (scope, params) -> provideLeverageUpdater((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier79 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes79 = CollectionsKt.emptyList();
        BeanDefinition bean79 = new BeanDefinition(scopeQualifier79, Reflection.getOrCreateKotlinClass(LeverageUpdater.class), null, definition79, singleton, secondaryTypes79);
        SingleInstanceFactory instanceFactory79 = new SingleInstanceFactory(bean79);
        $this$module.indexPrimaryType(instanceFactory79);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory79);
        }
        new KoinDefinition($this$module, instanceFactory79);
        // LatestItemsReader, AllItemsObserver, OldEntriesProvider, CacheCleanupPolicy and
        // NowProvider close the list. Each takes only the external LocalDataStore, which
        // ExchangeSyncJob and ExchangeAccountSync also receive.
        Function2 definition80 = (scope, params) -> provideLatestItemsReader((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier80 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes80 = CollectionsKt.emptyList();
        BeanDefinition bean80 = new BeanDefinition(scopeQualifier80, Reflection.getOrCreateKotlinClass(LatestItemsReader.class), null, definition80, singleton, secondaryTypes80);
        SingleInstanceFactory instanceFactory80 = new SingleInstanceFactory(bean80);
        $this$module.indexPrimaryType(instanceFactory80);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory80);
        }
        new KoinDefinition($this$module, instanceFactory80);
        Function2 definition81 = (scope, params) -> provideAllItemsObserver((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier81 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes81 = CollectionsKt.emptyList();
        BeanDefinition bean81 = new BeanDefinition(scopeQualifier81, Reflection.getOrCreateKotlinClass(AllItemsObserver.class), null, definition81, singleton, secondaryTypes81);
        SingleInstanceFactory instanceFactory81 = new SingleInstanceFactory(bean81);
        $this$module.indexPrimaryType(instanceFactory81);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory81);
        }
        new KoinDefinition($this$module, instanceFactory81);
        Function2 definition82 = (scope, params) -> provideOldEntriesProvider((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier82 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes82 = CollectionsKt.emptyList();
        BeanDefinition bean82 = new BeanDefinition(scopeQualifier82, Reflection.getOrCreateKotlinClass(OldEntriesProvider.class), null, definition82, singleton, secondaryTypes82);
        SingleInstanceFactory instanceFactory82 = new SingleInstanceFactory(bean82);
        $this$module.indexPrimaryType(instanceFactory82);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory82);
        }
        new KoinDefinition($this$module, instanceFactory82);
        Function2 definition83 = (scope, params) -> provideCacheCleanupPolicy((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier83 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes83 = CollectionsKt.emptyList();
        BeanDefinition bean83 = new BeanDefinition(scopeQualifier83, Reflection.getOrCreateKotlinClass(CacheCleanupPolicy.class), null, definition83, singleton, secondaryTypes83);
        SingleInstanceFactory instanceFactory83 = new SingleInstanceFactory(bean83);
        $this$module.indexPrimaryType(instanceFactory83);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory83);
        }
        new KoinDefinition($this$module, instanceFactory83);
        Function2 definition84 = (scope, params) -> provideNowProvider((Scope) scope, (ParametersHolder) params);
        Qualifier scopeQualifier84 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes84 = CollectionsKt.emptyList();
        BeanDefinition bean84 = new BeanDefinition(scopeQualifier84, Reflection.getOrCreateKotlinClass(NowProvider.class), null, definition84, singleton, secondaryTypes84);
        SingleInstanceFactory instanceFactory84 = new SingleInstanceFactory(bean84);
        $this$module.indexPrimaryType(instanceFactory84);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(instanceFactory84);
        }
        new KoinDefinition($this$module, instanceFactory84);
        // Unit.INSTANCE satisfies the Kotlin declaration type the module builder expects; the
        // Module itself has already been filled in place by the calls above.
        return Unit.INSTANCE;
    }

    /**
     * Singleton over the shared ConnectionSymbolRouter. Its first request may trigger the router's
     * three MarketDataApi lookups if no other observer has created the router yet.
     */
    private static final MarketSymbolObserver provideMarketSymbolObserver(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new MarketSymbolObserver((ConnectionSymbolRouter) $this$single.get(Reflection.getOrCreateKotlinClass(ConnectionSymbolRouter.class), null, null));
    }

    /**
     * Resolves three unqualified external clients, for settings, connection and time, plus the
     * three qualified MarketDataApi clients. ExchangeSyncJob is the only definition here that
     * consumes this singleton.
     */
    private static final ExchangeSessionManager provideExchangeSessionManager(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The first three arguments have distinct types, so the compiler rejects a swap among
        // them. Only the MarketDataApi trio that follows can be reordered without an error.
        SettingsClient settingsClient = (SettingsClient) $this$single.get(Reflection.getOrCreateKotlinClass(SettingsClient.class), null, null);
        ConnectionClient connectionClient = (ConnectionClient) $this$single.get(Reflection.getOrCreateKotlinClass(ConnectionClient.class), null, null);
        TimeClient timeClient = (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), null, null);
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        MarketDataApi binanceMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        MarketDataApi bybitMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        // The null after this client fills the seventh slot. The mask 64 is 1 << 6, bit index 6
        // counted from zero, which marks that seventh argument as defaulted. The trailing null
        // fills the marker position of Kotlin's default-argument constructor form.
        MarketDataApi telrevexMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), telrevexQualifier, null);
        // the mask leaves the last constructor argument at its default value
        return new ExchangeSessionManager(settingsClient, connectionClient, timeClient, binanceMarketData, bybitMarketData, telrevexMarketData, null, 64, null);
    }

    /**
     * Same construction as MarketSymbolObserver, so both observers hold the same
     * ConnectionSymbolRouter object and see the same three exchange clients.
     */
    private static final MarketDataSymbolObserver provideMarketDataSymbolObserver(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new MarketDataSymbolObserver((ConnectionSymbolRouter) $this$single.get(Reflection.getOrCreateKotlinClass(ConnectionSymbolRouter.class), null, null));
    }

    /**
     * Built with no arguments, so it cannot fail for a missing dependency. Because it is a
     * singleton, every consumer gets this one object.
     */
    private static final DispatcherProvider provideDispatcherProvider(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DispatcherProvider();
    }

    /**
     * The three MarketDataApi arguments must stay in BINANCE, BYBIT, TELREVEX order. They share one
     * type, so a swap compiles.
     */
    private static final SnapshotFetcher provideSnapshotFetcher(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // If any qualified MarketDataApi is missing, get throws and no SnapshotFetcher is cached,
        // so the next request repeats all three lookups.
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        MarketDataApi binanceMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        MarketDataApi bybitMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        MarketDataApi telrevexMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), telrevexQualifier, null);
        return new SnapshotFetcher(binanceMarketData, bybitMarketData, telrevexMarketData);
    }

    /**
     * Takes the external AccountObserver, then the DispatcherProvider and ExchangeErrorTracker
     * singletons. The three types differ, so the compiler rejects any swap. Building it may create
     * the tracker and, through the tracker, ErrorHistoryState.
     */
    private static final AccountRefresher provideAccountRefresher(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AccountRefresher((AccountObserver) $this$single.get(Reflection.getOrCreateKotlinClass(AccountObserver.class), null, null),
                (DispatcherProvider) $this$single.get(Reflection.getOrCreateKotlinClass(DispatcherProvider.class), null, null),
                (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null));
    }

    /**
     * Uses the same three MarketDataApi lookups as SnapshotFetcher and MarketDataRouter, in the
     * same BINANCE, BYBIT, TELREVEX order, but produces a separate singleton. A swap here compiles
     * because all three arguments share one type.
     */
    private static final ExchangeRouter provideExchangeRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        MarketDataApi binanceMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        MarketDataApi bybitMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        MarketDataApi telrevexMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), telrevexQualifier, null);
        return new ExchangeRouter(binanceMarketData, bybitMarketData, telrevexMarketData);
    }

    /**
     * Builds from the external StateHolder and leaves the second constructor argument at its
     * default. The mask 2 is 1 << 1, bit index 1, the second slot, which holds the null passed
     * here.
     */
    private static final StateFlowProvider provideStateFlowProvider(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new StateFlowProvider((StateHolder) $this$single.get(Reflection.getOrCreateKotlinClass(StateHolder.class), null, null), null, 2, null);
    }

    /**
     * Three SymbolInfoClients in BINANCE, BYBIT, TELREVEX order, each needing a definition under
     * that qualifier.
     */
    private static final SymbolInfoRouter provideSymbolInfoRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // A lookup failure under any of the three qualifiers aborts construction. SymbolInfoLoader
        // makes the same three lookups and fails in the same way.
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        SymbolInfoClient binanceSymbolInfo = (SymbolInfoClient) $this$single.get(Reflection.getOrCreateKotlinClass(SymbolInfoClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        SymbolInfoClient bybitSymbolInfo = (SymbolInfoClient) $this$single.get(Reflection.getOrCreateKotlinClass(SymbolInfoClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        SymbolInfoClient telrevexSymbolInfo = (SymbolInfoClient) $this$single.get(Reflection.getOrCreateKotlinClass(SymbolInfoClient.class), telrevexQualifier, null);
        return new SymbolInfoRouter(binanceSymbolInfo, bybitSymbolInfo, telrevexSymbolInfo);
    }

    /**
     * Takes StateHolder and AccountObserver, leaves the third slot at its default, then passes
     * DispatcherProvider. The mask 4 is 1 << 2, bit index 2, matching the null in third position,
     * while the fourth argument is still passed explicitly.
     */
    private static final ErrorHistoryState provideErrorHistoryState(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ErrorHistoryState((StateHolder) $this$single.get(Reflection.getOrCreateKotlinClass(StateHolder.class), null, null),
                (AccountObserver) $this$single.get(Reflection.getOrCreateKotlinClass(AccountObserver.class), null, null), null,
                (DispatcherProvider) $this$single.get(Reflection.getOrCreateKotlinClass(DispatcherProvider.class), null, null), 4, null);
    }

    /**
     * Same shape as the BYBIT and SYVARIA validators, with the LeverageClient resolved under the
     * BINANCE qualifier. AccountValidatorRouter takes this validator by concrete class as its
     * third argument.
     */
    private static final BinanceAccountValidator provideBinanceAccountValidator(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        LeverageClient binanceLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), binanceQualifier, null);
        RollingClefLogger logger = (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        return new BinanceAccountValidator(binanceLeverage, logger);
    }

    /**
     * Same construction as StateFlowProvider: StateHolder first, then a second slot left at its
     * default through mask 2.
     */
    private static final SettingsFlowProvider provideSettingsFlowProvider(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SettingsFlowProvider((StateHolder) $this$single.get(Reflection.getOrCreateKotlinClass(StateHolder.class), null, null), null, 2, null);
    }

    /**
     * A separate singleton from SymbolInfoRouter, even though both resolve the same three
     * qualified SymbolInfoClients in the same order.
     */
    private static final SymbolInfoLoader provideSymbolInfoLoader(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        SymbolInfoClient binanceSymbolInfo = (SymbolInfoClient) $this$single.get(Reflection.getOrCreateKotlinClass(SymbolInfoClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        SymbolInfoClient bybitSymbolInfo = (SymbolInfoClient) $this$single.get(Reflection.getOrCreateKotlinClass(SymbolInfoClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        SymbolInfoClient telrevexSymbolInfo = (SymbolInfoClient) $this$single.get(Reflection.getOrCreateKotlinClass(SymbolInfoClient.class), telrevexQualifier, null);
        return new SymbolInfoLoader(binanceSymbolInfo, bybitSymbolInfo, telrevexSymbolInfo);
    }

    /**
     * Singleton over the external StateHolder alone, as is SettingsResetter. Unlike the five
     * settings factories, these two go through StateHolder rather than SettingsClient.
     */
    private static final SettingsSaver provideSettingsSaver(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SettingsSaver((StateHolder) $this$single.get(Reflection.getOrCreateKotlinClass(StateHolder.class), null, null));
    }

    /**
     * Wraps the unqualified RemoteDataSource; no definition in this module depends on
     * AlertRepository.
     */
    private static final AlertRepository provideAlertRepository(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AlertRepository((RemoteDataSource) $this$single.get(Reflection.getOrCreateKotlinClass(RemoteDataSource.class), null, null));
    }

    /**
     * Same single StateHolder input as SettingsSaver, but a separate singleton, so saving and
     * resetting go through two distinct objects.
     */
    private static final SettingsResetter provideSettingsResetter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SettingsResetter((StateHolder) $this$single.get(Reflection.getOrCreateKotlinClass(StateHolder.class), null, null));
    }

    /**
     * Wraps the unqualified RemoteDataSource and is consumed by no other definition in this
     * module.
     */
    private static final ExpiredApiKeyStore provideExpiredApiKeyStore(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ExpiredApiKeyStore((RemoteDataSource) $this$single.get(Reflection.getOrCreateKotlinClass(RemoteDataSource.class), null, null));
    }

    /**
     * AccountObserver comes first and DispatcherProvider second. The grouper wraps this singleton,
     * and PositionsRouter and AccountCleanupUseCases receive it without the grouper.
     */
    private static final ActiveAccountsObserver provideActiveAccountsObserver(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ActiveAccountsObserver((AccountObserver) $this$single.get(Reflection.getOrCreateKotlinClass(AccountObserver.class), null, null),
                (DispatcherProvider) $this$single.get(Reflection.getOrCreateKotlinClass(DispatcherProvider.class), null, null));
    }

    /**
     * Three TransferClients in BINANCE, BYBIT, TELREVEX order. Every exchange qualifier must have a
     * TransferClient registered, or the first get fails.
     */
    private static final TransferRouter provideTransferRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // No other definition in this module resolves TransferClient, so a missing TransferClient
        // definition surfaces only when this router is first requested.
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        TransferClient binanceTransfer = (TransferClient) $this$single.get(Reflection.getOrCreateKotlinClass(TransferClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        TransferClient bybitTransfer = (TransferClient) $this$single.get(Reflection.getOrCreateKotlinClass(TransferClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        TransferClient telrevexTransfer = (TransferClient) $this$single.get(Reflection.getOrCreateKotlinClass(TransferClient.class), telrevexQualifier, null);
        return new TransferRouter(binanceTransfer, bybitTransfer, telrevexTransfer);
    }

    /**
     * Takes the same two inputs in the same order as ActiveAccountsObserver, AccountObserver then
     * DispatcherProvider, yet it is a separate singleton.
     */
    private static final AccountSyncUseCase provideAccountSyncUseCase(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AccountSyncUseCase((AccountObserver) $this$single.get(Reflection.getOrCreateKotlinClass(AccountObserver.class), null, null),
                (DispatcherProvider) $this$single.get(Reflection.getOrCreateKotlinClass(DispatcherProvider.class), null, null));
    }

    /**
     * Three CandleClients in BINANCE, BYBIT, TELREVEX order. CandleSource and SortedKlinesUseCases
     * are built from the same lookups.
     */
    private static final KlinesUseCases provideKlinesUseCases(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        CandleClient binanceCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        CandleClient bybitCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        CandleClient telrevexCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), telrevexQualifier, null);
        return new KlinesUseCases(binanceCandles, bybitCandles, telrevexCandles);
    }

    /**
     * Takes only the BYBIT and TELREVEX LeverageClients, with the BYBIT client first and the TELREVEX
     * client last. The logger, dispatcher, error tracker and account observer sit between them. No
     * BINANCE or SYVARIA client is resolved here.
     */
    private static final ApiKeyMonitor provideApiKeyMonitor(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        LeverageClient bybitLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), bybitQualifier, null);
        RollingClefLogger logger = (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        // DispatcherProvider, ExchangeErrorTracker and AccountObserver each have a distinct type.
        // Only the two LeverageClients, in first and last place, could be exchanged without a
        // compile error.
        DispatcherProvider dispatcherProvider = (DispatcherProvider) $this$single.get(Reflection.getOrCreateKotlinClass(DispatcherProvider.class), null, null);
        ExchangeErrorTracker errorTracker = (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null);
        AccountObserver accountObserver = (AccountObserver) $this$single.get(Reflection.getOrCreateKotlinClass(AccountObserver.class), null, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        LeverageClient telrevexLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), telrevexQualifier, null);
        return new ApiKeyMonitor(bybitLeverage, logger, dispatcherProvider, errorTracker, accountObserver, telrevexLeverage);
    }

    /**
     * Uses the same lookups and argument order as KlinesUseCases but is a separate singleton. If a
     * CandleClient qualifier is missing, all three candle definitions fail alike.
     */
    private static final CandleSource provideCandleSource(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        CandleClient binanceCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        CandleClient bybitCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        CandleClient telrevexCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), telrevexQualifier, null);
        return new CandleSource(binanceCandles, bybitCandles, telrevexCandles);
    }

    /**
     * Factory provider: the receiver is named $this$factory rather than $this$single, and each
     * call wraps the resolved SettingsClient in a new SettingsUpdater.
     */
    private static final SettingsUpdater provideSettingsUpdater(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SettingsUpdater((SettingsClient) $this$factory.get(Reflection.getOrCreateKotlinClass(SettingsClient.class), null, null));
    }

    /**
     * Third singleton over the same CandleClient trio. Its argument order must match
     * KlinesUseCases and CandleSource, or one exchange's candles reach another's slot with no
     * compile error.
     */
    private static final SortedKlinesUseCases provideSortedKlinesUseCases(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        CandleClient binanceCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        CandleClient bybitCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        CandleClient telrevexCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), telrevexQualifier, null);
        return new SortedKlinesUseCases(binanceCandles, bybitCandles, telrevexCandles);
    }

    /**
     * Singleton over the external ConfigUpdater. ConfigSyncUseCase later takes both this
     * repository and a ConfigUpdater of its own.
     */
    private static final ConfigRepository provideConfigRepository(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ConfigRepository((ConfigUpdater) $this$single.get(Reflection.getOrCreateKotlinClass(ConfigUpdater.class), null, null));
    }

    /**
     * Three OrderClients in BINANCE, BYBIT, TELREVEX order. A swap among them compiles.
     */
    private static final OrdersRouter provideOrdersRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // OrdersRouter, OrdersSyncer, OpenOrdersFetcher and OrderRemover are the four definitions
        // that resolve qualified OrderClients. Only OrdersRouter and OrderRemover take them as
        // three adjacent arguments.
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        OrderClient binanceOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        OrderClient bybitOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        OrderClient telrevexOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), telrevexQualifier, null);
        return new OrdersRouter(binanceOrders, bybitOrders, telrevexOrders);
    }

    /**
     * Factory, like SettingsUpdater: each request yields a new UserConfigLoader over the resolved
     * SettingsClient.
     */
    private static final UserConfigLoader provideUserConfigLoader(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new UserConfigLoader((SettingsClient) $this$factory.get(Reflection.getOrCreateKotlinClass(SettingsClient.class), null, null));
    }

    /**
     * Three AccountDataClients in BINANCE, BYBIT, TELREVEX order.
     */
    private static final UserDataHolder provideUserDataHolder(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The same AccountDataClient trio is also resolved by TradeHistoryLoader, BalanceLoader,
        // BalanceRouter, AccountDataRouter and BalanceRemover, six definitions counting this one.
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        AccountDataClient binanceAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        AccountDataClient bybitAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        AccountDataClient telrevexAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), telrevexQualifier, null);
        return new UserDataHolder(binanceAccountData, bybitAccountData, telrevexAccountData);
    }

    /**
     * Factory over SettingsClient. Each get returns a new SettingsFlowUseCase, so callers that
     * need one shared object must keep the reference themselves.
     */
    private static final SettingsFlowUseCase provideSettingsFlowUseCase(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SettingsFlowUseCase((SettingsClient) $this$factory.get(Reflection.getOrCreateKotlinClass(SettingsClient.class), null, null));
    }

    /**
     * Singleton over the external PriceLevelStore. The provider ignores its parameters, so a
     * caller cannot supply a different store for a single request.
     */
    private static final CreatePriceLevelUseCase provideCreatePriceLevelUseCase(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new CreatePriceLevelUseCase((PriceLevelStore) $this$single.get(Reflection.getOrCreateKotlinClass(PriceLevelStore.class), null, null));
    }

    /**
     * Factory over SettingsClient. A new SettingsReader is built on every request, with no state
     * carried over between instances.
     */
    private static final SettingsReader provideSettingsReader(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SettingsReader((SettingsClient) $this$factory.get(Reflection.getOrCreateKotlinClass(SettingsClient.class), null, null));
    }

    /**
     * The SYVARIA, BYBIT and BINANCE validators are resolved by their own concrete classes, so no
     * qualifier is needed for them, and each is the singleton registered above. TELREVEX has no
     * validator class: the router receives the raw TELREVEX LeverageClient as the fourth argument.
     */
    private static final AccountValidatorRouter provideAccountValidatorRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Resolving the three validator classes builds them on first use, which looks up
        // LeverageClient under SYVARIA, BYBIT and BINANCE. With the TELREVEX lookup below, all
        // four Exchange qualifiers need a LeverageClient before this router exists.
        SyvariaAccountValidator syvariaValidator = (SyvariaAccountValidator) $this$single.get(Reflection.getOrCreateKotlinClass(SyvariaAccountValidator.class), null, null);
        ByBitAccountValidator bybitValidator = (ByBitAccountValidator) $this$single.get(Reflection.getOrCreateKotlinClass(ByBitAccountValidator.class), null, null);
        BinanceAccountValidator binanceValidator = (BinanceAccountValidator) $this$single.get(Reflection.getOrCreateKotlinClass(BinanceAccountValidator.class), null, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        LeverageClient telrevexLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), telrevexQualifier, null);
        return new AccountValidatorRouter(syvariaValidator, bybitValidator, binanceValidator, telrevexLeverage);
    }

    /**
     * Factory over SettingsClient, the last of the five. Each get returns a fresh
     * SettingsObserver.
     */
    private static final SettingsObserver provideSettingsObserver(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SettingsObserver((SettingsClient) $this$factory.get(Reflection.getOrCreateKotlinClass(SettingsClient.class), null, null));
    }

    /**
     * Singleton over the external PriceLevelStore, the counterpart of CreatePriceLevelUseCase with
     * the same single input.
     */
    private static final DeletePriceLevelUseCase provideDeletePriceLevelUseCase(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DeletePriceLevelUseCase((PriceLevelStore) $this$single.get(Reflection.getOrCreateKotlinClass(PriceLevelStore.class), null, null));
    }

    /**
     * Six inputs of distinct declared types: AccountObserver, LocalDataStore, ConnectionClient,
     * SettingsClient, the ExchangeSessionManager singleton and FeatureFlag. This is the only
     * definition here that uses FeatureFlag.
     */
    private static final ExchangeSyncJob provideExchangeSyncJob(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ExchangeSyncJob((AccountObserver) $this$single.get(Reflection.getOrCreateKotlinClass(AccountObserver.class), null, null),
                (LocalDataStore) $this$single.get(Reflection.getOrCreateKotlinClass(LocalDataStore.class), null, null),
                (ConnectionClient) $this$single.get(Reflection.getOrCreateKotlinClass(ConnectionClient.class), null, null),
                (SettingsClient) $this$single.get(Reflection.getOrCreateKotlinClass(SettingsClient.class), null, null),
                (ExchangeSessionManager) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeSessionManager.class), null, null),
                (FeatureFlag) $this$single.get(Reflection.getOrCreateKotlinClass(FeatureFlag.class), null, null));
    }

    /**
     * Singleton over the external PriceLevelStore with no other inputs.
     */
    private static final PriceLevelsObserver providePriceLevelsObserver(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new PriceLevelsObserver((PriceLevelStore) $this$single.get(Reflection.getOrCreateKotlinClass(PriceLevelStore.class), null, null));
    }

    /**
     * Wraps the ActiveAccountsObserver singleton. PositionSync, OrdersSyncer and BalanceLoader
     * receive this grouper rather than the observer.
     */
    private static final ActiveAccountsGrouper provideActiveAccountsGrouper(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ActiveAccountsGrouper((ActiveAccountsObserver) $this$single.get(Reflection.getOrCreateKotlinClass(ActiveAccountsObserver.class), null, null));
    }

    /**
     * Singleton over the external PriceLevelStore with no other inputs.
     */
    private static final PriceLevelsReader providePriceLevelsReader(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new PriceLevelsReader((PriceLevelStore) $this$single.get(Reflection.getOrCreateKotlinClass(PriceLevelStore.class), null, null));
    }

    /**
     * Argument order is BINANCE, BYBIT, grouper, logger, TELREVEX, dispatcher. The three
     * PositionClients are not adjacent, and because they share one type the compiler does not
     * catch a swap between them.
     */
    private static final PositionSync providePositionSync(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        PositionClient binancePositions = (PositionClient) $this$single.get(Reflection.getOrCreateKotlinClass(PositionClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        PositionClient bybitPositions = (PositionClient) $this$single.get(Reflection.getOrCreateKotlinClass(PositionClient.class), bybitQualifier, null);
        // The grouper lookup may build ActiveAccountsGrouper and ActiveAccountsObserver on first
        // use. Lookups run in argument order, so a BINANCE or BYBIT failure stops construction
        // before the grouper is touched.
        ActiveAccountsGrouper accountsGrouper = (ActiveAccountsGrouper) $this$single.get(Reflection.getOrCreateKotlinClass(ActiveAccountsGrouper.class), null, null);
        RollingClefLogger logger = (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        PositionClient telrevexPositions = (PositionClient) $this$single.get(Reflection.getOrCreateKotlinClass(PositionClient.class), telrevexQualifier, null);
        DispatcherProvider dispatcherProvider = (DispatcherProvider) $this$single.get(Reflection.getOrCreateKotlinClass(DispatcherProvider.class), null, null);
        return new PositionSync(binancePositions, bybitPositions, accountsGrouper, logger, telrevexPositions, dispatcherProvider);
    }

    /**
     * Singleton over the external PriceLevelStore with no other inputs.
     */
    private static final PriceLevelsCreator providePriceLevelsCreator(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new PriceLevelsCreator((PriceLevelStore) $this$single.get(Reflection.getOrCreateKotlinClass(PriceLevelStore.class), null, null));
    }

    /**
     * Uses ActiveAccountsObserver directly instead of the grouper that PositionSync uses. The
     * TELREVEX PositionClient is the fourth argument, after the observer.
     */
    private static final PositionsRouter providePositionsRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        PositionClient binancePositions = (PositionClient) $this$single.get(Reflection.getOrCreateKotlinClass(PositionClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        PositionClient bybitPositions = (PositionClient) $this$single.get(Reflection.getOrCreateKotlinClass(PositionClient.class), bybitQualifier, null);
        ActiveAccountsObserver activeAccounts = (ActiveAccountsObserver) $this$single.get(Reflection.getOrCreateKotlinClass(ActiveAccountsObserver.class), null, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        PositionClient telrevexPositions = (PositionClient) $this$single.get(Reflection.getOrCreateKotlinClass(PositionClient.class), telrevexQualifier, null);
        return new PositionsRouter(binancePositions, bybitPositions, activeAccounts, telrevexPositions);
    }

    /**
     * Singleton over the external PriceLevelStore, the last of the six price-level definitions
     * built on that store.
     */
    private static final PriceLevelSync providePriceLevelSync(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new PriceLevelSync((PriceLevelStore) $this$single.get(Reflection.getOrCreateKotlinClass(PriceLevelStore.class), null, null));
    }

    /**
     * Argument order is BINANCE, BYBIT, grouper, dispatcher, logger, TELREVEX. The dispatcher and
     * logger are in the opposite order to PositionSync. They have different types, so a swap there
     * is rejected by the compiler, but a swap among the three OrderClients is not.
     */
    private static final OrdersSyncer provideOrdersSyncer(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        OrderClient binanceOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        OrderClient bybitOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), bybitQualifier, null);
        ActiveAccountsGrouper accountsGrouper = (ActiveAccountsGrouper) $this$single.get(Reflection.getOrCreateKotlinClass(ActiveAccountsGrouper.class), null, null);
        DispatcherProvider dispatcherProvider = (DispatcherProvider) $this$single.get(Reflection.getOrCreateKotlinClass(DispatcherProvider.class), null, null);
        RollingClefLogger logger = (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        OrderClient telrevexOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), telrevexQualifier, null);
        return new OrdersSyncer(binanceOrders, bybitOrders, accountsGrouper, dispatcherProvider, logger, telrevexOrders);
    }

    /**
     * Only the BINANCE and BYBIT CandleClients are passed, with no TELREVEX client. The ItemMapper
     * is the singleton shared with CandleFetcher.
     */
    private static final HistoryFetcher provideHistoryFetcher(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Unlike the other candle consumers, this provider never asks for a TELREVEX CandleClient,
        // so a missing TELREVEX definition does not stop it.
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        CandleClient binanceCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        CandleClient bybitCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), bybitQualifier, null);
        ItemMapper itemMapper = (ItemMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ItemMapper.class), null, null);
        return new HistoryFetcher(binanceCandles, bybitCandles, itemMapper);
    }

    /**
     * No dependencies: construction takes no arguments and cannot fail on a lookup.
     */
    private static final ItemMapper provideItemMapper(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ItemMapper();
    }

    /**
     * The TELREVEX AccountDataClient is the fourth argument, after HistoryFetcher, not next to the
     * other two clients. HistoryFetcher is the singleton defined in this module.
     */
    private static final TradeHistoryLoader provideTradeHistoryLoader(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        AccountDataClient binanceAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        AccountDataClient bybitAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), bybitQualifier, null);
        // Resolving HistoryFetcher here can create it, and with it ItemMapper and two CandleClient
        // lookups, before the TELREVEX AccountDataClient is fetched.
        HistoryFetcher historyFetcher = (HistoryFetcher) $this$single.get(Reflection.getOrCreateKotlinClass(HistoryFetcher.class), null, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        AccountDataClient telrevexAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), telrevexQualifier, null);
        return new TradeHistoryLoader(binanceAccountData, bybitAccountData, historyFetcher, telrevexAccountData);
    }

    /**
     * Takes ConfigRepository, ConfigUpdater and ConnectionClient in that order. ConfigRepository
     * already wraps a ConfigUpdater, and both come from the same ConfigUpdater definition, so they
     * are one object only if that definition is a singleton.
     */
    private static final ConfigSyncUseCase provideConfigSyncUseCase(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ConfigSyncUseCase((ConfigRepository) $this$single.get(Reflection.getOrCreateKotlinClass(ConfigRepository.class), null, null),
                (ConfigUpdater) $this$single.get(Reflection.getOrCreateKotlinClass(ConfigUpdater.class), null, null),
                (ConnectionClient) $this$single.get(Reflection.getOrCreateKotlinClass(ConnectionClient.class), null, null));
    }

    /**
     * Three TriggerOrderClients in BINANCE, BYBIT, TELREVEX order.
     */
    private static final TriggerOrderRouter provideTriggerOrderRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        TriggerOrderClient binanceTriggerOrders = (TriggerOrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(TriggerOrderClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        TriggerOrderClient bybitTriggerOrders = (TriggerOrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(TriggerOrderClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        TriggerOrderClient telrevexTriggerOrders = (TriggerOrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(TriggerOrderClient.class), telrevexQualifier, null);
        return new TriggerOrderRouter(binanceTriggerOrders, bybitTriggerOrders, telrevexTriggerOrders);
    }

    /**
     * Argument order is BINANCE orders, BYBIT orders, CandleFetcher, TELREVEX orders,
     * AccountDataRouter. CandleFetcher and AccountDataRouter are singletons defined in this
     * module, both registered after this one.
     */
    private static final OpenOrdersFetcher provideOpenOrdersFetcher(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        OrderClient binanceOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        OrderClient bybitOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), bybitQualifier, null);
        // Because resolution is lazy, the later registration of CandleFetcher and
        // AccountDataRouter does not matter. Building them here may add five more qualified client
        // lookups plus ItemMapper.
        CandleFetcher candleFetcher = (CandleFetcher) $this$single.get(Reflection.getOrCreateKotlinClass(CandleFetcher.class), null, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        OrderClient telrevexOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), telrevexQualifier, null);
        AccountDataRouter accountDataRouter = (AccountDataRouter) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataRouter.class), null, null);
        return new OpenOrdersFetcher(binanceOrders, bybitOrders, candleFetcher, telrevexOrders, accountDataRouter);
    }

    /**
     * Three LeverageClients in BINANCE, BYBIT, TELREVEX order. LeverageUpdater is built from the
     * same lookups.
     */
    private static final LeverageRouter provideLeverageRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        LeverageClient binanceLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        LeverageClient bybitLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        LeverageClient telrevexLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), telrevexQualifier, null);
        return new LeverageRouter(binanceLeverage, bybitLeverage, telrevexLeverage);
    }

    /**
     * Same inputs as HistoryFetcher: BINANCE and BYBIT candle clients plus the shared ItemMapper,
     * and nothing for TELREVEX.
     */
    private static final CandleFetcher provideCandleFetcher(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        CandleClient binanceCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        CandleClient bybitCandles = (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleClient.class), bybitQualifier, null);
        ItemMapper itemMapper = (ItemMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ItemMapper.class), null, null);
        return new CandleFetcher(binanceCandles, bybitCandles, itemMapper);
    }

    /**
     * Mirror of LeverageRouter: a separate singleton with the same inputs in the same order.
     */
    private static final LeverageUpdater provideLeverageUpdater(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        LeverageClient binanceLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        LeverageClient bybitLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        LeverageClient telrevexLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), telrevexQualifier, null);
        return new LeverageUpdater(binanceLeverage, bybitLeverage, telrevexLeverage);
    }

    /**
     * The AccountDataClients are passed with BINANCE and BYBIT first and TELREVEX last, after the
     * grouper, dispatcher and logger. The grouper is the shared singleton built from
     * ActiveAccountsObserver.
     */
    private static final BalanceLoader provideBalanceLoader(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        AccountDataClient binanceAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        AccountDataClient bybitAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), bybitQualifier, null);
        ActiveAccountsGrouper accountsGrouper = (ActiveAccountsGrouper) $this$single.get(Reflection.getOrCreateKotlinClass(ActiveAccountsGrouper.class), null, null);
        // DispatcherProvider comes before RollingClefLogger, as in OrdersSyncer and the reverse of
        // PositionSync. The types differ, so a mix-up there does not compile.
        DispatcherProvider dispatcherProvider = (DispatcherProvider) $this$single.get(Reflection.getOrCreateKotlinClass(DispatcherProvider.class), null, null);
        RollingClefLogger logger = (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        AccountDataClient telrevexAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), telrevexQualifier, null);
        return new BalanceLoader(binanceAccountData, bybitAccountData, accountsGrouper, dispatcherProvider, logger, telrevexAccountData);
    }

    /**
     * Arguments are ErrorHistoryState, ExchangeExceptionMessageLocalizer, ErrorLogStore, a
     * defaulted fourth slot, then DispatcherProvider. The mask 8 is 1 << 3, bit index 3, matching
     * the null in fourth position.
     */
    private static final ExchangeErrorTracker provideExchangeErrorTracker(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ExchangeErrorTracker((ErrorHistoryState) $this$single.get(Reflection.getOrCreateKotlinClass(ErrorHistoryState.class), null, null),
                (ExchangeExceptionMessageLocalizer) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeExceptionMessageLocalizer.class), null,
                null), (ErrorLogStore) $this$single.get(Reflection.getOrCreateKotlinClass(ErrorLogStore.class), null, null), null,
                (DispatcherProvider) $this$single.get(Reflection.getOrCreateKotlinClass(DispatcherProvider.class), null, null), 8, null);
    }

    /**
     * Three AccountDataClients in BINANCE, BYBIT, TELREVEX order, the same lookups as
     * AccountDataRouter and BalanceRemover.
     */
    private static final BalanceRouter provideBalanceRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        AccountDataClient binanceAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        AccountDataClient bybitAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        AccountDataClient telrevexAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), telrevexQualifier, null);
        return new BalanceRouter(binanceAccountData, bybitAccountData, telrevexAccountData);
    }

    /**
     * Singleton over the external LocalDataStore alone.
     */
    private static final LatestItemsReader provideLatestItemsReader(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new LatestItemsReader((LocalDataStore) $this$single.get(Reflection.getOrCreateKotlinClass(LocalDataStore.class), null, null));
    }

    /**
     * Three AccountDataClients in BINANCE, BYBIT, TELREVEX order. OpenOrdersFetcher receives this
     * singleton.
     */
    private static final AccountDataRouter provideAccountDataRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        AccountDataClient binanceAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        AccountDataClient bybitAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        AccountDataClient telrevexAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), telrevexQualifier, null);
        return new AccountDataRouter(binanceAccountData, bybitAccountData, telrevexAccountData);
    }

    /**
     * Singleton over the external LocalDataStore alone, built the same way as LatestItemsReader.
     */
    private static final AllItemsObserver provideAllItemsObserver(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AllItemsObserver((LocalDataStore) $this$single.get(Reflection.getOrCreateKotlinClass(LocalDataStore.class), null, null));
    }

    /**
     * Wraps the external ConnectionClient; no definition in this module consumes the observer.
     */
    private static final ConnectionObserver provideConnectionObserver(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ConnectionObserver((ConnectionClient) $this$single.get(Reflection.getOrCreateKotlinClass(ConnectionClient.class), null, null));
    }

    /**
     * Singleton over the external LocalDataStore alone.
     */
    private static final OldEntriesProvider provideOldEntriesProvider(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new OldEntriesProvider((LocalDataStore) $this$single.get(Reflection.getOrCreateKotlinClass(LocalDataStore.class), null, null));
    }

    /**
     * Wraps the external ConnectionClient. NotificationSource receives this singleton.
     */
    private static final ConnectionRouter provideConnectionRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ConnectionRouter((ConnectionClient) $this$single.get(Reflection.getOrCreateKotlinClass(ConnectionClient.class), null, null));
    }

    /**
     * Singleton over the external LocalDataStore alone.
     */
    private static final CacheCleanupPolicy provideCacheCleanupPolicy(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new CacheCleanupPolicy((LocalDataStore) $this$single.get(Reflection.getOrCreateKotlinClass(LocalDataStore.class), null, null));
    }

    /**
     * Takes the ConnectionRouter singleton, which wraps ConnectionClient, and the external
     * NotificationClient. It is the only user of NotificationClient and of ConnectionRouter in
     * this module.
     */
    private static final NotificationSource provideNotificationSource(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new NotificationSource((ConnectionRouter) $this$single.get(Reflection.getOrCreateKotlinClass(ConnectionRouter.class), null, null),
                (NotificationClient) $this$single.get(Reflection.getOrCreateKotlinClass(NotificationClient.class), null, null));
    }

    /**
     * Singleton over the external LocalDataStore alone.
     */
    private static final NowProvider provideNowProvider(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new NowProvider((LocalDataStore) $this$single.get(Reflection.getOrCreateKotlinClass(LocalDataStore.class), null, null));
    }

    /**
     * Three OrderClients in BINANCE, BYBIT, TELREVEX order. AccountDataRemover receives this
     * singleton.
     */
    private static final OrderRemover provideOrderRemover(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        OrderClient binanceOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        OrderClient bybitOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        OrderClient telrevexOrders = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), telrevexQualifier, null);
        return new OrderRemover(binanceOrders, bybitOrders, telrevexOrders);
    }

    /**
     * Receives the AccountValidatorRouter, DispatcherProvider and ExchangeErrorTracker singletons
     * plus the unqualified AccountObserver. Building it triggers the whole validator chain,
     * including the SYVARIA lookup.
     */
    private static final LoginUseCase provideLoginUseCase(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Java evaluates the arguments left to right. AccountObserver is fetched first, then the
        // validator chain, then DispatcherProvider and the error tracker, so a failure stops at
        // the first missing definition.
        return new LoginUseCase((AccountObserver) $this$single.get(Reflection.getOrCreateKotlinClass(AccountObserver.class), null, null),
                (AccountValidatorRouter) $this$single.get(Reflection.getOrCreateKotlinClass(AccountValidatorRouter.class), null, null),
                (DispatcherProvider) $this$single.get(Reflection.getOrCreateKotlinClass(DispatcherProvider.class), null, null),
                (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null));
    }

    /**
     * Three PositionClients in BINANCE, BYBIT, TELREVEX order. AccountDataRemover receives this
     * singleton.
     */
    private static final PositionRemover providePositionRemover(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        PositionClient binancePositions = (PositionClient) $this$single.get(Reflection.getOrCreateKotlinClass(PositionClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        PositionClient bybitPositions = (PositionClient) $this$single.get(Reflection.getOrCreateKotlinClass(PositionClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        PositionClient telrevexPositions = (PositionClient) $this$single.get(Reflection.getOrCreateKotlinClass(PositionClient.class), telrevexQualifier, null);
        return new PositionRemover(binancePositions, bybitPositions, telrevexPositions);
    }

    /**
     * The only lookup that uses Exchange.SYVARIA. A LeverageClient must be registered under that
     * qualifier, or building AccountValidatorRouter, and LoginUseCase through it, fails.
     */
    private static final SyvariaAccountValidator provideSyvariaAccountValidator(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier syvariaQualifier = QualifierKt.named(Exchange.SYVARIA);
        LeverageClient syvariaLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), syvariaQualifier, null);
        // The logger is the same unqualified RollingClefLogger that the BYBIT and BINANCE
        // validators receive.
        RollingClefLogger logger = (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        return new SyvariaAccountValidator(syvariaLeverage, logger);
    }

    /**
     * Three AccountDataClients in BINANCE, BYBIT, TELREVEX order. AccountDataRemover receives this
     * singleton.
     */
    private static final BalanceRemover provideBalanceRemover(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        AccountDataClient binanceAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        AccountDataClient bybitAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        AccountDataClient telrevexAccountData = (AccountDataClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), telrevexQualifier, null);
        return new BalanceRemover(binanceAccountData, bybitAccountData, telrevexAccountData);
    }

    /**
     * Combines the OrderRemover, BalanceRemover and PositionRemover singletons in that order,
     * although they are registered as order, position, balance. Their types differ, so a wrong
     * order fails to compile.
     */
    private static final AccountDataRemover provideAccountDataRemover(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AccountDataRemover((OrderRemover) $this$single.get(Reflection.getOrCreateKotlinClass(OrderRemover.class), null, null),
                (BalanceRemover) $this$single.get(Reflection.getOrCreateKotlinClass(BalanceRemover.class), null, null),
                (PositionRemover) $this$single.get(Reflection.getOrCreateKotlinClass(PositionRemover.class), null, null));
    }

    /**
     * The Exchange constants are kept in locals, and a new qualifier is built for each lookup.
     * Qualifiers made from the same constant resolve the same definition. Argument order is:
     * BINANCE and BYBIT leverage, BINANCE and BYBIT market data, the local store, then TELREVEX
     * leverage and TELREVEX market data. The TELREVEX clients come last, so a new exchange cannot be
     * added by following an alternating pattern.
     */
    private static final ExchangeAccountSync provideExchangeAccountSync(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Exchange binance = Exchange.BINANCE;
        Qualifier binanceLeverageQualifier = QualifierKt.named(binance);
        LeverageClient binanceLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), binanceLeverageQualifier, null);
        Exchange bybit = Exchange.BYBIT;
        Qualifier bybitLeverageQualifier = QualifierKt.named(bybit);
        LeverageClient bybitLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), bybitLeverageQualifier, null);
        Qualifier binanceMarketDataQualifier = QualifierKt.named(binance);
        MarketDataApi binanceMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), binanceMarketDataQualifier, null);
        Qualifier bybitMarketDataQualifier = QualifierKt.named(bybit);
        MarketDataApi bybitMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), bybitMarketDataQualifier, null);
        // The unqualified LocalDataStore sits between the BYBIT market data client and the
        // TELREVEX leverage client. ExchangeSyncJob and the five LocalDataStore readers take the
        // same type.
        LocalDataStore localDataStore = (LocalDataStore) $this$single.get(Reflection.getOrCreateKotlinClass(LocalDataStore.class), null, null);
        Exchange telrevex = Exchange.TELREVEX;
        Qualifier telrevexLeverageQualifier = QualifierKt.named(telrevex);
        LeverageClient telrevexLeverage = (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(LeverageClient.class), telrevexLeverageQualifier, null);
        Qualifier telrevexMarketDataQualifier = QualifierKt.named(telrevex);
        MarketDataApi telrevexMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), telrevexMarketDataQualifier, null);
        return new ExchangeAccountSync(binanceLeverage, bybitLeverage, binanceMarketData, bybitMarketData, localDataStore, telrevexLeverage, telrevexMarketData);
    }

    /**
     * ActiveAccountsObserver comes first, then AccountDataRemover. Building it may cascade through
     * all three removers and their nine qualified lookups.
     */
    private static final AccountCleanupUseCases provideAccountCleanupUseCases(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AccountCleanupUseCases((ActiveAccountsObserver) $this$single.get(Reflection.getOrCreateKotlinClass(ActiveAccountsObserver.class), null, null),
                (AccountDataRemover) $this$single.get(Reflection.getOrCreateKotlinClass(AccountDataRemover.class), null, null));
    }

    /**
     * No dependencies. The instance is handed to QuoteStore, its only consumer here.
     */
    private static final QuoteCache provideQuoteCache(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new QuoteCache();
    }

    /**
     * Resolves the three MarketDataApi clients in BINANCE, BYBIT, TELREVEX order. QuoteStore depends
     * on this router, so a failing lookup here also blocks QuoteStore and PriceLevelClient.
     */
    private static final MarketDataRouter provideMarketDataRouter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        Qualifier binanceQualifier = QualifierKt.named(Exchange.BINANCE);
        MarketDataApi binanceMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), binanceQualifier, null);
        Qualifier bybitQualifier = QualifierKt.named(Exchange.BYBIT);
        MarketDataApi bybitMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), bybitQualifier, null);
        Qualifier telrevexQualifier = QualifierKt.named(Exchange.TELREVEX);
        MarketDataApi telrevexMarketData = (MarketDataApi) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataApi.class), telrevexQualifier, null);
        return new MarketDataRouter(binanceMarketData, bybitMarketData, telrevexMarketData);
    }

    /**
     * Takes MarketDataRouter and then QuoteCache, both singletons from this module, so QuoteStore
     * can be created only after all three MarketDataApi qualifiers resolve. Its lifetime ends
     * through the onClose hook set at registration, which calls closeResource.
     */
    private static final QuoteStore provideQuoteStore(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new QuoteStore((MarketDataRouter) $this$single.get(Reflection.getOrCreateKotlinClass(MarketDataRouter.class), null, null),
                (QuoteCache) $this$single.get(Reflection.getOrCreateKotlinClass(QuoteCache.class), null, null));
    }
}
