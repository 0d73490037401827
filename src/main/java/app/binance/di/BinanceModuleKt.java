package app.binance.di;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import app.di3.Exchange;

import trading.api.AccountObserver;
import trading.api.CandleClient;
import trading.api.CandleMerger;
import trading.api.CredentialsSource;
import trading.api.LeverageClient;
import trading.api.OrderClient;
import trading.api.PositionClient;
import trading.api.StateSourceProvider;
import trading.api.SymbolInfoClient;
import trading.api.TimeClient;
import trading.api.TradeHistoryClient;

import app.exchange.AccountRequestTracker;
import app.exchange.ExchangeAccountSync2;
import app.exchange.ExchangeErrorTracker;

import app.exchange.error.ExchangeErrorMapper;

import app.balance.AccountBalanceRepository;
import app.balance.AccountRepository;
import app.balance.BinanceOrderRepository;
import app.balance.BinanceStateSourceProvider;
import app.balance.CandleRepository;
import app.balance.ExchangeFilterCache;
import app.balance.FuturesPositionRepository;
import app.balance.ServerTimeSync;
import app.balance.TradeLogger;
import app.balance.UserTradesRepository;

import app.binance.api.AccountRepository2;
import app.binance.api.CancelAllOrdersUseCase;
import app.binance.api.ExchangeApi;
import app.binance.api.FutureAccountApi;
import app.binance.api.FutureExchange;
import app.binance.api.FutureMarketApi;
import app.binance.api.FutureStreamApi;
import app.binance.api.FutureTradeApi;
import app.binance.api.Labels;
import app.binance.api.OrderCredentials;
import app.binance.api.OrderRequestConverter;
import app.binance.api.SpotStreamApi;

import orderbook.OrderBookSync;
import orderbook.OrderBookSynchronizer;
import orderbook.StateSource;

import app.binance.stream.BinanceStreams;
import app.binance.stream.MarketStreams;
import app.binance.stream.UserDataAuthenticator;
import app.binance.stream.UserDataStreams;

import app.trading.MarketType;

import com.domain.exception.ExchangeExceptionMessageLocalizer;

import gb.d_2;

import ib.f_2;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import ob.c_2;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import zb.t_2;

