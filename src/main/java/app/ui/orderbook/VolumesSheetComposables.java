/*
 * A singleton holds three content lambdas as static fields, each made by n_2.b from a fixed
 * integer key and one private method. The getters hand out those same instances, so all callers
 * share them. Every method has one shape: it asks composer.D whether to run. When D returns true,
 * the body runs and is bracketed by B_2.n and B_2.m whenever B_2.j reports true; otherwise it
 * calls composer.B. Two methods make a single C_2.b call tinted with the buy background color. The
 * third emits one node holding a small bar in the secondary blue color.
 */
package app.ui.orderbook;

import D.O0_2;
import D.j_2;
import D.t0_2;

import M8.p_2;

import R0.P_2;

import T0.g_2;

import Z.c_2;
import Z.f_2;

import app.ui.drag.C_2;

import f0.B_2;
import f0.Composer;
import f0.N_2;
import f0.w2_2;

import n0.n_2;

import p1.i_2;

import app.resources2.ResourceIds;

import u0.Modifier;
import u0.e_2;
import u0.k_2;

import y0.h_2;

import kotlin.Unit;

public final class VolumesSheetComposables {
    public static final VolumesSheetComposables INSTANCE = new VolumesSheetComposables();
    /**
     * The same key reappears in the B_2.n call inside actionButtonContent, and the other two
     * fields pair their keys with their methods in the same way.
     */
    private static p_2 actionLambda = n_2.b(-1467013756, false,
            (p_2) (composer, changed) -> actionButtonContent((Composer) composer, (Integer) changed));
    private static p_2 iconLambda = n_2.b(2086063621, false,
            (p_2) (composer, changed) -> trailingIconContent((Composer) composer, (Integer) changed));
    private static p_2 sheetLambda = n_2.b(-1080760468, false,
            (p_2) (composer, changed) -> sheetContent((Composer) composer, (Integer) changed));

    private static final Unit actionButtonContent(Composer composer, int i) {
        Composer composer2 = composer;
        // The first argument is false only when the low two bits of i are binary 10. So i = 2
        // gives false, while 0, 1 and 3 give true, and i & 1 is passed alongside.
        if (composer2.D((i & 3) != 2, i & 1)) {
            if (B_2.j()) {
                B_2.n(-1467013756, i, -1,
                        "com.syvaria.trading.ui.fragment.orderbook.ComposableSingletons$VolumesSheetKt.lambda$-1467013756.<anonymous> (VolumesSheet.kt:144)");
            }
            // The label comes from ResourceIds.action_icon_description through Y0.g_2.a, where
            // trailingIconContent passes null instead.
            C_2.b(f_2.a(Y.a_2.a.a()), Y0.g_2.a(ResourceIds.action_icon_description, composer2, 0), null, TradingColors.INSTANCE.getBuyBackground(), composer2, 3072, 4);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer2.B();
        }
        return Unit.a;
    }

    private static final Unit trailingIconContent(Composer composer, int i) {
        Composer composer2 = composer;
        if (composer2.D((i & 3) != 2, i & 1)) {
            if (B_2.j()) {
                B_2.n(2086063621, i, -1,
                        "com.syvaria.trading.ui.fragment.orderbook.ComposableSingletons$VolumesSheetKt.lambda$2086063621.<anonymous> (VolumesSheet.kt:124)");
            }
            // Same call shape as the action button, but with a null label argument and 3120 in
            // place of 3072.
            C_2.b(c_2.a(Y.a_2.a.a()), null, null, TradingColors.INSTANCE.getBuyBackground(), composer2, 3120, 4);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer2.B();
        }
        return Unit.a;
    }

    private static final Unit sheetContent(Composer composer, int i) {
        Composer composer2 = composer;
        if (composer2.D((i & 3) != 2, i & 1)) {
            if (B_2.j()) {
                B_2.n(-1080760468, i, -1,
                        "com.syvaria.trading.ui.fragment.orderbook.ComposableSingletons$VolumesSheetKt.lambda$-1080760468.<anonymous> (VolumesSheet.kt:95)");
            }

            Modifier.a_2 companion = Modifier.a_5;
            // Each modifier wraps the previous one, so modifierE carries both the O0_2.h step and
            // the t0_2.p step with i_2.m(6) before k_2.e combines it with the composer.
            Modifier modifier = O0_2.h(companion, 0.0F, 1, null);
            Modifier modifierWithPaddingTop = t0_2.p(modifier, 0.0F, i_2.m(6), 1, null);
            P_2 measurePolicy = j_2.i(e_2.a.e(), false);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer2, 0));
            N_2 localMap = composer2.H();
            Modifier modifierE = k_2.e(composer2, modifierWithPaddingTop);
            g_2.a_2 nodeCompanion = g_2.c_4;
            M8.a_2 factory = nodeCompanion.b();
            // f0.m_2.d is called only when v() returns null, and emission continues afterwards
            // either way.
            if (composer2.v() == null) {
                f0.m_2.d();
            }

            // Emits the layout node inline: create or reuse it, then apply its properties
            composer2.s();
            // n() chooses between O, which receives the node factory, and J(). The property writes
            // below run in both cases.
            if (composer2.n()) {
                composer2.O(factory);
            } else {
                composer2.J();
            }

            // Five writes follow, passing measurePolicy, localMap, compositeKeyHash, the
            // nodeCompanion.a() value and modifierE. Each is paired with its own nodeCompanion
            // accessor.
            Composer updater = w2_2.b(composer2);
            w2_2.f(updater, measurePolicy, nodeCompanion.d());
            w2_2.f(updater, localMap, nodeCompanion.f());
            w2_2.c(updater, compositeKeyHash, nodeCompanion.c());
            w2_2.d(updater, nodeCompanion.a());
            w2_2.f(updater, modifierE, nodeCompanion.e());

            D.p_2 boxScope = D.p_2.a;

            // Drag handle
            Modifier modifierWidth = O0_2.u(companion, i_2.m(36));
            Modifier modifierHeight = O0_2.i(modifierWidth, i_2.m(4));
            var shape = K.g_2.c(i_2.m(2));
            j_2.b(
                    x.j_2.b(h_2.a(modifierHeight, shape), TradingColors.INSTANCE.getSecondaryBlue(), null, 2,
                            null),
                    composer2, 0);
            // Runs after the bar is emitted, matching the s() call made before the node, so the
            // bar call sits between the two.
            composer2.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer2.B();
        }
        return Unit.a;
    }

    /**
     * Each getter returns the same static instance on every call.
     */
    public final p_2 getActionLambda() {
        return actionLambda;
    }

    public final p_2 getIconLambda() {
        return iconLambda;
    }

    public final p_2 getSheetLambda() {
        return sheetLambda;
    }
}
