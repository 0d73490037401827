/*
 * Declares the networking pieces for the notification socket as Koin singletons: a Ktor HttpClient
 * on the OkHttp engine, a NotificationSocketClient that uses it, and SocketSubscriptions built on
 * that client. The HttpClient is registered under the qualifier "syvaria notification socket" and
 * found again by the same string, while the other two are keyed by type. Resolving
 * SocketSubscriptions pulls in the socket client, which in turn pulls in the qualified HttpClient
 * together with a RollingClefLogger and a HostSelector from the same context. The HttpClient gets
 * WebSocket support, fixed OkHttp timeouts and full HTTP logging routed through NetworkLogAdapter,
 * with credential headers masked.
 */
package app.network;

import app.host.HostSelector;
import unnamed.RollingClefLogger;
import notification.NotificationSocketClient;
import notification.SocketSubscriptions;

import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientConfig;
import io.ktor.client.HttpClientKt;

import okhttp3.OkHttpClient;

import io.ktor.client.engine.okhttp.OkHttp;
import io.ktor.client.engine.okhttp.OkHttpConfig;

import kotlin.jvm.functions.Function2;

import io.ktor.client.plugins.logging.LogLevel;
import io.ktor.client.plugins.logging.Logging;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import io.ktor.client.plugins.websocket.WebSockets;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;

import org.koin.core.instance.SingleInstanceFactory;

import org.koin.core.module.Module;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;

import org.koin.core.registry.ScopeRegistry;

import org.koin.core.scope.Scope;

import org.koin.dsl.ModuleDSLKt;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.time.Duration;
import java.util.List;

/**
 * Инкапсулирует настройку инфраструктурных слоёв, связанных с сетью.
 */
public abstract class NetworkModule {
    /**
     * Builds a fresh Module on each call rather than reusing a stored one; with createdAtStart
     * false, nothing in it is created until requested.
     */
    public static final Module createModule() {
        return ModuleDSLKt.module(false, $this$module -> defineServices($this$module));
    }

    private static final Unit defineServices(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");

        // This name keys the HttpClient definition and must match the string used in
        // createNotificationSocketClient, or that lookup finds no client.
        final Qualifier socketQualifier = QualifierKt.named("syvaria notification socket");

        Function2<Scope, ParametersHolder, HttpClient> httpClientDefinition =
                (scope, parameters) -> createSocketHttpClient(scope, parameters);
        ScopeRegistry.Companion registryCompanion = ScopeRegistry.Companion;
        Qualifier httpClientScope = registryCompanion.getRootScopeQualifier();
        Kind singletonKind = Kind.Singleton;
        List httpClientSecondaryTypes = CollectionsKt.emptyList();
        // Unlike the other two beans, this one carries socketQualifier, so a request for
        // HttpClient without that name does not match it.
        BeanDefinition httpClientBean = new BeanDefinition(httpClientScope, Reflection.getOrCreateKotlinClass(HttpClient.class),
                socketQualifier, httpClientDefinition, singletonKind, httpClientSecondaryTypes);
        SingleInstanceFactory httpClientDef = new SingleInstanceFactory(httpClientBean);
        module.indexPrimaryType(httpClientDef);
        // Skipped, since the module is created with createdAtStart off; each singleton is made on
        // its first resolution.
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(httpClientDef);
        }
        new KoinDefinition(module, httpClientDef);

