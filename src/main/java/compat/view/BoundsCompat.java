package compat.view;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

/**
 * Compatibility helper for {@link WindowInsetsAnimation}.
 */
public abstract class BoundsCompat {
    
    /**
     * Creates an instance of {@link android.view.WindowInsetsAnimation.Bounds} to hold insets values.
     *
     * @param lowerBound  lower insets bound
     * @param upperBound  upper insets bound
     * @return a Bounds instance with the provided initial insets
     */
    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound,
                                                     Insets upperBound) {
        // Same direct platform construction with no level guard. The bounds are passed in lower,
        // upper order.
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
        
    }
}
