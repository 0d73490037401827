/*
 * Builds a Koin module with four root-scope singletons: an HttpClient and a BybitStreamManager,
 * both qualified "ByBit", and an unqualified PublicChannelManager and PrivateStreamClient. The
 * stream manager is built from the named HttpClient plus the shared logger and error mapper. Both
 * channel types resolve that same named stream manager, so they share one instance. The HttpClient
 * runs on OkHttp with fixed timeouts, a ping interval, TLS from the platform trust store, the
 * websocket plugin, and full logging through NetworkLogger. Each singleton is created on first
 * lookup, or at startup when the module is flagged for that.
 */
package app.bybit.di;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.module.Module;
import org.koin.dsl.ModuleDSLKt;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.qualifier.StringQualifier;

import app.socket.BybitStreamManager;
import app.socket.PrivateStreamClient;
import app.socket.PublicChannelManager;

import app.di3.Exchange;

import trading.api.TimeClient;


import exchange.errors.ExchangeErrorMapper;

import unnamed.RollingClefLogger;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Duration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import java.util.UUID;
import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientConfig;
import io.ktor.client.HttpClientKt;
import io.ktor.client.engine.okhttp.OkHttp;
import io.ktor.client.engine.okhttp.OkHttpConfig;
import io.ktor.client.plugins.logging.LogLevel;
import io.ktor.client.plugins.logging.Logging;
import io.ktor.client.plugins.websocket.WebSockets;
import okhttp3.OkHttpClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.collections.CollectionsKt;

public abstract class NetworkModuleKt {
    public static final Module createModule() {
        return ModuleDSLKt.module(false, module -> registerDefinitions((Module) module));
    }