import unnamed.RollingClefLogger;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public abstract class BinanceModuleKt {
   public static final kb.a_2 createRootModule() {
      return rb.b_2.b(false, module -> createRootModule$lambda$3((kb.a_2) module), 1, null);
   }

   private static final Unit createRootModule$lambda$3(kb.a_2 $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      // Singleton definitions look up Labels, FutureExchange, ExchangeApi and the other API types
      // that this file registers only in the core module, and StateSource only in the factory
      // module. These modules are meant to be included together, since dropping one leaves those
      // lookups without a definition here.
      $this$module.f(createSingletonModule(), createCoreModule(), ClientModule.createModule(), createFactoryModule());
      return Unit.INSTANCE;
   }

   private static final kb.a_2 createSingletonModule() {
      return rb.b_2.b(false, module -> createSingletonModule$lambda$5((kb.a_2) module), 1, null);
   }

   /**
    * Singleton-зависимости уровня реализации binance-модуля.
    */
   private static final Unit createSingletonModule$lambda$5(kb.a_2 $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      v7.d_2.a.a(new v7.b_2(null, 1, null));
      // The interface types and ServerTimeSync below are registered under the Exchange.BINANCE
      // qualifier. AccountRepository, CandleRepository, TradeLogger, FuturesPositionRepository,
      // BinanceStateSourceProvider and ExchangeErrorMapper are registered without one. Every
      // lookup has to make the same choice, so TimeClient or OrderClient requested without the
      // qualifier does not reach these entries.
      Exchange exchange = Exchange.BINANCE;

      nb.a_2 qualifier = nb.b_2.c(exchange);
      Function2 definition = (scope, params) -> createSingletonModule$lambda$5$lambda$0((pb.a_2) scope, (mb.a_2) params);
      c_2.a_2 registry = c_2.e;
      nb.c_2 scopeQualifier = registry.a();
      d_2 kind = d_2.Singleton;
      List secondaryTypes = CollectionsKt.emptyList();
      // LeverageClient has no implementation of its own. Its definition hands back the unqualified
      // AccountRepository, so both keys are served by that one definition.
      gb.b_2 beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(LeverageClient.class), qualifier, definition, kind, secondaryTypes);
      f_2 factory1 = new f_2(beanDefinition);
      $this$module.g(factory1);
      if ($this$module.e()) {
         $this$module.j(factory1);
      }

      new gb.e_2($this$module, factory1);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$1((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      // Registered without a qualifier. Every lookup in this file asks for AccountRepository with
      // null, and a qualified lookup would miss this entry.
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(AccountRepository.class), null, definition, kind, secondaryTypes);
      f_2 factory2 = new f_2(beanDefinition);
      $this$module.g(factory2);
      if ($this$module.e()) {
         $this$module.j(factory2);
      }

      new gb.e_2($this$module, factory2);
      qualifier = nb.b_2.c(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$2((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(TradeHistoryClient.class), qualifier, definition, kind, secondaryTypes);
      f_2 factory3 = new f_2(beanDefinition);
      $this$module.g(factory3);
      if ($this$module.e()) {
         $this$module.j(factory3);
      }

      new gb.e_2($this$module, factory3);
      qualifier = nb.b_2.c(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$3((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(CandleClient.class), qualifier, definition, kind, secondaryTypes);
      f_2 factory4 = new f_2(beanDefinition);
      $this$module.g(factory4);
      if ($this$module.e()) {
         $this$module.j(factory4);
      }

      new gb.e_2($this$module, factory4);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$4((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      // The concrete CandleRepository stays unqualified because the CandleClient alias,
      // FuturesPositionRepository and UserTradesRepository all fetch it with a null qualifier.
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(CandleRepository.class), null, definition, kind, secondaryTypes);
      f_2 factory5 = new f_2(beanDefinition);
      $this$module.g(factory5);
      if ($this$module.e()) {
         $this$module.j(factory5);
      }

      new gb.e_2($this$module, factory5);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$5((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(TradeLogger.class), null, definition, kind, secondaryTypes);
      f_2 factory6 = new f_2(beanDefinition);
      $this$module.g(factory6);
      if ($this$module.e()) {
         $this$module.j(factory6);
      }

      new gb.e_2($this$module, factory6);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$6((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(FuturesPositionRepository.class), null, definition, kind, secondaryTypes);
      f_2 factory7 = new f_2(beanDefinition);
      $this$module.g(factory7);
      if ($this$module.e()) {
         $this$module.j(factory7);
      }

      new gb.e_2($this$module, factory7);
      qualifier = nb.b_2.c(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$7((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(PositionClient.class), qualifier, definition, kind, secondaryTypes);
      f_2 factory8 = new f_2(beanDefinition);
      $this$module.g(factory8);
      if ($this$module.e()) {
         $this$module.j(factory8);
      }

      new gb.e_2($this$module, factory8);
      qualifier = nb.b_2.c(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$8((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      // OrderClient and FuturesPositionRepository depend on each other. The cycle is broken only
      // by the deferred lookup inside the OrderClient definition.
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(OrderClient.class), qualifier, definition, kind, secondaryTypes);
      f_2 factory9 = new f_2(beanDefinition);
      $this$module.g(factory9);
      if ($this$module.e()) {
         $this$module.j(factory9);
      }

      new gb.e_2($this$module, factory9);
      qualifier = nb.b_2.c(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$9((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(SymbolInfoClient.class), qualifier, definition, kind, secondaryTypes);
      f_2 factory10 = new f_2(beanDefinition);
      $this$module.g(factory10);
      if ($this$module.e()) {
         $this$module.j(factory10);
      }

      new gb.e_2($this$module, factory10);
      qualifier = nb.b_2.c(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$10((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      // ServerTimeSync itself is qualified, so the TimeClient alias must request it with
      // Exchange.BINANCE as well; an unqualified request would not find this entry.
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(ServerTimeSync.class), qualifier, definition, kind, secondaryTypes);
      f_2 factory11 = new f_2(beanDefinition);
      $this$module.g(factory11);
      if ($this$module.e()) {
         $this$module.j(factory11);
      }

      new gb.e_2($this$module, factory11);
      qualifier = nb.b_2.c(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$11((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(TimeClient.class), qualifier, definition, kind, secondaryTypes);
      f_2 factory12 = new f_2(beanDefinition);
      $this$module.g(factory12);
      if ($this$module.e()) {
         $this$module.j(factory12);
      }

      new gb.e_2($this$module, factory12);
      qualifier = nb.b_2.c(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$12((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(StateSourceProvider.class), qualifier, definition, kind, secondaryTypes);
      f_2 factory13 = new f_2(beanDefinition);
      $this$module.g(factory13);
      if ($this$module.e()) {
         $this$module.j(factory13);
      }

      new gb.e_2($this$module, factory13);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$13((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      // The concrete provider is registered unqualified, and the StateSourceProvider alias above
      // forwards to it with a null qualifier.
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(BinanceStateSourceProvider.class), null, definition, kind, secondaryTypes);
      f_2 factory14 = new f_2(beanDefinition);
      $this$module.g(factory14);
      if ($this$module.e()) {
         $this$module.j(factory14);
      }

      new gb.e_2($this$module, factory14);
      qualifier = nb.b_2.c(exchange);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$14((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(AccountObserver.class), qualifier, definition, kind, secondaryTypes);
      f_2 factory15 = new f_2(beanDefinition);
      $this$module.g(factory15);
      if ($this$module.e()) {
         $this$module.j(factory15);
      }

      new gb.e_2($this$module, factory15);
      definition = (scope, params) -> createSingletonModule$lambda$5$lambda$15((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, definition, kind, secondaryTypes);
      f_2 factory16 = new f_2(beanDefinition);
      $this$module.g(factory16);
      if ($this$module.e()) {
         $this$module.j(factory16);
      }

      new gb.e_2($this$module, factory16);
      return Unit.INSTANCE;
   }

   private static final LeverageClient createSingletonModule$lambda$5$lambda$0(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // The cast requires AccountRepository to implement LeverageClient. Otherwise this definition
      // fails with ClassCastException when it runs.
      return (LeverageClient) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null);
   }

   private static final AccountRepository createSingletonModule$lambda$5$lambda$1(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      Labels labels = (Labels) $this$single.c(Reflection.getOrCreateKotlinClass(Labels.class), null, null);
      FutureExchange futureExchange = (FutureExchange) $this$single.c(Reflection.getOrCreateKotlinClass(FutureExchange.class), null, null);
      // The authenticator and the user-data streams come from different host qualifiers. Each
      // string must match the name its own registration uses exactly.
      nb.c_2 authenticatorQualifier = nb.b_2.d("ws-api.binance.com");
      UserDataAuthenticator userDataAuthenticator = (UserDataAuthenticator) $this$single.c(Reflection.getOrCreateKotlinClass(UserDataAuthenticator.class), authenticatorQualifier, null);
      nb.c_2 streamsQualifier = nb.b_2.d("fstream.binance.com");
      UserDataStreams userDataStreams = (UserDataStreams) $this$single.c(Reflection.getOrCreateKotlinClass(UserDataStreams.class), streamsQualifier, null);
      CredentialsSource credentialsSource = (CredentialsSource) $this$single.c(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null);
      nb.a_2 exchangeQualifier = nb.b_2.c(Exchange.BINANCE);
      TimeClient timeClient = (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(TimeClient.class), exchangeQualifier, null);
      ExchangeExceptionMessageLocalizer localizer = (ExchangeExceptionMessageLocalizer) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeExceptionMessageLocalizer.class), null, null);
      ExchangeErrorMapper errorMapper = (ExchangeErrorMapper) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null);
      AccountRequestTracker accountRequestTracker = (AccountRequestTracker) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRequestTracker.class), null, null);
      ExchangeAccountSync2 accountSync = (ExchangeAccountSync2) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeAccountSync2.class), null, null);
      ExchangeErrorTracker errorTracker = (ExchangeErrorTracker) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null);
      return new AccountRepository(labels, futureExchange, userDataAuthenticator, userDataStreams, credentialsSource, timeClient, localizer, errorMapper, accountRequestTracker, accountSync, errorTracker);
   }

   private static final TradeHistoryClient createSingletonModule$lambda$5$lambda$2(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Unlike the aliases, this builds its own UserTradesRepository, which is reachable only as
      // TradeHistoryClient under the Exchange.BINANCE qualifier.
      return new UserTradesRepository((AccountRepository) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null),
            (CandleRepository) $this$single.c(Reflection.getOrCreateKotlinClass(CandleRepository.class), null, null),
            (ExchangeErrorMapper) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
            (ExchangeAccountSync2) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeAccountSync2.class), null, null),
            (ExchangeErrorTracker) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null));
   }

   private static final CandleClient createSingletonModule$lambda$5$lambda$3(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // This is the same alias pattern: CandleRepository must implement CandleClient, or this cast
      // fails when the definition runs.
      return (CandleClient) $this$single.c(Reflection.getOrCreateKotlinClass(CandleRepository.class), null, null);
   }

   private static final CandleRepository createSingletonModule$lambda$5$lambda$4(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      ExchangeApi exchangeApi = (ExchangeApi) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeApi.class), null, null);
      AccountRepository2 accountRepository2 = (AccountRepository2) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRepository2.class), null, null);
      // Spot streams and futures market streams use the same host qualifiers as the two
      // StateSource factory branches. If a host name changes, both places need the same change.
      nb.c_2 spotStreamQualifier = nb.b_2.d("stream.binance.com");
      BinanceStreams binanceStreams = (BinanceStreams) $this$single.c(Reflection.getOrCreateKotlinClass(BinanceStreams.class), spotStreamQualifier, null);
      nb.c_2 futuresStreamQualifier = nb.b_2.d("fstream.binance.com");
      MarketStreams marketStreams = (MarketStreams) $this$single.c(Reflection.getOrCreateKotlinClass(MarketStreams.class), futuresStreamQualifier, null);
      nb.a_2 exchangeQualifier = nb.b_2.c(Exchange.BINANCE);
      TimeClient timeClient = (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(TimeClient.class), exchangeQualifier, null);
      CandleMerger candleMerger = (CandleMerger) $this$single.c(Reflection.getOrCreateKotlinClass(CandleMerger.class), null, null);
      return new CandleRepository(exchangeApi, accountRepository2, binanceStreams, marketStreams, timeClient, candleMerger);
   }

   private static final TradeLogger createSingletonModule$lambda$5$lambda$5(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new TradeLogger((RollingClefLogger) $this$single.c(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null));
   }

   private static final FuturesPositionRepository createSingletonModule$lambda$5$lambda$6(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      FutureAccountApi futureAccountApi = (FutureAccountApi) $this$single.c(Reflection.getOrCreateKotlinClass(FutureAccountApi.class), null, null);
      CandleRepository candleRepository = (CandleRepository) $this$single.c(Reflection.getOrCreateKotlinClass(CandleRepository.class), null, null);
      AccountRepository accountRepository = (AccountRepository) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null);
      CredentialsSource credentialsSource = (CredentialsSource) $this$single.c(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null);
      Exchange exchange = Exchange.BINANCE;
      nb.a_2 orderQualifier = nb.b_2.c(exchange);
      // This lookup is eager, which works only because the OrderClient definition defers its
      // FuturesPositionRepository lookup. Making both eager would make each definition request the
      // other before either finishes.
      OrderClient orderClient = (OrderClient) $this$single.c(Reflection.getOrCreateKotlinClass(OrderClient.class), orderQualifier, null);
      TradeLogger tradeLogger = (TradeLogger) $this$single.c(Reflection.getOrCreateKotlinClass(TradeLogger.class), null, null);
      nb.a_2 timeQualifier = nb.b_2.c(exchange);
      TimeClient timeClient = (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(TimeClient.class), timeQualifier, null);
      ExchangeErrorMapper errorMapper = (ExchangeErrorMapper) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null);
      ExchangeErrorTracker errorTracker = (ExchangeErrorTracker) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null);
      ExchangeAccountSync2 accountSync = (ExchangeAccountSync2) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeAccountSync2.class), null, null);
      return new FuturesPositionRepository(futureAccountApi, candleRepository, accountRepository, credentialsSource, orderClient, tradeLogger, timeClient, errorMapper, errorTracker, accountSync);
   }

   private static final PositionClient createSingletonModule$lambda$5$lambda$7(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // PositionClient forwards to the unqualified FuturesPositionRepository. The position client
      // and the repository handed lazily to BinanceOrderRepository therefore come from the same
      // definition.
      return (PositionClient) $this$single.c(Reflection.getOrCreateKotlinClass(FuturesPositionRepository.class), null, null);
   }

   private static final OrderClient createSingletonModule$lambda$5$lambda$8(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      FutureMarketApi futureMarketApi = (FutureMarketApi) $this$single.c(Reflection.getOrCreateKotlinClass(FutureMarketApi.class), null, null);
      OrderCredentials orderCredentials = (OrderCredentials) $this$single.c(Reflection.getOrCreateKotlinClass(OrderCredentials.class), null, null);
      AccountRepository accountRepository = (AccountRepository) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null);
      // FuturesPositionRepository сам зависит от OrderClient, поэтому берётся лениво
      Lazy positionRepository = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SharedResolver($this$single, null, null));
      CredentialsSource credentialsSource = (CredentialsSource) $this$single.c(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null);
      RollingClefLogger logger = (RollingClefLogger) $this$single.c(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
      TradeLogger tradeLogger = (TradeLogger) $this$single.c(Reflection.getOrCreateKotlinClass(TradeLogger.class), null, null);
      nb.a_2 exchangeQualifier = nb.b_2.c(Exchange.BINANCE);
      TimeClient timeClient = (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(TimeClient.class), exchangeQualifier, null);
      ExchangeExceptionMessageLocalizer localizer = (ExchangeExceptionMessageLocalizer) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeExceptionMessageLocalizer.class), null, null);
      ExchangeErrorMapper errorMapper = (ExchangeErrorMapper) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null);
      ExchangeErrorTracker errorTracker = (ExchangeErrorTracker) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null);
      AccountRequestTracker accountRequestTracker = (AccountRequestTracker) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRequestTracker.class), null, null);
      ExchangeAccountSync2 accountSync = (ExchangeAccountSync2) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeAccountSync2.class), null, null);
      // BinanceOrderRepository receives the deferred position handle rather than a
      // FuturesPositionRepository. Reading positionRepository during construction would request
      // FuturesPositionRepository, which in turn requests the OrderClient still being built here.
      return new BinanceOrderRepository(futureMarketApi, orderCredentials, accountRepository, positionRepository, credentialsSource, logger, tradeLogger, timeClient, localizer, errorMapper, errorTracker, accountRequestTracker, accountSync);
   }

   private static final SymbolInfoClient createSingletonModule$lambda$5$lambda$9(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // ExchangeFilterCache has no registration of its own here, so code that needs it goes
      // through SymbolInfoClient with the Exchange.BINANCE qualifier.
      return new ExchangeFilterCache((FutureStreamApi) $this$single.c(Reflection.getOrCreateKotlinClass(FutureStreamApi.class), null, null),
            (AccountRepository2) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRepository2.class), null, null));
   }

   private static final ServerTimeSync createSingletonModule$lambda$5$lambda$10(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // ServerTimeSync is built from the CancelAllOrdersUseCase that the core module takes from
      // the "binance" qualifier, not from "binance future".
      return new ServerTimeSync((CancelAllOrdersUseCase) $this$single.c(Reflection.getOrCreateKotlinClass(CancelAllOrdersUseCase.class), null, null));
   }

   private static final TimeClient createSingletonModule$lambda$5$lambda$11(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      nb.a_2 exchangeQualifier = nb.b_2.c(Exchange.BINANCE);
      // This requests ServerTimeSync with the same Exchange.BINANCE qualifier it is registered
      // under, because a null qualifier would miss it. The cast also needs ServerTimeSync to
      // implement TimeClient.
      return (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(ServerTimeSync.class), exchangeQualifier, null);
   }

   private static final StateSourceProvider createSingletonModule$lambda$5$lambda$12(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return (StateSourceProvider) $this$single.c(Reflection.getOrCreateKotlinClass(BinanceStateSourceProvider.class), null, null);
   }

   private static final BinanceStateSourceProvider createSingletonModule$lambda$5$lambda$13(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // The provider receives a function rather than a StateSource, and that function keeps the
      // scope captured here.
      return new BinanceStateSourceProvider((symbol, market) -> createSingletonModule$lambda$5$lambda$13$lambda$12($this$single, (String) symbol, (MarketType) market));
   }

   /**
    * This runs on every provider call and holds no cache, so repeated calls with the same symbol
    * and market each go through the StateSource factory definition again.
    */
   private static final StateSource createSingletonModule$lambda$5$lambda$13$lambda$12(pb.a_2 $this$single, String symbol, MarketType market) {
      Intrinsics.checkNotNullParameter(symbol, "symbol");
      Intrinsics.checkNotNullParameter(market, "market");
      Function0 parameters = () -> createSingletonModule$lambda$5$lambda$13$lambda$12$lambda$11(symbol, market);
      // Parameters go in as symbol, then market. The factory reads them by position 0 and 1, so
      // swapping the order breaks the casts there.
      return (StateSource) $this$single.c(Reflection.getOrCreateKotlinClass(StateSource.class), null, parameters);
   }

   private static final mb.a_2 createSingletonModule$lambda$5$lambda$13$lambda$12$lambda$11(String symbol, MarketType market) {
      return mb.b_2.b(symbol, market);
   }

   private static final AccountObserver createSingletonModule$lambda$5$lambda$14(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      FutureTradeApi futureTradeApi = (FutureTradeApi) $this$single.c(Reflection.getOrCreateKotlinClass(FutureTradeApi.class), null, null);
      AccountRepository accountRepository = (AccountRepository) $this$single.c(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null);
      CredentialsSource credentialsSource = (CredentialsSource) $this$single.c(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null);
      RollingClefLogger logger = (RollingClefLogger) $this$single.c(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
      nb.a_2 exchangeQualifier = nb.b_2.c(Exchange.BINANCE);
      TimeClient timeClient = (TimeClient) $this$single.c(Reflection.getOrCreateKotlinClass(TimeClient.class), exchangeQualifier, null);
      ExchangeErrorTracker errorTracker = (ExchangeErrorTracker) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null);
      ExchangeErrorMapper errorMapper = (ExchangeErrorMapper) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null);
      ExchangeAccountSync2 accountSync = (ExchangeAccountSync2) $this$single.c(Reflection.getOrCreateKotlinClass(ExchangeAccountSync2.class), null, null);
      // This is built directly, like the order and filter clients, so AccountBalanceRepository is
      // reachable only as AccountObserver under the Exchange.BINANCE qualifier.
      return new AccountBalanceRepository(futureTradeApi, accountRepository, credentialsSource, logger, timeClient, errorTracker, errorMapper, accountSync);
   }

   private static final ExchangeErrorMapper createSingletonModule$lambda$5$lambda$15(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new ExchangeErrorMapper();
   }

   private static final kb.a_2 createCoreModule() {
      return rb.b_2.b(false, module -> createCoreModule$lambda$28((kb.a_2) module), 1, null);
   }

   /**
    * Сервисы API binance: spot ("binance") и futures ("binance future").
    */
   private static final Unit createCoreModule$lambda$28(kb.a_2 $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      Function2 definition = (scope, params) -> createCoreModule$lambda$28$lambda$6((pb.a_2) scope, (mb.a_2) params);
      c_2.a_2 registry = c_2.e;
      nb.c_2 scopeQualifier = registry.a();
      d_2 kind = d_2.Singleton;
      List secondaryTypes = CollectionsKt.emptyList();
      gb.b_2 beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(Labels.class), null, definition, kind, secondaryTypes);
      f_2 factory1 = new f_2(beanDefinition);
      $this$module.g(factory1);
      if ($this$module.e()) {
         $this$module.j(factory1);
      }

      new gb.e_2($this$module, factory1);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$7((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(AccountRepository2.class), null, definition, kind, secondaryTypes);
      f_2 factory2 = new f_2(beanDefinition);
      $this$module.g(factory2);
      if ($this$module.e()) {
         $this$module.j(factory2);
      }

      new gb.e_2($this$module, factory2);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$8((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(FutureExchange.class), null, definition, kind, secondaryTypes);
      f_2 factory3 = new f_2(beanDefinition);
      $this$module.g(factory3);
      if ($this$module.e()) {
         $this$module.j(factory3);
      }

      new gb.e_2($this$module, factory3);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$9((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(ExchangeApi.class), null, definition, kind, secondaryTypes);
      f_2 factory4 = new f_2(beanDefinition);
      $this$module.g(factory4);
      if ($this$module.e()) {
         $this$module.j(factory4);
      }

      new gb.e_2($this$module, factory4);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$10((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(FutureAccountApi.class), null, definition, kind, secondaryTypes);
      f_2 factory5 = new f_2(beanDefinition);
      $this$module.g(factory5);
      if ($this$module.e()) {
         $this$module.j(factory5);
      }

      new gb.e_2($this$module, factory5);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$11((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(FutureMarketApi.class), null, definition, kind, secondaryTypes);
      f_2 factory6 = new f_2(beanDefinition);
      $this$module.g(factory6);
      if ($this$module.e()) {
         $this$module.j(factory6);
      }

      new gb.e_2($this$module, factory6);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$12((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(FutureStreamApi.class), null, definition, kind, secondaryTypes);
      f_2 factory7 = new f_2(beanDefinition);
      $this$module.g(factory7);
      if ($this$module.e()) {
         $this$module.j(factory7);
      }

      new gb.e_2($this$module, factory7);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$13((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(OrderCredentials.class), null, definition, kind, secondaryTypes);
      f_2 factory8 = new f_2(beanDefinition);
      $this$module.g(factory8);
      if ($this$module.e()) {
         $this$module.j(factory8);
      }

      new gb.e_2($this$module, factory8);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$14((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(SpotStreamApi.class), null, definition, kind, secondaryTypes);
      f_2 factory9 = new f_2(beanDefinition);
      $this$module.g(factory9);
      if ($this$module.e()) {
         $this$module.j(factory9);
      }

      new gb.e_2($this$module, factory9);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$15((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(CancelAllOrdersUseCase.class), null, definition, kind, secondaryTypes);
      f_2 factory10 = new f_2(beanDefinition);
      $this$module.g(factory10);
      if ($this$module.e()) {
         $this$module.j(factory10);
      }

      new gb.e_2($this$module, factory10);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$16((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(OrderRequestConverter.class), null, definition, kind, secondaryTypes);
      f_2 factory11 = new f_2(beanDefinition);
      $this$module.g(factory11);
      if ($this$module.e()) {
         $this$module.j(factory11);
      }

      new gb.e_2($this$module, factory11);
      definition = (scope, params) -> createCoreModule$lambda$28$lambda$17((pb.a_2) scope, (mb.a_2) params);
      scopeQualifier = registry.a();
      secondaryTypes = CollectionsKt.emptyList();
      beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(FutureTradeApi.class), null, definition, kind, secondaryTypes);
      f_2 factory12 = new f_2(beanDefinition);
      $this$module.g(factory12);
      if ($this$module.e()) {
         $this$module.j(factory12);
      }

      new gb.e_2($this$module, factory12);
      return Unit.INSTANCE;
   }

   private static final Labels createCoreModule$lambda$28$lambda$6(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      nb.c_2 qualifier = nb.b_2.d("binance");
      // Each core API type is taken from the t_2 instance registered under a string qualifier:
      // "binance" for spot-side types and "binance future" for futures-side ones. The string is
      // part of the lookup, so a changed string selects a different registration.
      return (Labels) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(Labels.class);
   }

   private static final AccountRepository2 createCoreModule$lambda$28$lambda$7(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      nb.c_2 qualifier = nb.b_2.d("binance");
      return (AccountRepository2) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(AccountRepository2.class);
   }

   private static final FutureExchange createCoreModule$lambda$28$lambda$8(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      nb.c_2 qualifier = nb.b_2.d("binance future");
      return (FutureExchange) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(FutureExchange.class);
   }

   private static final ExchangeApi createCoreModule$lambda$28$lambda$9(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // ExchangeApi comes from the futures source like the other futures APIs, and
      // CandleRepository receives this instance.
      nb.c_2 qualifier = nb.b_2.d("binance future");
      return (ExchangeApi) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(ExchangeApi.class);
   }

   private static final FutureAccountApi createCoreModule$lambda$28$lambda$10(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      nb.c_2 qualifier = nb.b_2.d("binance future");
      return (FutureAccountApi) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(FutureAccountApi.class);
   }

   private static final FutureMarketApi createCoreModule$lambda$28$lambda$11(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      nb.c_2 qualifier = nb.b_2.d("binance future");
      return (FutureMarketApi) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(FutureMarketApi.class);
   }

   private static final FutureStreamApi createCoreModule$lambda$28$lambda$12(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      nb.c_2 qualifier = nb.b_2.d("binance future");
      return (FutureStreamApi) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(FutureStreamApi.class);
   }

   private static final OrderCredentials createCoreModule$lambda$28$lambda$13(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      nb.c_2 qualifier = nb.b_2.d("binance");
      return (OrderCredentials) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(OrderCredentials.class);
   }

   private static final SpotStreamApi createCoreModule$lambda$28$lambda$14(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      nb.c_2 qualifier = nb.b_2.d("binance");
      return (SpotStreamApi) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(SpotStreamApi.class);
   }

   private static final CancelAllOrdersUseCase createCoreModule$lambda$28$lambda$15(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      nb.c_2 qualifier = nb.b_2.d("binance");
      return (CancelAllOrdersUseCase) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(CancelAllOrdersUseCase.class);
   }

   private static final OrderRequestConverter createCoreModule$lambda$28$lambda$16(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // OrderRequestConverter is taken from the futures source, and the FUTURES branch of the
      // StateSource factory is its only user in this file.
      nb.c_2 qualifier = nb.b_2.d("binance future");
      return (OrderRequestConverter) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(OrderRequestConverter.class);
   }

   private static final FutureTradeApi createCoreModule$lambda$28$lambda$17(pb.a_2 $this$single, mb.a_2 it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      nb.c_2 qualifier = nb.b_2.d("binance future");
      return (FutureTradeApi) ((t_2) $this$single.c(Reflection.getOrCreateKotlinClass(t_2.class), qualifier, null)).c(FutureTradeApi.class);
   }

   private static final kb.a_2 createFactoryModule() {
      return rb.b_2.b(false, module -> createFactoryModule$lambda$30((kb.a_2) module), 1, null);
   }

   private static final Unit createFactoryModule$lambda$30(kb.a_2 $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      Function2 definition = (scope, params) -> createFactoryModule$lambda$30$lambda$29((pb.a_2) scope, (mb.a_2) params);
      nb.c_2 scopeQualifier = c_2.e.a();
      // This uses the Factory kind instead of Singleton because the definition needs a symbol and
      // market type per request and builds the StateSource from them.
      d_2 kind = d_2.Factory;
      List secondaryTypes = CollectionsKt.emptyList();
      gb.b_2 beanDefinition = new gb.b_2(scopeQualifier, Reflection.getOrCreateKotlinClass(StateSource.class), null, definition, kind, secondaryTypes);
      ib.a_2 factory1 = new ib.a_2(beanDefinition);
      $this$module.g(factory1);
      new gb.e_2($this$module, factory1);
      return Unit.INSTANCE;
   }

   private static final StateSource createFactoryModule$lambda$30$lambda$29(pb.a_2 $this$factory, mb.a_2 $dstr$symbol$marketType) {
      Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
      Intrinsics.checkNotNullParameter($dstr$symbol$marketType, "<destruct>");
      // The positions are fixed: 0 is the symbol and 1 the market type, as packed by the provider
      // lambda. For example, ("BTCUSDT", FUTURES) yields an OrderBookSynchronizer for BTCUSDT on
      // the "fstream.binance.com" streams.
      String symbol = (String) $dstr$symbol$marketType.a(0, Reflection.getOrCreateKotlinClass(String.class));
      MarketType marketType = (MarketType) $dstr$symbol$marketType.a(1, Reflection.getOrCreateKotlinClass(MarketType.class));
      // A null market type throws NullPointerException here, before any branch runs.
      switch (marketType) {
         // Futures books use MarketStreams from "fstream.binance.com" plus the futures-side
         // OrderRequestConverter.
         case FUTURES: {
            nb.c_2 qualifier = nb.b_2.d("fstream.binance.com");
            MarketStreams marketStreams = (MarketStreams) $this$factory.c(Reflection.getOrCreateKotlinClass(MarketStreams.class), qualifier, null);
            OrderRequestConverter orderRequestConverter = (OrderRequestConverter) $this$factory.c(Reflection.getOrCreateKotlinClass(OrderRequestConverter.class), null, null);
            RollingClefLogger logger = (RollingClefLogger) $this$factory.c(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
            return new OrderBookSynchronizer(symbol, marketStreams, orderRequestConverter, logger);
         }
         // Spot books use BinanceStreams from "stream.binance.com" and SpotStreamApi from the
         // "binance" source.
         case SPOT: {
            nb.c_2 qualifier = nb.b_2.d("stream.binance.com");
            BinanceStreams binanceStreams = (BinanceStreams) $this$factory.c(Reflection.getOrCreateKotlinClass(BinanceStreams.class), qualifier, null);
            SpotStreamApi spotStreamApi = (SpotStreamApi) $this$factory.c(Reflection.getOrCreateKotlinClass(SpotStreamApi.class), null, null);
            RollingClefLogger logger = (RollingClefLogger) $this$factory.c(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
            return new OrderBookSync(symbol, binanceStreams, spotStreamApi, logger);
         }
         // Any MarketType constant other than FUTURES and SPOT ends up here. A new constant needs
         // its own branch, or every request for it throws NoWhenBranchMatchedException.
         default:
            throw new NoWhenBranchMatchedException();
      }
   }
}
