/*
 * Wires the Telrevex exchange integration into Koin as lazily created root-scope singletons, split
 * into two modules. The infrastructure module holds the HTTP clients, the Retrofit instances, the
 * REST proxies, and the signing and request-building objects. The service module holds the server
 * clock, the private WebSocket session, the snapshot and market-data sources, and the interface
 * bindings qualified with Exchange.TELREVEX. Each definition calls one private static factory that
 * pulls its dependencies with scope.get, so the object graph is built piece by piece on the first
 * lookup of whatever a caller asks for. Both OkHttpClient variants come from one builder, differ
 * only in whether validateRequest forbids or requires the ACCESS-* headers, and run validation
 * before request logging. Several interface bindings return an existing concrete singleton, so one
 * object can back several types while only its concrete definition carries a close hook.
 */
package di;

import okhttp3.HttpUrl;
import telrevex.TelrevexHosts;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;
import org.koin.dsl.DefinitionBindingKt;
import org.koin.dsl.ModuleDSLKt;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.di3.Exchange;

import trading.api.AccountDataClient;
import trading.api.AccountObserver;
import trading.api.CandleClient;
import trading.api.ConfigUpdater;
import trading.api.CredentialsSource;
import trading.api.LeverageClient;
import trading.api.CandleMerger;
import trading.api.OrderClient;
import trading.api.PositionClient;
import trading.api.SymbolInfoClient;
import trading.api.TimeClient;
import trading.api.TradeHistoryClient;

import app.exchange.ExpiredApiKeyStore;
import app.exchange.ExchangeErrorTracker;

import com.domain.exception.ExchangeExceptionMessageLocalizer;
import com.google.gson.Gson;

import java.io.IOException;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.telrevex.api.AccountApi;
import app.telrevex.api.TelrevexApiClient;
import app.telrevex.api.TelrevexFillsService;
import api.BufferedRequestBody;
import app.telrevex.api.InstrumentApi;
import app.telrevex.api.MarketApi;
import app.telrevex.api.OrderApi;
import app.telrevex.api.PositionApi;
import app.telrevex.api.PositionTierApi;
import app.telrevex.api.RequestIdTag;
import app.telrevex.api.ServerTimeApi;
import app.telrevex.api.SignedRequestClient;

import app.flow.filter.PrivateSnapshotSource;

import exchange.error.ExchangeErrorMapper;

import exchange.telrevex.AccountBalanceSource;
import exchange.telrevex.TelrevexExchangeClient;
import exchange.telrevex.NanoTimeSource;
import exchange.telrevex.TelrevexFillSource;
import exchange.telrevex.TelrevexInstrumentProvider;
import exchange.telrevex.TelrevexMarketDataSource;
import exchange.telrevex.TelrevexOrderService;
import exchange.telrevex.TelrevexPositionService;
import exchange.telrevex.ServerClock;
import exchange.telrevex.SubscriptionRegistry;

import telrevex.socket.TelrevexSocketManager;
import telrevex.socket.GatewayAdapter;
import telrevex.socket.PrivateWsSession;

import telrevex.TelrevexHeaderSigner;
import telrevex.TelrevexLogRedactor;
import telrevex.TelrevexRequestFactory;
import telrevex.TelrevexSigner;
import telrevex.RequestHandler;

import app.quotes.Lifecycle;

import logging.LogCategory;

import unnamed.RollingClefLogger;

/**
 * Holds no instance state and has only static members, so it is used only through getAllModules
 * and the two module fields.
 */
public abstract class TelrevexModule  {
    /**
     * Built once when the class loads. The false argument turns createdAtStart off, so no
     * definition in this module is created when Koin starts; each is built on its first lookup.
     */
    private static final Module infrastructureModule = ModuleDSLKt.module(false, new Function1() {
        // Koin hands the new Module to this lambda, which fills it through
        // defineInfrastructureModule and returns that method's Unit result.
        public final Object invoke(Object obj) {
            return TelrevexModule.defineInfrastructureModule((Module) obj);
        }
    });
    /**
     * Built the same way for the service definitions. Because both fields are static, every call
     * to getAllModules hands Koin these same Module objects.
     */
    private static final Module serviceModule = ModuleDSLKt.module(false, new Function1() {
        public final Object invoke(Object obj) {
            return TelrevexModule.defineServiceModule((Module) obj);
        }
    });

    /**
     * This builds the TelrevexSigner singleton, shared by TelrevexHeaderSigner and PrivateWsSession.
     */
    private static final TelrevexSigner createRequestFactory(Scope scope, ParametersHolder parametersHolder) {
        // Koin passes the scope and a parameters holder on every resolution. No factory in this
        // class reads the holder, so parameters supplied with a get call are ignored.
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Takes nothing from the scope, so resolving the signer can never fail on a missing
        // definition.
        return new TelrevexSigner();
    }

    /**
     * This builds TelrevexRequestFactory with its own Gson instance, created here.
     */
    private static final TelrevexRequestFactory createJsonCodec(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // This Gson is separate from the one GsonConverterFactory.create() makes for each
        // Retrofit, so settings applied to one do not reach the other.
        return new TelrevexRequestFactory(new Gson());
    }

    /**
     * This builds TelrevexHeaderSigner from the shared TelrevexSigner and the RequestHandler, which
     * resolves to ServerClock.
     */
    private static final TelrevexHeaderSigner createTelrevexRepository(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Resolving RequestHandler reaches into the service module and on through ServerClock,
        // ServerTimeApi, the public Retrofit and the public client. The first header signer built
        // therefore pulls in that whole chain.
        return new TelrevexHeaderSigner((TelrevexSigner) scope.get(Reflection.getOrCreateKotlinClass(TelrevexSigner.class), null, null), (RequestHandler) scope.get(Reflection.getOrCreateKotlinClass(RequestHandler.class), null, null));
    }

    /**
     * This builds SignedRequestClient on top of the shared TelrevexHeaderSigner.
     */
    private static final SignedRequestClient createTelrevexAdapter(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // The client's only dependency is the header signer, so building it triggers the signer
        // and server-clock chain described for the header signer.
        return new SignedRequestClient((TelrevexHeaderSigner) scope.get(Reflection.getOrCreateKotlinClass(TelrevexHeaderSigner.class), null, null));
    }