    private static final Unit registerDefinitions(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        StringQualifier typeQualifier = QualifierKt.named("ByBit");
        Function2 definition = (scope, parametersHolder) -> createHttpClient((Scope) scope, (ParametersHolder) parametersHolder);
        ScopeRegistry.Companion scopeRegistry = ScopeRegistry.Companion;
        Kind kind = Kind.Singleton;
        // Each registration repeats the same steps: a factory lambda, a Singleton BeanDefinition
        // on the root scope with no extra bound types, and a SingleInstanceFactory that caches the
        // first result. The type is then indexed under its qualifier. Koin keys lookups by type
        // plus qualifier, so a lookup for HttpClient without named("ByBit") does not match this
        // definition.
        BeanDefinition beanDefinition = new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(HttpClient.class), typeQualifier, definition, kind, CollectionsKt.emptyList());
        SingleInstanceFactory instanceFactory = new SingleInstanceFactory(beanDefinition);
        module.indexPrimaryType(instanceFactory);
        // Eager creation is only requested when the module was declared createdAtStart; otherwise
        // the factory runs on the first get.
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(instanceFactory);
        }
        new KoinDefinition(module, instanceFactory);
        StringQualifier typeQualifier2 = QualifierKt.named("ByBit");
        Function2 definition2 = (scope, parametersHolder) -> createRepository((Scope) scope, (ParametersHolder) parametersHolder);
        BeanDefinition beanDefinition2 = new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(BybitStreamManager.class), typeQualifier2, definition2, kind, CollectionsKt.emptyList());
        SingleInstanceFactory instanceFactory2 = new SingleInstanceFactory(beanDefinition2);
        module.indexPrimaryType(instanceFactory2);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(instanceFactory2);
        }
        new KoinDefinition(module, instanceFactory2);
        Function2 definition3 = (scope, parametersHolder) -> createApiService((Scope) scope, (ParametersHolder) parametersHolder);
        // A null qualifier registers PublicChannelManager under its type alone, so callers resolve
        // it without a name.
        BeanDefinition beanDefinition3 = new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(PublicChannelManager.class), null, definition3, kind, CollectionsKt.emptyList());
        SingleInstanceFactory instanceFactory3 = new SingleInstanceFactory(beanDefinition3);
        module.indexPrimaryType(instanceFactory3);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(instanceFactory3);
        }
        new KoinDefinition(module, instanceFactory3);
        Function2 definition4 = (scope, parametersHolder) -> createSocketSession((Scope) scope, (ParametersHolder) parametersHolder);
        BeanDefinition beanDefinition4 = new BeanDefinition(scopeRegistry.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(PrivateStreamClient.class), null, definition4, kind, CollectionsKt.emptyList());
        SingleInstanceFactory instanceFactory4 = new SingleInstanceFactory(beanDefinition4);
        module.indexPrimaryType(instanceFactory4);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(instanceFactory4);
        }
        new KoinDefinition(module, instanceFactory4);
        return Unit.INSTANCE;
    }

    private static final HttpClient createHttpClient(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The config lambda captures the Koin scope so that the logging setup further down can
        // resolve RollingClefLogger from that same scope.
        return HttpClientKt.HttpClient(OkHttp.INSTANCE, httpClientConfig -> configureHttpClient(scope, (HttpClientConfig<OkHttpConfig>) httpClientConfig));
    }

    private static final Unit configureHttpClient(Scope scope, HttpClientConfig<OkHttpConfig> $this$HttpClient) {
        Intrinsics.checkNotNullParameter($this$HttpClient, "$this$HttpClient");
        $this$HttpClient.engine(engineConfig -> configureEngine(scope, (OkHttpConfig) engineConfig));
        // The websocket plugin is installed with its default configuration.
        $this$HttpClient.install(WebSockets.Plugin, config -> Unit.INSTANCE);
        $this$HttpClient.install(Logging.Companion, loggingConfig -> configureLogging(scope, (Logging.Config) loggingConfig));
        return Unit.INSTANCE;
    }

    private static final Unit configureEngine(Scope scope, OkHttpConfig $this$engine) {
        Intrinsics.checkNotNullParameter($this$engine, "$this$engine");
        $this$engine.config(optionsConfig -> configureOkHttp(scope, (OkHttpClient.Builder) optionsConfig));
        return Unit.INSTANCE;
    }

    // Timeouts plus a TLS socket factory backed by the platform's default trust manager
    private static final Unit configureOkHttp(Scope scope, OkHttpClient.Builder $this$config) {
        try {
            Intrinsics.checkNotNullParameter($this$config, "$this$config");
            // Failed connections are retried, each of connect, read and write gets a 20-second
            // limit, and OkHttp sends a ping every 30 seconds on websocket and HTTP/2 connections.
            $this$config.retryOnConnectionFailure(true);
            $this$config.connectTimeout(Duration.ofSeconds(20L));
            $this$config.readTimeout(Duration.ofSeconds(20L));
            $this$config.writeTimeout(Duration.ofSeconds(20L));
            $this$config.pingInterval(Duration.ofSeconds(30L));
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager trustManager = defaultTrustManager();
            // Null key managers mean no client certificate is offered. The single trust manager
            // from the platform default store decides which server certificates are accepted.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            Intrinsics.checkNotNull(socketFactory);
            // OkHttp needs the trust manager alongside the factory to clean certificate chains, so
            // it must be the same instance the SSLContext was initialised with.
            $this$config.sslSocketFactory(socketFactory, trustManager);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Any failure, such as a missing TLS algorithm or the IllegalStateException from
            // defaultTrustManager, escapes unchanged. The engine callback can declare no checked
            // exceptions, so building the HttpClient fails at resolution time.
            throw sneakyThrow(thrown);
        }
    }

    private static final Unit configureLogging(Scope scope, Logging.Config $this$install) {
        Intrinsics.checkNotNullParameter($this$install, "$this$install");
        $this$install.setLogger(new NetworkLogger(scope));
        // ALL logs request and response lines, headers and bodies, and every line goes through
        // NetworkLogger's sanitizing before it is written.
        $this$install.setLevel(LogLevel.ALL);
        return Unit.INSTANCE;
    }

    private static final BybitStreamManager createRepository(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The "ByBit" qualifier must match the HttpClient registration; the logger and error
        // mapper are looked up by type only, so they must be registered unqualified elsewhere.
        HttpClient httpClient = (HttpClient) scope.get(Reflection.getOrCreateKotlinClass(HttpClient.class), QualifierKt.named("ByBit"), null);
        RollingClefLogger logger = (RollingClefLogger) scope.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        ExchangeErrorMapper errorMapper = (ExchangeErrorMapper) scope.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null);
        return new BybitStreamManager(httpClient, logger, errorMapper);
    }

    private static final PublicChannelManager createApiService(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Resolving the named singleton here, and again for PrivateStreamClient, means both share
        // one BybitStreamManager.
        return new PublicChannelManager((BybitStreamManager) scope.get(Reflection.getOrCreateKotlinClass(BybitStreamManager.class), QualifierKt.named("ByBit"), null));
    }

    private static final PrivateStreamClient createSocketSession(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // TimeClient is looked up with the Exchange.BYBIT qualifier instead of the "ByBit" string,
        // so it is keyed separately. The id supplier returns a new random UUID string on each
        // call.
        return new PrivateStreamClient(
            (BybitStreamManager) scope.get(Reflection.getOrCreateKotlinClass(BybitStreamManager.class), QualifierKt.named("ByBit"), null),
            (TimeClient) scope.get(Reflection.getOrCreateKotlinClass(TimeClient.class), QualifierKt.named(Exchange.BYBIT), null),
            (ExchangeErrorMapper) scope.get(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
            () -> UUID.randomUUID().toString(), 5_000L
        );
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        // Initialising with a null KeyStore makes the factory use the platform's default trust
        // store.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // The first X509TrustManager found is returned; if the factory yields none, an
        // IllegalStateException is thrown.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is. The method never
        // returns; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
