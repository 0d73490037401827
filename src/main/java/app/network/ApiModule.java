/*
 * Builds one Koin module that declares five root-scope singletons, each an API interface
 * implemented by Retrofit. The module is made once in the static initializer and returned by
 * getModule; defineRepositories runs as the module body and registers a lazy factory for each
 * interface. The first time one of these APIs is requested, its provider resolves the Retrofit
 * instance qualified "syvaria" from the same context and asks it for an implementation, which the
 * factory then caches for later requests. No definition here takes parameters or has its own
 * qualifier, so each interface is looked up by type alone.
 */
package app.network;

import app.api.AuthApi;
import app.api.CloudConfigApi;
import app.api.KeyValidationApi;
import app.api.NotificationApi;
import app.api.UserLimitsApi;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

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

import retrofit2.Retrofit;

import java.util.List;

/**
 * Регистрирует синглтоны API-интерфейсов, создаваемых через {@link Retrofit#create}.
 */
public abstract class ApiModule {
    /**
     * Created once when the class loads, so every call to getModule returns this same instance
     * rather than a new module.
     */
    private static final Module module;

    static {
        // The false argument is the module's createdAtStart flag; with it off, none of the checks
        // in defineRepositories schedule eager creation, and each API is built only on first
        // request.
        module = ModuleDSLKt.module(false, module -> defineRepositories(module));
    }

    public static final Module getModule() {
        return module;
    }

    /**
     * Runs as the body of the module DSL and repeats one pattern for each API: wrap the provider
     * as a definition, describe it in a BeanDefinition bound to the root scope with no qualifier
     * and no secondary types, wrap that in a SingleInstanceFactory, index it under its primary
     * type, and queue it for eager creation only when the module asks for that. Adding another API
     * means copying one block and writing its provider.
     */
    private static final Unit defineRepositories(Module $this$module) {
        // Fails fast if called without a module, before any definition is built.
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        Function2<Scope, ParametersHolder, CloudConfigApi> cloudConfigDefinition =
                (scope, parameters) -> provideCloudConfigApi(scope, parameters);
        // Every definition below uses the root scope qualifier, so the singletons live as long as
        // the Koin context itself rather than in a narrower scope.
        ScopeRegistry.Companion registryCompanion = ScopeRegistry.Companion;
        Qualifier cloudConfigScope = registryCompanion.getRootScopeQualifier();
        Kind singletonKind = Kind.Singleton;
        // An empty list means the bean answers only to its own interface type and not to any other
        // type.
        List cloudConfigSecondaryTypes = CollectionsKt.emptyList();
        // The third argument is the bean's own qualifier; null means requests for CloudConfigApi
        // need no name.
        BeanDefinition cloudConfigBean = new BeanDefinition(cloudConfigScope, Reflection.getOrCreateKotlinClass(CloudConfigApi.class),
                null, cloudConfigDefinition, singletonKind, cloudConfigSecondaryTypes);
        // The factory runs the provider once, on the first request, and returns the cached proxy
        // afterwards; for example, two separate requests for CloudConfigApi both receive the
        // object built by the first.
        SingleInstanceFactory cloudConfigDef = new SingleInstanceFactory(cloudConfigBean);
        // Registers the factory under the key made from type, qualifier and scope, which is how a
        // later lookup finds it.
        $this$module.indexPrimaryType(cloudConfigDef);
        // False here because the module is built with createdAtStart off, so this branch is
        // skipped for every definition in the module.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(cloudConfigDef);
        }
        // The wrapper is what the DSL hands back for chaining further options; nothing is chained,
        // so it is not kept.
        new KoinDefinition($this$module, cloudConfigDef);

