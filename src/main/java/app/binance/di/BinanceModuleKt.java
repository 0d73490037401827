/*
 * Builds the Koin dependency graph for the Binance integration. The root module includes a
 * singleton, a core, a client and a factory module, and the three built in this file use
 * createdAtStart false, so their objects are made on first lookup. The core module turns two named
 * Retrofit instances into the SpotApi and FuturesApi REST proxies. The singleton module builds
 * repositories over those proxies and publishes trading.api interfaces under the Exchange.BINANCE
 * qualifier, some as casts of repository singletons and some as separate instances. The factory
 * module makes a new order-book StateSource for each (symbol, market) request that
 * CandleSourceProvider passes on, and a Lazy breaks the loop between the order client and the
 * position repository.
 */
package app.binance.di;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.module.Module;
import org.koin.dsl.ModuleDSLKt;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import retrofit2.Retrofit;
import org.koin.core.scope.Scope;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.qualifier.StringQualifier;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import app.di3.Exchange;

import trading.api.CandleClient;
import trading.api.ConfigUpdater;
import trading.api.CandleMerger;
import trading.api.CredentialsSource;
import trading.api.LeverageClient;
import trading.api.OrderClient;
import trading.api.PositionClient;
import trading.api.AccountObserver;
import trading.api.SymbolInfoClient;
import trading.api.TimeClient;
import trading.api.TradeHistoryClient;

import app.exchange.ExpiredApiKeyStore;
import app.exchange.ExchangeAccountSync2;
import app.exchange.ExchangeErrorTracker;

import app.exchange.error.ExchangeErrorMapper;

import app.balance.AccountBalanceRepository;
import app.balance.AccountRepository;
import app.balance.BinanceOrderRepository;
import app.balance.CandleSourceProvider;
import app.balance.CandleRepository;
import app.balance.ExchangeFilterCache;
import app.balance.FuturesPositionRepository;
import app.balance.ServerTimeSync;
import app.balance.TradeLogger;
import app.balance.UserTradesRepository;


import app.binance.api.FuturesApi;
import app.binance.api.SpotApi;

import orderbook.OrderBookSync;
import orderbook.OrderBookSynchronizer;
import orderbook.StateSource;

import app.binance.stream.BinanceStreams;
import app.binance.stream.MarketStreams;
import app.binance.stream.UserDataAuthenticator;
import app.binance.stream.UserDataStreams;

import app.trading.MarketType;

import com.domain.exception.ExchangeExceptionMessageLocalizer;



import java.util.List;

import kotlin.NoWhenBranchMatchedException;


import kotlin.Unit;

import kotlin.collections.CollectionsKt;


import unnamed.RollingClefLogger;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Has only static members and is never instantiated. createRootModule is its one public method,
 * and the private builders are reached through the root module's includes.
 */
public abstract class BinanceModuleKt {
   /**
    * Returns a new Module object on each call. Its definitions take effect only once the module is
    * loaded into a Koin application, and nothing is resolved here.
    */
   public static final Module createRootModule() {
      return ModuleDSLKt.module(false, module -> createRootModule$lambda$3((Module) module));
   }

   /**
    * Declares nothing itself and only includes the other modules. Each definition resolves its
    * dependencies when its lambda runs, not when the modules are included, so every type a lambda
    * asks for must be defined somewhere in the loaded set by the time of that first get.
    */
   private static final Unit createRootModule$lambda$3(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      // Singleton definitions look up SpotApi, FuturesApi, FuturesApi and the other API types
      // that this file registers only in the core module, and StateSource only in the factory
      // module. These modules are meant to be included together, since dropping one leaves those
      // lookups without a definition here.
      $this$module.includes(createSingletonModule(), createCoreModule(), ClientModule.createModule(), createFactoryModule());
      return Unit.INSTANCE;
   }

   /**
    * Creates the module with createdAtStart false, so every get_createdAtStart check inside the
    * lambda is false and each singleton is built on its first get.
    */
   private static final Module createSingletonModule() {
      return ModuleDSLKt.module(false, module -> createSingletonModule$lambda$5((Module) module));
   }

