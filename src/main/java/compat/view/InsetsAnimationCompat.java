package compat.view;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/**
 * Compatibility helper for {@link WindowInsetsAnimation}.
 */
public abstract class InsetsAnimationCompat {
    
    /**
     * Build a WindowInsetsAnimation
     *
     * @param typeMask bit array representing the insets types animated by this WindowInsetsAnimation
     *
     * @param interpolator the interpolator for the animation progress
     *
     * @param durationMillis the duration of the animation in milliseconds
     *
     * @return a WindowInsetsAnimation
     */
    public static WindowInsetsAnimation createAnimation(int typeMask,
                                                        Interpolator interpolator, long durationMillis) {
        // Calls the platform constructor directly with no level guard, so this needs a device on
        // API 30 or later, where WindowInsetsAnimation exists.
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }
}
