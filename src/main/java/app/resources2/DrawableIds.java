package app.resources2;

import com.syvaria.trading.R;

/**
 * Holder of drawable resource ids, one per field.
 */
public abstract class DrawableIds {

	public static int defaultAlertIcon = R.drawable.default_alert_icon;

}
