/*
 * Gates a block of content on an AccessState: AVAILABLE runs the content directly, and any other
 * state lays out a full-width row that may start with a button and then holds either a loading box
 * (LOADING) or an embedded AccessRequiredView (SIGN_IN and CONNECT_SYVARIA). The view's two
 * callbacks first run the optional openScreen callback, then ask the hosting MainActivity to show
 * login or open the levels screen. The changed and defaults bits are folded into a dirty mask that
 * decides whether the body runs. After a pass, a restart lambda is registered that calls
 * LevelsAccessGate again with the same arguments.
 */
package app.trading.access;

import B0.M_2;

import D.O0_2;
import D.e_2;

import M8.l_2;
import M8.p_2;

import R0.P_2;

import T0.g_2;

import android.content.Context;

import app.ui.drag.X_2;

import com.syvaria.trading.ui.access.AccessRequiredView;
import com.syvaria.trading.ui.activity.MainActivity;

import f0.B_2;
import f0.L1_2;
import f0.N_2;
import f0.p1_2;
import f0.q_2;
import f0.w2_2;

import u0.k_2;

import y8.A_2;

public abstract class LevelsAccessGateKt {

    /**
     * Each argument has a slot in dirty: access takes 2 or 4, openScreen 16 or 32, content 128 or
     * 256, and bit 0 comes from changed. A slot is read from the composer only when the caller's
     * changed bits for it are zero; otherwise the caller's bits stand. The defaults value 2 marks
     * openScreen as omitted.
     */
    public static final void LevelsAccessGate(AccessState access,
                                              M8.a_2 openScreen,
                                              p_2 content,
                                              q_2 composer,
                                              int changed,
                                              int defaults) {
        int dirty = changed;
        int setFlag = 1;
        N8.p_2.g(access, "access");
        N8.p_2.g(content, "content");
        q_2 gateComposer = composer.q(552356472);
        if ((changed & 6) == 0) {
            // The access slot becomes 4 when gateComposer.i on the ordinal returns true and 2
            // otherwise; the bind step below rebuilds its update lambda when this slot is 4.
            dirty = (gateComposer.i(access.ordinal()) ? 4 : 2) | changed;
        }
        int openScreenDefault = defaults & 2;
        M8.a_2 openScreenOrNull;
        if (openScreenDefault != 0) {
            // An omitted openScreen gets 0x30 (16 and 32 together), so its slot never reads as 32
            // alone in the rebuild test further down and counts as 16 in the skip test.
            dirty |= 0x30;
            openScreenOrNull = openScreen;
        } else if ((changed & 0x30) == 0) {
            openScreenOrNull = openScreen;
            dirty |= gateComposer.l(openScreen) ? 32 : 16;
        } else {
            openScreenOrNull = openScreen;
        }
        if ((changed & 0x180) == 0) {
            dirty |= gateComposer.l(content) ? 256 : 128;
        }
        L1_2 scope;
        p_2 restart;
        // The first argument to D is false only when dirty & 0x93 is 146, meaning access slot 2,
        // openScreen slot 16, content slot 128 and bit 0 clear. For example dirty 0x92 gives
        // false, while 0x93 or any slot at 4, 32 or 256 gives true.
        if (gateComposer.D((dirty & 0x93) != 146, dirty & 1)) {
            if (openScreenDefault != 0) {
                // With the defaults bit set, the passed openScreen is dropped, so no button box is
                // built and the prompt callbacks skip openScreen.d().
                openScreenOrNull = null;
            }
            if (B_2.j()) {
                B_2.n(552356472, dirty, -1, "com.example.trading.ui.access.LevelsAccessGate (LevelsAccessGate.kt:20)");
            }
            // AVAILABLE returns early after running content and registering restartAvailable, so
            // neither the row nor restartGate is set up for it.
            if (access == AccessState.AVAILABLE) {
                gateComposer.W(1232099394);
                // dirty >> 6 & 0xe moves the content slot down to bits 1–3, e.g. 256 becomes 4 and
                // 128 becomes 2.
                content.Z(gateComposer, dirty >> 6 & 0xe);
                gateComposer.K();
                if (B_2.j()) {
                    B_2.m();
                }
                scope = gateComposer.x();
                if (scope != null) {
                    M8.a_2 capturedOpenScreen = openScreenOrNull;
                    restart = (restartComposer, force) -> restartAvailable(access, capturedOpenScreen, content, changed, defaults,
                            (q_2) restartComposer, (Integer) force);
                    scope.a(restart);
                    return;
                }
                return;
            }
            gateComposer.W(1231163690);
            gateComposer.K();

            // Full-width row holding the optional button and the gate content
            u0.m_2.a_2 modifierCompanion = u0.m_2.a_5;
            u0.m_2 rowModifier = x.j_2.b(O0_2.f(modifierCompanion, 0.0F, 1, null), M_2.d(4278782732L), null, 2, null);
            e_2.m_2 arrangement = e_2.a.h();
            u0.e_2.a_2 alignment = u0.e_2.a;
            P_2 rowPolicy = D.w_2.a(arrangement, alignment.k(), gateComposer, 0);
            int rowKeyHash = Long.hashCode(f0.m_2.b(gateComposer, 0));
            N_2 rowLocalMap = gateComposer.H();
            u0.m_2 rowMaterialized = k_2.e(gateComposer, rowModifier);
            g_2.a_2 node = g_2.c_4;
            M8.a_2 rowFactory = node.b();
            // This sequence is repeated for each nested box below, each closed by its own T():
            // composer check, s(), then O with the factory or J, then five w2_2 writes keyed by
            // node.
            if (gateComposer.v() == null) {
                f0.m_2.d();
            }
            gateComposer.s();
            if (gateComposer.n()) {
                gateComposer.O(rowFactory);
            } else {
                gateComposer.J();
            }
            q_2 rowUpdater = w2_2.b(gateComposer);
            w2_2.f(rowUpdater, rowPolicy, node.d());
            w2_2.f(rowUpdater, rowLocalMap, node.f());
            w2_2.c(rowUpdater, rowKeyHash, node.c());
            w2_2.d(rowUpdater, node.a());
            w2_2.f(rowUpdater, rowMaterialized, node.e());
            D.A_2 rowScope = D.A_2.a;
            // The button box exists only when an openScreen callback survived defaulting;
            // otherwise an empty group with another key is opened, and both paths close at the
            // shared K() below.
            if (openScreenOrNull != null) {
                gateComposer.W(-1121259763);
                u0.m_2 boxModifier = O0_2.h(modifierCompanion, 0.0F, 1, null);
                P_2 boxPolicy = D.j_2.i(alignment.f(), false);
                int boxKeyHash = Long.hashCode(f0.m_2.b(gateComposer, 0));
                N_2 boxLocalMap = gateComposer.H();
                u0.m_2 boxMaterialized = k_2.e(gateComposer, boxModifier);
                M8.a_2 boxFactory = node.b();
                if (gateComposer.v() == null) {
                    f0.m_2.d();
                }
                gateComposer.s();
                if (gateComposer.n()) {
                    gateComposer.O(boxFactory);
                } else {
                    gateComposer.J();
                }
                q_2 boxUpdater = w2_2.b(gateComposer);
                w2_2.f(boxUpdater, boxPolicy, node.d());
                w2_2.f(boxUpdater, boxLocalMap, node.f());
                w2_2.c(boxUpdater, boxKeyHash, node.c());
                w2_2.d(boxUpdater, node.a());
                w2_2.f(boxUpdater, boxMaterialized, node.e());
                D.p_2 boxScope = D.p_2.a;
                // dirty >> 3 & 0xe moves the openScreen slot to bits 1–3 (32 becomes 4, 16 becomes
                // 2); the label is the shared lambda from LevelsAccessGateSingletons.
                b0.i_2.b(openScreenOrNull, null, false, null, null, null, null, null, null,
                        LevelsAccessGateSingletons.INSTANCE.getButtonLabel(), gateComposer,
                        dirty >> 3 & 0xe | 0x30000000, 510);
                gateComposer.T();
            } else {
                gateComposer.W(-400391936);
            }
            gateComposer.K();
            // Only LOADING gets this box, so the else branch serves SIGN_IN and CONNECT_SYVARIA,
            // as AVAILABLE has already returned.
            if (access == AccessState.LOADING) {
                gateComposer.W(-399101592);
                u0.m_2 boxModifier = O0_2.f(modifierCompanion, 0.0F, 1, null);
                P_2 boxPolicy = D.j_2.i(alignment.e(), false);
                int boxKeyHash = Long.hashCode(f0.m_2.b(gateComposer, 0));
                N_2 boxLocalMap = gateComposer.H();
                u0.m_2 boxMaterialized = k_2.e(gateComposer, boxModifier);
                M8.a_2 boxFactory = node.b();
                if (gateComposer.v() == null) {
                    f0.m_2.d();
                }
                gateComposer.s();
                if (gateComposer.n()) {
                    gateComposer.O(boxFactory);
                } else {
                    gateComposer.J();
                }
                q_2 boxUpdater = w2_2.b(gateComposer);
                w2_2.f(boxUpdater, boxPolicy, node.d());
                w2_2.f(boxUpdater, boxLocalMap, node.f());
                w2_2.c(boxUpdater, boxKeyHash, node.c());
                w2_2.d(boxUpdater, node.a());
                w2_2.f(boxUpdater, boxMaterialized, node.e());
                D.p_2 boxScope = D.p_2.a;
                X_2.a(null, 0L, 0.0F, 0L, 0, gateComposer, 0, 31);
                gateComposer.T();
                gateComposer.K();
            } else {
                // Sign-in / connect prompt as a classic Android view
                gateComposer.W(-398962123);
                u0.m_2 viewModifier = O0_2.f(modifierCompanion, 0.0F, 1, null);
                // The AccessRequiredView factory is built once, stored with L(), and reused
                // whenever g() returns something other than composerCompanion.a().
                Object factoryValue = gateComposer.g();
                q_2.a_2 composerCompanion = q_2.a;
                if (factoryValue == composerCompanion.a()) {
                    factoryValue = (l_2) context -> createAccessView((Context) context);
                    gateComposer.L(factoryValue);
                }
                l_2 viewFactory = (l_2) factoryValue;
                // invalid is 1 when the openScreen slot reads 32 or the access slot reads 4: dirty
                // 0x24 or 0x14 gives 1, while 0x12 gives 0 and the stored lambda is reused.
                int invalid = ((dirty & 0x70) != 32 ? 0 : setFlag) | ((dirty & 0xe) == 4 ? 1 : 0);
                Object updateValue = gateComposer.g();
                if (invalid != 0 || updateValue == composerCompanion.a()) {
                    M8.a_2 capturedOpenScreen = openScreenOrNull;
                    updateValue = (l_2) view -> bindAccessView(access, capturedOpenScreen, (AccessRequiredView) view);
                    gateComposer.L(updateValue);
                }
                androidx.compose.ui.viewinterop.e_2.b(viewFactory, viewModifier, (l_2) updateValue, gateComposer, 54, 0);
                gateComposer.K();
            }
            gateComposer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            // When D returns false nothing is emitted, but the restart below is still registered
            // with the original arguments.
            gateComposer.B();
        }
        scope = gateComposer.x();
        if (scope == null) {
            return;
        }
        // The local holds openScreen after defaulting, so the restart captures null when the
        // defaults bit was set.
        M8.a_2 capturedOpenScreen = openScreenOrNull;
        restart = (restartComposer, force) -> restartGate(access, capturedOpenScreen, content, changed, defaults,
                (q_2) restartComposer, (Integer) force);
        scope.a(restart);
    }

