package app.quotes2;

import app.common.Direction;

public abstract class OrientationSwitchMapA {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized by the enum's constant count; any direction not listed keeps 0, which matches no
        // case.
        int[] mapping = new int[Direction.values().length];
        $EnumSwitchMapping$0 = mapping;
        mapping[Direction.LEFT_TO_RIGHT.ordinal()] = 1;
        $EnumSwitchMapping$0[Direction.BOTTOM_TO_TOP.ordinal()] = 2;
    }
}
