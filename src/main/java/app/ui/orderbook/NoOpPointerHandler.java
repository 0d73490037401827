/*
 * A singleton pointer-input handler for the drawing toolbar: invoke passes the pointer scope and
 * continuation to B0_2.k, together with a callback that ignores the position it receives.
 */
package app.ui.orderbook;

import A0.f_2;

import C8.e_2;

import D8.b_2;

import N0.G_2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import y8.A_2;

import z.B0_2;

final class NoOpPointerHandler implements PointerInputEventHandler {
    /**
     * Has no state, so one shared instance serves every toolbar; chartDrawingToolbar caches it
     * once.
     */
    public static final NoOpPointerHandler INSTANCE = new NoOpPointerHandler();

    public static A_2 consumeEventLambda(f_2 position) {
        return consumeEvent(position);
    }

    private static final A_2 consumeEvent(f_2 position) {
        return A_2.a;
    }

    // Detects taps with a handler that does nothing.
    @Override
    public final Object invoke(G_2 $this$pointerInput, e_2 continuation) {
        Object result = B0_2.k($this$pointerInput, null, null, null,
                position -> consumeEventLambda((f_2) position), continuation, 7, null);
        if (result == b_2.f()) {
            return result;
        }
        return A_2.a;
    }
}
