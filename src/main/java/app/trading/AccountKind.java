/*
 * Lists the two account kinds an error history entry records in its type field.
 */
package app.trading;

public enum AccountKind {
    EXCHANGE,
    OFFLINE;
}
