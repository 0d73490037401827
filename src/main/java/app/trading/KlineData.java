/*
 * Immutable value that holds an identifier, a list of Kline entries and a request time, with
 * equality, hashing and text form built from all three fields. The default-aware constructor and
 * copy$default both use a bit mask to choose which arguments are replaced: the constructor
 * substitutes 0 for requestTime, while copy$default takes the current instance's values and then
 * passes everything to copy, which null-checks and builds a new object. The list is kept by
 * reference, so changing it afterwards changes equality and hash results.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class KlineData {
    private final String id;
    private final List<Kline> kline;
    private final long requestTime;

    public KlineData(String id, List<Kline> kline, long requestTime) {
        // Null id or kline fails here with an exception naming the parameter, so no instance can
        // hold a null in either field.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(kline, "kline");
        this.id = id;
        this.kline = kline;
        this.requestTime = requestTime;
    }

    /* synthetic */ public KlineData(String id, List<Kline> kline, long requestTime, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 4 of mask matters: with mask 4 the passed requestTime is ignored and 0 is
        // stored, while mask 0 keeps it.
        this(id, kline, (mask & 4) != 0 ? 0 : requestTime);
    }

    /**
     * Each set bit keeps the original's value (1 id, 2 kline, 4 requestTime); for example mask 5
     * keeps id and requestTime and takes only the new kline.
     */
    public static /* synthetic */ KlineData copy$default(KlineData klineData, String id, List<Kline> kline, long requestTime, int mask, Object obj) {
        if ((mask & 1) != 0) {
            id = klineData.id;
        }
        if ((mask & 2) != 0) {
            kline = klineData.kline;
        }
        if ((mask & 4) != 0) {
            requestTime = klineData.requestTime;
        }
        return klineData.copy(id, kline, requestTime);
    }

    public final KlineData copy(String id, List<Kline> kline, long requestTime) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(kline, "kline");
        return new KlineData(id, kline, requestTime);
    }

    public final String getId() {
        return this.id;
    }

    public final List<Kline> getKline() {
        return this.kline;
    }

    public final long getRequestTime() {
        return this.requestTime;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KlineData)) {
            return false;
        }
        KlineData klineData = (KlineData) obj;
        // List comparison goes through List.equals, so two instances with different list objects
        // but equal elements in the same order are equal.
        return Intrinsics.areEqual(this.id, klineData.id) && Intrinsics.areEqual(this.kline, klineData.kline) && this.requestTime == klineData.requestTime;
    }

    public int hashCode() {
        // Fields are folded in declaration order with multiplier 31, matching the fields compared
        // in equals.
        return (((this.id.hashCode() * 31) + this.kline.hashCode()) * 31) + Long.hashCode(this.requestTime);
    }

    public String toString() {
        return "KlineData(id=" + this.id + ", kline=" + this.kline + ", requestTime=" + this.requestTime + ")";
    }
}
