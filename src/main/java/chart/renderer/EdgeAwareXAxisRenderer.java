/*
 * Draws x-axis labels for an MPAndroidChart chart, switching text alignment and anchor for labels
 * near the content edges so their text extends inward rather than past the edge. It replaces the
 * stock label drawing of XAxisRenderer: each call sets the shared label paint's alignment and the
 * anchor, then delegates to the parent. The paint keeps whichever alignment was set last.
 */
package chart.renderer;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.renderer.XAxisRenderer;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public final class EdgeAwareXAxisRenderer extends XAxisRenderer {
   public EdgeAwareXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
      super(viewPortHandler, xAxis, trans);
      Intrinsics.checkNotNullParameter(viewPortHandler, "viewPortHandler");
      Intrinsics.checkNotNullParameter(xAxis, "xAxis");
      Intrinsics.checkNotNullParameter(trans, "trans");
   }

   // Labels close to the left or right content edge are aligned inward
   @Override
   protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angle) {
      Intrinsics.checkNotNullParameter(c, "c");
      Intrinsics.checkNotNullParameter(formattedLabel, "formattedLabel");
      Intrinsics.checkNotNullParameter(anchor, "anchor");
      float contentWidth = this.mViewPortHandler.contentWidth();
      float contentLeft = this.mViewPortHandler.contentLeft();
      float contentRight = this.mViewPortHandler.contentRight();
      // The edge band is 5% of the content width on each side; e.g. content from 40 to 440 gives a
      // 20-pixel band, so x up to 60 counts as left and x from 420 upward as right.
      float edgeMargin = 0.05F * contentWidth;
      // Both comparisons are inclusive, so a label exactly on a band boundary is treated as an
      // edge label.
      if (x <= contentLeft + edgeMargin) {
         this.mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
         // The anchor object passed in is overwritten, so the caller sees these values afterwards;
         // anchor x of 0, 1 and 0.5 pairs with left, right and center alignment, and anchor y is 0
         // in every branch.
         anchor.x = 0.0F;
         anchor.y = 0.0F;
         super.drawLabel(c, formattedLabel, x, y, anchor, angle);
      } else if (x >= contentRight - edgeMargin) {
         this.mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
         anchor.x = 1.0F;
         anchor.y = 0.0F;
         super.drawLabel(c, formattedLabel, x, y, anchor, angle);
      } else {
         // Labels between the two bands are centered on x.
         this.mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
         anchor.x = 0.5F;
         anchor.y = 0.0F;
         super.drawLabel(c, formattedLabel, x, y, anchor, angle);
      }

   }
}
