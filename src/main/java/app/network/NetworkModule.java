package app.network;

import app.host.HostSelector;
import unnamed.RollingClefLogger;
import notification.NotificationSocketClient;
import notification.SocketSubscriptions;

import E7.HttpClient;
import E7.HttpClientConfig;
import E7.HttpClientKt;

import Ea.OkHttpClient;

import I7.OkHttp;
import I7.OkHttpConfig;

import kotlin.jvm.functions.Function2;

import N7.LogLevel;
import N7.LoggingConfig;
import N7.LoggingKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import Q7.h_2;

import gb.BeanDefinition;
import gb.Kind;
import gb.KoinDefinition;

import ib.SingleInstanceFactory;

import kb.Module;

import mb.ParametersHolder;

import nb.QualifierKt;
import nb.c_2;

import ob.ScopeRegistry;

import pb.Scope;

import rb.ModuleDSLKt;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.time.Duration;
import java.util.List;

/**
 * Инкапсулирует настройку инфраструктурных слоёв, связанных с сетью.
 */
public abstract class NetworkModule {
    /**
     * Each call builds a new Module instance. Nothing is cached here, unlike ApiModule.
     */
    public static final Module createModule() {
        return ModuleDSLKt.module$default(false, $this$module -> defineServices($this$module), 1, null);
    }

    private static final Unit defineServices(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");

        // This name must match the one in createNotificationSocketClient exactly. With a different
        // string the socket client's lookup finds no HttpClient and resolution fails.
        final c_2 socketQualifier = QualifierKt.named("syvaria notification socket");

        Function2<Scope, ParametersHolder, HttpClient> httpClientDefinition =
                (scope, parameters) -> createSocketHttpClient(scope, parameters);
        ScopeRegistry.Companion registryCompanion = ScopeRegistry.Companion;
        c_2 httpClientScope = registryCompanion.getRootScopeQualifier();
        Kind singletonKind = Kind.Singleton;
        List httpClientSecondaryTypes = CollectionsKt.emptyList();
        // The client is bound only under the socket qualifier, so an unqualified HttpClient lookup
        // never returns this instance.
        BeanDefinition httpClientBean = new BeanDefinition(httpClientScope, Reflection.getOrCreateKotlinClass(HttpClient.class),
                socketQualifier, httpClientDefinition, singletonKind, httpClientSecondaryTypes);
        SingleInstanceFactory httpClientDef = new SingleInstanceFactory(httpClientBean);
        module.g(httpClientDef);
        if (module.e()) {
            module.j(httpClientDef);
        }
        new KoinDefinition(module, httpClientDef);

        Function2<Scope, ParametersHolder, NotificationSocketClient> socketClientDefinition =
                (scope, parameters) -> createNotificationSocketClient(scope, parameters);
        c_2 socketClientScope = registryCompanion.getRootScopeQualifier();
        List socketClientSecondaryTypes = CollectionsKt.emptyList();
        // Registered without a qualifier, and createSocketSubscriptions resolves it by type alone.
        // All three definitions are singletons, so subscriptions and every other consumer share
        // one socket client.
        BeanDefinition socketClientBean = new BeanDefinition(socketClientScope, Reflection.getOrCreateKotlinClass(NotificationSocketClient.class),
                null, socketClientDefinition, singletonKind, socketClientSecondaryTypes);
        SingleInstanceFactory socketClientDef = new SingleInstanceFactory(socketClientBean);
        module.g(socketClientDef);
        if (module.e()) {
            module.j(socketClientDef);
        }
        new KoinDefinition(module, socketClientDef);

        Function2<Scope, ParametersHolder, SocketSubscriptions> subscriptionsDefinition =
                (scope, parameters) -> createSocketSubscriptions(scope, parameters);
        c_2 subscriptionsScope = registryCompanion.getRootScopeQualifier();
        List subscriptionsSecondaryTypes = CollectionsKt.emptyList();
        BeanDefinition subscriptionsBean = new BeanDefinition(subscriptionsScope, Reflection.getOrCreateKotlinClass(SocketSubscriptions.class),
                null, subscriptionsDefinition, singletonKind, subscriptionsSecondaryTypes);
        SingleInstanceFactory subscriptionsDef = new SingleInstanceFactory(subscriptionsBean);
        module.g(subscriptionsDef);
        if (module.e()) {
            module.j(subscriptionsDef);
        }
        new KoinDefinition(module, subscriptionsDef);

        return Unit.INSTANCE;
    }

