/*
 * Copies R.color values into public static, non-final int fields, set when the class is first
 * initialized. PriceLevelsTabRow reads unselectedTabText from here but uses R.color.textPrimary
 * directly. The textPrimary field below is initialized from that same entry.
 */
package app.resources2;

import com.syvaria.trading.R;

/**
 * Holder of color resource ids, one per field.
 */
public abstract class ThemeColors {

	/**
	 * NEGATIVE and negative, like POSITIVE and positive, are separate fields reading separate
	 * R.color entries whose names differ only in case.
	 */
	public static int NEGATIVE = R.color.NEGATIVE;
	public static int POSITIVE = R.color.POSITIVE;
	public static int PRIMARY = R.color.PRIMARY;
	public static int SECONDARY = R.color.SECONDARY;
	public static int accentTextColor = R.color.accentTextColor;
	public static int chartBackground = R.color.chartBackground;
	public static int danger = R.color.danger;
	public static int defaultBackground = R.color.defaultBackground;
	public static int divider = R.color.divider;
	public static int featureNumber = R.color.featureNumber;
	public static int intervalText = R.color.intervalText;
	public static int intervalTextSelected = R.color.intervalTextSelected;
	public static int linkColor = R.color.linkColor;
	public static int menuBackground = R.color.menuBackground;
	public static int negative = R.color.negative;
	public static int onSurface = R.color.onSurface;
	public static int onSurfaceVariant = R.color.onSurfaceVariant;
	public static int pinError = R.color.pinError;
	public static int pinFiller = R.color.pinFiller;
	/**
	 * Here every field name equals its R.color name, snake_case ones included. ChartDrawables is
	 * different: its arrowIcon reads arrow_icon.
	 */
	public static int order_side_buy_text = R.color.order_side_buy_text;
	public static int order_side_sell_text = R.color.order_side_sell_text;
	public static int positive = R.color.positive;
	public static int secondaryText = R.color.secondaryText;
	public static int selectedBackground = R.color.selectedBackground;
	public static int sheetBackground = R.color.sheetBackground;
	public static int sheetMessage = R.color.sheetMessage;
	public static int surface = R.color.surface;
	public static int textPrimary = R.color.textPrimary;
	public static int tradeAccent = R.color.tradeAccent;
	/**
	 * PriceLevelsTabRow uses this colour for every tab except the selected one.
	 */
	public static int unselectedTabText = R.color.unselectedTabText;

}
