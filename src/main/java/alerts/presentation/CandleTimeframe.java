/*
 * Chart timeframes from one second to one month, each with a long title, a short label and its
 * matching CandleInterval. fromDomainInterval maps an interval back to a timeframe. The order of
 * declaration runs from shortest to longest, and it is both the order getEntries returns and the
 * order the lookup scans.
 */
package alerts.presentation;

import com.domain.model.clean.request.CandleInterval;

import java.util.Iterator;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum CandleTimeframe {
    S1("1 SECOND", "1S", CandleInterval.S1),
    S5("5 SECONDS", "5S", CandleInterval.S5),
    S15("15 SECONDS", "15S", CandleInterval.S15),
    S30("30 SECONDS", "30S", CandleInterval.S30),
    M1("1 MINUTE", "1M", CandleInterval.M1),
    M5("5 MINUTES", "5M", CandleInterval.M5),
    M15("15 MINUTES", "15M", CandleInterval.M15),
    M30("30 MINUTES", "30M", CandleInterval.M30),
    H1("1 HOUR", "1H", CandleInterval.H1),
    H2("2 HOURS", "2H", CandleInterval.H2),
    H4("4 HOURS", "4H", CandleInterval.H4),
    D1("1 DAY", "1D", CandleInterval.D1),
    W1("1 WEEK", "1W", CandleInterval.W1),
    MN1("1 MONTH", "1MO", CandleInterval.MN1);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final CandleInterval domainInterval;
    private final String shortTitle;
    private final String title;
    public static final Companion Companion = new Companion(null);

    public static EnumEntries<CandleTimeframe> getEntries() {
        return $ENTRIES;
    }

    CandleTimeframe(String title, String shortTitle, CandleInterval domainInterval) {
        this.title = title;
        this.shortTitle = shortTitle;
        this.domainInterval = domainInterval;
    }

    public final String getShortTitle() {
        return this.shortTitle;
    }

    public final CandleInterval getDomainInterval() {
        return this.domainInterval;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /** Returns the timeframe for the given interval, or M1 when none matches. */
        public final CandleTimeframe fromDomainInterval(CandleInterval domainInterval) {
            // Scans the entries in order of declaration and stops at the first one whose interval
            // is the same reference (==); if two constants shared an interval, the earlier one
            // would win. When the loop ends without a match, obj is null and M1 is returned, so an
            // interval that no constant carries maps to M1 instead of throwing.
            Intrinsics.checkNotNullParameter(domainInterval, "domainInterval");
            Object obj;
            Iterator<CandleTimeframe> it = getEntries().iterator();
            while (true) {
                if (!it.hasNext()) {
                    obj = null;
                    break;
                }
                obj = it.next();
                CandleTimeframe timeframe = (CandleTimeframe) obj;
                if (timeframe.getDomainInterval() == domainInterval) {
                    break;
                }
            }
            CandleTimeframe timeframe2 = (CandleTimeframe) obj;
            return timeframe2 == null ? M1 : timeframe2;
        }
    }
}
