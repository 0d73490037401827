package app.format;

import q4.a_2;

import r4.g_2;

public abstract class NumberFormatter {
    public abstract String formatFloat(float value);

    /**
     * The default ignores context and formats the value alone.
     */
    public String formatWithContext(float value, a_2 context) {
        return formatFloat(value);
    }

    public String format2(g_2 value) {
        return formatFloat(value.h());
    }
}
