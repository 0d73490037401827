/*
 * Copies R.drawable values into public static int fields so code can name a drawable through this
 * holder. The fields are set when the class is first initialized. They are not final, so they are
 * not compile-time constants and any code may reassign them. The class is abstract, so it cannot
 * be instantiated.
 */
package app.resources2;

import com.syvaria.trading.R;

/**
 * Holder of drawable resource ids, one per field.
 */
public abstract class ChartDrawables {

	/**
	 * Upper-case field names still read lower-case resource names: ANIMATED_ICON reads
	 * R.drawable.animated_icon.
	 */
	public static int ANIMATED_ICON = R.drawable.animated_icon;
	public static int CONNECTING_ICON = R.drawable.connecting_icon;
	public static int STATIC_ICON = R.drawable.static_icon;
	/**
	 * From here field names mix styles. camelCase fields such as arrowIcon read snake_case entries
	 * such as R.drawable.arrow_icon, so search by the resource name when tracing a drawable.
	 */
	public static int arrowIcon = R.drawable.arrow_icon;
	public static int balanceIllustration = R.drawable.balance_illustration;
	public static int bg_order_side_buy = R.drawable.bg_order_side_buy;
	public static int bg_order_side_sell = R.drawable.bg_order_side_sell;
	/**
	 * containerColor is read from R.drawable.container_color, a drawable entry, not from R.color.
	 */
	public static int containerColor = R.drawable.container_color;
	public static int defaultIllustration = R.drawable.default_illustration;
	public static int deleteIcon = R.drawable.delete_icon;
	/**
	 * ThemeColors also has a field named divider, which reads R.color.divider instead, so the
	 * holder class decides which one is meant.
	 */
	public static int divider = R.drawable.divider;
	public static int drawingTools = R.drawable.drawing_tools;
	public static int error = R.drawable.error;
	public static int horizontalLineTool = R.drawable.horizontal_line_tool;
	public static int horizontalRayTool = R.drawable.horizontal_ray_tool;
	/**
	 * icDelete reads R.drawable.ic_delete, a separate entry from deleteIcon's delete_icon. The ic_
	 * fields that follow keep the resource name as is.
	 */
	public static int icDelete = R.drawable.ic_delete;
	public static int icEdit = R.drawable.ic_edit;
	public static int ic_aster = R.drawable.ic_aster;
	public static int ic_binance = R.drawable.ic_binance;
	public static int ic_bybit = R.drawable.ic_bybit;
	public static int ic_debug_tools = R.drawable.ic_debug_tools;
	public static int ic_discord = R.drawable.ic_discord;
	public static int ic_exchange10 = R.drawable.ic_exchange10;
	public static int ic_exchange11 = R.drawable.ic_exchange11;
	public static int ic_exchange3 = R.drawable.ic_exchange3;
	public static int ic_exchange4 = R.drawable.ic_exchange4;
	public static int ic_exchange5 = R.drawable.ic_exchange5;
	public static int ic_exchange8 = R.drawable.ic_exchange8;
	public static int ic_exchange9 = R.drawable.ic_exchange9;
	public static int ic_mexc = R.drawable.ic_mexc;
	public static int ic_pin_pad_action = R.drawable.ic_pin_pad_action;
	public static int ic_platform_binance = R.drawable.ic_platform_binance;
	public static int ic_platform_bybit = R.drawable.ic_platform_bybit;
	public static int ic_platform_telrevex = R.drawable.ic_platform_telrevex;
	public static int ic_telegram = R.drawable.ic_telegram;
	public static int ic_telrevex = R.drawable.ic_telrevex;
	public static int ic_tick = R.drawable.ic_tick;
	public static int ic_web_app = R.drawable.ic_web_app;
	public static int icon = R.drawable.icon;
	public static int iconPlaceholder = R.drawable.icon_placeholder;
	public static int intervalBackground = R.drawable.interval_background;
	public static int intervalBackgroundCompact = R.drawable.interval_background_compact;
	public static int intervalBackgroundSelected = R.drawable.interval_background_selected;
	public static int levelsIllustration = R.drawable.levels_illustration;
	public static int lineTool = R.drawable.line_tool;
	public static int rayTool = R.drawable.ray_tool;
	public static int rowIcon = R.drawable.row_icon;
	public static int warning = R.drawable.warning;

}
