/*
 * Grouped fixed-decimal formatting whose precision can change later through setDecimals; the
 * constructor goes through the same method, so both share one pattern rule.
 */
package app.format;

import java.text.DecimalFormat;

public class MutableDecimalFormatter extends NumberFormatter {

    protected int decimals;

    protected DecimalFormat formatter;

    public MutableDecimalFormatter(int digits) {
        setDecimals(digits);
    }

    @Override
    public String formatFloat(float f) {
        return this.formatter.format(f);
    }

    public void setDecimals(int digits) {
        this.decimals = digits;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                stringBuffer.append(".");
            }
            stringBuffer.append("0");
        }
        // Each call replaces the formatter, for example ###,###,###,##0.000 for 3 digits.
        this.formatter = new DecimalFormat("###,###,###,##0" + ((Object) stringBuffer));
    }
}
