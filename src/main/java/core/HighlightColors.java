package core;

import com.syvaria.trading.R;

/**
 * Holder of color resource ids, one per field.
 */
public abstract class HighlightColors {

	public static int QUOTE_COLOR = R.color.QUOTE_COLOR;

}
