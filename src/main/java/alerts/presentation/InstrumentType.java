package alerts.presentation;

/**
 * Declaration order fixes ordinal() and values(), so reordering the constants changes both.
 */
public enum InstrumentType {
    ALL,
    FUTURES,
    SPOT;

    private static final F8.a_2 $ENTRIES = F8.b_2.a(values());
}
