/*
 * Holds one lambda wrapping buttonLabelContent, built once at class initialization by n0.n_2.b
 * with key -1611063196, and returned by getButtonLabel; LevelsAccessGate passes it as its button
 * label.
 */
package app.trading.access;

import D.L0_2;

import N8.p_2;

import app.ui.drag.I0_2;

import f0.B_2;
import f0.q_2;

import app.resources2.ResourceIds;

import y8.A_2;

public final class LevelsAccessGateSingletons {
    public static final LevelsAccessGateSingletons INSTANCE = new LevelsAccessGateSingletons();
    private static M8.q_2 buttonLabel = n0.n_2.b(-1611063196, false,
            (M8.q_2) (rowScope, composer, changed) -> buttonLabelContent((L0_2) rowScope, (q_2) composer, (Integer) changed));

    // Label of the gate's text button
    private static final A_2 buttonLabelContent(L0_2 $this$TextButton, q_2 composer, int changed) {
        p_2.g($this$TextButton, "$this$TextButton");
        // The first argument to D is false only when changed & 0x11 is 16 (bit 4 set, bit 0
        // clear); when D returns false, B() is called instead of the label call.
        if (composer.D((changed & 0x11) != 16, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-1611063196, changed, -1,
                        "com.example.trading.ui.access.ComposableSingletons$LevelsAccessGateKt.lambda$-1611063196.<anonymous> (LevelsAccessGate.kt:27)");
            }
            // The text is the value Y0.g_2.a returns for ResourceIds.accessGateButton.
            I0_2.b(Y0.g_2.a(ResourceIds.accessGateButton, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    null, composer, 0, 0, 131070);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    public final M8.q_2 getButtonLabel() {
        return buttonLabel;
    }
}
