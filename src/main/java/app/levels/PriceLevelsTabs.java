/*
 * Draws one row of labels, one per PriceLevelsTab constant, and ties each label to a click handler
 * that passes its tab to onSelectTab. Before drawing, the labels are measured at three font-size
 * and spacing pairs, and the first pair whose summed width fits the available width is used for
 * every label. The selected tab's label gets its own color. Bits in changed, and in the inner
 * lambda's own changed value, decide whether the body runs, and a lambda registered at the end
 * lets renderTabs run again with the same arguments.
 */
package app.levels;

import app.resources2.ResourceIds;
import app.resources2.ThemeColors;
import app.theme.ColorValues;
import app.theme.FontFamilies;

import D.M0_2;
import D.O0_2;
import D.j_2;
import D.t0_2;
import D.t_2;
import D.u_2;

import J.d_2;

import M8.a_2;

import N8.p_2;

import R0.P_2;

import androidx.compose.ui.platform.e0_2;

import app.ui.drag.E_2;

import d1.A1_2;
import d1.t1_2;
import d1.u1_2;

import f0.B_2;
import f0.L1_2;
import f0.N_2;
import f0.p1_2;
import f0.q_2;
import f0.w2_2;

import h1.C_2;
import h1.s_2;

import java.util.Iterator;
import java.util.List;

import p1.c_2;
import p1.e_2;
import p1.i_2;
import p1.w_2;
import p1.x_2;

import x.Z0_2;

import y8.A_2;
import y8.o_2;

import z8.v_2;