        Function2<Scope, ParametersHolder, NotificationSocketClient> socketClientDefinition =
                (scope, parameters) -> createNotificationSocketClient(scope, parameters);
        Qualifier socketClientScope = registryCompanion.getRootScopeQualifier();
        List socketClientSecondaryTypes = CollectionsKt.emptyList();
        // No qualifier, so the socket client is found by type alone.
        BeanDefinition socketClientBean = new BeanDefinition(socketClientScope, Reflection.getOrCreateKotlinClass(NotificationSocketClient.class),
                null, socketClientDefinition, singletonKind, socketClientSecondaryTypes);
        SingleInstanceFactory socketClientDef = new SingleInstanceFactory(socketClientBean);
        module.indexPrimaryType(socketClientDef);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(socketClientDef);
        }
        new KoinDefinition(module, socketClientDef);

        Function2<Scope, ParametersHolder, SocketSubscriptions> subscriptionsDefinition =
                (scope, parameters) -> createSocketSubscriptions(scope, parameters);
        Qualifier subscriptionsScope = registryCompanion.getRootScopeQualifier();
        List subscriptionsSecondaryTypes = CollectionsKt.emptyList();
        // Also unqualified; one SocketSubscriptions instance is shared by everything that resolves
        // it.
        BeanDefinition subscriptionsBean = new BeanDefinition(subscriptionsScope, Reflection.getOrCreateKotlinClass(SocketSubscriptions.class),
                null, subscriptionsDefinition, singletonKind, subscriptionsSecondaryTypes);
        SingleInstanceFactory subscriptionsDef = new SingleInstanceFactory(subscriptionsBean);
        module.indexPrimaryType(subscriptionsDef);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(subscriptionsDef);
        }
        new KoinDefinition(module, subscriptionsDef);

        return Unit.INSTANCE;
    }

    /**
     * Called once by the singleton factory; the scope is passed into the configuration lambda so
     * the Logging setup can resolve the app logger while the client is being built.
     */
    private static final HttpClient createSocketHttpClient(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        return HttpClientKt.HttpClient(OkHttp.INSTANCE, $this$HttpClient -> configureHttpClient($this$single, $this$HttpClient));
    }

    private static final Unit configureHttpClient(Scope $this_single, HttpClientConfig $this$createClient) {
        Intrinsics.checkNotNullParameter($this$createClient, "$this$HttpClient");

        // The engine block reaches the underlying OkHttpClient.Builder only through
        // configureEngine and then configureOkHttp.
        $this$createClient.engine($this$engine -> configureEngine((OkHttpConfig) $this$engine));

        // WebSockets is installed with its default settings; the lambda changes nothing.
        $this$createClient.install(WebSockets.Plugin, $this$install -> Unit.INSTANCE);

        $this$createClient.install(Logging.Companion,
                $this$install -> location_info($this_single, (Logging.Config) $this$install));

        return Unit.INSTANCE;
    }

    private static final Unit configureEngine(OkHttpConfig $this$engine) {
        Intrinsics.checkNotNullParameter($this$engine, "$this$engine");

        $this$engine.config($this$config -> configureOkHttp($this$config));

        return Unit.INSTANCE;
    }

    /** Отдельная конфигурация OkHttp-клиента движка. */
    private static final Unit configureOkHttp(OkHttpClient.Builder $this$config) {
        Intrinsics.checkNotNullParameter($this$config, "$this$config");

        // Lets OkHttp retry a request on certain connection problems, such as an unreachable route
        // or a stale pooled connection, before reporting failure.
        $this$config.retryOnConnectionFailure(true);

        // Connect and write give up after 20 seconds, while reads wait up to 60 seconds, so a
        // silent response may take a full minute to time out.
        Duration duration = Duration.ofSeconds(20L);
        Intrinsics.checkNotNullExpressionValue(duration, "ofSeconds(...)");
        $this$config.connectTimeout(duration);

        Duration duration2 = Duration.ofSeconds(60L);
        Intrinsics.checkNotNullExpressionValue(duration2, "ofSeconds(...)");
        $this$config.readTimeout(duration2);

        Duration duration3 = Duration.ofSeconds(20L);
        Intrinsics.checkNotNullExpressionValue(duration3, "ofSeconds(...)");
        $this$config.writeTimeout(duration3);

        return Unit.INSTANCE;
    }

    /** Подключение логгера приложения к Ktor HTTP-логированию. */
    private static final Unit location_info(Scope $this_single, Logging.Config $this$install) {
        Intrinsics.checkNotNullParameter($this$install, "$this$install");

        // Resolved without a qualifier from the scope that built the HttpClient, so a
        // RollingClefLogger must be defined in that context when the client is first created.
        RollingClefLogger logger = (RollingClefLogger) $this_single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        // The adapter sends each Ktor log line both to AppLog and to this logger under the network
        // category.
        NetworkLogAdapter adapter = new NetworkLogAdapter(logger);
        $this$install.setLogger(adapter);
        // ALL logs headers and bodies of requests and responses, which is why credential headers
        // are masked on the next line.
        $this$install.setLevel(LogLevel.ALL);
        // Headers for which the predicate returns true are logged with the value "***" instead of
        // their real value.
        $this$install.sanitizeHeader("***", header -> isCredentialHeader(header));

        return Unit.INSTANCE;
    }

    /**
     * Compares names without regard to case, so "authorization" or "SET-COOKIE" are masked too,
     * and a null name returns false. Any other name, such as Content-Type, is logged as is.
     */
    private static boolean isCredentialHeader(String header) {
        return "Authorization".equalsIgnoreCase(header)
                || "Proxy-Authorization".equalsIgnoreCase(header)
                || "Cookie".equalsIgnoreCase(header)
                || "Set-Cookie".equalsIgnoreCase(header);
    }

    /**
     * Builds the socket client from the qualified HttpClient, the app logger and a HostSelector,
     * all resolved from the same scope; if any one is missing, this resolution fails.
     */
    private static final NotificationSocketClient createNotificationSocketClient(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        // A new qualifier built from the same string as socketQualifier; named qualifiers compare
        // by their value, so this finds the HttpClient registered above.
        Qualifier client = QualifierKt.named("syvaria notification socket");
        HttpClient httpClient = (HttpClient) $this$single.get(Reflection.getOrCreateKotlinClass(HttpClient.class), client, null);
        RollingClefLogger rollingClefLogger = (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        HostSelector hostSelector = (HostSelector) $this$single.get(Reflection.getOrCreateKotlinClass(HostSelector.class), null, null);
        return new NotificationSocketClient(httpClient, rollingClefLogger, hostSelector);
    }

    /**
     * Depends on the singleton NotificationSocketClient, so the subscriptions share one socket
     * client and one HttpClient with every other user of that type.
     */
    private static final SocketSubscriptions createSocketSubscriptions(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        NotificationSocketClient notificationSocketClient = (NotificationSocketClient) $this$single.get(Reflection.getOrCreateKotlinClass(NotificationSocketClient.class), null, null);
        return new SocketSubscriptions(notificationSocketClient);
    }
}
