/*
 * Wires HTTP access for dependency injection as two Koin modules: one registers a host selector
 * and request interceptors, the other registers OkHttp client builders, Retrofit builders and
 * Retrofit instances keyed by string qualifiers. Lookups run from a Retrofit binding to a
 * Retrofit.Builder and then to an OkHttpClient.Builder. The "syvaria" chain carries three
 * interceptors from the first module, while the unqualified chain uses a client with an explicit
 * platform-trust TLS context and no interceptors. Every binding is a singleton, and since both
 * modules are built with createdAtStart false, each factory runs once, on its first lookup, and
 * later consumers share the object it returned.
 */
package app.network.di;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import app.host.HostSelector;
import syvaria.client.LenientTrustManager;
import app.core.NetworkMonitor;
import app.network.interceptors.AuthorizationHeaderInterceptor;
import app.network.interceptors.HostRotationInterceptor;
import app.network.interceptors.LanguageHeaderInterceptor;
import app.network.interceptors.NetworkCheckInterceptor;
import app.network.interceptors.SignatureInterceptor;
import app.storage.HawkPreferences;

import kotlin.jvm.internal.Reflection;

import org.koin.core.instance.SingleInstanceFactory;

import org.koin.core.module.Module;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;

import org.koin.dsl.ModuleDSLKt;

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

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Holds only static factories and the two module constants, so loading the class is what runs both
 * module definitions.
 */
public abstract class NetworkModuleKt {
    /**
     * Passing false as createdAtStart keeps get_createdAtStart() false inside defineCoreModule and
     * defineApiModule, so every prepareForCreationAtStart branch is skipped. Both lambdas run
     * during static initialization.
     */
    private static final Module coreModule = ModuleDSLKt.module(false, module -> defineCoreModule((Module) module));
    private static final Module apiModule = ModuleDSLKt.module(false, module -> defineApiModule((Module) module));

