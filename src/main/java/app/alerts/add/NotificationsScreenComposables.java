/*
 * Holds thirteen content lambdas built once in static initializers and kept in static fields. Each
 * field wraps a private body method through n_2.b, which gets a numeric key, false and the lambda,
 * and the body repeats that same key in its B_2.n call. Every body has one shape: it asks
 * composer.D whether to run and calls composer.B, emitting nothing, when the answer is false.
 * Otherwise it draws, and when B_2.j is true it brackets the drawing with B_2.n and B_2.m. Twelve
 * lambdas have getters, while lambda$76592043 is only referenced inside the login column body.
 */
package app.alerts.add;

import B0.K_2;

import D.L0_2;
import D.O0_2;
import D.w_2;

import F.e_2;

import G0.d_2;

import M8.a_2;

import R0.P_2;

import androidx.compose.ui.platform.b1_2;
import androidx.compose.ui.platform.e0_2;

import app.ui.drag.C_2;
import app.ui.drag.I0_2;
import app.ui.drag.X_2;
import app.ui.drag.i_2;

import f0.B_2;
import f0.N_2;
import f0.q_2;
import f0.w2_2;

import n0.n_2;

import app.resources2.ResourceIds;

import u0.k_2;
import u0.m_2;

import y8.A_2;

public final class NotificationsScreenComposables {
    public static final NotificationsScreenComposables INSTANCE = new NotificationsScreenComposables();

    /**
     * Fields typed M8.p_2 take (composer, changed). Fields typed M8.q_2 take a scope first, cast
     * to L0_2 or e_2, and their bodies first pass that scope with its receiver name to N8.p_2.g.
     */
    private static M8.p_2 lambda$125143534 = n_2.b(-125143534, false,
            (M8.p_2) (composer, changed) -> lambda_125143534$lambda$0((q_2) composer, (Integer) changed));

    private static M8.p_2 lambda$146442589 = n_2.b(-146442589, false,
            (M8.p_2) (composer, changed) -> lambda__146442589$lambda$2((q_2) composer, (Integer) changed));

    /**
     * lambda$272833255 and lambda$1106198473 have bodies that match call for call, and both show
     * ResourceIds.actionLabel text.
     */
    private static M8.q_2 lambda$272833255 = n_2.b(272833255, false,
            (M8.q_2) (scope, composer, changed) -> lambda_272833255$lambda$7((L0_2) scope, (q_2) composer, (Integer) changed));

    private static M8.q_2 lambda$612670053 = n_2.b(-612670053, false,
            (M8.q_2) (scope, composer, changed) -> lambda_612670053$lambda$9((L0_2) scope, (q_2) composer, (Integer) changed));

    private static M8.q_2 lambda$627172392 = n_2.b(-627172392, false,
            (M8.q_2) (scope, composer, changed) -> lambda_627172392$lambda$11((e_2) scope, (q_2) composer, (Integer) changed));

    private static M8.q_2 lambda$76592043 = n_2.b(-76592043, false,
            (M8.q_2) (scope, composer, changed) -> lambda_76592043$lambda$13((L0_2) scope, (q_2) composer, (Integer) changed));

    private static M8.p_2 lambda$1516724772 = n_2.b(-1516724772, false,
            (M8.p_2) (composer, changed) -> lambda__1516724772$lambda$15((q_2) composer, (Integer) changed));

    private static M8.q_2 lambda$1543336240 = n_2.b(-1543336240, false,
            (M8.q_2) (scope, composer, changed) -> lambda__1543336240$lambda$17((e_2) scope, (q_2) composer, (Integer) changed));

    private static M8.q_2 lambda$1106198473 = n_2.b(1106198473, false,
            (M8.q_2) (scope, composer, changed) -> lambda_1106198473$lambda$19((L0_2) scope, (q_2) composer, (Integer) changed));

    private static M8.p_2 lambda$1284884964 = n_2.b(1284884964, false,
            (M8.p_2) (composer, changed) -> lambda_1284884964$lambda$21((q_2) composer, (Integer) changed));

