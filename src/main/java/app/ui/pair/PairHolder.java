package app.ui.pair;

import kotlin.jvm.functions.Function1;

/**
 * Holds two Function1 values as given; neither is checked for null.
 */
public final class PairHolder {

    private final Function1 first;

    private final Function1 second;

    public PairHolder(Function1 first, Function1 second) {
        this.first = first;
        this.second = second;
    }

    public final Function1 getFirst() {
        return this.first;
    }

    public final Function1 getSecond() {
        return this.second;
    }
}
