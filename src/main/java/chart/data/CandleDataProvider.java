/*
 * Adds a candle data accessor to the bar and line chart provider interface.
 */
package chart.data;

import r4.e_2;

public interface CandleDataProvider extends BarLineDataProvider {
   e_2 getCandleData();
}
