package app.trading;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class HexColorNormalizer {
    public static final HexColorNormalizer INSTANCE = new HexColorNormalizer();

    private HexColorNormalizer() {
    }

    // Returns "#AARRGGBB" in upper case, adding an opaque alpha to six-digit values; null if the value is not hex.
    public final String normalizeHexColor(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        String clean = StringsKt.removePrefix(value, "#");
        // The pattern allows exactly six or eight hex digits in either case. Any other length
        // makes the result null.
        if (!new Regex("[0-9a-fA-F]{6}([0-9a-fA-F]{2})?").matches(clean)) {
            return null;
        }
        if (clean.length() == 6) {
            // Example: "1a2b3c" becomes "FF1a2b3c" here and "#FF1A2B3C" on return.
            clean = "FF" + clean;
        }
        // Using Locale.ROOT keeps the upper-casing independent of the device locale.
        Locale locale = Locale.ROOT;
        String upperCase = clean.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        return "#" + upperCase;
    }
}
