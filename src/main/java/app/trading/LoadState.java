/*
 * Tracks whether loading is in progress or done; BalanceAccount defaults to COMPLETE.
 */
package app.trading;

public enum LoadState {
    LOADING,
    COMPLETE;
}