    private static M8.p_2 lambda$1287378472 = n_2.b(1287378472, false,
            (M8.p_2) (composer, changed) -> lambda_1287378472$lambda$23((q_2) composer, (Integer) changed));

    private static M8.p_2 lambda$1612917282 = n_2.b(1612917282, false,
            (M8.p_2) (composer, changed) -> lambda_1612917282$lambda$26((q_2) composer, (Integer) changed));

    private static M8.p_2 lambda$836669728 = n_2.b(836669728, false,
            (M8.p_2) (composer, changed) -> lambda_836669728$lambda$28((q_2) composer, (Integer) changed));

    /**
     * Scope-taking bodies test changed & 17 against 16, while two-argument bodies test changed & 3
     * against 2, and both pass changed & 1 as the second argument. Example: changed = 16 gives 16
     * & 17 = 16, so the first argument is false; changed = 17 gives 17, so it is true.
     */
    private static final A_2 lambda_1106198473$lambda$19(L0_2 button, q_2 composer, int $changed) {
        N8.p_2.g(button, "$this$Button");
        if (!composer.D(($changed & 17) != 16, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(1106198473, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$1106198473.<anonymous> (NotificationsScreen.kt:725)");
            }
            // This is the same I0_2.b call as in lambda_272833255, so editing the text here leaves
            // the other slot showing the old one.
            I0_2.b(Y0.g_2.a(ResourceIds.actionLabel, composer, 0), null, K_2.b.f(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    private static final A_2 lambda_1284884964$lambda$21(q_2 composer, int $changed) {
        if (!composer.D((3 & $changed) != 2, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(1284884964, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$1284884964.<anonymous> (NotificationsScreen.kt:420)");
            }
            String title = Y0.g_2.a(ResourceIds.sectionTitle, composer, 0);
            // The title is resolved from ResourceIds.sectionTitle during composition.
            // renderHeading gets 2 as its last argument, where the untitled call in
            // lambda__146442589 passes 3.
            NotificationsScreen.renderHeading(title, null, composer, 0, 2);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    private static final A_2 lambda_1287378472$lambda$23(q_2 composer, int $changed) {
        if (!composer.D((3 & $changed) != 2, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(1287378472, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$1287378472.<anonymous> (NotificationsScreen.kt:313)");
            }
            // This body is identical to those of lambda__1516724772 and lambda_836669728. All
            // three call X_2.a with NotificationsScreen.getPrimaryColor() and the same trailing 48
            // and 29.
            X_2.a(null, NotificationsScreen.getPrimaryColor(), 0.0f, 0L, 0, composer, 48, 29);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    // Column with a heading and a text button that opens the login page.
    private static final A_2 lambda_1612917282$lambda$26(q_2 composer, int $changed) {
        if (!composer.D((3 & $changed) != 2, 1 & $changed)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(1612917282, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$1612917282.<anonymous> (NotificationsScreen.kt:334)");
            }
            // Builds one column node inline. Alignment, measure policy, key hash, local map and
            // modifier are computed first, then the node is opened, and its properties are written
            // through the updater. Only after that are the heading and text button emitted, and
            // composer.T() closes the node.
            u0.e_2.b_2 horizontalAlignment = u0.e_2.a.g();
            m_2.a_2 modifier = m_2.a_5;
            P_2 columnMeasurePolicy = w_2.a(D.e_2.a.h(), horizontalAlignment, composer, 48);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materializedModifier = k_2.e(composer, modifier);
            T0.g_2.a_2 nodeCompanion = T0.g_2.c_4;
            a_2 nodeFactory = nodeCompanion.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                // composer.O(nodeFactory) runs when composer.n() is true, and composer.J() runs
                // otherwise.
                composer.O(nodeFactory);
            } else {
                composer.J();
            }
            q_2 updater = w2_2.b(composer);
            // The five updater writes pair each value with one nodeCompanion member: measure
            // policy with d(), local map with f(), key hash with c(), a() alone, and the modifier
            // with e(). Keep these pairings intact when editing.
            w2_2.f(updater, columnMeasurePolicy, nodeCompanion.d());
            w2_2.f(updater, localMap, nodeCompanion.f());
            w2_2.c(updater, compositeKeyHash, nodeCompanion.c());
            w2_2.d(updater, nodeCompanion.a());
            w2_2.f(updater, materializedModifier, nodeCompanion.e());
            D.A_2 columnScope = D.A_2.a;
            // New children of this column belong between composer.s() and composer.T(), like this
            // heading and the text button.
            NotificationsScreen.renderHeading(Y0.g_2.a(ResourceIds.loginTitle, composer, 0), null, composer, 0, 2);
            b1_2 uriHandler = (b1_2) composer.E(e0_2.q());
            // The click lambda is cached in the composition. composer.g() returns the stored
            // value, and a new lambda is built and stored with composer.L only when changed is
            // true or the slot still holds the q_2.a.a() marker. Passes with the same handler
            // therefore reuse one lambda object.
            boolean changed = composer.l(uriHandler);
            Object onClick = composer.g();
            if (changed || onClick == q_2.a.a()) {
                onClick = (a_2) () -> lambda_1612917282$lambda$26$lambda$25(uriHandler);
                composer.L(onClick);
            }
            // lambda$76592043 is passed as the button content, so the login label text lives in
            // that separate body and not in this method.
            i_2.b((a_2) onClick, null, false, null, null, null, null, null, null, lambda$76592043, composer, 805306368, 510);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    private static final A_2 lambda_1612917282$lambda$26$lambda$25(b1_2 $uriHandler) {
        // The target is a fixed absolute address in the code and does not depend on any state.
        $uriHandler.a("https://app.northwind.example/login");
        return A_2.a;
    }

    private static final A_2 lambda_272833255$lambda$7(L0_2 button, q_2 composer, int $changed) {
        N8.p_2.g(button, "$this$Button");
        if (!composer.D(($changed & 17) != 16, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(272833255, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$272833255.<anonymous> (NotificationsScreen.kt:889)");
            }
            I0_2.b(Y0.g_2.a(ResourceIds.actionLabel, composer, 0), null, K_2.b.f(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    private static final A_2 lambda__146442589$lambda$2(q_2 composer, int $changed) {
        if (!composer.D((3 & $changed) != 2, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(-146442589, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$-146442589.<anonymous> (NotificationsScreen.kt:346)");
            }
            // This call passes null for both leading arguments and 3 as the last, against 2 in the
            // calls that supply a title.
            NotificationsScreen.renderHeading(null, null, composer, 0, 3);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    private static final A_2 lambda__1516724772$lambda$15(q_2 composer, int $changed) {
        if (!composer.D((3 & $changed) != 2, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(-1516724772, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$-1516724772.<anonymous> (NotificationsScreen.kt:405)");
            }
            X_2.a(null, NotificationsScreen.getPrimaryColor(), 0.0f, 0L, 0, composer, 48, 29);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    private static final A_2 lambda__1543336240$lambda$17(e_2 item, q_2 composer, int $changed) {
        N8.p_2.g(item, "$this$item");
        if (!composer.D(($changed & 17) != 16, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(-1543336240, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$-1543336240.<anonymous> (NotificationsScreen.kt:490)");
            }
            // The help text is resolved from ResourceIds.helpText and handed to renderHelpText
            // along with the composer.
            String helpText = Y0.g_2.a(ResourceIds.helpText, composer, 0);
            NotificationsScreen.renderHelpText(helpText, composer, 0);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    private static final A_2 lambda_627172392$lambda$11(e_2 item, q_2 composer, int $changed) {
        N8.p_2.g(item, "$this$item");
        if (!composer.D(($changed & 17) != 16, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(-627172392, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$-627172392.<anonymous> (NotificationsScreen.kt:475)");
            }
            // Only the composer and 0 are forwarded, and this item supplies no text of its own.
            NotificationsScreen.renderHeaderItem(composer, 0);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    private static final A_2 lambda_76592043$lambda$13(L0_2 textButton, q_2 composer, int $changed) {
        N8.p_2.g(textButton, "$this$TextButton");
        if (!composer.D(($changed & 17) != 16, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(-76592043, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$-76592043.<anonymous> (NotificationsScreen.kt:338)");
            }
            String navigateLoginLabel = Y0.g_2.a(ResourceIds.loginLabel, composer, 0);
            // This call passes NotificationsScreen.getPrimaryColor() in the third position, where
            // the button label bodies pass K_2.b.f().
            I0_2.b(navigateLoginLabel, null, NotificationsScreen.getPrimaryColor(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    private static final A_2 lambda_612670053$lambda$9(L0_2 button, q_2 composer, int $changed) {
        N8.p_2.g(button, "$this$Button");
        if (!composer.D(($changed & 17) != 16, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(-612670053, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$-612670053.<anonymous> (NotificationsScreen.kt:100)");
            }
            // It uses ResourceIds.buttonLabel, unlike the two bodies that show
            // ResourceIds.actionLabel.
            String initialLabel = Y0.g_2.a(ResourceIds.buttonLabel, composer, 0);
            I0_2.b(initialLabel, null, K_2.b.f(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    private static final A_2 lambda_836669728$lambda$28(q_2 composer, int $changed) {
        if (!composer.D((3 & $changed) != 2, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(836669728, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$836669728.<anonymous> (NotificationsScreen.kt:327)");
            }
            X_2.a(null, NotificationsScreen.getPrimaryColor(), 0.0f, 0L, 0, composer, 48, 29);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    private static final A_2 lambda_125143534$lambda$0(q_2 composer, int $changed) {
        if (!composer.D((3 & $changed) != 2, $changed & 1)) {
            composer.B();
        } else {
            if (B_2.j()) {
                B_2.n(-125143534, $changed, -1, "com.northwind.app.ui.fragment.notification.ComposableSingletons$NotificationsScreenKt.lambda$-125143534.<anonymous> (NotificationsScreen.kt:252)");
            }
            d_2 icon = Z.a_2.a(Y.a_2.a_3.a);
            // The description comes from ResourceIds.iconDescription, and
            // NotificationsScreen.getTextColor() is read on each run of this body.
            String contentDescription = Y0.g_2.a(ResourceIds.iconDescription, composer, 0);
            long textColor = NotificationsScreen.getTextColor();
            C_2.b(icon, contentDescription, O0_2.p(m_2.a_5, p1.i_2.m(28)), textColor, composer, 3456, 0);
            if (B_2.j()) {
                B_2.m();
            }
        }
        return A_2.a;
    }

    /**
     * Each getter returns its field as stored and builds nothing, so every caller gets the same
     * instance.
     */
    public final M8.p_2 getLambda$125143534() {
        return lambda$125143534;
    }

    public final M8.p_2 getLambda$1612917282() {
        return lambda$1612917282;
    }

    public final M8.p_2 getLambda$1516724772() {
        return lambda$1516724772;
    }

    public final M8.q_2 getLambda$1543336240() {
        return lambda$1543336240;
    }

    public final M8.q_2 getLambda$612670053() {
        return lambda$612670053;
    }

    public final M8.q_2 getLambda$627172392() {
        return lambda$627172392;
    }

    public final M8.p_2 getLambda$146442589() {
        return lambda$146442589;
    }

    public final M8.p_2 getLambda$836669728() {
        return lambda$836669728;
    }

    public final M8.q_2 getLambda$1106198473() {
        return lambda$1106198473;
    }

    public final M8.p_2 getLambda$1284884964() {
        return lambda$1284884964;
    }

    public final M8.p_2 getLambda$1287378472() {
        return lambda$1287378472;
    }

    /**
     * There is no getter for lambda$76592043.
     */
    public final M8.q_2 getLambda$272833255() {
        return lambda$272833255;
    }
}
