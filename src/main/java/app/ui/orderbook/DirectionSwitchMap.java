/*
 * Maps each Direction constant's ordinal to a switch case number: 1 for LEFT_TO_RIGHT, 2 for
 * BOTTOM_TO_TOP, and 0 for any other ordinal.
 */
package app.ui.orderbook;

import app.common.Direction;

// Switch indices for the direction enum constants.
public abstract class DirectionSwitchMap {
    public static final int[] $SwitchMap$M3$a_2;

    static {
        int[] map = new int[Direction.values().length];
        map[Direction.LEFT_TO_RIGHT.ordinal()] = 1;
        map[Direction.BOTTOM_TO_TOP.ordinal()] = 2;
        $SwitchMap$M3$a_2 = map;
    }
}
