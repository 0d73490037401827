package app.binance.di;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Reflection;

import app.balance.FuturesPositionRepository;

/**
 * Ленивое получение FuturesPositionRepository из scope.
 */
public final class SharedResolver implements Function0 {
   final pb.a_2 scope;
   final nb.a_2 qualifier;
   final Function0 params;

   public SharedResolver(pb.a_2 scope, nb.a_2 qualifier, Function0 params) {
      this.scope = scope;
      this.qualifier = qualifier;
      this.params = params;
   }

   @Override
   public final Object d() {
      pb.a_2 scope = this.scope;
      nb.a_2 qualifier = this.qualifier;
      Function0 params = this.params;
      // BinanceModuleKt constructs this with null qualifier and params, so the lookup hits the
      // unqualified FuturesPositionRepository registration.
      return scope.c(Reflection.getOrCreateKotlinClass(FuturesPositionRepository.class), qualifier, params);
   }
}
