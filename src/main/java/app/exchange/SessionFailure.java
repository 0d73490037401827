/*
 * Four failure kinds with no fields or methods; ordinals follow declaration order.
 */
package app.exchange;

public enum SessionFailure {
    ACCOUNT_MISMATCH,
    CURRENT_ACCOUNT_UNAVAILABLE,
    MISSING_CONFIGURATION,
    SESSION_CHANGED;
}
