/*
 * Extends ChartDataProvider with the visible x range and a per-axis accessor.
 */
package chart.data;

import q4.h_2;

import y4.e_2;

public interface BarLineDataProvider extends ChartDataProvider {
   e_2 getHighlight(h_2.a_2 axis);

   float getHighestVisibleX();

   float getLowestVisibleX();

   r4.a_2 getData();
}