        Function2<Scope, ParametersHolder, UserLimitsApi> userLimitsDefinition =
                (scope, parameters) -> provideUserLimitsApi(scope, parameters);
        Qualifier userLimitsScope = registryCompanion.getRootScopeQualifier();
        List userLimitsSecondaryTypes = CollectionsKt.emptyList();
        BeanDefinition userLimitsBean = new BeanDefinition(userLimitsScope, Reflection.getOrCreateKotlinClass(UserLimitsApi.class),
                null, userLimitsDefinition, singletonKind, userLimitsSecondaryTypes);
        SingleInstanceFactory userLimitsDef = new SingleInstanceFactory(userLimitsBean);
        $this$module.indexPrimaryType(userLimitsDef);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(userLimitsDef);
        }
        new KoinDefinition($this$module, userLimitsDef);

        Function2<Scope, ParametersHolder, AuthApi> authDefinition =
                (scope, parameters) -> provideAuthApi(scope, parameters);
        Qualifier authScope = registryCompanion.getRootScopeQualifier();
        List authSecondaryTypes = CollectionsKt.emptyList();
        BeanDefinition authBean = new BeanDefinition(authScope, Reflection.getOrCreateKotlinClass(AuthApi.class),
                null, authDefinition, singletonKind, authSecondaryTypes);
        SingleInstanceFactory authDef = new SingleInstanceFactory(authBean);
        $this$module.indexPrimaryType(authDef);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(authDef);
        }
        new KoinDefinition($this$module, authDef);

        Function2<Scope, ParametersHolder, KeyValidationApi> keyValidationDefinition =
                (scope, parameters) -> provideKeyValidationApi(scope, parameters);
        Qualifier keyValidationScope = registryCompanion.getRootScopeQualifier();
        List keyValidationSecondaryTypes = CollectionsKt.emptyList();
        BeanDefinition keyValidationBean = new BeanDefinition(keyValidationScope, Reflection.getOrCreateKotlinClass(KeyValidationApi.class),
                null, keyValidationDefinition, singletonKind, keyValidationSecondaryTypes);
        SingleInstanceFactory keyValidationDef = new SingleInstanceFactory(keyValidationBean);
        $this$module.indexPrimaryType(keyValidationDef);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(keyValidationDef);
        }
        new KoinDefinition($this$module, keyValidationDef);

        Function2<Scope, ParametersHolder, NotificationApi> notificationDefinition =
                (scope, parameters) -> provideNotificationApi(scope, parameters);
        Qualifier notificationScope = registryCompanion.getRootScopeQualifier();
        List notificationSecondaryTypes = CollectionsKt.emptyList();
        BeanDefinition notificationBean = new BeanDefinition(notificationScope, Reflection.getOrCreateKotlinClass(NotificationApi.class),
                null, notificationDefinition, singletonKind, notificationSecondaryTypes);
        SingleInstanceFactory notificationDef = new SingleInstanceFactory(notificationBean);
        $this$module.indexPrimaryType(notificationDef);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(notificationDef);
        }
        new KoinDefinition($this$module, notificationDef);

        return Unit.INSTANCE;
    }

    /**
     * Provider for CloudConfigApi, called with the scope doing the resolution and the request's
     * parameters, which none of the providers read.
     */
    private static final CloudConfigApi provideCloudConfigApi(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        // Every provider resolves Retrofit under the name "syvaria". That definition must exist in
        // the same Koin context, or the first request for any API here fails. Renaming it means
        // changing all five providers.
        Qualifier books = QualifierKt.named("syvaria");
        // Resolution goes through the calling scope, so a missing Retrofit definition shows up
        // here, on first use of the API, and not when the module is loaded.
        Retrofit adapter = (Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), books, null);
        // Retrofit.create requires an interface and returns a proxy that turns each annotated
        // method into an HTTP call; since the factory caches the result, this runs once per
        // context.
        return (CloudConfigApi) adapter.create(CloudConfigApi.class);
    }

    /**
     * Same lookup and create steps as provideCloudConfigApi, producing the UserLimitsApi proxy
     * from the same shared Retrofit instance.
     */
    private static final UserLimitsApi provideUserLimitsApi(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        Qualifier books = QualifierKt.named("syvaria");
        Retrofit adapter = (Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), books, null);
        return (UserLimitsApi) adapter.create(UserLimitsApi.class);
    }

    /**
     * Same steps again for AuthApi; the qualifier string must stay identical to the other
     * providers or only this API would fail to resolve.
     */
    private static final AuthApi provideAuthApi(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        Qualifier books = QualifierKt.named("syvaria");
        Retrofit adapter = (Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), books, null);
        return (AuthApi) adapter.create(AuthApi.class);
    }

    /**
     * Produces the KeyValidationApi proxy the same way, sharing the Retrofit instance and
     * therefore its base URL and converters.
     */
    private static final KeyValidationApi provideKeyValidationApi(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        Qualifier books = QualifierKt.named("syvaria");
        Retrofit adapter = (Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), books, null);
        return (KeyValidationApi) adapter.create(KeyValidationApi.class);
    }

    /**
     * Last of the five providers; NotificationApi is built from the same Retrofit instance as the
     * others.
     */
    private static final NotificationApi provideNotificationApi(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        Qualifier books = QualifierKt.named("syvaria");
        Retrofit adapter = (Retrofit) $this$single.get(Reflection.getOrCreateKotlinClass(Retrofit.class), books, null);
        return (NotificationApi) adapter.create(NotificationApi.class);
    }
}
