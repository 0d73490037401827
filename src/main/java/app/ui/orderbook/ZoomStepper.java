/*
 * Turns a series of multiplicative zoom factors into discrete direction steps and carries the
 * leftover scale between calls.
 */
package app.ui.orderbook;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ZoomStepper {
    private static final Sentinel marker = new Sentinel(null);
    public static final int $stable = 8;
    /**
     * Starts at 1, and after each applyZoom returns it lies between about 0.909 and 1.1.
     */
    private float scale = 1.0F;

    private static final class Sentinel {
        public Sentinel(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Sentinel() {
        }
    }

    public final void applyZoom(float f, Function1 onStep) {
        Intrinsics.checkNotNullParameter(onStep, "onStep");
        // NaN, infinities, zero and negative factors are ignored and leave the scale unchanged.
        if (!(Math.abs(f) <= 3.4028235E38f) || f <= 0.0F) {
            return;
        }

        // Accumulated zoom emits one step per factor of 1.1
        this.scale *= f;
        // Example: factor 1.25 gives 1.25 and then 1.136, both at least 1.1, so DECREASE fires
        // twice and 1.033 carries over to the next call.
        while (this.scale >= 1.1F) {
            onStep.invoke(Direction.DECREASE);
            this.scale /= 1.1F;
        }

        // Zooming out mirrors this: each time the scale is at or below 1/1.1, INCREASE fires and
        // the scale is multiplied back up by 1.1.
        while (this.scale <= 0.9090909F) {
            onStep.invoke(Direction.INCREASE);
            this.scale *= 1.1F;
        }
    }
}
