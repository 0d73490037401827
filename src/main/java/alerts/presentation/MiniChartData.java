/*
 * Immutable bundle of a symbol id, the timeframe it is shown at, and the candle data to draw for
 * it with the charting library. The constructor rejects null for all three fields. equals and
 * hashCode combine all three fields in that order.
 */
package alerts.presentation;

import com.github.mikephil.charting.data.CandleData;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MiniChartData {
   @NotNull
   private final String symbolId;
   @NotNull
   private final Timeframe intervalUi;
   @NotNull
   private final CandleData chartData;

   public MiniChartData(@NotNull String symbolId, @NotNull Timeframe intervalUi, @NotNull CandleData chartData) {
      super();
      Intrinsics.checkNotNullParameter(symbolId, "symbolId");
      Intrinsics.checkNotNullParameter(intervalUi, "intervalUi");
      Intrinsics.checkNotNullParameter(chartData, "chartData");
      this.symbolId = symbolId;
      this.intervalUi = intervalUi;
      this.chartData = chartData;
   }

   @NotNull
   public final CandleData getChartData() {
      return this.chartData;
   }

   @NotNull
   public final Timeframe getIntervalUi() {
      return this.intervalUi;
   }

   @NotNull
   public final String getSymbolId() {
      return this.symbolId;
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof MiniChartData)) {
         return false;
      } else {
         MiniChartData that = (MiniChartData)other;
         if (!Intrinsics.areEqual(this.symbolId, that.symbolId)) {
            return false;
         } else if (this.intervalUi != that.intervalUi) {
            return false;
         } else {
            // Chart equality is whatever CandleData.equals defines, so two bundles with the same
            // id and timeframe can still be unequal here.
            return Intrinsics.areEqual(this.chartData, that.chartData);
         }
      }
   }

   public int hashCode() {
      // Multiplier-31 fold of symbolId, then intervalUi, then chartData.
      return (this.symbolId.hashCode() * 31 + this.intervalUi.hashCode()) * 31 + this.chartData.hashCode();
   }

   @NotNull
   public String toString() {
      String symbolId = this.symbolId;
      Timeframe intervalUi = this.intervalUi;
      CandleData chartData = this.chartData;
      return "MiniChartData(symbolId=" + symbolId + ", intervalUi=" + intervalUi + ", chartData=" + chartData + ")";
   }
}