    private static final HttpClient createSocketHttpClient(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        // The scope is captured so the logging plugin can resolve RollingClefLogger while the
        // client is being built.
        return HttpClientKt.HttpClient(OkHttp.INSTANCE, $this$HttpClient -> configureHttpClient($this$single, $this$HttpClient));
    }

    private static final Unit configureHttpClient(Scope $this_single, HttpClientConfig $this$createClient) {
        Intrinsics.checkNotNullParameter($this$createClient, "$this$HttpClient");

        $this$createClient.engine($this$engine -> configureEngine((OkHttpConfig) $this$engine));

        HttpClientConfig.install$default($this$createClient, h_2.d, null, 2, null);

        $this$createClient.install(LoggingKt.getLogging(),
                $this$install -> location_info($this_single, (LoggingConfig) $this$install));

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

        $this$config.V(true);

        // The three builder calls receive 20 s, 60 s and 20 s. Duration.ofSeconds never returns
        // null, so these null checks cannot fire.
        Duration duration = Duration.ofSeconds(20L);
        Intrinsics.checkNotNullExpressionValue(duration, "ofSeconds(...)");
        $this$config.e(duration);

        Duration duration2 = Duration.ofSeconds(60L);
        Intrinsics.checkNotNullExpressionValue(duration2, "ofSeconds(...)");
        $this$config.U(duration2);

        Duration duration3 = Duration.ofSeconds(20L);
        Intrinsics.checkNotNullExpressionValue(duration3, "ofSeconds(...)");
        $this$config.Y(duration3);

        return Unit.INSTANCE;
    }

    /** Подключение логгера приложения к Ktor HTTP-логированию. */
    private static final Unit location_info(Scope $this_single, LoggingConfig $this$install) {
        Intrinsics.checkNotNullParameter($this$install, "$this$install");

        // Resolved once per client build. RollingClefLogger must be defined without a qualifier in
        // the same Koin context, or creating the HttpClient fails.
        RollingClefLogger logger = (RollingClefLogger) $this_single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        NetworkLogAdapter adapter = new NetworkLogAdapter(logger);
        $this$install.setLogger(adapter);
        // ALL logs request and response lines, headers and bodies. Only header values accepted by
        // isCredentialHeader are replaced with "***" in the output.
        $this$install.setLevel(LogLevel.ALL);
        $this$install.sanitizeHeader("***", header -> isCredentialHeader(header));

        return Unit.INSTANCE;
    }

    /**
     * Header names compare case-insensitively, as HTTP requires: "cookie" and "AUTHORIZATION"
     * match, "X-Cookie" does not. A null name yields false.
     */
    private static boolean isCredentialHeader(String header) {
        return "Authorization".equalsIgnoreCase(header)
                || "Proxy-Authorization".equalsIgnoreCase(header)
                || "Cookie".equalsIgnoreCase(header)
                || "Set-Cookie".equalsIgnoreCase(header);
    }

    private static final NotificationSocketClient createNotificationSocketClient(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        c_2 client = QualifierKt.named("syvaria notification socket");
        HttpClient httpClient = (HttpClient) $this$single.get(Reflection.getOrCreateKotlinClass(HttpClient.class), client, null);
        RollingClefLogger rollingClefLogger = (RollingClefLogger) $this$single.get(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        HostSelector hostSelector = (HostSelector) $this$single.get(Reflection.getOrCreateKotlinClass(HostSelector.class), null, null);
        return new NotificationSocketClient(httpClient, rollingClefLogger, hostSelector);
    }

    private static final SocketSubscriptions createSocketSubscriptions(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        NotificationSocketClient notificationSocketClient = (NotificationSocketClient) $this$single.get(Reflection.getOrCreateKotlinClass(NotificationSocketClient.class), null, null);
        return new SocketSubscriptions(notificationSocketClient);
    }
}
