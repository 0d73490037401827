/*
 * Three named visibility states; the enum carries no fields or methods.
 */
package app.core;

public enum VisibilityState {
    HIDDEN,
    LOST,
    RESTORED,
}
