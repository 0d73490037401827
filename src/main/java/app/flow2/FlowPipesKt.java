/*
 * Appends a ChannelTransform, built from a frame clock and an optional transform, to a Modifier
 * chain.
 */
package app.flow2;

import ui.Modifier;

public abstract class FlowPipesKt {
    public static final Modifier attach(Modifier modifier, FrameClock frameClock, Transform transform) {
        return modifier.then(new ChannelTransform(frameClock, transform));
    }

    public static Modifier attach$default(Modifier modifier, FrameClock frameClock, Transform transform, int i, Object obj) {
        // Mask value 2 marks transform as omitted, so it defaults to null.
        if ((i & 2) != 0) {
            transform = null;
        }
        return attach(modifier, frameClock, transform);
    }
}
