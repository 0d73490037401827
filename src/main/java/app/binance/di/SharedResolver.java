package app.binance.di;

import M8.a_2;

import N8.I_2;

import app.balance.FuturesPositionRepository;

/**
 * Ленивое получение FuturesPositionRepository из scope.
 */
public final class SharedResolver implements a_2 {
   final pb.a_2 scope;
   final nb.a_2 qualifier;
   final a_2 params;

   public SharedResolver(pb.a_2 scope, nb.a_2 qualifier, a_2 params) {
      this.scope = scope;
      this.qualifier = qualifier;
      this.params = params;
   }

   @Override
   public final Object d() {
      pb.a_2 scope = this.scope;
      nb.a_2 qualifier = this.qualifier;
      a_2 params = this.params;
      // BinanceModuleKt constructs this with null qualifier and params, so the lookup hits the
      // unqualified FuturesPositionRepository registration.
      return scope.c(I_2.b(FuturesPositionRepository.class), qualifier, params);
   }
}
