package app.network.interceptors;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class RetryStatusCodes {

    /**
     * HTTP status codes for which retry should not be attempted:
     * bad requests (400), unauthorized access (401), conflicts (409),
     * too many requests (429), or missing resources (404).
     */
    private static final Set<Integer> nonRetryableCodes = SetsKt.setOf(
            400,
            404,
            409,
            429,
            401
    );

    /**
     * Returns the shared static set itself, not a copy, and every response checked for retry reads
     * it.
     */
    public static Set<Integer> getNonRetryableCodes() {
        return nonRetryableCodes;
    }
}
