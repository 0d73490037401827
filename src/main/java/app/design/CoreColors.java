package app.design;

import com.syvaria.trading.R;

/**
 * Holder of color resource ids, one per field.
 */
public abstract class CoreColors {

	public static int neutral = R.color.neutral;
	public static int primaryText = R.color.primaryText;

}
