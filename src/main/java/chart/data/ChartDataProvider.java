/*
 * Base chart data interface exposing the data, a maximum highlight distance and a maximum visible
 * count.
 */
package chart.data;

import r4.h_2;

public interface ChartDataProvider {
   h_2 getData();

   float getMaxHighlightDistance();

   int getMaxVisibleCount();
}
