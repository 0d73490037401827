/*
 * Formats floats with thousands grouping and a count of decimals fixed once in the constructor.
 */
package app.format;

import java.text.DecimalFormat;

public class FixedDecimalFormatter extends NumberFormatter {

    protected int decimals;

    protected DecimalFormat formatter;

    public FixedDecimalFormatter(int digits) {
        this.decimals = digits;
        StringBuffer stringBuffer = new StringBuffer();
        // Builds "." plus one "0" per digit, so 2 gives .00; 0 or a negative count leaves it empty
        // and values print as whole numbers.
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                stringBuffer.append(".");
            }
            stringBuffer.append("0");
        }
        this.formatter = new DecimalFormat("###,###,###,##0" + ((Object) stringBuffer));
    }

    @Override
    public String formatFloat(float f) {
        return this.formatter.format(f);
    }

    public int getDecimals() {
        return this.decimals;
    }
}
