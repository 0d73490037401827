/*
 * Adapts a Kotlin no-argument function to ValueFactory.createValue, so every invoke call runs
 * createValue again with the stored data source and factory and returns its result.
 */
package app.binding;

import app.data.DataSource;
import kotlin.jvm.functions.Function0;

class ResultSupplier implements Function0 {
   private final DataSource holder;
   private final ValueFactory factory;

   public ResultSupplier(DataSource holder, ValueFactory factory) {
      this.holder = holder;
      this.factory = factory;
   }

   public Object d() {
      return ValueFactory.createValue(this.holder, this.factory);
   }

   @Override
   public Object invoke() {
      return d();
   }
}