    private static final A_2 restartAvailable(AccessState access, M8.a_2 openScreen, p_2 content, int changed, int defaults, q_2 composer, int force) {
        // changed | 1 sets bit 0 before p1_2.a, and defaults passes through unchanged, so an
        // omitted openScreen stays omitted on every restart.
        LevelsAccessGate(access, openScreen, content, composer, p1_2.a(changed | 1), defaults);
        return A_2.a;
    }

    private static final AccessRequiredView createAccessView(Context it) {
        N8.p_2.g(it, "it");
        return new AccessRequiredView(it, null, 2, null);
    }

    /**
     * The first callback runs openSignIn and the second runs openLevels; both close over the same
     * openScreen and view.
     */
    private static final A_2 bindAccessView(AccessState access, M8.a_2 openScreen, AccessRequiredView view) {
        N8.p_2.g(view, "view");
        // Only SIGN_IN and CONNECT_SYVARIA reach this binding. The first flag is true only for
        // CONNECT_SYVARIA.
        view.bind(access == AccessState.CONNECT_SYVARIA, Destination.LEVELS, () -> openSignIn(openScreen, view), () -> openLevels(openScreen, view));
        return A_2.a;
    }

    /**
     * openScreen.d() runs first when present; login is shown only when the view's context is a
     * MainActivity, otherwise nothing more happens.
     */
    private static final A_2 openSignIn(M8.a_2 openScreen, AccessRequiredView view) {
        if (openScreen != null) {
            openScreen.d();
        }
        Context context = view.getContext();
        MainActivity activity;
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        } else {
            activity = null;
        }
        if (activity != null) {
            activity.showLogin(true);
        }
        return A_2.a;
    }

    /**
     * Same order as openSignIn, but asks MainActivity for the levels screen instead of login.
     */
    private static final A_2 openLevels(M8.a_2 openScreen, AccessRequiredView view) {
        if (openScreen != null) {
            openScreen.d();
        }
        Context context = view.getContext();
        MainActivity activity;
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        } else {
            activity = null;
        }
        if (activity != null) {
            activity.openLevelsScreen();
        }
        return A_2.a;
    }

    /**
     * Does the same as restartAvailable; it serves the row and loading paths and the path where D
     * returned false.
     */
    private static final A_2 restartGate(AccessState access, M8.a_2 openScreen, p_2 content, int changed, int defaults, q_2 composer, int force) {
        LevelsAccessGate(access, openScreen, content, composer, p1_2.a(changed | 1), defaults);
        return A_2.a;
    }
}
