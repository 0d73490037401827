/*
 * Marks whether an asset is listed or delisted; each CoinBalance holds one.
 */
package app.trading;

public enum ListingState {
    LISTED,
    DE_LISTED;
}
