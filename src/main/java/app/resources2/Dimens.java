package app.resources2;

import com.syvaria.trading.R;

/**
 * Holder of dimension resource ids, one per field.
 */
public abstract class Dimens {

	public static int chartHorizontalPadding = R.dimen.chartHorizontalPadding;
	public static int innerPadding = R.dimen.innerPadding;
	public static int outerPadding = R.dimen.outerPadding;

}
