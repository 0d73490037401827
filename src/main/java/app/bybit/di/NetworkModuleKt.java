package app.bybit.di;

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

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.collections.CollectionsKt;

/**
 * DI module with four singletons: the HTTP client, BybitStreamManager, PublicChannelManager and
 * PrivateStreamClient.
 */
public abstract class NetworkModuleKt {
    public static final kb.a_2 createModule() {
        // Mask 1 marks the first argument as defaulted, so the false passed here is ignored.
        return rb.b_2.b(false, module -> registerDefinitions((kb.a_2) module), 1, null);
    }

    private static final Unit registerDefinitions(kb.a_2 module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        // The client and BybitStreamManager are bound under the "ByBit" qualifier, and every
        // lookup must pass the same string to find them.
        nb.c_2 typeQualifier = nb.b_2.d("ByBit");
        Function2 definition = (scope, parametersHolder) -> createHttpClient((pb.a_2) scope, (mb.a_2) parametersHolder);
        ob.c_2.a_2 scopeRegistry = ob.c_2.e;
        gb.d_2 kind = gb.d_2.Singleton;
        gb.b_2 beanDefinition = new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(E7.c_2.class), typeQualifier, definition, kind, CollectionsKt.emptyList());
        ib.f_2 instanceFactory = new ib.f_2(beanDefinition);
        module.g(instanceFactory);
        if (module.e()) {
            module.j(instanceFactory);
        }
        new gb.e_2(module, instanceFactory);
        nb.c_2 typeQualifier2 = nb.b_2.d("ByBit");
        Function2 definition2 = (scope, parametersHolder) -> createRepository((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition2 = new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(BybitStreamManager.class), typeQualifier2, definition2, kind, CollectionsKt.emptyList());
        ib.f_2 instanceFactory2 = new ib.f_2(beanDefinition2);
        module.g(instanceFactory2);
        if (module.e()) {
            module.j(instanceFactory2);
        }
        new gb.e_2(module, instanceFactory2);
        Function2 definition3 = (scope, parametersHolder) -> createApiService((pb.a_2) scope, (mb.a_2) parametersHolder);
        // This is registered without a qualifier, so it is resolved by type alone.
        gb.b_2 beanDefinition3 = new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(PublicChannelManager.class), null, definition3, kind, CollectionsKt.emptyList());
        ib.f_2 instanceFactory3 = new ib.f_2(beanDefinition3);
        module.g(instanceFactory3);
        if (module.e()) {
            module.j(instanceFactory3);
        }
        new gb.e_2(module, instanceFactory3);
        Function2 definition4 = (scope, parametersHolder) -> createSocketSession((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition4 = new gb.b_2(scopeRegistry.a(), Reflection.getOrCreateKotlinClass(PrivateStreamClient.class), null, definition4, kind, CollectionsKt.emptyList());
        ib.f_2 instanceFactory4 = new ib.f_2(beanDefinition4);
        module.g(instanceFactory4);
        if (module.e()) {
            module.j(instanceFactory4);
        }
        new gb.e_2(module, instanceFactory4);
        return Unit.INSTANCE;
    }

    private static final E7.c_2 createHttpClient(pb.a_2 scope, mb.a_2 it) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return E7.l_2.b(I7.a_2.a, httpClientConfig -> configureHttpClient(scope, (E7.j_2) httpClientConfig));
    }

    private static final Unit configureHttpClient(pb.a_2 scope, E7.j_2 $this$HttpClient) {
        Intrinsics.checkNotNullParameter($this$HttpClient, "$this$HttpClient");
        $this$HttpClient.g(engineConfig -> configureEngine(scope, (I7.e_2) engineConfig));
        // Mask 2 leaves the second argument at its default, so the null passed here is ignored.
        E7.j_2.q($this$HttpClient, Q7.h_2.d, null, 2, null);
        $this$HttpClient.o(N7.l_2.p(), loggingConfig -> configureLogging(scope, (N7.i_2) loggingConfig));
        return Unit.INSTANCE;
    }

    private static final Unit configureEngine(pb.a_2 scope, I7.e_2 $this$engine) {
        Intrinsics.checkNotNullParameter($this$engine, "$this$engine");
        $this$engine.f(optionsConfig -> configureOkHttp(scope, (Ea.z_2.a_2) optionsConfig));
        return Unit.INSTANCE;
    }

    // Timeouts plus a TLS socket factory backed by the platform's default trust manager
    private static final Unit configureOkHttp(pb.a_2 scope, Ea.z_2.a_2 $this$config) {
        try {
            Intrinsics.checkNotNullParameter($this$config, "$this$config");
            $this$config.V(true);
            $this$config.e(Duration.ofSeconds(20L));
            $this$config.U(Duration.ofSeconds(20L));
            $this$config.Y(Duration.ofSeconds(20L));
            $this$config.Q(Duration.ofSeconds(30L));
            // The context gets a fresh SecureRandom and trusts only what the platform's default
            // trust manager accepts.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager trustManager = defaultTrustManager();
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            Intrinsics.checkNotNull(socketFactory);
            // The trust manager given here is the same instance the context was initialized with,
            // so the factory and manager stay a matching pair.
            $this$config.W(socketFactory, trustManager);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final Unit configureLogging(pb.a_2 scope, N7.i_2 $this$install) {
        Intrinsics.checkNotNullParameter($this$install, "$this$install");
        $this$install.f(new NetworkLogger(scope));
        // ALL is the widest level, but every message still goes through NetworkLogger's sanitizer
        // before it is written.
        $this$install.e(N7.c_2.ALL);
        return Unit.INSTANCE;
    }

    private static final BybitStreamManager createRepository(pb.a_2 scope, mb.a_2 it) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // This must use the same "ByBit" qualifier the client was registered under.
        E7.c_2 httpClient = (E7.c_2) scope.c(Reflection.getOrCreateKotlinClass(E7.c_2.class), nb.b_2.d("ByBit"), null);
        RollingClefLogger logger = (RollingClefLogger) scope.c(Reflection.getOrCreateKotlinClass(RollingClefLogger.class), null, null);
        ExchangeErrorMapper errorMapper = (ExchangeErrorMapper) scope.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null);
        return new BybitStreamManager(httpClient, logger, errorMapper);
    }

    private static final PublicChannelManager createApiService(pb.a_2 scope, mb.a_2 it) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new PublicChannelManager((BybitStreamManager) scope.c(Reflection.getOrCreateKotlinClass(BybitStreamManager.class), nb.b_2.d("ByBit"), null));
    }

    private static final PrivateStreamClient createSocketSession(pb.a_2 scope, mb.a_2 it) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new PrivateStreamClient(
            (BybitStreamManager) scope.c(Reflection.getOrCreateKotlinClass(BybitStreamManager.class), nb.b_2.d("ByBit"), null),
            (TimeClient) scope.c(Reflection.getOrCreateKotlinClass(TimeClient.class), nb.b_2.c(Exchange.BYBIT), null),
            (ExchangeErrorMapper) scope.c(Reflection.getOrCreateKotlinClass(ExchangeErrorMapper.class), null, null),
            null, 0L, 24, null
        );
    }

    /**
     * A null KeyStore loads the platform's default trust store. The first X509 manager is
     * returned, and having none is an error.
     */
    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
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
        // T is erased, so the cast never fails and the throwable is rethrown unchanged. The return
        // type exists only so callers can write throw.
        throw (T) thrown;
    }
}
