/*
 * Hands out NumberFormat instances per locale and rounding mode, reusing them while a cache is
 * bound to the thread. runInScope binds an instance to the current thread through a static
 * ThreadLocal and restores the earlier binding afterwards. While a cache is bound,
 * Companion.format goes through formatFor and getOrCreate to find or build a formatter in that
 * instance's map. With no cache bound, each call builds a new number instance. The map holds at
 * most eight entries and is emptied entirely when it fills.
 */
package app.trading2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import kotlin.jvm.functions.Function0;

public final class NumberFormatCache {
    public static final Companion Companion = new Companion(null);
    public static final int MAX_CACHE_SIZE = 8;
    /**
     * Shared by every instance; each thread sees only its own binding.
     */
    private static final ThreadLocal currentFormatter = new ThreadLocal();
    /**
     * Keyed by CacheKey. Entries are added only in getOrCreate and are removed only all at once
     * when the size limit is hit.
     */
    private final Map formats = new LinkedHashMap();

    public static final NumberFormat format(Locale locale, RoundingMode roundingMode) {
        return Companion.format(locale, roundingMode);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        // Uses the cache bound to the current thread, if any; otherwise a fresh instance.
        public final NumberFormat format(Locale locale, RoundingMode roundingMode) {
            NumberFormat cached;
            Intrinsics.checkNotNullParameter(locale, "locale");
            Intrinsics.checkNotNullParameter(roundingMode, "roundingMode");
            NumberFormatCache numberFormatCache = (NumberFormatCache) NumberFormatCache.getCurrent().get();
            // getOrCreate always returns a formatter, so the code after this check runs only when
            // no cache is bound to this thread.
            if (numberFormatCache != null && (cached = NumberFormatCache.formatFor(numberFormatCache, locale, roundingMode)) != null) {
                return cached;
            }
            NumberFormat numberInstance = NumberFormat.getNumberInstance(locale);
            Intrinsics.checkNotNullExpressionValue(numberInstance, "getNumberInstance(...)");
            return numberInstance;
        }
    }

    /**
     * Value equality on locale and rounding mode, so repeated requests with equal arguments hit
     * the same map entry.
     */
    private static final class CacheKey {
        private final Locale locale;
        private final RoundingMode roundingMode;

        public CacheKey(Locale locale, RoundingMode roundingMode) {
            Intrinsics.checkNotNullParameter(locale, "locale");
            Intrinsics.checkNotNullParameter(roundingMode, "roundingMode");
            this.locale = locale;
            this.roundingMode = roundingMode;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof CacheKey)) {
                return false;
            }
            CacheKey cacheKey = (CacheKey) other;
            return Intrinsics.areEqual(this.locale, cacheKey.locale) && this.roundingMode == cacheKey.roundingMode;
        }

        @Override
        public int hashCode() {
            return (this.locale.hashCode() * 31) + this.roundingMode.hashCode();
        }

        @Override
        public String toString() {
            Locale locale = this.locale;
            RoundingMode roundingMode = this.roundingMode;
            return "Key(locale=" + locale + ", roundingMode=" + roundingMode + ")";
        }
    }

    public static final NumberFormat formatFor(NumberFormatCache numberFormatCache, Locale locale, RoundingMode roundingMode) {
        return numberFormatCache.getOrCreate(locale, roundingMode);
    }

    public static final ThreadLocal getCurrent() {
        return currentFormatter;
    }

    private final NumberFormat getOrCreate(Locale locale, RoundingMode roundingMode) {
        CacheKey cacheKey = new CacheKey(locale, roundingMode);
        NumberFormat numberFormat = (NumberFormat) this.formats.get(cacheKey);
        if (numberFormat != null) {
            return numberFormat;
        }
        // There is no single-entry eviction. For example, a ninth distinct key empties the map and
        // then becomes its only entry.
        if (this.formats.size() >= MAX_CACHE_SIZE) {
            this.formats.clear();
        }
        NumberFormat numberInstance = NumberFormat.getNumberInstance(locale);
        // The rounding mode is set once, at creation. Every later caller with the same key
        // receives this same object.
        numberInstance.setRoundingMode(roundingMode);
        this.formats.put(cacheKey, numberInstance);
        Intrinsics.checkNotNullExpressionValue(numberInstance, "run(...)");
        return numberInstance;
    }

    // Binds this cache to the current thread while the block runs, then restores the previous one.
    public final Object runInScope(Function0 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        ThreadLocal threadLocal = currentFormatter;
        // Saving the previous binding lets scopes nest: an inner runInScope puts the outer cache
        // back when it finishes.
        NumberFormatCache previous = (NumberFormatCache) threadLocal.get();
        threadLocal.set(this);
        try {
            Object result = block.invoke();
            // Uses remove rather than set(null) when nothing was bound before, which drops the
            // thread's entry entirely.
            if (previous == null) {
                threadLocal.remove();
            } else {
                threadLocal.set(previous);
            }
            return result;
        } catch (Throwable th) {
            // The same restore runs when the block throws; the throwable is then rethrown
            // unchanged.
            if (previous == null) {
                currentFormatter.remove();
            } else {
                currentFormatter.set(previous);
            }
            throw th;
        }
    }
}
