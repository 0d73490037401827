/*
 * Turns a timestamp string into a short age label measured against a given instant. relativeTime
 * parses the string with parseInstant, clamps the minute difference at zero and then picks
 * nowText, minutes, hours or days. relativeTime$default supplies the current instant when none is
 * given. Strings that cannot be parsed, blank ones included, come back unchanged.
 */
package app.alerts.add;

import kotlin.ranges.RangesKt;

import kotlin.text.StringsKt;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import kotlin.jvm.internal.Intrinsics;

public abstract class RelativeTimeKt {
    // Uses the current instant when the "now" argument was omitted (mask bit 4).
    public static String relativeTime$default(String date, String nowText, Instant now, int mask, Object marker) {
        if ((mask & 4) != 0) {
            now = Instant.now();
            Intrinsics.checkNotNullExpressionValue(now, "now(...)");
        }
        return relativeTime(date, nowText, now);
    }

    /**
     * Hours and days use integer division. Example: 90 minutes gives 90 / 60 = 1, so "1h"; 1439
     * gives "23h"; 1440 gives "1d"; 4259 gives 4259 / 1440 = 2, so "2d". The suffixes are fixed,
     * and only the text for under a minute comes from the caller.
     */
    public static final String relativeTime(String date, String nowText, Instant now) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(nowText, "nowText");
        Intrinsics.checkNotNullParameter(now, "now");
        Instant instant = parseInstant(date);
        // An unparseable date is returned as given rather than as nowText, so the caller may end
        // up showing the raw input.
        if (instant == null) {
            return date;
        }
        // toMinutes truncates, so 59 seconds gives 0 and yields nowText. An instant later than now
        // gives a negative count before RangesKt.coerceAtLeast.
        long minutes = RangesKt.coerceAtLeast(Duration.between(instant, now).toMinutes(), 0L);
        if (minutes < 1) {
            return nowText;
        }
        if (minutes < 60) {
            return minutes + "m";
        }
        if (minutes < 1440) {
            return (minutes / 60) + "h";
        }
        return (minutes / 1440) + "d";
    }

    // Tries an ISO instant, then an offset date-time, then a local date-time taken as UTC.
    private static final Instant parseInstant(String str) {
        Instant instant;
        Instant localInstant = null;
        if (StringsKt.isBlank(str)) {
            return null;
        }
        try {
            Instant parsed = Instant.parse(str);
            Intrinsics.checkNotNullExpressionValue(parsed, "parse(...)");
            instant = parsed;
        } catch (DateTimeParseException e) {
            instant = null;
        }
        // Each later parser runs only if the one before it failed. Only DateTimeParseException is
        // caught, so other exceptions propagate.
        if (instant == null) {
            try {
                Instant offsetInstant = OffsetDateTime.parse(str, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant();
                Intrinsics.checkNotNullExpressionValue(offsetInstant, "toInstant(...)");
                instant = offsetInstant;
            } catch (DateTimeParseException e) {
                instant = null;
            }
            if (instant == null) {
                try {
                    // A value without an offset is read as UTC rather than in the system zone,
                    // which shifts its age by the zone difference.
                    Instant utcInstant = LocalDateTime.parse(str, DateTimeFormatter.ISO_LOCAL_DATE_TIME).toInstant(ZoneOffset.UTC);
                    Intrinsics.checkNotNullExpressionValue(utcInstant, "toInstant(...)");
                    localInstant = utcInstant;
                } catch (DateTimeParseException e) {
                }
                instant = localInstant;
            }
        }
        return instant;
    }
}
