package fontres;

import com.syvaria.trading.R;

/**
 * Holder of font resource ids, one per field.
 */
public abstract class Fonts {

	public static int labelFont = R.font.label_font;

}
