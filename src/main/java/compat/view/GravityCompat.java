package compat.view;

import android.graphics.Rect;
import android.view.Gravity;

/**
 * Compatibility helper for the {@link android.view.Gravity} class.
 */
public abstract class GravityCompat {

    /**
     * Places a thing of the given size inside the container according to the gravity,
     * resolving relative gravity for the given layout direction.
     *
     * @param gravity The gravity by which the rectangle should be placed.
     * @param w The horizontal size of the thing that is being placed.
     * @param h The vertical size of the thing that is being placed.
     * @param container The frame of the containing space.
     * @param outRect Receives the computed frame of the placed thing.
     * @param layoutDirection The layout direction used to resolve relative gravity.
     */
    public static void apply(int gravity, int w, int h, Rect container,
            Rect outRect, int layoutDirection) {
        // Delegates straight to the framework overload that takes a layout direction, with no API
        // level check.
        Gravity.apply(gravity, w, h, container, outRect, layoutDirection);
    }
    
    /**
     * Converts relative gravity constants to absolute (horizontal) values.
     *
     * @param gravity The gravity to convert to absolute (horizontal) values.
     * @param layoutDirection The layout direction.
     * @return gravity converted to absolute (horizontal) values.
     */
    public static int toAbsoluteGravity(int gravity, int layoutDirection) {
        // START and END bits become LEFT or RIGHT for the given direction. Gravity that is already
        // absolute comes back unchanged.
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }
}
