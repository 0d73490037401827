/*
 * Holds five slot lambdas, each created once at class load by passing a fixed key number and a
 * lambda to n_2.b, and handed out through getters on the shared INSTANCE. Each lambda only casts
 * its arguments and forwards them to a private content method. Four of those methods pass one
 * ResourceIds text to I0_2.b, and the icon method calls C_2.b instead. Every content method reads
 * bits of changed to choose between running its body and calling composer.B, and all of them
 * return A_2.a.
 */
package app.ui.orderbook;

import M8.p_2;

import Z.c_2;

import app.resources2.ResourceIds;

import app.ui.drag.C_2;
import app.ui.drag.I0_2;

import f0.B_2;
import f0.q_2;

import n0.n_2;

import y8.A_2;

// Cached composable lambdas used by the new price level sheet.
public final class NewPriceLevelSheetComposablesKt {
    /**
     * The getters are instance methods that read static fields, so callers reach the slots through
     * this single instance and get the same objects on every call.
     */
    public static final NewPriceLevelSheetComposablesKt INSTANCE = new NewPriceLevelSheetComposablesKt();
    /**
     * Each key number here is repeated in the B_2.n call of the matching content method, so change
     * both together. No code in this class reassigns these fields after class load.
     */
    private static p_2 iconSlot = n_2.b(-1078342915, false,
            (p_2) (composer, changed) -> iconSlotContent((q_2) composer, (Integer) changed));
    private static p_2 actionSlot = n_2.b(589395878, false,
            (p_2) (composer, changed) -> actionSlotContent((q_2) composer, (Integer) changed));
    /**
     * The three text-button slots take an extra D.L0_2 scope argument, unlike the icon and action
     * slots above, and their content methods test a different bit mask.
     */
    private static M8.q_2 textButtonIconSlot = n_2.b(292981241, false,
            (M8.q_2) (scope, composer, changed) -> textButtonIconSlotContent((D.L0_2) scope, (q_2) composer, (Integer) changed));
    private static M8.q_2 textButtonLabelSlot = n_2.b(1620095148, false,
            (M8.q_2) (scope, composer, changed) -> textButtonLabelSlotContent((D.L0_2) scope, (q_2) composer, (Integer) changed));
    private static M8.q_2 textButtonTrailingSlot = n_2.b(-1731077297, false,
            (M8.q_2) (scope, composer, changed) -> textButtonTrailingSlotContent((D.L0_2) scope, (q_2) composer, (Integer) changed));

    /**
     * The first argument to composer.D is false only when (changed & 0x11) is exactly 16. For
     * example, changed = 16 gives false, while changed = 17 gives 17 and therefore true. When D
     * returns false, composer.B runs in place of the text.
     */
    private static final A_2 textButtonLabelSlotContent(D.L0_2 $this$TextButton, q_2 composer, int changed) {
        N8.p_2.g($this$TextButton, "$this$TextButton");
        // The body runs unless the composer lets this group be skipped.
        if (composer.D((changed & 0x11) != 16, changed & 1)) {
            // The B_2.n call before the body and the B_2.m call after it are both gated by
            // B_2.j().
            if (B_2.j()) {
                B_2.n(1620095148, changed, -1, "com.syvaria.trading.ui.fragment.orderbook.ComposableSingletons$NewPriceLevelSheetKt.lambda$1620095148.<anonymous> (NewPriceLevelSheet.kt:228)");
            }
            // The label is looked up from ResourceIds on every run of the body, and every argument
            // except the text and the composer is a fixed value.
            I0_2.b(Y0.g_2.a(ResourceIds.textButtonLabelText, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    private static final A_2 textButtonIconSlotContent(D.L0_2 $this$TextButton, q_2 composer, int changed) {
        N8.p_2.g($this$TextButton, "$this$TextButton");
        if (composer.D((changed & 0x11) != 16, changed & 1)) {
            if (B_2.j()) {
                B_2.n(292981241, changed, -1, "com.syvaria.trading.ui.fragment.orderbook.ComposableSingletons$NewPriceLevelSheetKt.lambda$292981241.<anonymous> (NewPriceLevelSheet.kt:157)");
            }
            I0_2.b(Y0.g_2.a(ResourceIds.textButtonIconText, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    private static final A_2 actionSlotContent(q_2 composer, int changed) {
        // The two-argument slots test bits 0 and 1 instead. (changed & 3) == 2 makes the first D
        // argument false, so changed = 2 skips the body, while changed = 0 or 3 runs it.
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(589395878, changed, -1, "com.syvaria.trading.ui.fragment.orderbook.ComposableSingletons$NewPriceLevelSheetKt.lambda$589395878.<anonymous> (NewPriceLevelSheet.kt:148)");
            }
            I0_2.b(Y0.g_2.a(ResourceIds.actionText, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    private static final A_2 iconSlotContent(q_2 composer, int changed) {
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-1078342915, changed, -1, "com.syvaria.trading.ui.fragment.orderbook.ComposableSingletons$NewPriceLevelSheetKt.lambda$-1078342915.<anonymous> (NewPriceLevelSheet.kt:110)");
            }
            // Unlike the text slots, this call passes a resource description and the buy
            // background value from TradingColors, with 3072 and 4 as its last two arguments.
            C_2.b(c_2.a(Y.a_2.a.a()), Y0.g_2.a(ResourceIds.iconDescription, composer, 0), null, TradingColors.INSTANCE.getBuyBackground(), composer, 3072, 4);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    private static final A_2 textButtonTrailingSlotContent(D.L0_2 $this$TextButton, q_2 composer, int changed) {
        N8.p_2.g($this$TextButton, "$this$TextButton");
        if (composer.D((changed & 0x11) != 16, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-1731077297, changed, -1, "com.syvaria.trading.ui.fragment.orderbook.ComposableSingletons$NewPriceLevelSheetKt.lambda$-1731077297.<anonymous> (NewPriceLevelSheet.kt:247)");
            }
            I0_2.b(Y0.g_2.a(ResourceIds.textButtonTrailingText, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    public final p_2 getIconSlot() {
        return iconSlot;
    }

    public final M8.q_2 getTextButtonTrailingSlot() {
        return textButtonTrailingSlot;
    }

    public final M8.q_2 getTextButtonLabelSlot() {
        return textButtonLabelSlot;
    }

    public final M8.q_2 getTextButtonIconSlot() {
        return textButtonIconSlot;
    }

    public final p_2 getActionSlot() {
        return actionSlot;
    }
}