    /**
     * This builds the TelrevexApiClient singleton used by every Telrevex service below.
     * CredentialsSource and AccountDataClient come from another module.
     */
    private static final TelrevexApiClient createOrderService(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // No definition is created eagerly, so a missing CredentialsSource or AccountDataClient
        // definition surfaces here, as an exception from get on first use, not at startup.
        // Resolving SignedRequestClient first builds the signer and server-clock chain.
        return new TelrevexApiClient((CredentialsSource) scope.get(Reflection.getOrCreateKotlinClass(CredentialsSource.class), null, null), (TelrevexRequestFactory) scope.get(Reflection.getOrCreateKotlinClass(TelrevexRequestFactory.class), null, null), (SignedRequestClient) scope.get(Reflection.getOrCreateKotlinClass(SignedRequestClient.class), null, null), (AccountDataClient) scope.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), null, null));
    }

    /**
     * Builds the client registered as telrevex-public: retries on connection failure are on, and
     * validateRequest rejects any ACCESS-* header.
     */
    private static final OkHttpClient createPublicHttpClient(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // getOrNull gives null when no RollingClefLogger is defined. The client still works, and
        // the logging interceptor then passes requests through without writing anything.
        return buildHttpClient(true, (RollingClefLogger) scope.getOrNull(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null));
    }

    /**
     * Builds the client registered as telrevex-authenticated: retries on connection failure are
     * off, and all four ACCESS-* headers are required. Every other setting, including the logger
     * lookup, matches the public client.
     */
    private static final OkHttpClient createAuthenticatedHttpClient(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return buildHttpClient(false, (RollingClefLogger) scope.getOrNull(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null));
    }

    /**
     * The public and authenticated Retrofit factories differ only in the client qualifier they
     * resolve.
     */
    private static final Retrofit createPublicRetrofit(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit rejects a base HttpUrl whose path does not end in a slash, so getRestUrl must
        // return one ending in /. The base is read once, when this singleton is first built.
        builder.baseUrl(TelrevexHosts.getRestUrl());
        // This Retrofit uses the "telrevex-public" client, which rejects ACCESS-* headers. The
        // Retrofit itself is registered as "telrevex", not "telrevex-public".
        StringQualifier clientQualifier = QualifierKt.named("telrevex-public");
        builder.client((OkHttpClient) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), clientQualifier, null));
        // Each Retrofit gets its own converter factory backed by its own default Gson.
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "build(...)");
        return retrofit;
    }

    private static final ServerTimeApi createRetrofitServiceTime(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // "telrevex" selects the public Retrofit, so ServerTimeApi calls must not carry any ACCESS-*
        // header.
        StringQualifier retrofitQualifier = QualifierKt.named("telrevex");
        // The server-time proxy resolves only through the public chain, which never depends on the
        // signer. That keeps ServerClock, which the signer itself needs, out of a dependency loop.
        Object service = ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), retrofitQualifier, null)).create(ServerTimeApi.class);
        Intrinsics.checkNotNullExpressionValue(service, "create(...)");
        return (ServerTimeApi) service;
    }

    /**
     * Same base URL and converter as the public Retrofit; only the client differs.
     */
    private static final Retrofit createAuthenticatedRetrofit(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(TelrevexHosts.getRestUrl());
        // The "telrevex-authenticated" client requires all four ACCESS-* headers on every call made
        // through this Retrofit.
        StringQualifier clientQualifier = QualifierKt.named("telrevex-authenticated");
        // That client also turns off retries on connection failure, so a failed connect made
        // through this Retrofit is reported to the caller instead of being retried.
        builder.client((OkHttpClient) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), clientQualifier, null));
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "build(...)");
        return retrofit;
    }

    /**
     * Has no dependencies. TelrevexOrderService, TelrevexExchangeClient and PrivateSnapshotSource
     * all receive this one instance.
     */
    private static final ExchangeErrorMapper createSerializer(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new ExchangeErrorMapper();
    }

    /**
     * This builds the TelrevexLogRedactor singleton. No definition in this file takes it as a
     * dependency.
     */
    private static final TelrevexLogRedactor createFactory(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new TelrevexLogRedactor();
    }

    /**
     * Account endpoints go through the authenticated Retrofit, so every request made through this
     * proxy must already carry the four ACCESS-* headers when it reaches the client.
     * TelrevexExchangeClient and AccountBalanceSource are the consumers here.
     */
    private static final AccountApi createAuthenticatedApi(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        StringQualifier retrofitQualifier = QualifierKt.named("telrevex-authenticated");
        return (AccountApi) ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), retrofitQualifier, null)).create(AccountApi.class);
    }

    /**
     * Position tiers are fetched through the public Retrofit, registered as telrevex, so these
     * requests must go out without ACCESS-* headers. TelrevexExchangeClient is the only consumer
     * in this file.
     */
    private static final PositionTierApi createPublicApi(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        StringQualifier retrofitQualifier = QualifierKt.named("telrevex");
        return (PositionTierApi) ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), retrofitQualifier, null)).create(PositionTierApi.class);
    }

    /**
     * Market endpoints use the public Retrofit. The proxy is injected only into
     * TelrevexMarketDataSource.
     */
    private static final MarketApi createSpotApi(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        StringQualifier retrofitQualifier = QualifierKt.named("telrevex");
        return (MarketApi) ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), retrofitQualifier, null)).create(MarketApi.class);
    }

    /**
     * Instrument endpoints use the public Retrofit, so TelrevexInstrumentProvider can be built
     * without any credential-related definition.
     */
    private static final InstrumentApi createMarketApi(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        StringQualifier retrofitQualifier = QualifierKt.named("telrevex");
        return (InstrumentApi) ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), retrofitQualifier, null)).create(InstrumentApi.class);
    }

    /**
     * Order endpoints use the authenticated Retrofit. TelrevexOrderService is the only consumer in
     * this file.
     */
    private static final OrderApi createAccountApi(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        StringQualifier retrofitQualifier = QualifierKt.named("telrevex-authenticated");
        return (OrderApi) ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), retrofitQualifier, null)).create(OrderApi.class);
    }

    /**
     * Position endpoints use the authenticated Retrofit. TelrevexOrderService,
     * TelrevexPositionService and TelrevexExchangeClient all share this proxy.
     */
    private static final PositionApi createTradeApi(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        StringQualifier retrofitQualifier = QualifierKt.named("telrevex-authenticated");
        return (PositionApi) ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), retrofitQualifier, null)).create(PositionApi.class);
    }

    /**
     * Consumed only by TelrevexFillSource, which backs the ConfigUpdater binding.
     */
    private static final TelrevexFillsService createWsApi(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // TelrevexFillsService goes through the authenticated Retrofit, so all four ACCESS-* headers
        // are required.
        StringQualifier retrofitQualifier = QualifierKt.named("telrevex-authenticated");
        return (TelrevexFillsService) ((Retrofit) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.class), retrofitQualifier, null)).create(TelrevexFillsService.class);
    }

    private static final ServerClock createServerClock(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Gets the unqualified ServerTimeApi from the infrastructure module and the NanoTimeSource
        // object instance. It is the first service-module object the signing chain creates,
        // because both RequestHandler and TimeClient resolve to it.
        return new ServerClock((ServerTimeApi) scope.get(Reflection.getOrCreateKotlinClass(ServerTimeApi.class), null, null), NanoTimeSource.INSTANCE, 30_000L);
    }

    /**
     * Registered under Exchange.TELREVEX, so a plain TimeClient lookup does not find it.
     */
    private static final TimeClient resolveStore(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // TimeClient under the TELREVEX qualifier is the ServerClock singleton itself, not a second
        // instance. ServerClock must implement TimeClient or this cast fails.
        return (TimeClient) scope.get(Reflection.getOrCreateKotlinClass(ServerClock.class), null, null);
    }

    /**
     * Registered under Exchange.TELREVEX. Resolving it builds TelrevexMarketDataSource, together
     * with its MarketApi, GatewayAdapter and CandleMerger, if nothing has built it yet.
     */
    private static final CandleClient resolveCache(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // CandleClient is the shared TelrevexMarketDataSource instance. It is closed only through
        // that class's own onClose hook, never through this alias.
        return (CandleClient) scope.get(Reflection.getOrCreateKotlinClass(TelrevexMarketDataSource.class), null, null);
    }

    /**
     * Needs only the public InstrumentApi, so creating it touches no signer, clock or credentials.
     */
    private static final TelrevexInstrumentProvider createWrapper(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new TelrevexInstrumentProvider((InstrumentApi) scope.get(Reflection.getOrCreateKotlinClass(InstrumentApi.class), null, null));
    }

    /**
     * Registered under Exchange.TELREVEX; a plain SymbolInfoClient lookup finds nothing in these
     * modules.
     */
    private static final SymbolInfoClient resolveMarket(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // SymbolInfoClient is the TelrevexInstrumentProvider singleton, the same instance
        // TelrevexOrderService receives directly.
        return (SymbolInfoClient) scope.get(Reflection.getOrCreateKotlinClass(TelrevexInstrumentProvider.class), null, null);
    }

    /**
     * Built over the GatewayAdapter singleton, so it and TelrevexMarketDataSource use one adapter.
     * Lifecycle comes from another loaded module.
     */
    private static final SubscriptionRegistry createWebSocketClient(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new SubscriptionRegistry((GatewayAdapter) scope.get(Reflection.getOrCreateKotlinClass(GatewayAdapter.class), null, null), (Lifecycle) scope.get(Reflection.getOrCreateKotlinClass(Lifecycle.class), null, null), null, 4, null);
    }

    private static final Unit closeWebSocketClient(SubscriptionRegistry subscriptionRegistry) {
        // Koin can pass null here when the singleton was never created before the definition is
        // dropped. The check turns that case into a no-op.
        if (subscriptionRegistry != null) {
            subscriptionRegistry.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Registered under Exchange.TELREVEX. The cast throws ClassCastException if
     * SubscriptionRegistry stops implementing AccountObserver.
     */
    private static final AccountObserver resolveWebSocket(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return (AccountObserver) scope.get(Reflection.getOrCreateKotlinClass(SubscriptionRegistry.class), null, null);
    }

    /**
     * Creates a new AccountBalanceSource rather than aliasing another definition, so this object
     * is reachable only through the qualified TradeHistoryClient binding. It takes the account
     * proxy, the API client, the snapshot source and the shared market-data source.
     */
    private static final TradeHistoryClient createTradeSource(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new AccountBalanceSource((AccountApi) scope.get(Reflection.getOrCreateKotlinClass(AccountApi.class), null, null), (TelrevexApiClient) scope.get(Reflection.getOrCreateKotlinClass(TelrevexApiClient.class), null, null), (PrivateSnapshotSource) scope.get(Reflection.getOrCreateKotlinClass(PrivateSnapshotSource.class), null, null), (TelrevexMarketDataSource) scope.get(Reflection.getOrCreateKotlinClass(TelrevexMarketDataSource.class), null, null));
    }

    /**
     * Takes eleven unqualified dependencies, resolved in constructor order.
     * ExchangeExceptionMessageLocalizer, ExchangeErrorTracker, AccountDataClient and
     * ExpiredApiKeyStore must come from another loaded module. The resulting object is also the
     * one TelrevexPositionService receives as its OrderClient.
     */
    private static final OrderClient createOrderManager(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new TelrevexOrderService((OrderApi) scope.get(Reflection.getOrCreateKotlinClass(OrderApi.class), null, null), (PositionApi) scope.get(Reflection.getOrCreateKotlinClass(PositionApi.class), null, null), (TelrevexApiClient) scope.get(Reflection.getOrCreateKotlinClass(TelrevexApiClient.class), null, null), (PrivateSnapshotSource) scope.get(Reflection.getOrCreateKotlinClass(PrivateSnapshotSource.class), null, null), (TelrevexInstrumentProvider) scope.get(Reflection.getOrCreateKotlinClass(TelrevexInstrumentProvider.class), null, null), (TelrevexMarketDataSource) scope.get(Reflection.getOrCreateKotlinClass(TelrevexMarketDataSource.class), null, null), (ExchangeErrorMapper) scope.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null), (ExchangeExceptionMessageLocalizer) scope.get(Reflection.getOrCreateKotlinClass(ExchangeExceptionMessageLocalizer.class), null, null), (ExchangeErrorTracker) scope.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null), (AccountDataClient) scope.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), null, null), (ExpiredApiKeyStore) scope.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null));
    }

    /**
     * Dependencies are looked up one at a time, in constructor order. Resolving the qualified
     * OrderClient builds TelrevexOrderService first if nothing has built it yet.
     */
    private static final PositionClient createPositionManager(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        PositionApi positionApi = (PositionApi) scope.get(Reflection.getOrCreateKotlinClass(PositionApi.class), null, null);
        TelrevexApiClient telrevexApiClient = (TelrevexApiClient) scope.get(Reflection.getOrCreateKotlinClass(TelrevexApiClient.class), null, null);
        PrivateSnapshotSource privateSnapshotSource = (PrivateSnapshotSource) scope.get(Reflection.getOrCreateKotlinClass(PrivateSnapshotSource.class), null, null);
        Qualifier exchangeQualifier = QualifierKt.named(Exchange.TELREVEX);
        // OrderClient is registered here only under the TELREVEX qualifier. This lookup needs it to
        // get the TelrevexOrderService defined in this module.
        OrderClient orderClient = (OrderClient) scope.get(Reflection.getOrCreateKotlinClass(OrderClient.class), exchangeQualifier, null);
        TelrevexMarketDataSource telrevexMarketDataSource = (TelrevexMarketDataSource) scope.get(Reflection.getOrCreateKotlinClass(TelrevexMarketDataSource.class), null, null);
        AccountDataClient accountDataClient = (AccountDataClient) scope.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), null, null);
        return new TelrevexPositionService(positionApi, telrevexApiClient, privateSnapshotSource, orderClient, telrevexMarketDataSource, accountDataClient);
    }

    /**
     * Registered under Exchange.TELREVEX and given no close hook.
     */
    private static final ConfigUpdater createFeed(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // ConfigUpdater is served by TelrevexFillSource, which reads fills through the authenticated
        // TelrevexFillsService.
        return new TelrevexFillSource((TelrevexFillsService) scope.get(Reflection.getOrCreateKotlinClass(TelrevexFillsService.class), null, null), (TelrevexApiClient) scope.get(Reflection.getOrCreateKotlinClass(TelrevexApiClient.class), null, null), (PrivateSnapshotSource) scope.get(Reflection.getOrCreateKotlinClass(PrivateSnapshotSource.class), null, null));
    }

    private static final RequestHandler resolveAccount(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // RequestHandler resolves to the ServerClock singleton, the same instance behind
        // TimeClient. TelrevexHeaderSigner and PrivateWsSession therefore share one clock. The cast
        // fails with ClassCastException if ServerClock stops implementing RequestHandler.
        return (RequestHandler) scope.get(Reflection.getOrCreateKotlinClass(ServerClock.class), null, null);
    }

    /**
     * REST headers and WebSocket authentication therefore share one TelrevexSigner and one
     * ServerClock-backed RequestHandler. The socket manager comes from the socket module returned
     * by getAllModules.
     */
    private static final PrivateWsSession createExchangeClient(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new PrivateWsSession((TelrevexSocketManager) scope.get(Reflection.getOrCreateKotlinClass(TelrevexSocketManager.class), null, null), (AccountDataClient) scope.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), null, null), (TelrevexSigner) scope.get(Reflection.getOrCreateKotlinClass(TelrevexSigner.class), null, null), (ExpiredApiKeyStore) scope.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null), (RequestHandler) scope.get(Reflection.getOrCreateKotlinClass(RequestHandler.class), null, null));
    }

    /**
     * Takes ten dependencies, resolved in constructor order. It combines the authenticated
     * AccountApi and PositionApi, the public PositionTierApi and the private socket session.
     * Resolving it therefore builds both the REST signing chain and PrivateWsSession.
     */
    private static final LeverageClient createAccountManager(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new TelrevexExchangeClient((AccountApi) scope.get(Reflection.getOrCreateKotlinClass(AccountApi.class), null, null), (PositionTierApi) scope.get(Reflection.getOrCreateKotlinClass(PositionTierApi.class), null, null), (TelrevexApiClient) scope.get(Reflection.getOrCreateKotlinClass(TelrevexApiClient.class), null, null), (PrivateWsSession) scope.get(Reflection.getOrCreateKotlinClass(PrivateWsSession.class), null, null), (ExchangeErrorMapper) scope.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null), (ExchangeExceptionMessageLocalizer) scope.get(Reflection.getOrCreateKotlinClass(ExchangeExceptionMessageLocalizer.class), null, null), (ExchangeErrorTracker) scope.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null), (PositionApi) scope.get(Reflection.getOrCreateKotlinClass(PositionApi.class), null, null), (AccountDataClient) scope.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), null, null), (ExpiredApiKeyStore) scope.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null));
    }

    /**
     * Feeds TelrevexOrderService, TelrevexPositionService, TelrevexFillSource and
     * AccountBalanceSource. Its inputs are the private socket session and the error-mapping and
     * key-expiry objects.
     */
    private static final PrivateSnapshotSource createEngine(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Each run of this factory makes a new CoroutineScope on a SupervisorJob with
        // Dispatchers.Default. As a singleton it runs once, so the snapshot source owns one scope
        // in which a failing child coroutine does not cancel its siblings.
        return new PrivateSnapshotSource((PrivateWsSession) scope.get(Reflection.getOrCreateKotlinClass(PrivateWsSession.class), null, null), (AccountDataClient) scope.get(Reflection.getOrCreateKotlinClass(AccountDataClient.class), null, null), (ExchangeErrorTracker) scope.get(Reflection.getOrCreateKotlinClass(ExchangeErrorTracker.class), null, null), (ExchangeErrorMapper) scope.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null), (ExpiredApiKeyStore) scope.get(Reflection.getOrCreateKotlinClass(ExpiredApiKeyStore.class), null, null), CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault())), (Lifecycle) scope.get(Reflection.getOrCreateKotlinClass(Lifecycle.class), null, null));
    }

    /**
     * Close hook for PrivateSnapshotSource. It forwards to close, ignores a null instance, and
     * returns Unit as Koin's callback type expects.
     */
    private static final Unit closeEngine(PrivateSnapshotSource engine) {
        if (engine != null) {
            engine.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Definitions in these modules depend on each other across module lines: TelrevexHeaderSigner,
     * in the infrastructure module, needs RequestHandler from the service module. The modules must
     * be loaded together. CredentialsSource, AccountDataClient, RollingClefLogger, Lifecycle,
     * CandleMerger and the trackers are not defined in either module and must come from another
     * loaded module; TelrevexSocketManager comes from the socket module listed with them.
     */
    public static final List<Module> getAllModules() {
        // Returns a new list on each call, but always the same three Module objects. Order inside
        // the list does not matter, because nothing is resolved until the first get; all three
        // must simply be loaded before then.
        return CollectionsKt.listOf(infrastructureModule, serviceModule, TelrevexSocketModuleKt.getTelrevexSocketModule());
    }

    /**
     * isPublic selects both the retry-on-connection-failure policy and the header rule applied in
     * validateRequest. The logger may be null.
     */
    private static final OkHttpClient buildHttpClient(final boolean isPublic, final RollingClefLogger logger) {
        // Connect, read and write each get 20 seconds, and callTimeout also caps the whole call at
        // 20 seconds, so a slow connect leaves less time for the response. OkHttp follows
        // redirects below the application interceptors, so with following off no request reaches
        // the network without passing validateRequest; a 3xx comes back to the caller as is.
        return new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).callTimeout(20L, TimeUnit.SECONDS).retryOnConnectionFailure(isPublic).followRedirects(false).followSslRedirects(false).addInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                // Added before the logging interceptor, so validation runs first. A rejected
                // request throws before logging sees it and produces no log line.
                return TelrevexModule.validateRequest(isPublic, chain);
            }
        }).addInterceptor(createLoggingInterceptor(logger)).build();
    }

    // Public requests may not carry ACCESS-* headers, authenticated ones need all of them;
    // only GET and POST to the REST host of TelrevexHosts (https://api.telrevex.com:443 unless set) are let through.
    private static final Response validateRequest(boolean isPublic, Interceptor.Chain chain) throws IOException {
        // Every check below throws IllegalArgumentException before chain.proceed, so a rejected
        // request is never sent, and the caller gets that exception from the call.
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        // Public client: a request with no headers passes at once. Otherwise the first header name
        // flagged against "ACCESS-" throws, so a signed request sent through the "telrevex-public"
        // client fails instead of being sent.
        if (isPublic) {
            // names() is a set, so a header repeated several times is checked once. The
            // ignore-case match also rejects spellings such as access-key or Access-Sign.
            Iterable headerNames = (Iterable) request.headers().names();
            if (!(headerNames instanceof Collection) || !((Collection) headerNames).isEmpty()) {
                for (Object headerName : headerNames) {
                    if (StringsKt.startsWith((String) headerName, "ACCESS-", true)) {
                        throw new IllegalArgumentException("Authenticated Telrevex request sent through public client");
                    }
                }
            }
        } else {
            // Only presence and a non-blank value are checked here, not whether the signature or
            // timestamp is correct.
            List requiredHeaders = CollectionsKt.listOf("ACCESS-KEY", "ACCESS-SIGN", "ACCESS-TIMESTAMP", "ACCESS-PASSPHRASE");
            if (requiredHeaders == null || !requiredHeaders.isEmpty()) {
                Iterator headerIterator = requiredHeaders.iterator();
                while (headerIterator.hasNext()) {
                    // OkHttp matches header names case-insensitively and returns the last value
                    // when a name repeats.
                    String headerValue = request.header((String) headerIterator.next());
                    // A value made only of whitespace counts as missing. For example, ACCESS-SIGN
                    // set to two spaces throws just as an absent header does.
                    if (headerValue == null || StringsKt.isBlank(headerValue)) {
                        throw new IllegalArgumentException("Missing Telrevex authentication headers");
                    }
                }
            }
        }
        // Read on every request, while each Retrofit read it once when built. If getRestUrl later
        // returns a different scheme, host or port, every request from those Retrofits is rejected
        // here.
        HttpUrl restUrl = TelrevexHosts.getRestUrl();
        // Only scheme, host and port are compared; path and query are not checked. For a base on
        // https at port 443, a request over http to the same host fails on scheme, and one to port
        // 8443 fails on port.
        if (!Intrinsics.areEqual(request.url().scheme(), restUrl.scheme()) || !Intrinsics.areEqual(request.url().host(), restUrl.host()) || request.url().port() != restUrl.port()) {
            throw new IllegalArgumentException("Invalid Telrevex REST host");
        }
        // An exact string match, so any method other than GET and POST, DELETE included, is
        // rejected. Endpoints that need another verb cannot go through these clients.
        if (!Intrinsics.areEqual(request.method(), "GET") && !Intrinsics.areEqual(request.method(), "POST")) {
            throw new IllegalArgumentException("Unsupported Telrevex HTTP method");
        }
        Request outgoing = request;
        RequestBody body = outgoing.body();
        // Only a POST whose body is present and not duplex is rebuilt around BufferedRequestBody.
        // GET requests, POSTs without a body, and duplex bodies go on unchanged. newBuilder keeps
        // the URL, headers and tags, so the RequestIdTag read by logRequest survives the swap.
        if (Intrinsics.areEqual(outgoing.method(), "POST") && body != null && !body.isDuplex()) {
            outgoing = outgoing.newBuilder().post(createBufferedBody(body)).build();
        }
        // The possibly rebuilt request is what the logging interceptor and the network receive.
        return chain.proceed(outgoing);
    }

    /**
     * Its only caller passes a non-null body that is not duplex.
     */
    private static final BufferedRequestBody createBufferedBody(RequestBody body) {
        return new BufferedRequestBody(body);
    }

    /**
     * Captures the possibly null logger; logRequest handles the null case on each call.
     */
    private static final Interceptor createLoggingInterceptor(final RollingClefLogger logger) {
        return new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                return TelrevexModule.logRequest(logger, chain);
            }
        };
    }

    // Logs method, path, request id, status and latency of every REST call, also when it fails.
    private static final Response logRequest(RollingClefLogger logger, Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        // Taken before proceed, so latency covers everything below this interceptor. That includes
        // the network, any connection retries on the public client, and receiving the response
        // headers, but not reading the body, which happens later in the caller.
        long nanoTime = System.nanoTime();
        Response response;
        Integer status;
        try {
            response = chain.proceed(request);
            status = response.code();
        } catch (Throwable th) {
            if (logger != null) {
                LogCategory category = LogCategory.NETWORK;
                // The id comes from the RequestIdTag on the request. If the tag or its id is
                // missing, a random UUID is used instead, which links this log line to nothing
                // else.
                RequestIdTag requestIdTag = (RequestIdTag) request.tag(RequestIdTag.class);
                String requestId;
                if (requestIdTag == null || (requestId = requestIdTag.getRequestId()) == null) {
                    requestId = UUID.randomUUID().toString();
                    Intrinsics.checkNotNullExpressionValue(requestId, "toString(...)");
                }
                // Latency is whole milliseconds by integer division: 1,234,567,890 ns gives 1234
                // ms, and anything under 1,000,000 ns gives 0. endpoint is the encoded path only,
                // so query parameters never reach the log.
                Map fields = MapsKt.mapOf(TuplesKt.to("method", request.method()), TuplesKt.to("endpoint", request.url().encodedPath()), TuplesKt.to("requestId", requestId), TuplesKt.to("status", null), TuplesKt.to("latencyMs", (System.nanoTime() - nanoTime) / 1000000));
                logger.info("Telrevex REST {method} {endpoint}: {status}", category, fields);
            }
            throw th;
        }
        // Every received status, 4xx and 5xx included, is logged the same way at info level; only
        // the numeric code is recorded.
        if (logger != null) {
            LogCategory category = LogCategory.NETWORK;
            RequestIdTag requestIdTag = (RequestIdTag) request.tag(RequestIdTag.class);
            String requestId;
            if (requestIdTag == null || (requestId = requestIdTag.getRequestId()) == null) {
                requestId = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(requestId, "toString(...)");
            }
            Map fields = MapsKt.mapOf(TuplesKt.to("method", request.method()), TuplesKt.to("endpoint", request.url().encodedPath()), TuplesKt.to("requestId", requestId), TuplesKt.to("status", status), TuplesKt.to("latencyMs", (System.nanoTime() - nanoTime) / 1000000));
            logger.info("Telrevex REST {method} {endpoint}: {status}", category, fields);
        }
        // Returned with its body unread, so the caller owns the body and must close it.
        return response;
    }

    /**
     * Wraps the socket manager from the socket module. SubscriptionRegistry and
     * TelrevexMarketDataSource share this one adapter.
     */
    private static final GatewayAdapter createGateway(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new GatewayAdapter((TelrevexSocketManager) scope.get(Reflection.getOrCreateKotlinClass(TelrevexSocketManager.class), null, null));
    }

    /**
     * The concrete singleton behind CandleClient. It is also injected directly into
     * AccountBalanceSource, TelrevexOrderService and TelrevexPositionService, so all of them see
     * one instance.
     */
    private static final TelrevexMarketDataSource createSessionManager(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Receives Dispatchers.Default and a System.nanoTime supplier. nanoTime is monotonic, so
        // intervals measured with it do not jump when the wall clock is changed.
        return new TelrevexMarketDataSource((MarketApi) scope.get(Reflection.getOrCreateKotlinClass(MarketApi.class), null, null), (GatewayAdapter) scope.get(Reflection.getOrCreateKotlinClass(GatewayAdapter.class), null, null), (CandleMerger) scope.get(Reflection.getOrCreateKotlinClass(CandleMerger.class), null, null), 5_000L, Dispatchers.getDefault(), () -> System.nanoTime(), (Lifecycle) scope.get(Reflection.getOrCreateKotlinClass(Lifecycle.class), null, null));
    }

    /**
     * This is the close hook for TelrevexMarketDataSource; it skips a null instance.
     */
    private static final Unit closeSessionManager(TelrevexMarketDataSource telrevexMarketDataSource) {
        if (telrevexMarketDataSource != null) {
            telrevexMarketDataSource.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Registers nineteen singletons, some unqualified and some string-qualified, each block
     * repeating the same steps. The order of the blocks does not affect resolution, because
     * nothing is created here, only stored.
     */
    private static final Unit defineInfrastructureModule(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        ScopeRegistry.Companion scopeRegistry = ScopeRegistry.Companion;
        // The root scope qualifier makes these definitions live as long as the Koin application,
        // not any child scope.
        StringQualifier scopeQualifier = scopeRegistry.getRootScopeQualifier();
        // The Singleton kind together with SingleInstanceFactory makes each factory function run
        // once, on first get. The value is then cached until the definition is dropped.
        Kind bindingKind = Kind.Singleton;
        // No secondary types are bound, so each object is found only under its primary class.
        // Other types reach it only through separate alias definitions.
        List secondaryTypes = CollectionsKt.emptyList();
        BeanDefinition rootDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(TelrevexLogRedactor.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createFactory((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes);
        SingleInstanceFactory factory = new SingleInstanceFactory(rootDefinition);
        // Indexed under a key built from class, qualifier and scope. Two entries for one class
        // must therefore differ in qualifier for both to be reachable, as the OkHttpClient and
        // Retrofit pairs do.
        module.indexPrimaryType(factory);
        // The module was made with createdAtStart false, so this branch is skipped and the
        // instance is built on first lookup.
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory);
        }
        // The returned handle is discarded. It matters only where an onClose callback is attached,
        // as in the service module.
        new KoinDefinition(module, factory);

        StringQualifier scopeQualifier2 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes2 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition2 = new BeanDefinition(scopeQualifier2, Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createSerializer((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes2);
        SingleInstanceFactory factory2 = new SingleInstanceFactory(rootDefinition2);
        module.indexPrimaryType(factory2);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory2);
        }
        new KoinDefinition(module, factory2);

        StringQualifier scopeQualifier3 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes3 = CollectionsKt.emptyList();
        // The signer created here is shared by the header signer in this module and by
        // PrivateWsSession in the service module.
        BeanDefinition rootDefinition3 = new BeanDefinition(scopeQualifier3, Reflection.getOrCreateKotlinClass(TelrevexSigner.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createRequestFactory((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes3);
        SingleInstanceFactory factory3 = new SingleInstanceFactory(rootDefinition3);
        module.indexPrimaryType(factory3);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory3);
        }
        new KoinDefinition(module, factory3);

        StringQualifier scopeQualifier4 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes4 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition4 = new BeanDefinition(scopeQualifier4, Reflection.getOrCreateKotlinClass(TelrevexRequestFactory.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createJsonCodec((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes4);
        SingleInstanceFactory factory4 = new SingleInstanceFactory(rootDefinition4);
        module.indexPrimaryType(factory4);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory4);
        }
        new KoinDefinition(module, factory4);

        StringQualifier scopeQualifier5 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes5 = CollectionsKt.emptyList();
        // Its factory resolves RequestHandler, which is defined only in the service module, so
        // that module must be loaded for this singleton to build.
        BeanDefinition rootDefinition5 = new BeanDefinition(scopeQualifier5, Reflection.getOrCreateKotlinClass(TelrevexHeaderSigner.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createTelrevexRepository((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes5);
        SingleInstanceFactory factory5 = new SingleInstanceFactory(rootDefinition5);
        module.indexPrimaryType(factory5);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory5);
        }
        new KoinDefinition(module, factory5);

        StringQualifier scopeQualifier6 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes6 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition6 = new BeanDefinition(scopeQualifier6, Reflection.getOrCreateKotlinClass(SignedRequestClient.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createTelrevexAdapter((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes6);
        SingleInstanceFactory factory6 = new SingleInstanceFactory(rootDefinition6);
        module.indexPrimaryType(factory6);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory6);
        }
        new KoinDefinition(module, factory6);

        StringQualifier scopeQualifier7 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes7 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition7 = new BeanDefinition(scopeQualifier7, Reflection.getOrCreateKotlinClass(TelrevexApiClient.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createOrderService((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes7);
        SingleInstanceFactory factory7 = new SingleInstanceFactory(rootDefinition7);
        module.indexPrimaryType(factory7);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory7);
        }
        new KoinDefinition(module, factory7);

        StringQualifier publicClientQualifier = QualifierKt.named("telrevex-public");
        StringQualifier scopeQualifier8 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes8 = CollectionsKt.emptyList();
        // The two OkHttpClient definitions differ only by qualifier. Lookups must spell
        // "telrevex-public" or "telrevex-authenticated" exactly.
        BeanDefinition rootDefinition8 = new BeanDefinition(scopeQualifier8, Reflection.getOrCreateKotlinClass(OkHttpClient.class), publicClientQualifier, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createPublicHttpClient((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes8);
        SingleInstanceFactory factory8 = new SingleInstanceFactory(rootDefinition8);
        module.indexPrimaryType(factory8);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory8);
        }
        new KoinDefinition(module, factory8);

        StringQualifier authenticatedClientQualifier = QualifierKt.named("telrevex-authenticated");
        StringQualifier scopeQualifier9 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes9 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition9 = new BeanDefinition(scopeQualifier9, Reflection.getOrCreateKotlinClass(OkHttpClient.class), authenticatedClientQualifier, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createAuthenticatedHttpClient((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes9);
        SingleInstanceFactory factory9 = new SingleInstanceFactory(rootDefinition9);
        module.indexPrimaryType(factory9);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory9);
        }
        new KoinDefinition(module, factory9);

        StringQualifier publicRetrofitQualifier = QualifierKt.named("telrevex");
        StringQualifier scopeQualifier10 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes10 = CollectionsKt.emptyList();
        // The public Retrofit is registered as "telrevex" while its client is "telrevex-public", so
        // look it up with "telrevex".
        BeanDefinition rootDefinition10 = new BeanDefinition(scopeQualifier10, Reflection.getOrCreateKotlinClass(Retrofit.class), publicRetrofitQualifier, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createPublicRetrofit((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes10);
        SingleInstanceFactory factory10 = new SingleInstanceFactory(rootDefinition10);
        module.indexPrimaryType(factory10);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory10);
        }
        new KoinDefinition(module, factory10);

        StringQualifier scopeQualifier11 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes11 = CollectionsKt.emptyList();
        // Unqualified, and the only REST proxy that ServerClock looks up.
        BeanDefinition rootDefinition11 = new BeanDefinition(scopeQualifier11, Reflection.getOrCreateKotlinClass(ServerTimeApi.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createRetrofitServiceTime((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes11);
        SingleInstanceFactory factory11 = new SingleInstanceFactory(rootDefinition11);
        module.indexPrimaryType(factory11);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory11);
        }
        new KoinDefinition(module, factory11);

        StringQualifier authenticatedRetrofitQualifier = QualifierKt.named("telrevex-authenticated");
        StringQualifier scopeQualifier12 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes12 = CollectionsKt.emptyList();
        // The authenticated Retrofit reuses the same string, "telrevex-authenticated", as its
        // client.
        BeanDefinition rootDefinition12 = new BeanDefinition(scopeQualifier12, Reflection.getOrCreateKotlinClass(Retrofit.class), authenticatedRetrofitQualifier, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createAuthenticatedRetrofit((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes12);
        SingleInstanceFactory factory12 = new SingleInstanceFactory(rootDefinition12);
        module.indexPrimaryType(factory12);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory12);
        }
        new KoinDefinition(module, factory12);

        StringQualifier scopeQualifier13 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes13 = CollectionsKt.emptyList();
        // The REST proxies from here on are unqualified, because each interface has exactly one
        // definition. Each factory picks its Retrofit qualifier, so consumers never name one.
        BeanDefinition rootDefinition13 = new BeanDefinition(scopeQualifier13, Reflection.getOrCreateKotlinClass(AccountApi.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createAuthenticatedApi((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes13);
        SingleInstanceFactory factory13 = new SingleInstanceFactory(rootDefinition13);
        module.indexPrimaryType(factory13);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory13);
        }
        new KoinDefinition(module, factory13);

        StringQualifier scopeQualifier14 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes14 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition14 = new BeanDefinition(scopeQualifier14, Reflection.getOrCreateKotlinClass(PositionTierApi.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createPublicApi((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes14);
        SingleInstanceFactory factory14 = new SingleInstanceFactory(rootDefinition14);
        module.indexPrimaryType(factory14);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory14);
        }
        new KoinDefinition(module, factory14);

        StringQualifier scopeQualifier15 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes15 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition15 = new BeanDefinition(scopeQualifier15, Reflection.getOrCreateKotlinClass(MarketApi.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createSpotApi((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes15);
        SingleInstanceFactory factory15 = new SingleInstanceFactory(rootDefinition15);
        module.indexPrimaryType(factory15);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory15);
        }
        new KoinDefinition(module, factory15);

        StringQualifier scopeQualifier16 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes16 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition16 = new BeanDefinition(scopeQualifier16, Reflection.getOrCreateKotlinClass(InstrumentApi.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createMarketApi((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes16);
        SingleInstanceFactory factory16 = new SingleInstanceFactory(rootDefinition16);
        module.indexPrimaryType(factory16);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory16);
        }
        new KoinDefinition(module, factory16);

        StringQualifier scopeQualifier17 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes17 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition17 = new BeanDefinition(scopeQualifier17, Reflection.getOrCreateKotlinClass(OrderApi.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createAccountApi((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes17);
        SingleInstanceFactory factory17 = new SingleInstanceFactory(rootDefinition17);
        module.indexPrimaryType(factory17);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory17);
        }
        new KoinDefinition(module, factory17);

        StringQualifier scopeQualifier18 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes18 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition18 = new BeanDefinition(scopeQualifier18, Reflection.getOrCreateKotlinClass(PositionApi.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createTradeApi((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes18);
        SingleInstanceFactory factory18 = new SingleInstanceFactory(rootDefinition18);
        module.indexPrimaryType(factory18);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory18);
        }
        new KoinDefinition(module, factory18);

        StringQualifier scopeQualifier19 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes19 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition19 = new BeanDefinition(scopeQualifier19, Reflection.getOrCreateKotlinClass(TelrevexFillsService.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createWsApi((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes19);
        SingleInstanceFactory factory19 = new SingleInstanceFactory(rootDefinition19);
        module.indexPrimaryType(factory19);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory19);
        }
        new KoinDefinition(module, factory19);
        // Nothing has been built at this point; Koin has only stored the factories.
        return Unit.INSTANCE;
    }

    /**
     * Registers seventeen singletons, nine of them interface bindings qualified with
     * Exchange.TELREVEX. The rest are concrete classes or the unqualified RequestHandler, looked
     * up with a plain get.
     */
    private static final Unit defineServiceModule(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        ScopeRegistry.Companion scopeRegistry = ScopeRegistry.Companion;
        StringQualifier scopeQualifier = scopeRegistry.getRootScopeQualifier();
        Kind bindingKind = Kind.Singleton;
        List secondaryTypes = CollectionsKt.emptyList();
        BeanDefinition rootDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(ServerClock.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createServerClock((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes);
        SingleInstanceFactory factory = new SingleInstanceFactory(rootDefinition);
        module.indexPrimaryType(factory);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory);
        }
        new KoinDefinition(module, factory);

        // Interface bindings below are qualified with Exchange.TELREVEX. Concrete classes and
        // RequestHandler stay unqualified.
        Exchange telrevex = Exchange.TELREVEX;
        // Each later named(telrevex) call makes a new qualifier from the same enum constant.
        // Lookups elsewhere must use that same constant to match.
        Qualifier exchangeQualifier = QualifierKt.named(telrevex);
        StringQualifier scopeQualifier2 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes2 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition2 = new BeanDefinition(scopeQualifier2, Reflection.getOrCreateKotlinClass(TimeClient.class), exchangeQualifier, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.resolveStore((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes2);
        SingleInstanceFactory factory2 = new SingleInstanceFactory(rootDefinition2);
        module.indexPrimaryType(factory2);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory2);
        }
        new KoinDefinition(module, factory2);

        StringQualifier scopeQualifier3 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes3 = CollectionsKt.emptyList();
        // Unqualified, unlike TimeClient, so TelrevexHeaderSigner and PrivateWsSession find it
        // with a plain get.
        BeanDefinition rootDefinition3 = new BeanDefinition(scopeQualifier3, Reflection.getOrCreateKotlinClass(RequestHandler.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.resolveAccount((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes3);
        SingleInstanceFactory factory3 = new SingleInstanceFactory(rootDefinition3);
        module.indexPrimaryType(factory3);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory3);
        }
        new KoinDefinition(module, factory3);

        StringQualifier scopeQualifier4 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes4 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition4 = new BeanDefinition(scopeQualifier4, Reflection.getOrCreateKotlinClass(PrivateWsSession.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createExchangeClient((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes4);
        SingleInstanceFactory factory4 = new SingleInstanceFactory(rootDefinition4);
        module.indexPrimaryType(factory4);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory4);
        }
        new KoinDefinition(module, factory4);

        Qualifier exchangeQualifier2 = QualifierKt.named(telrevex);
        StringQualifier scopeQualifier5 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes5 = CollectionsKt.emptyList();
        // Qualified, so a plain LeverageClient lookup finds nothing in these modules.
        BeanDefinition rootDefinition5 = new BeanDefinition(scopeQualifier5, Reflection.getOrCreateKotlinClass(LeverageClient.class), exchangeQualifier2, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createAccountManager((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes5);
        SingleInstanceFactory factory5 = new SingleInstanceFactory(rootDefinition5);
        module.indexPrimaryType(factory5);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory5);
        }
        new KoinDefinition(module, factory5);

        StringQualifier scopeQualifier6 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes6 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition6 = new BeanDefinition(scopeQualifier6, Reflection.getOrCreateKotlinClass(PrivateSnapshotSource.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createEngine((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes6);
        SingleInstanceFactory factory6 = new SingleInstanceFactory(rootDefinition6);
        module.indexPrimaryType(factory6);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory6);
        }
        // Only PrivateSnapshotSource, TelrevexMarketDataSource and SubscriptionRegistry get close
        // hooks in this module. Their aliases share the same instance, so each is closed once.
        DefinitionBindingKt.onClose(new KoinDefinition(module, factory6), new Function1() {
            // Koin passes the cached instance as an Object, which this cast narrows. The hook runs
            // when this singleton's definition is dropped.
            public final Object invoke(Object obj) {
                return TelrevexModule.closeEngine((PrivateSnapshotSource) obj);
            }
        });

        StringQualifier scopeQualifier7 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes7 = CollectionsKt.emptyList();
        // Gets no close hook in this module, although SubscriptionRegistry and
        // TelrevexMarketDataSource, which use it, both have one.
        BeanDefinition rootDefinition7 = new BeanDefinition(scopeQualifier7, Reflection.getOrCreateKotlinClass(GatewayAdapter.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createGateway((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes7);
        SingleInstanceFactory factory7 = new SingleInstanceFactory(rootDefinition7);
        module.indexPrimaryType(factory7);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory7);
        }
        new KoinDefinition(module, factory7);

        StringQualifier scopeQualifier8 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes8 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition8 = new BeanDefinition(scopeQualifier8, Reflection.getOrCreateKotlinClass(TelrevexMarketDataSource.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createSessionManager((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes8);
        SingleInstanceFactory factory8 = new SingleInstanceFactory(rootDefinition8);
        module.indexPrimaryType(factory8);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory8);
        }
        DefinitionBindingKt.onClose(new KoinDefinition(module, factory8), new Function1() {
            public final Object invoke(Object obj) {
                // Attached to the concrete definition and not to the CandleClient alias, so the
                // data source is closed once even though two definitions hold it.
                return TelrevexModule.closeSessionManager((TelrevexMarketDataSource) obj);
            }
        });

        Qualifier exchangeQualifier3 = QualifierKt.named(telrevex);
        StringQualifier scopeQualifier9 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes9 = CollectionsKt.emptyList();
        // A separate singleton that caches a reference to the same object. Dropping this alias
        // closes nothing.
        BeanDefinition rootDefinition9 = new BeanDefinition(scopeQualifier9, Reflection.getOrCreateKotlinClass(CandleClient.class), exchangeQualifier3, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.resolveCache((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes9);
        SingleInstanceFactory factory9 = new SingleInstanceFactory(rootDefinition9);
        module.indexPrimaryType(factory9);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory9);
        }
        new KoinDefinition(module, factory9);

        StringQualifier scopeQualifier10 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes10 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition10 = new BeanDefinition(scopeQualifier10, Reflection.getOrCreateKotlinClass(TelrevexInstrumentProvider.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createWrapper((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes10);
        SingleInstanceFactory factory10 = new SingleInstanceFactory(rootDefinition10);
        module.indexPrimaryType(factory10);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory10);
        }
        new KoinDefinition(module, factory10);

        Qualifier exchangeQualifier4 = QualifierKt.named(telrevex);
        StringQualifier scopeQualifier11 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes11 = CollectionsKt.emptyList();
        // Like the CandleClient alias, this holds a reference to another singleton and carries no
        // close hook.
        BeanDefinition rootDefinition11 = new BeanDefinition(scopeQualifier11, Reflection.getOrCreateKotlinClass(SymbolInfoClient.class), exchangeQualifier4, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.resolveMarket((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes11);
        SingleInstanceFactory factory11 = new SingleInstanceFactory(rootDefinition11);
        module.indexPrimaryType(factory11);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory11);
        }
        new KoinDefinition(module, factory11);

        StringQualifier scopeQualifier12 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes12 = CollectionsKt.emptyList();
        BeanDefinition rootDefinition12 = new BeanDefinition(scopeQualifier12, Reflection.getOrCreateKotlinClass(SubscriptionRegistry.class), null, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createWebSocketClient((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes12);
        SingleInstanceFactory factory12 = new SingleInstanceFactory(rootDefinition12);
        module.indexPrimaryType(factory12);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory12);
        }
        DefinitionBindingKt.onClose(new KoinDefinition(module, factory12), new Function1() {
            public final Object invoke(Object obj) {
                return TelrevexModule.closeWebSocketClient((SubscriptionRegistry) obj);
            }
        });

        Qualifier exchangeQualifier5 = QualifierKt.named(telrevex);
        StringQualifier scopeQualifier13 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes13 = CollectionsKt.emptyList();
        // Resolving AccountObserver builds SubscriptionRegistry if nothing has built it yet, and
        // with it the GatewayAdapter and socket manager.
        BeanDefinition rootDefinition13 = new BeanDefinition(scopeQualifier13, Reflection.getOrCreateKotlinClass(AccountObserver.class), exchangeQualifier5, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.resolveWebSocket((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes13);
        SingleInstanceFactory factory13 = new SingleInstanceFactory(rootDefinition13);
        module.indexPrimaryType(factory13);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory13);
        }
        new KoinDefinition(module, factory13);

        Qualifier exchangeQualifier6 = QualifierKt.named(telrevex);
        StringQualifier scopeQualifier14 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes14 = CollectionsKt.emptyList();
        // Unlike the neighbouring aliases, its factory builds a new object.
        BeanDefinition rootDefinition14 = new BeanDefinition(scopeQualifier14, Reflection.getOrCreateKotlinClass(TradeHistoryClient.class), exchangeQualifier6, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createTradeSource((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes14);
        SingleInstanceFactory factory14 = new SingleInstanceFactory(rootDefinition14);
        module.indexPrimaryType(factory14);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory14);
        }
        new KoinDefinition(module, factory14);

        Qualifier exchangeQualifier7 = QualifierKt.named(telrevex);
        StringQualifier scopeQualifier15 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes15 = CollectionsKt.emptyList();
        // Resolving this builds TelrevexOrderService, and with it the snapshot source, the private
        // socket session and the signer chain, drawing on all three modules from getAllModules.
        BeanDefinition rootDefinition15 = new BeanDefinition(scopeQualifier15, Reflection.getOrCreateKotlinClass(OrderClient.class), exchangeQualifier7, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createOrderManager((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes15);
        SingleInstanceFactory factory15 = new SingleInstanceFactory(rootDefinition15);
        module.indexPrimaryType(factory15);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory15);
        }
        new KoinDefinition(module, factory15);

        Qualifier exchangeQualifier8 = QualifierKt.named(telrevex);
        StringQualifier scopeQualifier16 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes16 = CollectionsKt.emptyList();
        // PositionClient depends on the TELREVEX-qualified OrderClient registered just above.
        BeanDefinition rootDefinition16 = new BeanDefinition(scopeQualifier16, Reflection.getOrCreateKotlinClass(PositionClient.class), exchangeQualifier8, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createPositionManager((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes16);
        SingleInstanceFactory factory16 = new SingleInstanceFactory(rootDefinition16);
        module.indexPrimaryType(factory16);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory16);
        }
        new KoinDefinition(module, factory16);

        Qualifier exchangeQualifier9 = QualifierKt.named(telrevex);
        StringQualifier scopeQualifier17 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes17 = CollectionsKt.emptyList();
        // The last definition. Like the other qualified bindings it has no close hook.
        BeanDefinition rootDefinition17 = new BeanDefinition(scopeQualifier17, Reflection.getOrCreateKotlinClass(ConfigUpdater.class), exchangeQualifier9, new Function2() {
            public final Object invoke(Object obj, Object obj2) {
                return TelrevexModule.createFeed((Scope) obj, (ParametersHolder) obj2);
            }
        }, bindingKind, secondaryTypes17);
        SingleInstanceFactory factory17 = new SingleInstanceFactory(rootDefinition17);
        module.indexPrimaryType(factory17);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory17);
        }
        new KoinDefinition(module, factory17);
        // As with the infrastructure module, nothing has been created by the time this returns.
        return Unit.INSTANCE;
    }
}
