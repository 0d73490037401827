package app.network.di;

import Ea.k_2;
import Ea.w_2;
import Ea.z_2;

import app.client.ApiHostSelector;
import syvaria.client.LenientTrustManager;
import app.core.NetworkMonitor;
import app.network.interceptors.AuthorizationHeaderInterceptor;
import app.network.interceptors.HostRotationInterceptor;
import app.network.interceptors.LanguageHeaderInterceptor;
import app.network.interceptors.NetworkCheckInterceptor;
import app.network.interceptors.SignatureInterceptor;
import app.storage.HawkPreferences;

import kotlin.jvm.internal.Reflection;

import ib.f_2;

import kb.a_2;

import nb.c_2;

import rb.b_2;

import kotlin.collections.CollectionsKt;

import com.google.gson.GsonBuilder;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import zb.t_2;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public abstract class NetworkModuleKt {
    /**
     * Built once, during class initialisation, and then reused by every call to getAppModules.
     */
    private static final a_2 coreModule = b_2.b(false, module -> defineCoreModule((a_2) module), 1, null);
    private static final a_2 apiModule = b_2.b(false, module -> defineApiModule((a_2) module), 1, null);

    private static final z_2.a_2 createTlsHttpClient(pb.a_2 scope, mb.a_2 parametersHolder) {
        try {
            z_2.a_2 builder = new z_2.a_2();
            // Trust comes from the platform store here, not from the LenientTrustManager binding
            // in this module.
            X509TrustManager trustManager = platformTrustManager();
            SSLContext sSLContext = SSLContext.getInstance("TLS");
            // A null first argument means no client key managers, so this context presents no
            // client certificate.
            sSLContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            SSLSocketFactory socketFactory = sSLContext.getSocketFactory();
            builder.P(1L, TimeUnit.SECONDS);
            List<Ea.A_2> singletonList = Collections.singletonList(Ea.A_2.HTTP_1_1);
            builder.R(singletonList);
            builder.g(new k_2(0, 1L, TimeUnit.NANOSECONDS));
            builder.T(10L, TimeUnit.SECONDS);
            builder.f(10L, TimeUnit.SECONDS);
            builder.d(10L, TimeUnit.SECONDS);
            builder.W(socketFactory, trustManager);
            return builder;
        } catch (Throwable throwable) {
            // Written as a throw so the compiler accepts that the method ends here;
            // rethrowUnchecked never returns normally.
            throw rethrowUnchecked(throwable);
        }
    }

    private static X509TrustManager platformTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Reaches createTlsHttpClient's catch and is rethrown unchanged, so resolving the
        // unqualified builder fails with this exception.
        throw new IllegalStateException("No X509TrustManager available");
    }

    private static final z_2.a_2 createHttpClient(pb.a_2 scope, mb.a_2 parametersHolder) {
        z_2.a_2 builder = new z_2.a_2();
        // The interceptors are added in this order: host rotation, then language, then signature.
        // AuthorizationHeaderInterceptor and NetworkCheckInterceptor are bound in the core module
        // but are not added here.
        builder.a((w_2) scope.c(Reflection.getOrCreateKotlinClass(HostRotationInterceptor.class), null, null));
        builder.a((w_2) scope.c(Reflection.getOrCreateKotlinClass(LanguageHeaderInterceptor.class), null, null));
        builder.a((w_2) scope.c(Reflection.getOrCreateKotlinClass(SignatureInterceptor.class), null, null));
        // Both clients are limited to HTTP/1.1 only.
        List<Ea.A_2> singletonList = Collections.singletonList(Ea.A_2.HTTP_1_1);
        builder.R(singletonList);
        // The 1-second value, the k_2 arguments and the three 10-second values match
        // createTlsHttpClient; change both clients together to keep them in step.
        builder.P(1L, TimeUnit.SECONDS);
        builder.g(new k_2(0, 1L, TimeUnit.NANOSECONDS));
        builder.T(10L, TimeUnit.SECONDS);
        builder.f(10L, TimeUnit.SECONDS);
        builder.d(10L, TimeUnit.SECONDS);
        return builder;
    }

    /**
     * Registered as a singleton, so every unqualified Retrofit binding shares this one builder
     * object; each caller passes its own base string just before calling d().
     */
    private static final t_2.b_2 createRetrofitBuilder(pb.a_2 scope, mb.a_2 parametersHolder) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Unqualified lookup: the exchange builders get the TLS client builder from
        // createTlsHttpClient, so none of the header, signature or host rotation interceptors run
        // for them.
        z_2 okHttpClient = ((z_2.a_2) scope.c(Reflection.getOrCreateKotlinClass(z_2.a_2.class), null, null)).b();
        // serializeNulls writes null fields explicitly instead of omitting them; setLenient lets
        // Gson accept JSON that strict parsing would reject.
        return new t_2.b_2().a(Ab.a_2.g(gsonBuilder.serializeNulls().setLenient().create())).f(okHttpClient);
    }

    private static final t_2.b_2 createBackendRetrofitBuilder(pb.a_2 scope, mb.a_2 parametersHolder) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only the "syvaria" qualifier selects the interceptor-equipped builder from
        // createHttpClient; dropping it silently switches the backend to the bare TLS client.
        z_2 okHttpClient = ((z_2.a_2) scope.c(Reflection.getOrCreateKotlinClass(z_2.a_2.class), nb.b_2.d("syvaria"), null)).b();
        return new t_2.b_2().a(Ab.a_2.g(gsonBuilder.serializeNulls().setLenient().create())).f(okHttpClient);
    }

    private static final t_2 createBackendRetrofit(pb.a_2 scope, mb.a_2 parametersHolder) {
        // Every base address in this file ends with '/'; keep that trailing slash on any new one.
        return ((t_2.b_2) scope.c(Reflection.getOrCreateKotlinClass(t_2.b_2.class), nb.b_2.d("syvaria"), null)).c("https://api.service.example/").d();
    }

    private static final t_2 createBinanceRetrofit(pb.a_2 scope, mb.a_2 parametersHolder) {
        return ((t_2.b_2) scope.c(Reflection.getOrCreateKotlinClass(t_2.b_2.class), null, null)).c("https://api.binance.com/api/v3/").d();
    }

    private static final t_2 createBinanceFuturesRetrofit(pb.a_2 scope, mb.a_2 parametersHolder) {
        return ((t_2.b_2) scope.c(Reflection.getOrCreateKotlinClass(t_2.b_2.class), null, null)).c("https://fapi.binance.com/fapi/").d();
    }

    private static final t_2 createBybitRetrofit(pb.a_2 scope, mb.a_2 parametersHolder) {
        return ((t_2.b_2) scope.c(Reflection.getOrCreateKotlinClass(t_2.b_2.class), null, null)).c("https://api.selrolin.com/v5/").d();
    }

    private static final LenientTrustManager createTrustManager(pb.a_2 scope, mb.a_2 parametersHolder) {
        return new LenientTrustManager();
    }

    /**
     * Both modules must be loaded together, because createHttpClient resolves interceptors that
     * only the core module binds.
     */
    public static final List<a_2> getAppModules() {
        return CollectionsKt.listOf(new a_2[]{coreModule, apiModule});
    }

    /**
     * Every binding here is a Singleton with no qualifier; the pattern is repeated once per type.
     */
    private static final Unit defineCoreModule(a_2 moduleDefinition) {
        Function2 definition = (scope, parametersHolder) -> createHostSelector((pb.a_2) scope, (mb.a_2) parametersHolder);
        ob.c_2.a_2 companion = ob.c_2.e;
        gb.b_2 beanDefinition = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(ApiHostSelector.class), null, definition, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory = new f_2(beanDefinition);
        moduleDefinition.g(factory);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory);
        }
        new gb.e_2(moduleDefinition, factory);
        Function2 definition2 = (scope, parametersHolder) -> createHostRotationInterceptor((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition2 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(HostRotationInterceptor.class), null, definition2, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory2 = new f_2(beanDefinition2);
        moduleDefinition.g(factory2);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory2);
        }
        new gb.e_2(moduleDefinition, factory2);
        Function2 definition3 = (scope, parametersHolder) -> createAuthorizationHeaderInterceptor((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition3 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(AuthorizationHeaderInterceptor.class), null, definition3, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory3 = new f_2(beanDefinition3);
        moduleDefinition.g(factory3);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory3);
        }
        new gb.e_2(moduleDefinition, factory3);
        Function2 definition4 = (scope, parametersHolder) -> createNetworkCheckInterceptor((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition4 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(NetworkCheckInterceptor.class), null, definition4, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory4 = new f_2(beanDefinition4);
        moduleDefinition.g(factory4);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory4);
        }
        new gb.e_2(moduleDefinition, factory4);
        Function2 definition5 = (scope, parametersHolder) -> createSignatureInterceptor((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition5 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(SignatureInterceptor.class), null, definition5, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory5 = new f_2(beanDefinition5);
        moduleDefinition.g(factory5);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory5);
        }
        new gb.e_2(moduleDefinition, factory5);
        Function2 definition6 = (scope, parametersHolder) -> createLanguageHeaderInterceptor((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition6 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(LanguageHeaderInterceptor.class), null, definition6, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory6 = new f_2(beanDefinition6);
        moduleDefinition.g(factory6);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory6);
        }
        new gb.e_2(moduleDefinition, factory6);
        return Unit.INSTANCE;
    }

    /**
     * Singleton, so HostRotationInterceptor and any other consumer of ApiHostSelector share one
     * instance and one selection state.
     */
    private static final ApiHostSelector createHostSelector(pb.a_2 scope, mb.a_2 parametersHolder) {
        return new ApiHostSelector();
    }

    /**
     * Resolved lazily on first use of this interceptor, not when the module loads.
     */
    private static final HostRotationInterceptor createHostRotationInterceptor(pb.a_2 scope, mb.a_2 parametersHolder) {
        return new HostRotationInterceptor((ApiHostSelector) scope.c(Reflection.getOrCreateKotlinClass(ApiHostSelector.class), null, null));
    }

    private static final AuthorizationHeaderInterceptor createAuthorizationHeaderInterceptor(pb.a_2 scope, mb.a_2 parametersHolder) {
        // HawkPreferences must be bound in the same container, or resolving this interceptor
        // fails.
        return new AuthorizationHeaderInterceptor((HawkPreferences) scope.c(Reflection.getOrCreateKotlinClass(HawkPreferences.class), null, null));
    }

    private static final NetworkCheckInterceptor createNetworkCheckInterceptor(pb.a_2 scope, mb.a_2 parametersHolder) {
        // NetworkMonitor must likewise be bound in the container.
        return new NetworkCheckInterceptor((NetworkMonitor) scope.c(Reflection.getOrCreateKotlinClass(NetworkMonitor.class), null, null));
    }

    private static final SignatureInterceptor createSignatureInterceptor(pb.a_2 scope, mb.a_2 parametersHolder) {
        return new SignatureInterceptor();
    }

    private static final LanguageHeaderInterceptor createLanguageHeaderInterceptor(pb.a_2 scope, mb.a_2 parametersHolder) {
        return new LanguageHeaderInterceptor();
    }

    /**
     * The three exchange Retrofits are told apart only by their qualifier strings, so lookups must
     * use the exact spelling, including the space in "binance future".
     */
    private static final Unit defineApiModule(a_2 moduleDefinition) {
        Function2 definition = (scope, parametersHolder) -> createTlsHttpClient((pb.a_2) scope, (mb.a_2) parametersHolder);
        ob.c_2.a_2 companion = ob.c_2.e;
        gb.b_2 beanDefinition = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(z_2.a_2.class), null, definition, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory = new f_2(beanDefinition);
        moduleDefinition.g(factory);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory);
        }
        new gb.e_2(moduleDefinition, factory);
        c_2 named = nb.b_2.d("syvaria");
        Function2 definition2 = (scope, parametersHolder) -> createHttpClient((pb.a_2) scope, (mb.a_2) parametersHolder);
        // Same type as the unqualified binding above; the two differ only by the "syvaria"
        // qualifier, so lookups must name it to get this one.
        gb.b_2 beanDefinition2 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(z_2.a_2.class), named, definition2, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory2 = new f_2(beanDefinition2);
        moduleDefinition.g(factory2);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory2);
        }
        new gb.e_2(moduleDefinition, factory2);
        Function2 definition3 = (scope, parametersHolder) -> createRetrofitBuilder((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition3 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(t_2.b_2.class), null, definition3, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory3 = new f_2(beanDefinition3);
        moduleDefinition.g(factory3);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory3);
        }
        new gb.e_2(moduleDefinition, factory3);
        c_2 named2 = nb.b_2.d("syvaria");
        Function2 definition4 = (scope, parametersHolder) -> createBackendRetrofitBuilder((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition4 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(t_2.b_2.class), named2, definition4, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory4 = new f_2(beanDefinition4);
        moduleDefinition.g(factory4);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory4);
        }
        new gb.e_2(moduleDefinition, factory4);
        c_2 named3 = nb.b_2.d("syvaria");
        Function2 definition5 = (scope, parametersHolder) -> createBackendRetrofit((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition5 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(t_2.class), named3, definition5, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory5 = new f_2(beanDefinition5);
        moduleDefinition.g(factory5);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory5);
        }
        new gb.e_2(moduleDefinition, factory5);
        c_2 named5 = nb.b_2.d("binance");
        Function2 definition7 = (scope, parametersHolder) -> createBinanceRetrofit((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition7 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(t_2.class), named5, definition7, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory7 = new f_2(beanDefinition7);
        moduleDefinition.g(factory7);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory7);
        }
        new gb.e_2(moduleDefinition, factory7);
        c_2 named6 = nb.b_2.d("binance future");
        Function2 definition8 = (scope, parametersHolder) -> createBinanceFuturesRetrofit((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition8 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(t_2.class), named6, definition8, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory8 = new f_2(beanDefinition8);
        moduleDefinition.g(factory8);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory8);
        }
        new gb.e_2(moduleDefinition, factory8);
        c_2 named7 = nb.b_2.d("bybit");
        Function2 definition9 = (scope, parametersHolder) -> createBybitRetrofit((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition9 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(t_2.class), named7, definition9, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory9 = new f_2(beanDefinition9);
        moduleDefinition.g(factory9);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory9);
        }
        new gb.e_2(moduleDefinition, factory9);
        Function2 definition10 = (scope, parametersHolder) -> createTrustManager((pb.a_2) scope, (mb.a_2) parametersHolder);
        gb.b_2 beanDefinition10 = new gb.b_2(companion.a(), Reflection.getOrCreateKotlinClass(LenientTrustManager.class), null, definition10, gb.d_2.Singleton, CollectionsKt.emptyList());
        f_2 factory10 = new f_2(beanDefinition10);
        moduleDefinition.g(factory10);
        if (moduleDefinition.e()) {
            moduleDefinition.j(factory10);
        }
        new gb.e_2(moduleDefinition, factory10);
        return Unit.INSTANCE;
    }

    // Rethrows checked exceptions (such as those of SSLContext) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
