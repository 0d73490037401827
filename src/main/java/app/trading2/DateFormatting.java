/*
 * Formats epoch milliseconds as text in the default locale and a given time zone. A bridge method
 * fills in a default format and time zone when the caller leaves them out.
 */
package app.trading2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateFormatting {

    public static final String formatTime(long timeMillis, String format, TimeZone timeZone) {
        // A new formatter is built on every call, so concurrent callers share no formatter state.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        formatter.setTimeZone(timeZone);
        String string = formatter.format(new Date(timeMillis));
        return string;
    }

    // Default-argument bridge: bit 2 selects the default format, bit 4 the default time zone
    public static String formatTimeDefault(long timeMillis, String format, TimeZone timeZone, int mask, Object marker) {
        // A mask of 6 applies both the default format and the default time zone.
        if ((mask & 2) != 0) {
            format = "dd.MM.yy HH:mm";
        }

        if ((mask & 4) != 0) {
            timeZone = TimeZone.getDefault();
        }

        return formatTime(timeMillis, format, timeZone);
    }
}
