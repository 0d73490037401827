package app.ui.pair;

import M8.l_2;

/**
 * Holds two l_2 values as given; neither is checked for null.
 */
public final class PairHolder {

    private final l_2 first;

    private final l_2 second;

    public PairHolder(l_2 first, l_2 second) {
        this.first = first;
        this.second = second;
    }

    public final l_2 getFirst() {
        return this.first;
    }

    public final l_2 getSecond() {
        return this.second;
    }
}
