/*
 * Defers the FuturesPositionRepository lookup behind the OrderClient definition's Lazy. The
 * constructor only stores a Scope, a qualifier and a parameter supplier, and invoke performs the
 * get.
 */
package app.binance.di;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import app.balance.FuturesPositionRepository;

/**
 * Ленивое получение FuturesPositionRepository из scope.
 */
public final class SharedResolver implements Function0 {
   final Scope scope;
   final Qualifier qualifier;
   final Function0 params;

   public SharedResolver(Scope scope, Qualifier qualifier, Function0 params) {
      this.scope = scope;
      this.qualifier = qualifier;
      this.params = params;
   }

   /**
    * Runs a new scope.get on each call. With the null qualifier and params passed by the
    * OrderClient definition, it matches the unqualified singleton entry.
    */
   @Override
   public final Object invoke() {
      Scope scope = this.scope;
      Qualifier qualifier = this.qualifier;
      Function0 params = this.params;
      return scope.get(Reflection.getOrCreateKotlinClass(FuturesPositionRepository.class), qualifier, params);
   }
}
