package app.trading.access;

import F8.b_2;

/**
 * Only AVAILABLE shows the gated content. CONNECT_SYVARIA sets the prompt's first flag.
 */
public enum AccessState {
    LOADING,
    SIGN_IN,
    CONNECT_SYVARIA,
    AVAILABLE;

    private static final F8.a_2 $ENTRIES = b_2.a(values());
}
