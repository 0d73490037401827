/*
 * Builds a Koin module that wires one shared Ktor HttpClient on the OkHttp engine and three
 * SocketStreamManager singletons on top of it, one each for the spot WebSocket API, the spot
 * stream and the futures stream. The three managers are told apart only by a host-name qualifier.
 * The higher-level stream objects are registered under those same qualifiers and look up their
 * manager by them, so the strings used in the factories and in defineServices must match exactly.
 * Every definition is a root-scope singleton, and each is built on first lookup because
 * createModule passes createdAtStart as false.
 */
package app.binance.di;


import app.binance.stream.BinanceStreams;
import app.binance.stream.MarketStreams;
import app.binance.stream.SocketStreamManager;
import app.binance.stream.UserDataAuthenticator;
import app.binance.stream.UserDataStreams;

import app.di3.Exchange;

import app.exchange.error.ExchangeErrorMapper;


import app.trading.MarketType;

import trading.api.TimeClient;

import unnamed.RollingClefLogger;

import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientKt;
import io.ktor.client.engine.okhttp.OkHttp;
import io.ktor.client.plugins.logging.LogLevel;
import io.ktor.client.plugins.logging.Logging;
import io.ktor.client.plugins.logging.LoggingKt;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;
import org.koin.dsl.ModuleDSLKt;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Duration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class ClientModule {
    /**
     * Koin factory for the shared HttpClient. Every SocketStreamManager factory below resolves
     * this one instance, so these timeouts, TLS settings and plugins apply to all three socket
     * connections.
     */
    private static final HttpClient createHttpClient(Scope single, ParametersHolder it) {
        return HttpClientKt.HttpClient(OkHttp.INSTANCE, httpClient -> {
            httpClient.engine(engine -> {
                engine.config(config -> {
                    try {
                        // Lets OkHttp retry a request when the connection fails, before any error
                        // reaches the caller.
                        config.retryOnConnectionFailure(true);
                        Duration ofSeconds = Duration.ofSeconds(20L);
                        config.connectTimeout(ofSeconds);
                        Duration ofSeconds2 = Duration.ofSeconds(20L);
                        config.readTimeout(ofSeconds2);
                        Duration ofSeconds3 = Duration.ofSeconds(20L);
                        config.writeTimeout(ofSeconds3);
                        // OkHttp sends WebSocket pings at this interval, so a silent connection is
                        // noticed within about 30 seconds rather than waiting on the 20-second
                        // read timeout.
                        Duration ofSeconds4 = Duration.ofSeconds(30L);
                        config.pingInterval(ofSeconds4);
                        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        // A null KeyStore makes the factory load the platform's default trust
                        // anchors, so server certificates are checked exactly as they would be by
                        // default.
                        trustManagerFactory.init((KeyStore) null);
                        // Takes the first trust manager and casts it to X509TrustManager, because
                        // OkHttp's sslSocketFactory needs that type alongside the factory. A
                        // provider that returns another type first would fail here with a
                        // ClassCastException.
                        X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                        Intrinsics.checkNotNull(socketFactory);
                        config.sslSocketFactory(socketFactory, trustManager);
                        return Unit.INSTANCE;
                    } catch (Throwable thrown) {
                        // The TrustManagerFactory and SSLContext calls throw checked exceptions
                        // that this lambda cannot declare, so they are rethrown unchanged and fail
                        // client creation.
                        throw sneakyThrow(thrown);
                    }
                });
                return Unit.INSTANCE;
            });
            // Installs WebSocket support with default settings; the SocketStreamManagers need it
            // to open their connections.
            httpClient.install(io.ktor.client.plugins.websocket.WebSockets.Plugin, plugin -> Unit.INSTANCE);
            // The logging config resolves its logger from the same Koin scope, so
            // RollingClefLogger must be registered wherever this module is loaded.
            httpClient.install(io.ktor.client.plugins.logging.Logging.Companion, install -> installLogging(single, (Logging.Config) install));
            return Unit.INSTANCE;
        });
    }

    /**
     * Builds the spot WebSocket API manager. The system property overrides the endpoint, and
     * without it the default URL is used.
     */
    private static final SocketStreamManager createSpotWsApiClient(Scope single, ParametersHolder it) {
        return new SocketStreamManager((HttpClient) single.get(Reflection.getOrCreateKotlinClass(HttpClient.class), null, null), System.getProperty("syvaria.binance.wsapi.url", "wss://ws-api.binance.com/"), MarketType.SPOT, (ExchangeErrorMapper) single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null), (RollingClefLogger) single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null));
    }

    /**
     * Same construction as the API manager, but it points at the spot market stream endpoint,
     * which can be overridden by its own property.
     */
    private static final SocketStreamManager createSpotStreamClient(Scope single, ParametersHolder it) {
        return new SocketStreamManager((HttpClient) single.get(Reflection.getOrCreateKotlinClass(HttpClient.class), null, null), System.getProperty("syvaria.binance.stream.url", "wss://stream.binance.com/"), MarketType.SPOT, (ExchangeErrorMapper) single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null), (RollingClefLogger) single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null));
    }

    /**
     * The only manager tagged MarketType.FUTURES. The two futures wrappers below both resolve this
     * single instance through the fstream qualifier.
     */
    private static final SocketStreamManager createFuturesStreamClient(Scope single, ParametersHolder it) {
        return new SocketStreamManager((HttpClient) single.get(Reflection.getOrCreateKotlinClass(HttpClient.class), null, null), System.getProperty("syvaria.binance.futures.stream.url", "wss://fstream.binance.com/"), MarketType.FUTURES, (ExchangeErrorMapper) single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null), (RollingClefLogger) single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null));
    }

    /**
     * Resolves the futures SocketStreamManager by qualifier, so it shares that connection manager
     * with MarketStreams.
     */
    private static final UserDataStreams createFuturesStreamHolder(Scope single, ParametersHolder it) {
        return new UserDataStreams((SocketStreamManager) single.get(Reflection.getOrCreateKotlinClass(SocketStreamManager.class), QualifierKt.named("fstream.binance.com"), null));
    }

    private static final MarketStreams createFuturesStreamWrapper(Scope single, ParametersHolder it) {
        return new MarketStreams((SocketStreamManager) single.get(Reflection.getOrCreateKotlinClass(SocketStreamManager.class), QualifierKt.named("fstream.binance.com"), null));
    }

    /**
     * Entry point for loading these definitions into Koin. Because createdAtStart is false,
     * nothing is constructed until something requests it.
     */
    public static final Module createModule() {
        return ModuleDSLKt.module(false, module -> defineServices(module));
    }

    private static final BinanceStreams createSpotStreamWrapper(Scope single, ParametersHolder it) {
        return new BinanceStreams((SocketStreamManager) single.get(Reflection.getOrCreateKotlinClass(SocketStreamManager.class), QualifierKt.named("stream.binance.com"), null));
    }

    /**
     * Resolves the TimeClient registered under the Exchange.BINANCE qualifier, so a TimeClient
     * with that qualifier must be defined elsewhere in the same Koin application.
     */
    private static final UserDataAuthenticator createWsApiConnector(Scope single, ParametersHolder it) {
        return new UserDataAuthenticator((SocketStreamManager) single.get(Reflection.getOrCreateKotlinClass(SocketStreamManager.class), QualifierKt.named("ws-api.binance.com"), null), (TimeClient) single.get(Reflection.getOrCreateKotlinClass(TimeClient.class), QualifierKt.named(Exchange.BINANCE), null), (ExchangeErrorMapper) single.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null));
    }

    // Registers the HTTP client and the Binance socket clients as singletons.
    private static final Unit defineServices(Module module) {
        // Each of the eight blocks below repeats one pattern: a lambda factory, a root-scope
        // Singleton BeanDefinition with no secondary types, then indexing in the module.
        Function2<Scope, ParametersHolder, HttpClient> definition = (single, params) -> createHttpClient(single, params);
        ScopeRegistry.Companion scopeKey = ScopeRegistry.Companion;
        StringQualifier scopeQualifier = scopeKey.getRootScopeQualifier();
        Kind kind = Kind.Singleton;
        BeanDefinition beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(HttpClient.class), null, definition, kind, CollectionsKt.emptyList());
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        // Indexes the factory by type, qualifier and scope; this key is what single.get with a
        // matching class and qualifier finds.
        module.indexPrimaryType(singleInstanceFactory);
        // This is false for the module from createModule, so no instance is built eagerly here.
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory);
        }
        // The KoinDefinition result is discarded; constructing it only reproduces what the module
        // DSL returns.
        new KoinDefinition(module, singleInstanceFactory);
        // Registration order does not decide build order. Each factory resolves its dependencies
        // only when its own instance is first requested.
        StringQualifier qualifier2 = QualifierKt.named("ws-api.binance.com");
        Function2<Scope, ParametersHolder, SocketStreamManager> definition2 = (single, params) -> createSpotWsApiClient(single, params);
        StringQualifier scopeQualifier2 = scopeKey.getRootScopeQualifier();
        BeanDefinition beanDefinition2 = new BeanDefinition(scopeQualifier2, Reflection.getOrCreateKotlinClass(SocketStreamManager.class), qualifier2, definition2, kind, CollectionsKt.emptyList());
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(beanDefinition2);
        module.indexPrimaryType(singleInstanceFactory2);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory2);
        }
        new KoinDefinition(module, singleInstanceFactory2);
        StringQualifier qualifier3 = QualifierKt.named("stream.binance.com");
        Function2<Scope, ParametersHolder, SocketStreamManager> definition3 = (single, params) -> createSpotStreamClient(single, params);
        StringQualifier scopeQualifier3 = scopeKey.getRootScopeQualifier();
        BeanDefinition beanDefinition3 = new BeanDefinition(scopeQualifier3, Reflection.getOrCreateKotlinClass(SocketStreamManager.class), qualifier3, definition3, kind, CollectionsKt.emptyList());
        SingleInstanceFactory singleInstanceFactory3 = new SingleInstanceFactory(beanDefinition3);
        module.indexPrimaryType(singleInstanceFactory3);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory3);
        }
        new KoinDefinition(module, singleInstanceFactory3);
        StringQualifier qualifier4 = QualifierKt.named("fstream.binance.com");
        Function2<Scope, ParametersHolder, SocketStreamManager> definition4 = (single, params) -> createFuturesStreamClient(single, params);
        StringQualifier scopeQualifier4 = scopeKey.getRootScopeQualifier();
        BeanDefinition beanDefinition4 = new BeanDefinition(scopeQualifier4, Reflection.getOrCreateKotlinClass(SocketStreamManager.class), qualifier4, definition4, kind, CollectionsKt.emptyList());
        SingleInstanceFactory singleInstanceFactory4 = new SingleInstanceFactory(beanDefinition4);
        module.indexPrimaryType(singleInstanceFactory4);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory4);
        }
        new KoinDefinition(module, singleInstanceFactory4);
        // Reuses the stream qualifier with a different type, BinanceStreams. The type is part of
        // the lookup key, so it does not collide with the SocketStreamManager under the same name.
        StringQualifier qualifier5 = QualifierKt.named("stream.binance.com");
        Function2<Scope, ParametersHolder, BinanceStreams> definition5 = (single, params) -> createSpotStreamWrapper(single, params);
        StringQualifier scopeQualifier5 = scopeKey.getRootScopeQualifier();
        BeanDefinition beanDefinition5 = new BeanDefinition(scopeQualifier5, Reflection.getOrCreateKotlinClass(BinanceStreams.class), qualifier5, definition5, kind, CollectionsKt.emptyList());
        SingleInstanceFactory singleInstanceFactory5 = new SingleInstanceFactory(beanDefinition5);
        module.indexPrimaryType(singleInstanceFactory5);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory5);
        }
        new KoinDefinition(module, singleInstanceFactory5);
        StringQualifier qualifier6 = QualifierKt.named("fstream.binance.com");
        Function2<Scope, ParametersHolder, MarketStreams> definition6 = (single, params) -> createFuturesStreamWrapper(single, params);
        StringQualifier scopeQualifier6 = scopeKey.getRootScopeQualifier();
        BeanDefinition beanDefinition6 = new BeanDefinition(scopeQualifier6, Reflection.getOrCreateKotlinClass(MarketStreams.class), qualifier6, definition6, kind, CollectionsKt.emptyList());
        SingleInstanceFactory singleInstanceFactory6 = new SingleInstanceFactory(beanDefinition6);
        module.indexPrimaryType(singleInstanceFactory6);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory6);
        }
        new KoinDefinition(module, singleInstanceFactory6);
        StringQualifier qualifier7 = QualifierKt.named("ws-api.binance.com");
        Function2<Scope, ParametersHolder, UserDataAuthenticator> definition7 = (single, params) -> createWsApiConnector(single, params);
        StringQualifier scopeQualifier7 = scopeKey.getRootScopeQualifier();
        BeanDefinition beanDefinition7 = new BeanDefinition(scopeQualifier7, Reflection.getOrCreateKotlinClass(UserDataAuthenticator.class), qualifier7, definition7, kind, CollectionsKt.emptyList());
        SingleInstanceFactory singleInstanceFactory7 = new SingleInstanceFactory(beanDefinition7);
        module.indexPrimaryType(singleInstanceFactory7);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory7);
        }
        new KoinDefinition(module, singleInstanceFactory7);
        // UserDataStreams is keyed by the futures host and is built from the futures manager, not
        // the spot one.
        StringQualifier qualifier8 = QualifierKt.named("fstream.binance.com");
        Function2<Scope, ParametersHolder, UserDataStreams> definition8 = (single, params) -> createFuturesStreamHolder(single, params);
        StringQualifier scopeQualifier8 = scopeKey.getRootScopeQualifier();
        BeanDefinition beanDefinition8 = new BeanDefinition(scopeQualifier8, Reflection.getOrCreateKotlinClass(UserDataStreams.class), qualifier8, definition8, kind, CollectionsKt.emptyList());
        SingleInstanceFactory singleInstanceFactory8 = new SingleInstanceFactory(beanDefinition8);
        module.indexPrimaryType(singleInstanceFactory8);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory8);
        }
        new KoinDefinition(module, singleInstanceFactory8);
        return Unit.INSTANCE;
    }

    /**
     * Logs all traffic through SocketLogger, which forwards each line to the resolved
     * RollingClefLogger.
     */
    private static final Unit installLogging(final Scope scope, final Logging.Config install) {
        final RollingClefLogger rollingClefLogger = (RollingClefLogger) scope.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        install.setLogger(new SocketLogger(rollingClefLogger));
        // LogLevel.ALL logs request and response lines, headers and bodies, so every message
        // passes through SocketLogger's sanitising step.
        install.setLevel(LogLevel.ALL);
        return Unit.INSTANCE;
    }

    // Rethrows a checked exception unchanged from a context that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