public abstract class PriceLevelsTabs {
    public static final void renderTabs(PriceLevelsTab selectedTab, boolean selectionMode, M8.l_2 onSelectTab, q_2 composer, int changed) {
        int dirty = changed;
        p_2.g(selectedTab, "selectedTab");
        p_2.g(onSelectTab, "onSelectTab");
        q_2 restartComposer = composer.q(1132409668);
        // Each parameter owns a field of changed (6, 48, 384); when that field is 0, the composer
        // is asked and the answer is stored as 4, 32 or 256 for true, or 2, 16 or 128 for false.
        if ((changed & 6) == 0) {
            dirty = (restartComposer.i(selectedTab.ordinal()) ? 4 : 2) | changed;
        }
        if ((changed & 48) == 0) {
            dirty |= restartComposer.c(selectionMode) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= restartComposer.l(onSelectTab) ? 256 : 128;
        }
        // 146 is 2|16|128, the value left when all three queries return false and bit 1 is clear.
        // For example, changed 0 with three false answers gives dirty 146, and 146 & 147 equals
        // 146, so D gets false. When D returns false, B() runs instead of the body.
        if (!restartComposer.D((dirty & 147) != 146, dirty & 1)) {
            restartComposer.B();
        } else {
            if (B_2.j()) {
                B_2.n(1132409668, dirty, -1, "com.example.trading.ui.fragment.pricelevels.PriceLevelsTabs (PriceLevelsTabs.kt:32)");
            }
            // The order ACTIVE, TEAM_ALERTS, HISTORY must match PriceLevelsTab's declaration
            // order, because each tab later takes tabs.get(currentIndex).
            List tabs = v_2.p(new String[]{Y0.g_2.a(ResourceIds.tabActive, restartComposer, 0), Y0.g_2.a(ResourceIds.tabTeamAlerts, restartComposer, 0), Y0.g_2.a(ResourceIds.tabHistory, restartComposer, 0)});
            A1_2 textStyle = A1_2.c(E_2.a.c(restartComposer, E_2.b).m(), 0L, 0L, C_2.w.d(), null, null, h1.m_2.b(s_2.d(FontFamilies.tabFont, C_2.w.d(), 0, 0, 12, null)), null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777179, null);
            t1_2 textMeasurer = u1_2.a(0, restartComposer, 0, 1);
            e_2 density = (e_2) restartComposer.E(e0_2.e());
            t_2.d(t0_2.o(O0_2.h(u0.m_2.a_5, 0.0f, 1, null), i_2.m((float) 20), i_2.m((float) 8)), null, false, n0.n_2.d(1716055854, true, (M8.q_2) (scopeArg, composerArg, changedArg) -> {
                u_2 boxScope = (u_2) scopeArg;
                q_2 contentComposer = (q_2) composerArg;
                int contentChanged = (Integer) changedArg;
                p_2.g(boxScope, "$this$BoxWithConstraints");
                // Uses the same scheme for the single boxScope argument; 18 is 16|2, and when D
                // returns false, B() runs and the lambda returns early.
                if ((contentChanged & 6) == 0) {
                    contentChanged |= contentComposer.V(boxScope) ? 4 : 2;
                }
                if (!contentComposer.D((contentChanged & 19) != 18, contentChanged & 1)) {
                    contentComposer.B();
                    return A_2.a;
                }
                if (B_2.j()) {
                    B_2.n(1716055854, contentChanged, -1, "com.example.trading.ui.fragment.pricelevels.PriceLevelsTabs.<anonymous> (PriceLevelsTabs.kt:46)");
                }
                // Font size and spacing pairs, tried from largest to smallest until all tabs fit
                List sizeCandidates = v_2.p(new o_2[]{y8.v_2.a(w_2.b(x_2.f(23)), i_2.i(i_2.m((float) 20))), y8.v_2.a(w_2.b(x_2.f(20)), i_2.i(i_2.m((float) 12))), y8.v_2.a(w_2.b(x_2.f(16)), i_2.i(i_2.m((float) 8)))});
                Iterator candidateIterator = sizeCandidates.iterator();
                Object chosenCandidate;
                while (true) {
                    if (!candidateIterator.hasNext()) {
                        chosenCandidate = null;
                        break;
                    }
                    Object candidate = candidateIterator.next();
                    o_2 sizeCandidate = (o_2) candidate;
                    long fontSize = ((w_2) sizeCandidate.a()).k();
                    float horizontalPadding = ((i_2) sizeCandidate.b()).r();
                    int totalTextWidth = 0;
                    for (Object tabLabel : tabs) {
                        // Each label is measured with textStyle at this candidate's fontSize, and
                        // the upper 32 bits of the long that B() returns are added as its width.
                        totalTextWidth = totalTextWidth + ((int) (t1_2.b(textMeasurer, (String) tabLabel, A1_2.c(textStyle, 0L, fontSize, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777213, null), 0, false, 1, 0L, null, null, null, false, 1004, null).B() >> 32));
                    }
                    // Three labels leave two gaps, so the spacing from density.i1 counts
                    // tabs.size() - 1 times. Example: widths 100, 140 and 110 with spacing
                    // converting to 40 give 350 + 80 = 430, which exceeds a maxWidth of 400, so
                    // the next pair is tried.
                    int totalWidth = totalTextWidth + (density.i1(horizontalPadding) * (tabs.size() - 1));
                    int maxWidth = c_2.l(boxScope.d());
                    if (totalWidth <= maxWidth) {
                        chosenCandidate = candidate;
                        break;
                    }
                }
                o_2 chosen = (o_2) chosenCandidate;
                // When no pair fits, the fallback comes from sizeCandidates through v_2.k0 instead
                // of staying null.
                if (chosen == null) {
                    chosen = (o_2) v_2.k0(sizeCandidates);
                }
                long chosenFontSize = ((w_2) chosen.a()).k();
                float chosenHorizontalPadding = ((i_2) chosen.b()).r();
                u0.m_2 rowModifier = J.c_2.b(Z0_2.c(O0_2.h(u0.m_2.a_5, 0.0f, 1, null), Z0_2.d(0, contentComposer, 0, 1), false, null, false, 14, null));
                // chosenHorizontalPadding is passed here, so the row uses the spacing that was
                // measured above.
                P_2 rowMeasurePolicy = D.I0_2.b(D.e_2.a.o(chosenHorizontalPadding), u0.e_2.a.i(), contentComposer, 48);
                int rowCompositeKey = Long.hashCode(f0.m_2.b(contentComposer, 0));
                N_2 rowLocals = contentComposer.H();
                u0.m_2 rowMaterialized = u0.k_2.e(contentComposer, rowModifier);
                T0.g_2.a_2 companion = T0.g_2.c_4;
                a_2 rowFactory = companion.b();
                if (contentComposer.v() == null) {
                    f0.m_2.d();
                }
                // The order s(), then O(rowFactory) or J() depending on n(), then the five updater
                // writes, the children and T() is repeated for each tab box below; keep both in
                // the same order.
                contentComposer.s();
                if (contentComposer.n()) {
                    contentComposer.O(rowFactory);
                } else {
                    contentComposer.J();
                }
                q_2 rowUpdater = w2_2.b(contentComposer);
                w2_2.f(rowUpdater, rowMeasurePolicy, companion.d());
                w2_2.f(rowUpdater, rowLocals, companion.f());
                w2_2.c(rowUpdater, rowCompositeKey, companion.c());
                w2_2.d(rowUpdater, companion.a());
                w2_2.f(rowUpdater, rowMaterialized, companion.e());
                M0_2 rowScope = M0_2.a;
                contentComposer.W(1910731154);
                int index = 0;
                Iterator entryIterator = PriceLevelsTab.getEntries().iterator();
                while (entryIterator.hasNext()) {
                    int currentIndex = index;
                    index++;
                    // currentIndex becomes negative only after index wraps past Integer.MAX_VALUE,
                    // and then v_2.w() is called.
                    if (currentIndex < 0) {
                        v_2.w();
                    }
                    // Declared final so the click lambda below captures this iteration's tab.
                    final PriceLevelsTab tab = (PriceLevelsTab) entryIterator.next();
                    u0.m_2 tabModifier = O0_2.k(u0.m_2.a_5, i_2.m((float) 48), 0.0f, 2, null);
                    boolean isSelected = selectedTab == tab;
                    a1.i_2 role = a1.i_2.j(a1.i_2.b.h());
                    // The handler stored in g() is reused unless V or i reports onSelectTab or the
                    // tab's ordinal as changed, or g() returns q_2.a.a(); only then is a new
                    // lambda built and handed to L.
                    boolean invalid = contentComposer.V(onSelectTab) | contentComposer.i(tab.ordinal());
                    Object onClick = contentComposer.g();
                    if (invalid || onClick == q_2.a.a()) {
                        onClick = (a_2) () -> selectTab(onSelectTab, tab);
                        contentComposer.L(onClick);
                    }
                    u0.m_2 selectableModifier = d_2.d(tabModifier, isSelected, selectionMode, role, null, (a_2) onClick, 8, null);
                    P_2 boxMeasurePolicy = j_2.i(u0.e_2.a.e(), false);
                    int boxCompositeKey = Long.hashCode(f0.m_2.b(contentComposer, 0));
                    N_2 boxLocals = contentComposer.H();
                    u0.m_2 boxMaterialized = u0.k_2.e(contentComposer, selectableModifier);
                    T0.g_2.a_2 boxCompanion = T0.g_2.c_4;
                    a_2 boxFactory = boxCompanion.b();
                    if (contentComposer.v() == null) {
                        f0.m_2.d();
                    }
                    contentComposer.s();
                    if (contentComposer.n()) {
                        contentComposer.O(boxFactory);
                    } else {
                        contentComposer.J();
                    }
                    q_2 boxUpdater = w2_2.b(contentComposer);
                    w2_2.f(boxUpdater, boxMeasurePolicy, boxCompanion.d());
                    w2_2.f(boxUpdater, boxLocals, boxCompanion.f());
                    w2_2.c(boxUpdater, boxCompositeKey, boxCompanion.c());
                    w2_2.d(boxUpdater, boxCompanion.a());
                    w2_2.f(boxUpdater, boxMaterialized, boxCompanion.e());
                    D.p_2 boxScopeInstance = D.p_2.a;
                    // Needs one label per enum constant; a constant added without a label makes
                    // tabs.get throw for the extra index.
                    String label = (String) tabs.get(currentIndex);
                    A1_2 labelStyle = A1_2.c(textStyle, 0L, chosenFontSize, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777213, null);
                    // The selected tab gets ColorValues.selectedTabText and the others get
                    // ThemeColors.unselectedTabText; labelStyle gives every label the chosen font
                    // size.
                    app.ui.drag.I0_2.b(label, null, Y0.a_2.a(selectedTab == tab ? ColorValues.selectedTabText : ThemeColors.unselectedTabText, contentComposer, 0), 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, labelStyle, contentComposer, 0, 3456, 53242);
                    contentComposer.T();
                }
                contentComposer.K();
                contentComposer.T();
                if (B_2.j()) {
                    B_2.m();
                }
                return A_2.a;
            }, restartComposer, 54), restartComposer, 3078, 6);
            if (B_2.j()) {
                B_2.m();
            }
        }
        // When x() returns a value, the lambda registered on it calls renderTabs again with the
        // original arguments and changed | 1 passed through p1_2.a.
        L1_2 scopeUpdate = restartComposer.x();
        if (scopeUpdate != null) {
            scopeUpdate.a((recomposer, recomposeChanged) -> {
                renderTabs(selectedTab, selectionMode, onSelectTab, (q_2) recomposer, p1_2.a(changed | 1));
                return A_2.a;
            });
        }
    }

    /**
     * Called by each tab's click lambda: passes the tab to onSelectTab and returns A_2.a.
     */
    private static final A_2 selectTab(M8.l_2 onSelectTab, PriceLevelsTab tab) {
        onSelectTab.invoke(tab);
        return A_2.a;
    }
}
