/*
 * Keeps three composable lambdas built once in static fields and returned by the getters of the
 * single INSTANCE. Each lambda is created by n_2.b with a fixed integer key and forwards to a
 * static content method. Each content method does its work only when composer.D accepts the
 * changed flags, and otherwise calls composer.B. Two of them pass TradingColors buy-background
 * color to C_2.b, and the third builds a layout node holding the rounded bar in the secondary blue
 * color.
 */
package app.ui.orderbook;

import D.O0_2;
import D.j_2;
import D.t0_2;

import M8.p_2;

import R0.P_2;

import Z.c_2;
import Z.f_2;

import app.resources2.ResourceIds;

import app.ui.drag.C_2;

import f0.B_2;
import f0.N_2;
import f0.q_2;
import f0.w2_2;

import n0.n_2;

import p1.i_2;

import u0.e_2;
import u0.k_2;
import u0.m_2;

import y0.h_2;

import y8.A_2;

public final class CompressionSheetSingletons {
    public static final CompressionSheetSingletons INSTANCE = new CompressionSheetSingletons();
    /**
     * The key given to n_2.b matches the one each content method passes to B_2.n, for example
     * 996950923 for checkIconContent.
     */
    private static p_2 checkIconLambda = n_2.b(996950923, false,
            (p_2) (composer, changed) -> checkIconContent((q_2) composer, (Integer) changed));
    private static p_2 iconLambda = n_2.b(947977484, false,
            (p_2) (composer, changed) -> iconContent((q_2) composer, (Integer) changed));
    private static p_2 sheetBodyLambda = n_2.b(-660181645, false,
            (p_2) (composer, changed) -> sheetBodyContent((q_2) composer, (Integer) changed));

    private static final A_2 iconContent(q_2 composer, int changed) {
        // composer.D receives (changed & 3) != 2 and changed & 1. For example, changed = 2 gives
        // false and 0, while changed = 3 gives true and 1.
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(947977484, changed, -1, "com.syvaria.trading.ui.fragment.orderbook.ComposableSingletons$CompressionSheetKt.lambda$947977484.<anonymous> (CompressionSheet.kt:109)");
            }
            C_2.b(c_2.a(Y.a_2.a.a()), null, null, TradingColors.INSTANCE.getBuyBackground(), composer, 3120, 4);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    private static final A_2 checkIconContent(q_2 composer, int changed) {
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(996950923, changed, -1, "com.syvaria.trading.ui.fragment.orderbook.ComposableSingletons$CompressionSheetKt.lambda$996950923.<anonymous> (CompressionSheet.kt:129)");
            }
            // Unlike iconContent, this passes a content description resolved from
            // ResourceIds.iconContentDescription, and its flag argument is 3072 rather than 3120.
            C_2.b(f_2.a(Y.a_2.a.a()), Y0.g_2.a(ResourceIds.iconContentDescription, composer, 0), null, TradingColors.INSTANCE.getBuyBackground(), composer, 3072, 4);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    private static final A_2 sheetBodyContent(q_2 composer, int changed) {
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-660181645, changed, -1, "com.syvaria.trading.ui.fragment.orderbook.ComposableSingletons$CompressionSheetKt.lambda$-660181645.<anonymous> (CompressionSheet.kt:80)");
            }
            m_2.a_2 companion = m_2.a_5;
            m_2 boxModifier = t0_2.p(O0_2.h(companion, 0.0F, 1, null), 0.0F, i_2.m(6), 1, null);
            P_2 measurePolicy = j_2.i(e_2.a.e(), false);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materializedModifier = k_2.e(composer, boxModifier);
            T0.g_2.a_2 nodeCompanion = T0.g_2.c_4;
            M8.a_2 factory = nodeCompanion.b();
            // When composer.v() returns null, f0.m_2.d() runs before the node is started.
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory);
            } else {
                composer.J();
            }
            // The five w2_2 calls apply the measure policy, local map, composite key hash,
            // nodeCompanion.a() and the materialized modifier, each with its own nodeCompanion
            // accessor.
            q_2 updater = w2_2.b(composer);
            w2_2.f(updater, measurePolicy, nodeCompanion.d());
            w2_2.f(updater, localMap, nodeCompanion.f());
            w2_2.c(updater, compositeKeyHash, nodeCompanion.c());
            w2_2.d(updater, nodeCompanion.a());
            w2_2.f(updater, materializedModifier, nodeCompanion.e());
            D.p_2 boxScope = D.p_2.a;
            // Drag handle: a small rounded bar.
            j_2.b(x.j_2.b(h_2.a(O0_2.i(O0_2.u(companion, i_2.m(36)), i_2.m(4)), K.g_2.c(i_2.m(2))), TradingColors.INSTANCE.getSecondaryBlue(), null, 2, null), composer, 0);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    public final p_2 getSheetBodyLambda() {
        return sheetBodyLambda;
    }

    public final p_2 getIconLambda() {
        return iconLambda;
    }

    public final p_2 getCheckIconLambda() {
        return checkIconLambda;
    }
}
