/*
 * Provides a singleton FeatureFlag whose isEnabled result is fixed at true; the private
 * constructor means callers share INSTANCE.
 */
package trading.api;

public final class AlwaysEnabledFlag implements FeatureFlag {
    public static final AlwaysEnabledFlag INSTANCE = new AlwaysEnabledFlag();
    private static final boolean enabled = true;

    private AlwaysEnabledFlag() {
    }

    @Override // trading.api.FeatureFlag
    public boolean isEnabled() {
        return enabled;
    }
}
