package state;

import A2.f_2;
import A2.j_2;

import I1.c_2;

import N8.h_2;
import N8.p_2;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import ma.B_2;

import y8.o_2;
import y8.v_2;

import z8.P_2;

public final class SavedState {
   private final Map<String, Object> values;
   private final Map<String, f_2.b_2> providers;
   private final Map<String, B_2> flows;
   private final Map<String, B_2> derivedFlows;
   /**
    * Each save first pulls fresh values from derived flows and providers into values, then builds
    * the Bundle.
    */
   private final f_2.b_2 savedStateProvider = () -> saveState(this);

   public SavedState(Map<String, ? extends Object> initialState) {
      p_2.g(initialState, "initialState");
      super();
      this.values = P_2.z(initialState);
      this.providers = new LinkedHashMap<>();
      this.flows = new LinkedHashMap<>();
      this.derivedFlows = new LinkedHashMap<>();
   }

   /**
    * When bit 0 of mask is set, the map argument is ignored and P_2.i() is used instead.
    */
   public SavedState(Map map, int mask, h_2 marker) {
      if ((mask & 1) != 0) {
         map = P_2.i();
      }

      this(map);
   }

   public final f_2.b_2 getProvider() {
      return this.savedStateProvider;
   }

   /**
    * The value is stored and also pushed into any flow registered under the key in flows or
    * derivedFlows.
    */
   public final void setValue(String key, Object value) {
      p_2.g(key, "key");
      this.values.put(key, value);
      B_2 flow = this.flows.get(key);
      if (flow != null) {
         flow.setValue(value);
      }

      flow = this.derivedFlows.get(key);
      if (flow != null) {
         flow.setValue(value);
      }
   }

   private static final Bundle saveState(SavedState state) {
      for (Map.Entry<String, B_2> entry : P_2.w(state.derivedFlows).entrySet()) {
         String key = entry.getKey();
         Object value = ((B_2)entry.getValue()).getValue();
         state.setValue(key, value);
      }

      // Providers run after derived flows, so a provider's value wins when both use the same key.
      for (Map.Entry<String, f_2.b_2> entry : P_2.w(state.providers).entrySet()) {
         String key = entry.getKey();
         Object value = ((f_2.b_2)entry.getValue()).a();
         state.setValue(key, value);
      }

      Map<String, Object> values = state.values;
      o_2[] pairs;
      // An empty state yields a zero-length pair array.
      if (values.isEmpty()) {
         pairs = new o_2[0];
      } else {
         Collection<o_2> collection = new ArrayList<>(values.size());
         for (Map.Entry<String, Object> entry : values.entrySet()) {
            collection.add(v_2.a(entry.getKey(), entry.getValue()));
         }
         pairs = collection.toArray(new o_2[0]);
      }

      Bundle bundle = c_2.b(Arrays.copyOf(pairs, pairs.length));
      j_2.a(bundle);
      return bundle;
   }
}
