package app.quotes2;

import app.layout.Orientation;

public abstract class OrientationSwitchMapA {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized by the enum's constant count; any orientation not listed keeps 0, which matches no
        // case.
        int[] mapping = new int[Orientation.values().length];
        $EnumSwitchMapping$0 = mapping;
        mapping[Orientation.LEFT_TO_RIGHT.ordinal()] = 1;
        $EnumSwitchMapping$0[Orientation.BOTTOM_TO_TOP.ordinal()] = 2;
    }
}
