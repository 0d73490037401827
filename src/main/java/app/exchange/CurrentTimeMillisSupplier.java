package app.exchange;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the current system time in milliseconds.
 */
final class CurrentTimeMillisSupplier implements Function0<Long> {
    /**
     * Stateless, so one shared instance serves every default-constructed provider.
     */
    static final CurrentTimeMillisSupplier INSTANCE = new CurrentTimeMillisSupplier();

    @Override
    public Long invoke() {
        return System.currentTimeMillis();
    }
}
