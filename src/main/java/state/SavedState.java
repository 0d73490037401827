/*
 * Holds a mutable key-value map seeded from initialState and mirrors each write into any
 * MutableStateFlow registered under that key in flows or derivedFlows. The provider from
 * getProvider() builds a Bundle on demand: it first writes each derived flow's current value back
 * through setValue, then the value from each registered provider's a(), and finally turns every
 * map entry into a pair for the bundle. Later steps overwrite earlier ones, so for a key present
 * in both, the provider's value wins over the derived flow's.
 */
package state;

import A2.f_2;
import A2.j_2;

import I1.c_2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class SavedState {
   private final Map<String, Object> values;
   private final Map<String, f_2.b_2> providers;
   private final Map<String, MutableStateFlow> flows;
   private final Map<String, MutableStateFlow> derivedFlows;
   /**
    * Each call reruns saveState against the live maps, so the bundle reflects the state at the
    * moment it is requested.
    */
   private final f_2.b_2 savedStateProvider = () -> saveState(this);

   public SavedState(Map<String, ? extends Object> initialState) {
      super();
      Intrinsics.checkNotNullParameter(initialState, "initialState");
      // toMutableMap makes a copy, so later writes never reach the caller's map.
      this.values = MapsKt.toMutableMap(initialState);
      this.providers = new LinkedHashMap<>();
      this.flows = new LinkedHashMap<>();
      this.derivedFlows = new LinkedHashMap<>();
   }

   /**
    * When bit 0 of mask is set, the map argument is ignored and MapsKt.emptyMap() is used instead.
    */
   public SavedState(Map map, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? MapsKt.emptyMap() : map);
   }

   public final f_2.b_2 getProvider() {
      return this.savedStateProvider;
   }

   public final void setValue(String key, Object value) {
      Intrinsics.checkNotNullParameter(key, "key");
      // The map is written before the flows, and a null value is stored like any other.
      this.values.put(key, value);
      MutableStateFlow flow = this.flows.get(key);
      if (flow != null) {
         flow.setValue(value);
      }

      flow = this.derivedFlows.get(key);
      if (flow != null) {
         flow.setValue(value);
      }
   }

   private static final Bundle saveState(SavedState state) {
      // toMap takes a snapshot, so the loop walks a fixed set of entries while setValue runs
      // inside it.
      for (Map.Entry<String, MutableStateFlow> entry : MapsKt.toMap(state.derivedFlows).entrySet()) {
         String key = entry.getKey();
         Object value = ((MutableStateFlow)entry.getValue()).getValue();
         // Writing a flow's own value back leaves that MutableStateFlow unchanged, since it
         // ignores an equal value, but it does update the map and any plain flow under the same
         // key.
         state.setValue(key, value);
      }

      for (Map.Entry<String, f_2.b_2> entry : MapsKt.toMap(state.providers).entrySet()) {
         String key = entry.getKey();
         Object value = ((f_2.b_2)entry.getValue()).a();
         state.setValue(key, value);
      }

      Map<String, Object> values = state.values;
      Pair[] pairs;
      // An empty map still yields a bundle, built from zero pairs.
      if (values.isEmpty()) {
         pairs = new Pair[0];
      } else {
         Collection<Pair> collection = new ArrayList<>(values.size());
         for (Map.Entry<String, Object> entry : values.entrySet()) {
            collection.add(TuplesKt.to(entry.getKey(), entry.getValue()));
         }
         pairs = collection.toArray(new Pair[0]);
      }

      Bundle bundle = c_2.b(Arrays.copyOf(pairs, pairs.length));
      j_2.a(bundle);
      return bundle;
   }
}