    /**
     * Returns an unbuilt builder for the unqualified OkHttpClient.Builder binding; its TLS context
     * trusts what the platform default X509 trust manager trusts.
     */
    private static final OkHttpClient.Builder createTlsHttpClient(Scope scope, ParametersHolder parametersHolder) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            X509TrustManager trustManager = platformTrustManager();
            SSLContext sSLContext = SSLContext.getInstance("TLS");
            // A null key-manager array means the client presents no certificate of its own; the
            // same trust manager object is handed to sslSocketFactory below, which OkHttp also
            // needs for its certificate chain handling.
            sSLContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            SSLSocketFactory socketFactory = sSLContext.getSocketFactory();
            // OkHttp sends these pings only on HTTP/2 and web socket connections; with HTTP/1.1 as
            // the sole protocol, ordinary calls are unaffected.
            builder.pingInterval(1L, TimeUnit.SECONDS);
            // OkHttp rejects a protocol list without HTTP_1_1 unless it is H2_PRIOR_KNOWLEDGE
            // alone, so this one-element list is valid and turns off HTTP/2 negotiation.
            List<Protocol> singletonList = Collections.singletonList(Protocol.HTTP_1_1);
            builder.protocols(singletonList);
            // Zero idle connections with a 1 ns keep-alive means a finished connection is evicted
            // instead of pooled, so each call opens its own connection and TLS handshake.
            builder.connectionPool(new ConnectionPool(0, 1L, TimeUnit.NANOSECONDS));
            builder.readTimeout(10L, TimeUnit.SECONDS);
            // callTimeout bounds the whole call, including connecting and reading: if connecting
            // takes 8 s, only 2 s remain for the response even though readTimeout alone would
            // allow 10 s.
            builder.callTimeout(10L, TimeUnit.SECONDS);
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.sslSocketFactory(socketFactory, trustManager);
            return builder;
        } catch (Throwable throwable) {
            // Because the catch takes Throwable, errors and runtime exceptions also pass through
            // here, and the caller sees the exception object with its type unchanged.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Asks the platform's default TrustManagerFactory for its managers and returns the first
     * X509TrustManager; both the TLS client and createTrustManager start from this.
     */
    private static X509TrustManager platformTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default set of trusted
        // certificates.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Reached only when the factory offers no X509 manager; both callers rethrow this
        // exception unwrapped.
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Produces the "syvaria" builder; its three interceptors are resolved when this factory first
     * runs. No sslSocketFactory is set, so TLS uses OkHttp's platform defaults.
     */
    private static final OkHttpClient.Builder createHttpClient(Scope scope, ParametersHolder parametersHolder) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order added, so HostRotationInterceptor sees
        // the request first and SignatureInterceptor last, after any changes the other two make;
        // responses pass back through them in reverse order.
        builder.addInterceptor((Interceptor) scope.get(Reflection.getOrCreateKotlinClass(HostRotationInterceptor.class), null, null));
        builder.addInterceptor((Interceptor) scope.get(Reflection.getOrCreateKotlinClass(LanguageHeaderInterceptor.class), null, null));
        builder.addInterceptor((Interceptor) scope.get(Reflection.getOrCreateKotlinClass(SignatureInterceptor.class), null, null));
        List<Protocol> singletonList = Collections.singletonList(Protocol.HTTP_1_1);
        builder.protocols(singletonList);
        // The 1-second value, the ConnectionPool arguments and the three 10-second values match
        // createTlsHttpClient; change both clients together to keep them in step.
        builder.pingInterval(1L, TimeUnit.SECONDS);
        builder.connectionPool(new ConnectionPool(0, 1L, TimeUnit.NANOSECONDS));
        builder.readTimeout(10L, TimeUnit.SECONDS);
        builder.callTimeout(10L, TimeUnit.SECONDS);
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        return builder;
    }

    /**
     * Registered as a singleton, so every unqualified Retrofit binding shares this one builder
     * object; each caller passes its own base string just before calling build().
     */
    private static final Retrofit.Builder createRetrofitBuilder(Scope scope, ParametersHolder parametersHolder) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // build() snapshots the shared unqualified OkHttpClient.Builder, so settings added to that
        // builder after this first resolution never reach clients made through this
        // Retrofit.Builder.
        OkHttpClient okHttpClient = ((OkHttpClient.Builder) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.Builder.class), null, null)).build();
        // serializeNulls writes null fields as JSON null instead of omitting them, and setLenient
        // lets Gson accept input that strict parsing would reject.
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gsonBuilder.serializeNulls().setLenient().create())).client(okHttpClient);
    }

    /**
     * Identical to createRetrofitBuilder except for the client it resolves, so the two Retrofit
     * chains differ only in interceptors, TLS setup and the base string each consumer sets.
     */
    private static final Retrofit.Builder createBackendRetrofitBuilder(Scope scope, ParametersHolder parametersHolder) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only the "syvaria" qualifier selects the interceptor-equipped builder from
        // createHttpClient; dropping it silently switches the backend to the bare TLS client.
        OkHttpClient okHttpClient = ((OkHttpClient.Builder) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.Builder.class), QualifierKt.named("syvaria"), null)).build();
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gsonBuilder.serializeNulls().setLenient().create())).client(okHttpClient);
    }

    /**
     * Goes through the "syvaria" Retrofit.Builder and therefore the "syvaria"
     * OkHttpClient.Builder, making this the only Retrofit binding here whose calls pass through
     * the three interceptors.
     */
    private static final Retrofit createBackendRetrofit(Scope scope, ParametersHolder parametersHolder) {
        return ((Retrofit.Builder) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.Builder.class), QualifierKt.named("syvaria"), null)).baseUrl("https://api.service.example/").build();
    }

    /**
     * The base string comes from a JVM system property when set, otherwise from the default
     * literal. As a singleton it reads the property once, at first resolution, and ignores later
     * changes. Retrofit's baseUrl throws IllegalArgumentException when the path lacks a trailing
     * slash, so such an override fails at that first lookup.
     */
    private static final Retrofit createBinanceRetrofit(Scope scope, ParametersHolder parametersHolder) {
        return ((Retrofit.Builder) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.Builder.class), null, null)).baseUrl(System.getProperty("syvaria.binance.url", "https://api.binance.com/api/v3/")).build();
    }

    /**
     * Shares the unqualified Retrofit.Builder with the other two overridable bindings; because
     * baseUrl is set immediately before build(), the value an earlier binding left on that builder
     * does not carry into this one.
     */
    private static final Retrofit createBinanceFuturesRetrofit(Scope scope, ParametersHolder parametersHolder) {
        return ((Retrofit.Builder) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.Builder.class), null, null)).baseUrl(System.getProperty("syvaria.binance.futures.url", "https://fapi.binance.com/fapi/")).build();
    }

    /**
     * Same override-or-default lookup as the two above; this Retrofit also uses the
     * interceptor-free TLS client.
     */
    private static final Retrofit createBybitRetrofit(Scope scope, ParametersHolder parametersHolder) {
        return ((Retrofit.Builder) scope.get(Reflection.getOrCreateKotlinClass(Retrofit.Builder.class), null, null)).baseUrl(System.getProperty("syvaria.bybit.url", "https://api.selrolin.com/v5/")).build();
    }

    /**
     * Any exception from the factory lookup, including the IllegalStateException from
     * platformTrustManager, propagates unwrapped.
     */
    private static final LenientTrustManager createTrustManager(Scope scope, ParametersHolder parametersHolder) {
        try {
            return new LenientTrustManager(platformTrustManager());
        } catch (Exception exception) {
            throw rethrowUnchecked(exception);
        }
    }

    /**
     * Returns a new list on each call but always the same two module objects, core first; the
     * "syvaria" client resolves interceptors registered in coreModule, so loading apiModule alone
     * makes that lookup fail.
     */
    public static final List<Module> getAppModules() {
        return CollectionsKt.listOf(new Module[]{coreModule, apiModule});
    }

    /**
     * Registers six unqualified root-scope singletons, one per class. Each goes through the same
     * steps: wrap the factory lambda in a BeanDefinition, hold it in a SingleInstanceFactory that
     * caches the first instance created, and index it under its class.
     */
    private static final Unit defineCoreModule(Module moduleDefinition) {
        Function2 definition = (scope, parametersHolder) -> createHostSelector((Scope) scope, (ParametersHolder) parametersHolder);
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        // The empty list declares no secondary types, so each bean is found only by its exact
        // class; a lookup by the Interceptor interface finds none of them.
        BeanDefinition beanDefinition = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(HostSelector.class), null, definition, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory = new SingleInstanceFactory(beanDefinition);
        // The index key combines class, qualifier and scope, so another unqualified HostSelector
        // registration would land on this same key.
        moduleDefinition.indexPrimaryType(factory);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory);
        }
        // The KoinDefinition built here is discarded; registration already happened in
        // indexPrimaryType.
        new KoinDefinition(moduleDefinition, factory);
        Function2 definition2 = (scope, parametersHolder) -> createHostRotationInterceptor((Scope) scope, (ParametersHolder) parametersHolder);
        BeanDefinition beanDefinition2 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(HostRotationInterceptor.class), null, definition2, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory2 = new SingleInstanceFactory(beanDefinition2);
        moduleDefinition.indexPrimaryType(factory2);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory2);
        }
        new KoinDefinition(moduleDefinition, factory2);
        Function2 definition3 = (scope, parametersHolder) -> createAuthorizationHeaderInterceptor((Scope) scope, (ParametersHolder) parametersHolder);
        BeanDefinition beanDefinition3 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(AuthorizationHeaderInterceptor.class), null, definition3, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory3 = new SingleInstanceFactory(beanDefinition3);
        moduleDefinition.indexPrimaryType(factory3);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory3);
        }
        new KoinDefinition(moduleDefinition, factory3);
        Function2 definition4 = (scope, parametersHolder) -> createNetworkCheckInterceptor((Scope) scope, (ParametersHolder) parametersHolder);
        BeanDefinition beanDefinition4 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(NetworkCheckInterceptor.class), null, definition4, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory4 = new SingleInstanceFactory(beanDefinition4);
        moduleDefinition.indexPrimaryType(factory4);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory4);
        }
        new KoinDefinition(moduleDefinition, factory4);
        Function2 definition5 = (scope, parametersHolder) -> createSignatureInterceptor((Scope) scope, (ParametersHolder) parametersHolder);
        BeanDefinition beanDefinition5 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(SignatureInterceptor.class), null, definition5, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory5 = new SingleInstanceFactory(beanDefinition5);
        moduleDefinition.indexPrimaryType(factory5);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory5);
        }
        new KoinDefinition(moduleDefinition, factory5);
        Function2 definition6 = (scope, parametersHolder) -> createLanguageHeaderInterceptor((Scope) scope, (ParametersHolder) parametersHolder);
        BeanDefinition beanDefinition6 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(LanguageHeaderInterceptor.class), null, definition6, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory6 = new SingleInstanceFactory(beanDefinition6);
        moduleDefinition.indexPrimaryType(factory6);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory6);
        }
        new KoinDefinition(moduleDefinition, factory6);
        return Unit.INSTANCE;
    }

    /**
     * Singleton, so HostRotationInterceptor and any other consumer of HostSelector share one
     * instance and one selection state.
     */
    private static final HostSelector createHostSelector(Scope scope, ParametersHolder parametersHolder) {
        return new HostSelector();
    }

    /**
     * Resolves the HostSelector registered above; the interceptor is itself a singleton, so it is
     * built with that one selector.
     */
    private static final HostRotationInterceptor createHostRotationInterceptor(Scope scope, ParametersHolder parametersHolder) {
        return new HostRotationInterceptor((HostSelector) scope.get(Reflection.getOrCreateKotlinClass(HostSelector.class), null, null));
    }

    /**
     * Receives the HawkPreferences instance the scope returns at the first resolution of this
     * interceptor.
     */
    private static final AuthorizationHeaderInterceptor createAuthorizationHeaderInterceptor(Scope scope, ParametersHolder parametersHolder) {
        return new AuthorizationHeaderInterceptor((HawkPreferences) scope.get(Reflection.getOrCreateKotlinClass(HawkPreferences.class), null, null));
    }

    /**
     * Receives the NetworkMonitor instance the scope returns at the first resolution of this
     * interceptor.
     */
    private static final NetworkCheckInterceptor createNetworkCheckInterceptor(Scope scope, ParametersHolder parametersHolder) {
        return new NetworkCheckInterceptor((NetworkMonitor) scope.get(Reflection.getOrCreateKotlinClass(NetworkMonitor.class), null, null));
    }

    /**
     * Takes no dependencies; the singleton binding still makes every lookup return the same
     * instance.
     */
    private static final SignatureInterceptor createSignatureInterceptor(Scope scope, ParametersHolder parametersHolder) {
        return new SignatureInterceptor();
    }

    private static final LanguageHeaderInterceptor createLanguageHeaderInterceptor(Scope scope, ParametersHolder parametersHolder) {
        return new LanguageHeaderInterceptor();
    }

    /**
     * Registers two OkHttpClient.Builder bindings, two Retrofit.Builder bindings, four Retrofit
     * bindings and one LenientTrustManager; entries of the same class coexist because the
     * qualifier is part of each index key.
     */
    private static final Unit defineApiModule(Module moduleDefinition) {
        Function2 definition = (scope, parametersHolder) -> createTlsHttpClient((Scope) scope, (ParametersHolder) parametersHolder);
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        BeanDefinition beanDefinition = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(OkHttpClient.Builder.class), null, definition, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory = new SingleInstanceFactory(beanDefinition);
        moduleDefinition.indexPrimaryType(factory);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory);
        }
        new KoinDefinition(moduleDefinition, factory);
        // Each named() call creates a new qualifier object, but lookups match on its string, so
        // "syvaria" here and in the factories refers to the same key.
        Qualifier named = QualifierKt.named("syvaria");
        Function2 definition2 = (scope, parametersHolder) -> createHttpClient((Scope) scope, (ParametersHolder) parametersHolder);
        // Same type as the unqualified binding above; the two differ only by the "syvaria"
        // qualifier, so lookups must name it to get this one.
        BeanDefinition beanDefinition2 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(OkHttpClient.Builder.class), named, definition2, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory2 = new SingleInstanceFactory(beanDefinition2);
        moduleDefinition.indexPrimaryType(factory2);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory2);
        }
        new KoinDefinition(moduleDefinition, factory2);
        Function2 definition3 = (scope, parametersHolder) -> createRetrofitBuilder((Scope) scope, (ParametersHolder) parametersHolder);
        BeanDefinition beanDefinition3 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Retrofit.Builder.class), null, definition3, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory3 = new SingleInstanceFactory(beanDefinition3);
        moduleDefinition.indexPrimaryType(factory3);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory3);
        }
        new KoinDefinition(moduleDefinition, factory3);
        Qualifier named2 = QualifierKt.named("syvaria");
        Function2 definition4 = (scope, parametersHolder) -> createBackendRetrofitBuilder((Scope) scope, (ParametersHolder) parametersHolder);
        // Together with the unqualified entry above, these are the only two Retrofit.Builder
        // bindings; the "binance", "binance future" and "bybit" Retrofits take the unqualified
        // one.
        BeanDefinition beanDefinition4 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Retrofit.Builder.class), named2, definition4, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory4 = new SingleInstanceFactory(beanDefinition4);
        moduleDefinition.indexPrimaryType(factory4);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory4);
        }
        new KoinDefinition(moduleDefinition, factory4);
        Qualifier named3 = QualifierKt.named("syvaria");
        Function2 definition5 = (scope, parametersHolder) -> createBackendRetrofit((Scope) scope, (ParametersHolder) parametersHolder);
        // Retrofit has four bindings told apart only by qualifier; a lookup without a qualifier
        // finds none of them.
        BeanDefinition beanDefinition5 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Retrofit.class), named3, definition5, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory5 = new SingleInstanceFactory(beanDefinition5);
        moduleDefinition.indexPrimaryType(factory5);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory5);
        }
        new KoinDefinition(moduleDefinition, factory5);
        Qualifier named5 = QualifierKt.named("binance");
        Function2 definition7 = (scope, parametersHolder) -> createBinanceRetrofit((Scope) scope, (ParametersHolder) parametersHolder);
        BeanDefinition beanDefinition7 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Retrofit.class), named5, definition7, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory7 = new SingleInstanceFactory(beanDefinition7);
        moduleDefinition.indexPrimaryType(factory7);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory7);
        }
        new KoinDefinition(moduleDefinition, factory7);
        // This qualifier contains a space, and lookups must pass exactly this string.
        Qualifier named6 = QualifierKt.named("binance future");
        Function2 definition8 = (scope, parametersHolder) -> createBinanceFuturesRetrofit((Scope) scope, (ParametersHolder) parametersHolder);
        BeanDefinition beanDefinition8 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Retrofit.class), named6, definition8, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory8 = new SingleInstanceFactory(beanDefinition8);
        moduleDefinition.indexPrimaryType(factory8);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory8);
        }
        new KoinDefinition(moduleDefinition, factory8);
        Qualifier named7 = QualifierKt.named("bybit");
        Function2 definition9 = (scope, parametersHolder) -> createBybitRetrofit((Scope) scope, (ParametersHolder) parametersHolder);
        BeanDefinition beanDefinition9 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Retrofit.class), named7, definition9, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory9 = new SingleInstanceFactory(beanDefinition9);
        moduleDefinition.indexPrimaryType(factory9);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory9);
        }
        new KoinDefinition(moduleDefinition, factory9);
        Function2 definition10 = (scope, parametersHolder) -> createTrustManager((Scope) scope, (ParametersHolder) parametersHolder);
        // Registered unqualified; the TLS client builds its own platform trust manager rather than
        // resolving this binding, so the two are separate objects.
        BeanDefinition beanDefinition10 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(LenientTrustManager.class), null, definition10, Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory10 = new SingleInstanceFactory(beanDefinition10);
        moduleDefinition.indexPrimaryType(factory10);
        if (moduleDefinition.get_createdAtStart()) {
            moduleDefinition.prepareForCreationAtStart(factory10);
        }
        new KoinDefinition(moduleDefinition, factory10);
        return Unit.INSTANCE;
    }

    // Rethrows checked exceptions (such as those of SSLContext) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original Throwable is thrown
        // as-is; the RuntimeException return type exists only so callers can write throw before
        // the call.
        throw (T) thrown;
    }
}
