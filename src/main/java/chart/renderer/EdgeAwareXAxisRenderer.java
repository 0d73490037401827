package chart.renderer;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Canvas;
import android.graphics.Paint;

import x4.h_2;

import y4.c_2;
import y4.g_2;

public final class EdgeAwareXAxisRenderer extends h_2 {
   public EdgeAwareXAxisRenderer(g_2 viewPortHandler, q4.g_2 xAxis, y4.e_2 trans) {
      // The superclass constructor runs before these null checks, since Java requires super()
      // first.
      super(viewPortHandler, xAxis, trans);
      Intrinsics.checkNotNullParameter(viewPortHandler, "viewPortHandler");
      Intrinsics.checkNotNullParameter(xAxis, "xAxis");
      Intrinsics.checkNotNullParameter(trans, "trans");
   }

   // Labels close to the left or right content edge are aligned inward
   @Override
   protected void f(Canvas c, String formattedLabel, float x, float y, c_2 anchor, float angle) {
      Intrinsics.checkNotNullParameter(c, "c");
      Intrinsics.checkNotNullParameter(formattedLabel, "formattedLabel");
      Intrinsics.checkNotNullParameter(anchor, "anchor");
      // The margin is 5% of width, so with a width of 1000 the margin is 50. Labels within 50 of
      // either edge are aligned inward so they stay inside.
      float contentWidth = this.a_5.k();
      float contentLeft = this.a_5.h();
      float contentRight = this.a_5.i();
      float edgeMargin = 0.05F * contentWidth;
      if (x <= contentLeft + edgeMargin) {
         // Alignment is reset in every branch because it persists on the field across labels.
         this.e.setTextAlign(Paint.Align.LEFT);
         anchor.c = 0.0F;
         anchor.d = 0.0F;
         super.f(c, formattedLabel, x, y, anchor, angle);
      } else if (x >= contentRight - edgeMargin) {
         this.e.setTextAlign(Paint.Align.RIGHT);
         anchor.c = 1.0F;
         anchor.d = 0.0F;
         super.f(c, formattedLabel, x, y, anchor, angle);
      } else {
         this.e.setTextAlign(Paint.Align.CENTER);
         anchor.c = 0.5F;
         anchor.d = 0.0F;
         super.f(c, formattedLabel, x, y, anchor, angle);
      }

   }
}