   /**
    * Singleton-зависимости уровня реализации binance-модуля.
    */
   private static final Unit createSingletonModule$lambda$5(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
            // The interface types and ServerTimeSync below are registered under the Exchange.BINANCE
      // qualifier. AccountRepository, CandleRepository, TradeLogger, FuturesPositionRepository,
      // CandleSourceProvider and ExchangeErrorMapper are registered without one. Every
      // lookup has to make the same choice, so TimeClient or OrderClient requested without the
      // qualifier does not reach these entries.
      Exchange exchange = Exchange.BINANCE;

      // Every definition below repeats five steps. A BeanDefinition keyed by root scope, type and
      // qualifier wraps the lambda, and a SingleInstanceFactory builds the object on the first get
      // and returns that object afterwards. indexPrimaryType makes it findable by type and
      // qualifier, prepareForCreationAtStart runs only for createdAtStart modules, and a
      // KoinDefinition pairs module and factory. Qualifiers compare by value, so each fresh
      // named(Exchange.BINANCE) at a lookup site matches this one.
      Qualifier qualifier = QualifierKt.named(exchange);
      Function2 definition = (scope, params) -> createSingletonModule$lambda$5$lambda$0((Scope) scope, (ParametersHolder) params);
      ScopeRegistry.Companion registry = ScopeRegistry.Companion;
      // The root scope qualifier ties each singleton to the Koin application itself rather than to
      // a child scope, so all callers share one instance per definition.
      StringQualifier scopeQualifier = registry.getRootScopeQualifier();
      // Kind stays Singleton for all sixteen definitions in this method; only the type, the
      // qualifier and the lambda change between them.
      Kind kind = Kind.Singleton;
      // With no secondary types, each bean is found only by its primary type. AccountRepository is
      // not reachable as LeverageClient through its own entry, so a separate alias definition
      // supplies that interface.
      List secondaryTypes = CollectionsKt.emptyList();
      BeanDefinition beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(LeverageClient.class), qualifier, definition, kind, secondaryTypes);
      SingleInstanceFactory factory1 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory1);
      // False for this module as built, so the LeverageClient entry is not queued for eager
      // creation; the same holds for every later check in this method.
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory1);
      }

      new KoinDefinition($this$module, factory1);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$1((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      // Registered without a qualifier. The LeverageClient alias and the TradeHistoryClient,
      // FuturesPositionRepository, OrderClient and ConfigUpdater definitions all reach this single
      // instance through unqualified lookups.
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(AccountRepository.class), null, definition, kind, secondaryTypes);
      SingleInstanceFactory factory2 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory2);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory2);
      }

      new KoinDefinition($this$module, factory2);
      qualifier = QualifierKt.named(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$2((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(TradeHistoryClient.class), qualifier, definition, kind, secondaryTypes);
      SingleInstanceFactory factory3 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory3);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory3);
      }

      new KoinDefinition($this$module, factory3);
      qualifier = QualifierKt.named(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$3((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(CandleClient.class), qualifier, definition, kind, secondaryTypes);
      SingleInstanceFactory factory4 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory4);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory4);
      }

      new KoinDefinition($this$module, factory4);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$4((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      // Unqualified. The CandleClient alias, AccountBalanceRepository and
      // FuturesPositionRepository all receive this one CandleRepository.
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(CandleRepository.class), null, definition, kind, secondaryTypes);
      SingleInstanceFactory factory5 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory5);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory5);
      }

      new KoinDefinition($this$module, factory5);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$5((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      // Unqualified. FuturesPositionRepository and the OrderClient definition both take this one
      // TradeLogger.
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(TradeLogger.class), null, definition, kind, secondaryTypes);
      SingleInstanceFactory factory6 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory6);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory6);
      }

      new KoinDefinition($this$module, factory6);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$6((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      // Unqualified, to match SharedResolver, which the OrderClient definition builds with a null
      // qualifier and no parameters. Registering this under a qualifier would leave that deferred
      // lookup without a matching entry.
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(FuturesPositionRepository.class), null, definition, kind, secondaryTypes);
      SingleInstanceFactory factory7 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory7);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory7);
      }

      new KoinDefinition($this$module, factory7);
      qualifier = QualifierKt.named(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$7((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(PositionClient.class), qualifier, definition, kind, secondaryTypes);
      SingleInstanceFactory factory8 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory8);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory8);
      }

      new KoinDefinition($this$module, factory8);
      qualifier = QualifierKt.named(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$8((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      // Qualified by Exchange.BINANCE. FuturesPositionRepository requests OrderClient with the
      // same qualifier, and an unqualified request would not reach this entry.
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(OrderClient.class), qualifier, definition, kind, secondaryTypes);
      SingleInstanceFactory factory9 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory9);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory9);
      }

      new KoinDefinition($this$module, factory9);
      qualifier = QualifierKt.named(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$9((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(SymbolInfoClient.class), qualifier, definition, kind, secondaryTypes);
      SingleInstanceFactory factory10 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory10);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory10);
      }

      new KoinDefinition($this$module, factory10);
      qualifier = QualifierKt.named(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$10((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      // The concrete ServerTimeSync is itself qualified, so the TimeClient alias below must pass
      // Exchange.BINANCE when it looks the type up.
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(ServerTimeSync.class), qualifier, definition, kind, secondaryTypes);
      SingleInstanceFactory factory11 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory11);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory11);
      }

      new KoinDefinition($this$module, factory11);
      qualifier = QualifierKt.named(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$11((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(TimeClient.class), qualifier, definition, kind, secondaryTypes);
      SingleInstanceFactory factory12 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory12);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory12);
      }

      new KoinDefinition($this$module, factory12);
      qualifier = QualifierKt.named(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$12((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      // Like LeverageClient and CandleClient, this qualified interface entry hands out an
      // unqualified concrete singleton, here CandleSourceProvider.
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(AccountObserver.class), qualifier, definition, kind, secondaryTypes);
      SingleInstanceFactory factory13 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory13);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory13);
      }

      new KoinDefinition($this$module, factory13);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$13((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      // The concrete provider is registered unqualified, and the AccountObserver alias above
      // forwards to it with a null qualifier.
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(CandleSourceProvider.class), null, definition, kind, secondaryTypes);
      SingleInstanceFactory factory14 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory14);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory14);
      }

      new KoinDefinition($this$module, factory14);
      qualifier = QualifierKt.named(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$14((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(ConfigUpdater.class), qualifier, definition, kind, secondaryTypes);
      SingleInstanceFactory factory15 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory15);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory15);
      }

      new KoinDefinition($this$module, factory15);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$15((Scope) scope, (ParametersHolder) params);
      scopeQualifier = registry.getRootScopeQualifier();
      secondaryTypes = CollectionsKt.emptyList();
      // Unqualified. AccountRepository, AccountBalanceRepository, FuturesPositionRepository,
      // BinanceOrderRepository and UserTradesRepository all receive this one mapper.
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, definition, kind, secondaryTypes);
      SingleInstanceFactory factory16 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory16);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory16);
      }

      new KoinDefinition($this$module, factory16);
      return Unit.INSTANCE;
   }

   /**
    * LeverageClient has no instance of its own: it returns the AccountRepository singleton cast to
    * LeverageClient, so both keys yield the same object. The cast requires AccountRepository to
    * implement LeverageClient; otherwise the first get of LeverageClient throws
    * ClassCastException.
    */
   private static final LeverageClient createSingletonModule$lambda$5$lambda$0(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return (LeverageClient) $this$single.get(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null);
   }

   /**
    * Resolves its eleven collaborators and passes them to the constructor in the same order. The
    * authenticator is picked by the "ws-api.binance.com" qualifier and the user-data streams by
    * "fstream.binance.com". TimeClient comes through the Binance alias to ServerTimeSync and then
    * to FuturesApi, a chain that in this file never needs AccountRepository, so building it here
    * starts no cycle.
    */
   private static final AccountRepository createSingletonModule$lambda$5$lambda$1(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      SpotApi labels = (SpotApi) $this$single.get(Reflection.getOrCreateKotlinClass(SpotApi.class), null, null);
      FuturesApi futureExchange = (FuturesApi) $this$single.get(Reflection.getOrCreateKotlinClass(FuturesApi.class), null, null);
      StringQualifier authenticatorQualifier = QualifierKt.named("ws-api.binance.com");
      UserDataAuthenticator userDataAuthenticator = (UserDataAuthenticator) $this$single.get(Reflection.getOrCreateKotlinClass(UserDataAuthenticator.class), authenticatorQualifier, null);
      StringQualifier streamsQualifier = QualifierKt.named("fstream.binance.com");
      UserDataStreams userDataStreams = (UserDataStreams) $this$single.get(Reflection.getOrCreateKotlinClass(UserDataStreams.class), streamsQualifier, null);
      CredentialsSource credentialsSource = (CredentialsSource) $this$single.get(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null);
      Qualifier exchangeQualifier = QualifierKt.named(Exchange.BINANCE);
      TimeClient timeClient = (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), exchangeQualifier, null);
      ExchangeExceptionMessageLocalizer localizer = (ExchangeExceptionMessageLocalizer) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeExceptionMessageLocalizer.class), null, null);
      ExchangeErrorMapper errorMapper = (ExchangeErrorMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null);
      ExpiredApiKeyStore accountRequestTracker = (ExpiredApiKeyStore) $this$single.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null);
      ExchangeAccountSync2 accountSync = (ExchangeAccountSync2) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeAccountSync2.class), null, null);
      ExchangeErrorTracker errorTracker = (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null);
      return new AccountRepository(labels, futureExchange, userDataAuthenticator, userDataStreams, credentialsSource, timeClient, localizer, errorMapper, accountRequestTracker, accountSync, errorTracker);
   }

   /**
    * All five arguments come from unqualified singleton lookups, so this repository works on the
    * same AccountRepository and CandleRepository objects as every other consumer. It is built
    * once, on the first get of TradeHistoryClient with the Binance qualifier.
    */
   private static final TradeHistoryClient createSingletonModule$lambda$5$lambda$2(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Unlike the aliases, this builds its own AccountBalanceRepository, which is reachable only
      // as TradeHistoryClient under the Exchange.BINANCE qualifier.
      return new AccountBalanceRepository((AccountRepository) $this$single.get(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null),
            (CandleRepository) $this$single.get(Reflection.getOrCreateKotlinClass(CandleRepository.class), null, null),
            (ExchangeErrorMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
            (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null),
            (ExpiredApiKeyStore) $this$single.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null));
   }

   /**
    * Returns the CandleRepository singleton cast to CandleClient, so the Binance CandleClient and
    * the unqualified CandleRepository are one object. The cast needs CandleRepository to implement
    * CandleClient, or the first lookup throws ClassCastException.
    */
   private static final CandleClient createSingletonModule$lambda$5$lambda$3(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return (CandleClient) $this$single.get(Reflection.getOrCreateKotlinClass(CandleRepository.class), null, null);
   }

   /**
    * Takes spot market data from BinanceStreams under "stream.binance.com" and futures data from
    * MarketStreams under "fstream.binance.com", the same pairing the factory module uses for order
    * books. The constructor receives FuturesApi first and SpotApi second, then the streams, the
    * Binance TimeClient and the CandleMerger.
    */
   private static final CandleRepository createSingletonModule$lambda$5$lambda$4(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      FuturesApi exchangeApi = (FuturesApi) $this$single.get(Reflection.getOrCreateKotlinClass(FuturesApi.class), null, null);
      SpotApi accountRepository2 = (SpotApi) $this$single.get(Reflection.getOrCreateKotlinClass(SpotApi.class), null, null);
      StringQualifier spotStreamQualifier = QualifierKt.named("stream.binance.com");
      BinanceStreams binanceStreams = (BinanceStreams) $this$single.get(Reflection.getOrCreateKotlinClass(BinanceStreams.class), spotStreamQualifier, null);
      StringQualifier futuresStreamQualifier = QualifierKt.named("fstream.binance.com");
      MarketStreams marketStreams = (MarketStreams) $this$single.get(Reflection.getOrCreateKotlinClass(MarketStreams.class), futuresStreamQualifier, null);
      Qualifier exchangeQualifier = QualifierKt.named(Exchange.BINANCE);
      TimeClient timeClient = (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), exchangeQualifier, null);
      CandleMerger candleMerger = (CandleMerger) $this$single.get(Reflection.getOrCreateKotlinClass(CandleMerger.class), null, null);
      return new CandleRepository(exchangeApi, accountRepository2, binanceStreams, marketStreams, timeClient, candleMerger);
   }

   /**
    * Wraps the RollingClefLogger from an unqualified lookup. As a singleton, this one wrapper is
    * shared by every definition that takes TradeLogger.
    */
   private static final TradeLogger createSingletonModule$lambda$5$lambda$5(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new TradeLogger((RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null));
   }

   /**
    * Resolves OrderClient eagerly with the Binance qualifier, which is one half of the cycle with
    * BinanceOrderRepository. If this definition runs first, building OrderClient only creates a
    * Lazy and returns, so the chain ends there. This works only because the OrderClient definition
    * never resolves FuturesPositionRepository directly. ExpiredApiKeyStore is resolved inline as
    * the ninth of ten constructor arguments, between errorMapper and errorTracker.
    */
   private static final FuturesPositionRepository createSingletonModule$lambda$5$lambda$6(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      FuturesApi futureAccountApi = (FuturesApi) $this$single.get(Reflection.getOrCreateKotlinClass(FuturesApi.class), null, null);
      CandleRepository candleRepository = (CandleRepository) $this$single.get(Reflection.getOrCreateKotlinClass(CandleRepository.class), null, null);
      AccountRepository accountRepository = (AccountRepository) $this$single.get(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null);
      CredentialsSource credentialsSource = (CredentialsSource) $this$single.get(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null);
      Exchange exchange = Exchange.BINANCE;
      Qualifier orderQualifier = QualifierKt.named(exchange);
      OrderClient orderClient = (OrderClient) $this$single.get(Reflection.getOrCreateKotlinClass(OrderClient.class), orderQualifier, null);
      TradeLogger tradeLogger = (TradeLogger) $this$single.get(Reflection.getOrCreateKotlinClass(TradeLogger.class), null, null);
      Qualifier timeQualifier = QualifierKt.named(exchange);
      TimeClient timeClient = (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), timeQualifier, null);
      ExchangeErrorMapper errorMapper = (ExchangeErrorMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null);
      ExchangeErrorTracker errorTracker = (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null);
      return new FuturesPositionRepository(futureAccountApi, candleRepository, accountRepository, credentialsSource, orderClient, tradeLogger, timeClient, errorMapper, (ExpiredApiKeyStore) $this$single.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null), errorTracker);
   }

   /**
    * Returns the FuturesPositionRepository singleton cast to PositionClient. Resolving it also
    * builds OrderClient, because the repository takes OrderClient as a constructor argument.
    */
   private static final PositionClient createSingletonModule$lambda$5$lambda$7(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return (PositionClient) $this$single.get(Reflection.getOrCreateKotlinClass(FuturesPositionRepository.class), null, null);
   }

   /**
    * Builds BinanceOrderRepository from thirteen arguments; the fourth is a Lazy, not the
    * repository itself. SYNCHRONIZED mode runs SharedResolver at most once, even under concurrent
    * first reads, and later reads return the cached object. For example, get(OrderClient, BINANCE)
    * builds this with an unresolved Lazy, and the first read of the Lazy then builds
    * FuturesPositionRepository, which finds OrderClient already cached. Reading the Lazy inside
    * the constructor would re-enter this definition before it returns.
    */
   private static final OrderClient createSingletonModule$lambda$5$lambda$8(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      FuturesApi futureMarketApi = (FuturesApi) $this$single.get(Reflection.getOrCreateKotlinClass(FuturesApi.class), null, null);
      SpotApi orderCredentials = (SpotApi) $this$single.get(Reflection.getOrCreateKotlinClass(SpotApi.class), null, null);
      AccountRepository accountRepository = (AccountRepository) $this$single.get(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null);
      // FuturesPositionRepository сам зависит от OrderClient, поэтому берётся лениво
      Lazy positionRepository = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SharedResolver($this$single, null, null));
      CredentialsSource credentialsSource = (CredentialsSource) $this$single.get(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null);
      RollingClefLogger logger = (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
      TradeLogger tradeLogger = (TradeLogger) $this$single.get(Reflection.getOrCreateKotlinClass(TradeLogger.class), null, null);
      Qualifier exchangeQualifier = QualifierKt.named(Exchange.BINANCE);
      TimeClient timeClient = (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), exchangeQualifier, null);
      ExchangeExceptionMessageLocalizer localizer = (ExchangeExceptionMessageLocalizer) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeExceptionMessageLocalizer.class), null, null);
      ExchangeErrorMapper errorMapper = (ExchangeErrorMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null);
      ExchangeErrorTracker errorTracker = (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null);
      ExpiredApiKeyStore accountRequestTracker = (ExpiredApiKeyStore) $this$single.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null);
      ExchangeAccountSync2 accountSync = (ExchangeAccountSync2) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeAccountSync2.class), null, null);
      return new BinanceOrderRepository(futureMarketApi, orderCredentials, accountRepository, positionRepository, credentialsSource, logger, tradeLogger, timeClient, localizer, errorMapper, accountRequestTracker, accountSync, errorTracker);
   }

   /**
    * ExchangeFilterCache takes FuturesApi first and SpotApi second and is registered only as
    * SymbolInfoClient, so this singleton is the one instance this module exposes.
    */
   private static final SymbolInfoClient createSingletonModule$lambda$5$lambda$9(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new ExchangeFilterCache((FuturesApi) $this$single.get(Reflection.getOrCreateKotlinClass(FuturesApi.class), null, null),
            (SpotApi) $this$single.get(Reflection.getOrCreateKotlinClass(SpotApi.class), null, null));
   }

   /**
    * Registered as a concrete type under the Binance qualifier so that the TimeClient alias can
    * find it; every Binance TimeClient user shares this one instance.
    */
   private static final ServerTimeSync createSingletonModule$lambda$5$lambda$10(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // ServerTimeSync reads the futures server time (fapi v1/time).
      return new ServerTimeSync((FuturesApi) $this$single.get(Reflection.getOrCreateKotlinClass(FuturesApi.class), null, null));
   }

   /**
    * Returns the ServerTimeSync singleton cast to TimeClient. The Exchange.BINANCE qualifier is
    * required here because ServerTimeSync has no unqualified definition in these modules.
    */
   private static final TimeClient createSingletonModule$lambda$5$lambda$11(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      Qualifier exchangeQualifier = QualifierKt.named(Exchange.BINANCE);
      return (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(ServerTimeSync.class), exchangeQualifier, null);
   }

   /**
    * Returns the CandleSourceProvider singleton cast to AccountObserver, so both keys yield the
    * same object, and the cast requires CandleSourceProvider to implement AccountObserver.
    */
   private static final AccountObserver createSingletonModule$lambda$5$lambda$12(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return (AccountObserver) $this$single.get(Reflection.getOrCreateKotlinClass(CandleSourceProvider.class), null, null);
   }

   /**
    * Gives the provider a two-argument function rather than a StateSource, so an order-book source
    * is built on demand for each (symbol, market) pair. The function captures the Scope passed to
    * this definition and keeps using it after this lambda returns.
    */
   private static final CandleSourceProvider createSingletonModule$lambda$5$lambda$13(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new CandleSourceProvider((symbol, market) -> createSingletonModule$lambda$5$lambda$13$lambda$12($this$single, (String) symbol, (MarketType) market));
   }

   /**
    * Forwards symbol and market to the StateSource definition as Koin parameters. StateSource is a
    * Factory, so every call builds a new object: calling this twice with ("BTCUSDT", FUTURES)
    * yields two separate OrderBookSynchronizer instances.
    */
   private static final StateSource createSingletonModule$lambda$5$lambda$13$lambda$12(Scope $this$single, String symbol, MarketType market) {
      Intrinsics.checkNotNullParameter(symbol, "symbol");
      Intrinsics.checkNotNullParameter(market, "market");
      // Wrapped in a Function0, so the ParametersHolder is created only when Koin runs the factory
      // definition.
      Function0 parameters = () -> createSingletonModule$lambda$5$lambda$13$lambda$12$lambda$11(symbol, market);
      return (StateSource) $this$single.get(Reflection.getOrCreateKotlinClass(StateSource.class), null, parameters);
   }

   /**
    * The order, symbol then market, is the contract with the factory definition, which reads index
    * 0 as String and index 1 as MarketType; swapping the two would break those typed reads.
    */
   private static final ParametersHolder createSingletonModule$lambda$5$lambda$13$lambda$12$lambda$11(String symbol, MarketType market) {
      return ParametersHolderKt.parametersOf(symbol, market);
   }

   /**
    * The locals resolve errorTracker before errorMapper, but the constructor takes
    * ExpiredApiKeyStore sixth, then errorMapper and then errorTracker. That order differs from
    * both AccountBalanceRepository and FuturesPositionRepository, so each constructor call has to
    * be checked on its own.
    */
   private static final ConfigUpdater createSingletonModule$lambda$5$lambda$14(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      FuturesApi futureTradeApi = (FuturesApi) $this$single.get(Reflection.getOrCreateKotlinClass(FuturesApi.class), null, null);
      AccountRepository accountRepository = (AccountRepository) $this$single.get(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null);
      CredentialsSource credentialsSource = (CredentialsSource) $this$single.get(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null);
      RollingClefLogger logger = (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
      Qualifier exchangeQualifier = QualifierKt.named(Exchange.BINANCE);
      TimeClient timeClient = (TimeClient) $this$single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), exchangeQualifier, null);
      ExchangeErrorTracker errorTracker = (ExchangeErrorTracker) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null);
      ExchangeErrorMapper errorMapper = (ExchangeErrorMapper) $this$single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null);
      // This is built directly, like the order and filter clients, so UserTradesRepository is
      // reachable only as ConfigUpdater under the Exchange.BINANCE qualifier.
      return new UserTradesRepository(futureTradeApi, accountRepository, credentialsSource, logger, timeClient, (ExpiredApiKeyStore) $this$single.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null), errorMapper, errorTracker);
   }

   /**
    * Needs no other definition to build. Every definition that asks for ExchangeErrorMapper gets
    * this one instance.
    */
   private static final ExchangeErrorMapper createSingletonModule$lambda$5$lambda$15(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new ExchangeErrorMapper();
   }

   /**
    * Creates the module with createdAtStart false, so neither REST proxy exists until something
    * first requests it.
    */
   private static final Module createCoreModule() {
      return ModuleDSLKt.module(false, module -> createCoreModule$lambda$28((Module) module));
   }

   /**
    * Сервисы API binance: spot ("binance") и futures ("binance future").
    */
   private static final Unit createCoreModule$lambda$28(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      // Each REST interface is taken from the Retrofit instance registered under a string
      // qualifier: "binance" (api/v3) for spot, "binance future" (fapi) for futures.
      Kind kind = Kind.Singleton;
      // The Kind and the root scope qualifier are read inline for each definition here. Both
      // proxies are unqualified, which matches every get(SpotApi) and get(FuturesApi) in this
      // file, since all of them pass a null qualifier.
      Function2 definition = (scope, params) -> createCoreModule$lambda$28$lambda$6((Scope) scope, (ParametersHolder) params);
      BeanDefinition beanDefinition = new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(SpotApi.class), null, definition, kind, CollectionsKt.emptyList());
      SingleInstanceFactory factory1 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory1);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory1);
      }
      new KoinDefinition($this$module, factory1);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$8((Scope) scope, (ParametersHolder) params);
      beanDefinition = new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FuturesApi.class), null, definition, kind, CollectionsKt.emptyList());
      SingleInstanceFactory factory2 = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory2);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(factory2);
      }
      new KoinDefinition($this$module, factory2);
      return Unit.INSTANCE;
   }

   /**
    * Looks up the Retrofit instance named "binance" and asks it for a SpotApi implementation.
    * Because the definition is a singleton, Retrofit.create runs once and every consumer reuses
    * the same proxy.
    */
   private static final SpotApi createCoreModule$lambda$28$lambda$6(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      StringQualifier qualifier = QualifierKt.named("binance");
      return (SpotApi) ((Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), qualifier, null)).create(SpotApi.class);
   }

   /**
    * Same as the spot proxy, but from the Retrofit instance named "binance future"; using the spot
    * instance here would route futures calls through the spot instance's base URL.
    */
   private static final FuturesApi createCoreModule$lambda$28$lambda$8(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      StringQualifier qualifier = QualifierKt.named("binance future");
      return (FuturesApi) ((Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), qualifier, null)).create(FuturesApi.class);
   }

   /**
    * Holds the one Factory definition in this file, again with createdAtStart false.
    */
   private static final Module createFactoryModule() {
      return ModuleDSLKt.module(false, module -> createFactoryModule$lambda$30((Module) module));
   }

   private static final Unit createFactoryModule$lambda$30(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      Function2 definition = (scope, params) -> createFactoryModule$lambda$30$lambda$29((Scope) scope, (ParametersHolder) params);
      StringQualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      Kind kind = Kind.Factory;
      List secondaryTypes = CollectionsKt.emptyList();
      BeanDefinition beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(StateSource.class), null, definition, kind, secondaryTypes);
      // FactoryInstanceFactory keeps no instance, so each get(StateSource) runs the lambda below
      // again with the caller's parameters. Unlike the singletons, it is not checked for creation
      // at start.
      FactoryInstanceFactory factory1 = new FactoryInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(factory1);
      new KoinDefinition($this$module, factory1);
      return Unit.INSTANCE;
   }

   /**
    * Reads both parameters by position and type: index 0 must be the symbol String and index 1 the
    * MarketType, which matches the provider's parametersOf(symbol, market). A get without
    * parameters leaves nothing at index 0 to read.
    */
   private static final StateSource createFactoryModule$lambda$30$lambda$29(Scope $this$factory, ParametersHolder $dstr$symbol$marketType) {
      Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
      Intrinsics.checkNotNullParameter($dstr$symbol$marketType, "<destruct>");
      String symbol = (String) $dstr$symbol$marketType.elementAt(0, Reflection.getOrCreateKotlinClass(String.class));
      MarketType marketType = (MarketType) $dstr$symbol$marketType.elementAt(1, Reflection.getOrCreateKotlinClass(MarketType.class));
      // Each branch builds a different StateSource class, FUTURES an OrderBookSynchronizer and
      // SPOT an OrderBookSync, and both take the symbol first and the logger last. A null
      // MarketType fails at the switch itself, before any branch runs.
      switch (marketType) {
         // Futures books use MarketStreams from "fstream.binance.com" plus the futures-side
         // FuturesApi.
         case FUTURES: {
            StringQualifier qualifier = QualifierKt.named("fstream.binance.com");
            MarketStreams marketStreams = (MarketStreams) $this$factory.get(Reflection.getOrCreateKotlinClass(MarketStreams.class), qualifier, null);
            FuturesApi orderRequestConverter = (FuturesApi) $this$factory.get(Reflection.getOrCreateKotlinClass(FuturesApi.class), null, null);
            RollingClefLogger logger = (RollingClefLogger) $this$factory.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
            return new OrderBookSynchronizer(symbol, marketStreams, orderRequestConverter, logger);
         }
         // Spot books use BinanceStreams from "stream.binance.com" and SpotApi from the
         // "binance" source.
         case SPOT: {
            StringQualifier qualifier = QualifierKt.named("stream.binance.com");
            BinanceStreams binanceStreams = (BinanceStreams) $this$factory.get(Reflection.getOrCreateKotlinClass(BinanceStreams.class), qualifier, null);
            SpotApi spotStreamApi = (SpotApi) $this$factory.get(Reflection.getOrCreateKotlinClass(SpotApi.class), null, null);
            RollingClefLogger logger = (RollingClefLogger) $this$factory.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
            return new OrderBookSync(symbol, binanceStreams, spotStreamApi, logger);
         }
         // Reached only by a MarketType constant other than FUTURES and SPOT, and throws
         // NoWhenBranchMatchedException, so a new market type needs its own case here before a
         // StateSource can be requested for it.
         default:
            throw new NoWhenBranchMatchedException();
      }
   }
}
