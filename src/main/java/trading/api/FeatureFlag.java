/*
 * Declares a single boolean switch read through isEnabled.
 */
package trading.api;

public interface FeatureFlag {
    boolean isEnabled();
}
