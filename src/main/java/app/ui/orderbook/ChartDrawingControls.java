package app.ui.orderbook;

import B0.K_2;
import B0.M_2;

import D.M0_2;
import D.O0_2;
import D.e_2;
import D.t0_2;
import D.w_2;
import D.z_2;

import D0.f_2;

import K.g_2;

import M8.l_2;
import M8.p_2;
import M8.q_2;

import R0.P_2;

import Y0.h_2;

import a1.D_2;
import a1.t_2;

import android.graphics.Color;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.platform.e0_2;

import app.ui.drag.A0_2;
import app.ui.drag.C_2;
import app.ui.drag.E_2;
import app.ui.drag.F_2;
import app.ui.drag.G_2;
import app.ui.drag.I0_2;
import app.ui.drag.d_2;
import app.ui.drag.o0_2;
import app.ui.drag.o_2;
import app.ui.drag.x_2;

import f0.B_2;
import f0.H0_2;
import f0.L1_2;
import f0.N_2;
import f0.e2_2;
import f0.p1_2;
import f0.w2_2;

import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;

import n0.n_2;

import p1.i_2;

import app.resources2.ChartDrawables;
import app.resources2.ResourceIds;

import u0.k_2;
import u0.m_2;

import x.Z0_2;
import x.j_2;

import y8.A_2;
import y8.r_2;

import z8.O_2;
import z8.v_2;

/**
 * Has no fields or instance members; all state is kept in composer-cached holders (H0_2) that the
 * methods pass to each other as arguments.
 */
public abstract class ChartDrawingControls {

    /**
     * Shows content in a popup only while expanded is true; when it is false nothing is emitted.
     * Each parameter owns a 3-bit field of changed above bit 0, tested with masks 6, 0x30, 0x180
     * and 0xc00 for expanded, onDismiss, compact and content. Where the caller left a field at
     * zero, the method fills it with 4, 32, 256 or 2048 when the composer check returns true, and
     * with 2, 16, 128 or 1024 otherwise. A nonzero defaults & 4 means compact was not supplied.
     */
    private static final void drawingDropdown(boolean expanded, M8.a_2 onDismiss, boolean compact, q_2 content,
            f0.q_2 parentComposer, int changed, int defaults) {
        int dirty = changed;
        f0.q_2 composer = parentComposer.q(-910923524);
        if ((changed & 6) == 0) {
            dirty = (composer.c(expanded) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.l(onDismiss) ? 32 : 16;
        }
        int compactDefault = defaults & 4;
        if (compactDefault != 0) {
            // An omitted compact is flagged with both bits of its field, 0x180, so the composer is
            // never asked about the value the caller happened to pass.
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composer.c(compact) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.l(content) ? 2048 : 1024;
        }
        L1_2 restartScope;
        p_2 restartBlock;
        // 1170 is 2 + 16 + 128 + 1024, the low value of all four fields together, and the 0x493
        // mask also keeps bit 0. The first argument is false only when every field holds its low
        // value and bit 0 is clear; in that case the else branch calls composer.B() instead of
        // building the popup.
        if (composer.D((dirty & 0x493) != 1170, dirty & 1)) {
            // The default is applied only after the bits are computed, so a caller that omits
            // compact gets false even if the boolean it passed was true; the tool button passes
            // defaults 4 and so always gets the wide menu.
            if (compactDefault != 0) {
                compact = false;
            }
            if (B_2.j()) {
                B_2.n(-910923524, dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.DrawingDropdown (ChartDrawingControls.kt:344)");
            }
            // A closed dropdown returns here without building a positioner or popup. This return
            // skips the registration at the end of the method, so the hidden wrapper is registered
            // here instead, with the same arguments and the original changed and defaults.
            if (!expanded) {
                if (B_2.j()) {
                    B_2.m();
                }
                restartScope = composer.x();
                if (restartScope != null) {
                    // Copied into a new local because the lambda below needs a value that does not
                    // change after capture, and compact may have been reassigned above.
                    boolean hiddenCompact = compact;
                    restartBlock = (scopeComposer, force) -> drawingDropdownHiddenWrapperLambda(expanded, onDismiss,
                            hiddenCompact, content, changed, defaults, (f0.q_2) scopeComposer, (Integer) force);
                    restartScope.a(restartBlock);
                    return;
                }
                return;
            }
            // Limit the popup to the window size minus margins, at least 1dp.
            p1.e_2 density = (p1.e_2) composer.E(e0_2.e());
            // The packed window size feeds maxWidth from its high 32 bits and maxHeight from its
            // low 32 bits. Width is reduced by 16 and height by 32 before each result goes through
            // T8.k_2.h with minSize.
            long windowSize = ((androidx.compose.ui.platform.l1_2) composer.E(e0_2.s())).a();
            i_2 availableWidth = i_2.i(i_2.m(density.O0((int) (windowSize >> 32)) - i_2.m(16)));
            float minSize = 1;
            float maxWidth = ((i_2) T8.k_2.h(availableWidth, i_2.i(i_2.m(minSize)))).r();
            float maxHeight = ((i_2) T8.k_2.h(i_2.i(i_2.m(density.O0((int) (windowSize & 0xffffffffL)) - i_2.m(32))),
                    i_2.i(i_2.m(minSize)))).r();
            // offsetPx is the result of density.B1 for 8. The positioner is rebuilt only when this
            // int is reported changed or when composer.g() returns the f0.q_2.a.a() marker for an
            // empty slot; otherwise the cached AnchoredPopupPositioner is reused across
            // recompositions.
            int offsetPx = density.B1(i_2.m(8));
            boolean offsetChanged = composer.i(offsetPx);
            Object positioner = composer.g();
            if (offsetChanged || positioner == f0.q_2.a.a()) {
                positioner = new AnchoredPopupPositioner(offsetPx);
                composer.L(positioner);
            }
            AnchoredPopupPositioner popupPositioner = (AnchoredPopupPositioner) positioner;
            androidx.compose.ui.window.v_2 properties = new androidx.compose.ui.window.v_2(true, false, false, false,
                    14, null);
            boolean popupCompact = compact;
            // onDismiss goes straight to the popup call, and the flags passed on keep only its
            // field (dirty & 0x70) and set 0xd80 for the others. The content lambda captures
            // maxWidth, maxHeight and popupCompact, so a new window size or compact value reaches
            // the menu through this lambda and not through the cached positioner.
            androidx.compose.ui.window.c_2.a(popupPositioner, onDismiss, properties,
                    n_2.d(-557616610, true,
                    (p_2) (scopeComposer, force) -> drawingDropdownContentLambda(maxWidth, popupCompact, maxHeight,
                    content, (f0.q_2) scopeComposer, (Integer) force), composer, 54),
                    composer, dirty & 0x70 | 0xd80, 0);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        // Captures compact after the default was applied, but the wrapper also gets the original
        // defaults, so on a restart the default is applied again in the same way.
        boolean finalCompact = compact;
        restartScope = composer.x();
        if (restartScope == null) {
            return;
        }
        // Runs both after a full build and after the composer.B() branch, so the block is always
        // handed over while the dropdown is open.
        restartBlock = (scopeComposer, force) -> drawingDropdownWrapperLambda(expanded, onDismiss, finalCompact, content,
                changed, defaults, (f0.q_2) scopeComposer, (Integer) force);
        restartScope.a(restartBlock);
    }

    /**
     * Second popup layer. It calls F_2.a with theme values taken from E_2: a color set derived
     * through o_2.b with TradingColors' default text color, and a shape derived through o0_2.b
     * with a corner value of 12 from g_2.c. Its only content is drawingDropdownSurface. Its
     * changed holds just bit 0 and one 2-bit pair, so the first argument to composer.D is false
     * only when changed & 3 equals 2.
     */
    private static final A_2 drawingDropdownContent(float maxWidth, boolean compact, float maxHeight, q_2 content,
            f0.q_2 composer, int changed) {
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-557616610, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.DrawingDropdown.<anonymous> (ChartDrawingControls.kt:358)");
            }
            E_2 theme = E_2.a;
            int themeKey = E_2.b;
            F_2.a(o_2.b(theme.a(composer, themeKey), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    TradingColors.INSTANCE.getDefaultText(), 0L, 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -32769, 15, null),
                    o0_2.b(theme.b(composer, themeKey), g_2.c(i_2.m(12)), null, null, null, null, 30, null), null,
                    n_2.d(1610419186, true,
                    (p_2) (scopeComposer, force) -> drawingDropdownSurfaceLambda(maxWidth, compact, maxHeight, content,
                    (f0.q_2) scopeComposer, (Integer) force), composer, 54),
                    composer, 3072, 4);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Third popup layer. It passes the G_2 menu defaults to A0_2.a and wraps
     * drawingDropdownColumn. The content, surface and column layers all pass maxWidth, compact,
     * maxHeight and content down unchanged; only the column reads them.
     */
    private static final A_2 drawingDropdownSurface(float maxWidth, boolean compact, float maxHeight, q_2 content,
            f0.q_2 composer, int changed) {
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(1610419186, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.DrawingDropdown.<anonymous>.<anonymous> (ChartDrawingControls.kt:363)");
            }
            G_2 menuDefaults = G_2.a;
            int menuKey = G_2.e;
            A0_2.a(null, menuDefaults.e(composer, menuKey), menuDefaults.a(composer, menuKey), 0L, menuDefaults.f(),
                    menuDefaults.d(), null,
                    n_2.d(-1907960137, true,
                    (p_2) (scopeComposer, force) -> drawingDropdownColumnLambda(maxWidth, compact, maxHeight, content,
                    (f0.q_2) scopeComposer, (Integer) force), composer, 54),
                    composer, 12582912, 73);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Innermost popup layer. It builds a column node whose modifier chain comes from maxWidth, the
     * compact width, maxHeight, TradingColors' control background and a value from Z0_2.d, with 2
     * passed to t0_2.p. It then runs the caller's content with the column scope D.A_2.a and flags
     * 6.
     */
    private static final A_2 drawingDropdownColumn(float maxWidth, boolean compact, float maxHeight, q_2 content,
            f0.q_2 composer, int changed) {
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-1907960137, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.DrawingDropdown.<anonymous>.<anonymous>.<anonymous> (ChartDrawingControls.kt:369)");
            }
            // The style and width menus pass compact true and get 144. The tool menu's compact is
            // forced to false by its defaults, so it gets 224.
            m_2 columnModifier = t0_2.p(Z0_2.i(j_2.b(O0_2.k(O0_2.u(O0_2.w(m_2.a_5, 0.0F, maxWidth, 1, null),
                    i_2.m(compact ? 144 : 224)), 0.0F, maxHeight, 1, null),
                    TradingColors.INSTANCE.getControlBackground(), null, 2, null), Z0_2.d(0, composer, 0, 1), false,
                    null, false, 14, null), 0.0F, i_2.m(2), 1, null);
            // The measure policy comes from w_2.a with an arrangement from e_2.a.h() and an
            // alignment from u0.e_2.a.k(); the same three steps, with different arrangement and
            // alignment, open the other boxes and rows in this file.
            P_2 measurePolicy = w_2.a(e_2.a.h(), u0.e_2.a.k(), composer, 0);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, columnModifier);
            T0.g_2.a_2 nodeFactories = T0.g_2.c_4;
            M8.a_2 constructor = nodeFactories.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            // Opens the layout node. On the composer.n() path the node comes from the factory
            // constructor, otherwise composer.J() is called. The five w2_2 calls then store the
            // measure policy, local map, key hash, the nodeFactories.a() entry and the
            // materialized modifier. Content must run after them, and composer.T() must close the
            // node before the method returns.
            composer.s();
            if (composer.n()) {
                composer.O(constructor);
            } else {
                composer.J();
            }
            f0.q_2 nodeComposer = w2_2.b(composer);
            w2_2.f(nodeComposer, measurePolicy, nodeFactories.d());
            w2_2.f(nodeComposer, localMap, nodeFactories.f());
            w2_2.c(nodeComposer, compositeKeyHash, nodeFactories.c());
            w2_2.d(nodeComposer, nodeFactories.a());
            w2_2.f(nodeComposer, materialized, nodeFactories.e());
            // Flags 6 mark the scope argument as supplied by the caller, so the content does not
            // ask the composer about the column scope object.
            content.u(D.A_2.a, composer, 6);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Draws a line with thickness 1 in the axis-text color through x_2.a. The divider has no
     * parameters of its own, so changed carries only bit 0, and the first argument to composer.D
     * is true whenever changed is nonzero.
     */
    private static final void drawingDropdownDivider(f0.q_2 parentComposer, int changed) {
        f0.q_2 composer = parentComposer.q(-584346667);
        if (composer.D(changed != 0, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-584346667, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.DrawingDropdownDivider (ChartDrawingControls.kt:404)");
            }
            // Flags 432 (0x1b0) mark the thickness and color fields as supplied by the caller; the
            // leading null modifier is covered by the final default bit 1.
            x_2.a(null, i_2.m(1), TradingColors.INSTANCE.getAxisText(), composer, 432, 1);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        L1_2 restartScope = composer.x();
        if (restartScope != null) {
            restartScope.a((scopeComposer, force) -> drawingDropdownDividerWrapperLambda(changed,
                    (f0.q_2) scopeComposer, (Integer) force));
        }
    }

    /**
     * A 44 square button that runs content centered in a box. label and an optional
     * stateDescription feed the cached semantics, and onClick feeds the click modifier. The masks
     * 6, 0x30, 0x180 and 0xc00 hold the fields for label, stateDescription, onClick and content. A
     * nonzero defaults & 2 marks stateDescription as omitted, which turns it into null.
     */
    private static final void drawingToolbarButton(String label, String stateDescription, M8.a_2 onClick,
            q_2 content, f0.q_2 parentComposer, int changed, int defaults) {
        int dirty = changed;
        f0.q_2 composer = parentComposer.q(817300664);
        if ((changed & 6) == 0) {
            dirty = (composer.V(label) ? 4 : 2) | changed;
        }
        int stateDefault = defaults & 2;
        String state;
        if (stateDefault != 0) {
            // An omitted stateDescription gets both bits, 0x30, so the composer is not asked about
            // it; state keeps the passed value until the null default is applied further down.
            dirty |= 0x30;
            state = stateDescription;
        } else if ((changed & 0x30) == 0) {
            state = stateDescription;
            dirty |= composer.V(stateDescription) ? 32 : 16;
        } else {
            state = stateDescription;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.l(onClick) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.l(content) ? 2048 : 1024;
        }
        // Same six-field check as drawingDropdown, with 1170 being the sum of the four low field
        // values.
        if (composer.D((dirty & 0x493) != 1170, dirty & 1)) {
            if (stateDefault != 0) {
                state = null;
            }
            if (B_2.j()) {
                B_2.n(817300664, dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.DrawingToolbarButton (ChartDrawingControls.kt:289)");
            }
            m_2 sizeModifier = O0_2.p(m_2.a_5, i_2.m(44));
            // Semantics are rebuilt when label's field reads 4, when stateDescription's field
            // reads 32, or when the slot is empty. The two tests are joined with int | so both
            // always run.
            int semanticsChanged = ((dirty & 0xe) == 4 ? 1 : 0) | ((dirty & 0x70) == 32 ? 1 : 0);
            Object semantics = composer.g();
            if (semanticsChanged != 0 || semantics == f0.q_2.a.a()) {
                String stateValue = state;
                // stateValue is a fresh local so the lambda captures the null-defaulted state, not
                // the argument as passed.
                semantics = (l_2) receiver -> toolbarButtonSemanticsLambda(label, stateValue, (a1.F_2) receiver);
                composer.L(semantics);
            }
            m_2 buttonModifier = x.E_2.m(t_2.d(sizeModifier, false, (l_2) semantics, 1, null), false, null,
                    a1.i_2.j(a1.i_2.b.a()), null, onClick, 11, null);
            u0.e_2 alignment = u0.e_2.a.e();
            // boxChanged keeps the content field (0x1c00) plus 0x30. The call below shifts it
            // right by 6 and masks 0x70, which moves the content field into the second slot the
            // content lambda reads; for example 2048 becomes 32, 0x30 shifts away to 0, and 6 is
            // added for the scope argument.
            int boxChanged = dirty & 0x1c00 | 0x30;
            P_2 measurePolicy = D.j_2.i(alignment, false);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, buttonModifier);
            T0.g_2.a_2 nodeFactories = T0.g_2.c_4;
            M8.a_2 constructor = nodeFactories.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(constructor);
            } else {
                composer.J();
            }
            f0.q_2 nodeComposer = w2_2.b(composer);
            w2_2.f(nodeComposer, measurePolicy, nodeFactories.d());
            w2_2.f(nodeComposer, localMap, nodeFactories.f());
            w2_2.c(nodeComposer, compositeKeyHash, nodeFactories.c());
            w2_2.d(nodeComposer, nodeFactories.a());
            w2_2.f(nodeComposer, materialized, nodeFactories.e());
            // The content lambda gets the box scope D.p_2.a as its receiver; the toolbar's content
            // lambdas check that receiver with N8.p_2.g.
            content.u(D.p_2.a, composer, boxChanged >> 6 & 0x70 | 6);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        L1_2 restartScope = composer.x();
        if (restartScope != null) {
            String finalState = state;
            restartScope.a((scopeComposer, force) -> drawingToolbarButtonWrapperLambda(label, finalState, onClick,
                    content, changed, defaults, (f0.q_2) scopeComposer, (Integer) force));
        }
    }

    /**
     * Content for the width button: the width text at size 12 in the toolbar text color. Mask 0x11
     * keeps bit 0 and 16, the low value of the second field, so the first argument is false only
     * when those bits equal 16.
     */
    private static final A_2 drawingToolbarButtonLabel(String text, TradingDashboardColors colors,
            D.o_2 $this$DrawingToolbarButton, f0.q_2 composer, int changed) {
        N8.p_2.g($this$DrawingToolbarButton, "$this$DrawingToolbarButton");
        if (composer.D((changed & 0x11) != 16, changed & 1)) {
            if (B_2.j()) {
                B_2.n(384618332, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolbar.<anonymous>.<anonymous>.<anonymous> (ChartDrawingControls.kt:231)");
            }
            // Flags 3072 mark the font-size field as supplied by the caller; 131058 is the default
            // mask for the optional text arguments left at null or 0.
            I0_2.b(text, null, colors.getToolbarText(), p1.x_2.f(12), null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, null, composer, 3072, 0, 131058);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * The unboxing cast assumes the holder was created with a Boolean, as chartDrawingToolButton
     * does with Boolean.FALSE.
     */
    private static final boolean isDropdownExpanded(H0_2 expanded) {
        return (Boolean) expanded.getValue();
    }

    /**
     * The tool button's click action: a click while the menu is open closes it, and a click while
     * it is closed opens it.
     */
    private static final A_2 toggleDropdown(H0_2 expanded) {
        setSelectedMode(expanded, !isDropdownExpanded(expanded));
        return A_2.a;
    }

    /**
     * Dismiss action for the tool menu. Unlike toggleDropdown it always writes false, so repeated
     * dismiss calls leave the menu closed.
     */
    private static final A_2 closeDropdown(H0_2 expanded) {
        setSelectedMode(expanded, false);
        return A_2.a;
    }

    /**
     * Text of one tool row: resolves toolLabelRes(toolType) through Y0.g_2.a and draws it at size
     * 14 in the primary text color.
     */
    private static final A_2 toolTypeItem(ChartToolType toolType, TradingDashboardColors colors, f0.q_2 composer,
            int changed) {
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(1980762574, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolButton.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChartDrawingControls.kt:108)");
            }
            I0_2.b(Y0.g_2.a(toolLabelRes(toolType), composer, 0), null, colors.getPrimaryText(), p1.x_2.f(14), null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * The holder is set to false before onToolSelected runs, so it already reads false when the
     * callback executes.
     */
    private static final A_2 toolTypeSelect(l_2 onToolSelected, ChartToolType toolType, H0_2 expanded) {
        setSelectedMode(expanded, false);
        onToolSelected.invoke(toolType);
        return A_2.a;
    }

    /**
     * Leading icon of a tool row: the drawable from toolIconRes(toolType) at size 20, tinted with
     * the toolbar text color. The row's text comes separately from toolTypeItem.
     */
    private static final A_2 toolTypeIcon(ChartToolType toolType, TradingDashboardColors colors, f0.q_2 composer,
            int changed) {
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(1948166187, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolButton.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChartDrawingControls.kt:115)");
            }
            G0.d_2 icon = h_2.b(G0.d_2.k, toolIconRes(toolType), composer, 6);
            long tint = colors.getToolbarText();
            C_2.b(icon, null, O0_2.p(m_2.a_5, i_2.m(20)), tint, composer, 432, 0);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Public entry for picking a tool: a 36 by 40 outer box holding a clickable inner box with an
     * 18 icon, followed by the tool dropdown. The masks 6, 0x30, 0x180 and 0xc00 hold the fields
     * for enabled, active, onToolSelected and modifier. A nonzero defaults & 8 means modifier was
     * omitted, and m_2.a_5 is then used.
     */
    public static final void chartDrawingToolButton(boolean enabled, boolean active, l_2 onToolSelected,
            m_2 modifier, f0.q_2 parentComposer, int changed, int defaults) {
        int dirty = changed;
        N8.p_2.g(onToolSelected, "onToolSelected");
        f0.q_2 composer = parentComposer.q(1677936867);
        if ((changed & 6) == 0) {
            dirty = (composer.c(enabled) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.c(active) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.l(onToolSelected) ? 256 : 128;
        }
        int modifierDefault = defaults & 8;
        m_2 buttonModifier;
        if (modifierDefault != 0) {
            dirty |= 0xc00;
            buttonModifier = modifier;
        } else if ((changed & 0xc00) == 0) {
            buttonModifier = modifier;
            dirty |= composer.V(modifier) ? 2048 : 1024;
        } else {
            buttonModifier = modifier;
        }
        if (composer.D((dirty & 0x493) != 1170, dirty & 1)) {
            if (modifierDefault != 0) {
                buttonModifier = m_2.a_5;
            }
            if (B_2.j()) {
                B_2.n(1677936867, dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolButton (ChartDrawingControls.kt:76)");
            }
            // The tint colors are read from the classic theme once, and the same object is passed
            // to the menu rows as menuColors.
            TradingDashboardColors colors = (TradingDashboardColors) composer.E(ChartThemes.getClassicThemeLazy());
            // The expanded holder is keyed on enabled. Whenever enabled's field reads 4, the value
            // set when composer.c(enabled) returned true, a new holder starting at false replaces
            // the cached one and drops any open state.
            int enabledChanged = (dirty & 0xe) == 4 ? 1 : 0;
            Object expandedState = composer.g();
            if (enabledChanged != 0 || expandedState == f0.q_2.a.a()) {
                expandedState = e2_2.g(Boolean.FALSE, null, 2, null);
                composer.L(expandedState);
            }
            H0_2 expanded = (H0_2) expandedState;
            // The resolved description string is part of the semantics key below, so a different
            // string also rebuilds the semantics.
            String description = Y0.g_2.a(ResourceIds.drawingToolsDescription, composer, 0);
            m_2 sizeModifier = O0_2.r(buttonModifier, i_2.m(36), i_2.m(40));
            u0.e_2.a_2 alignments = u0.e_2.a;
            P_2 measurePolicy = D.j_2.i(alignments.o(), false);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, sizeModifier);
            T0.g_2.a_2 nodeFactories = T0.g_2.c_4;
            M8.a_2 constructor = nodeFactories.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(constructor);
            } else {
                composer.J();
            }
            f0.q_2 nodeComposer = w2_2.b(composer);
            w2_2.f(nodeComposer, measurePolicy, nodeFactories.d());
            w2_2.f(nodeComposer, localMap, nodeFactories.f());
            w2_2.c(nodeComposer, compositeKeyHash, nodeFactories.c());
            w2_2.d(nodeComposer, nodeFactories.a());
            w2_2.f(nodeComposer, materialized, nodeFactories.e());
            D.o_2 boxScope = D.p_2.a;
            m_2.a_2 modifierCompanion = m_2.a_5;
            m_2 filledModifier = boxScope.a(modifierCompanion);
            // Semantics are rebuilt when active's field reads 32 or when composer.V reports the
            // description. The int | keeps both tests evaluated.
            boolean semanticsChanged = (dirty & 0x70) == 32 | composer.V(description);
            Object semantics = composer.g();
            if (semanticsChanged || semantics == f0.q_2.a.a()) {
                semantics = (l_2) receiver -> toolSemanticsLambda(description, active, (a1.F_2) receiver);
                composer.L(semantics);
            }
            m_2 semanticsModifier = t_2.d(filledModifier, false, (l_2) semantics, 1, null);
            a1.i_2 role = a1.i_2.j(a1.i_2.b.a());
            // The toggle lambda is keyed on the holder object, so after enabled replaces the
            // holder a new lambda is cached that writes to the new one.
            boolean expandedChanged = composer.V(expanded);
            Object toggle = composer.g();
            if (expandedChanged || toggle == f0.q_2.a.a()) {
                toggle = (M8.a_2) () -> toggleDropdown(expanded);
                composer.L(toggle);
            }
            M8.a_2 onToggle = (M8.a_2) toggle;
            H0_2 menuExpanded = expanded;
            // enabled is passed to the click modifier together with the role from a1.i_2.b.a() and
            // onToggle.
            m_2 clickModifier = x.E_2.m(semanticsModifier, enabled, null, role, null, onToggle, 10, null);
            P_2 iconMeasurePolicy = D.j_2.i(alignments.e(), false);
            int iconKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 iconLocalMap = composer.H();
            m_2 iconMaterialized = k_2.e(composer, clickModifier);
            M8.a_2 iconConstructor = nodeFactories.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(iconConstructor);
            } else {
                composer.J();
            }
            f0.q_2 iconNodeComposer = w2_2.b(composer);
            w2_2.f(iconNodeComposer, iconMeasurePolicy, nodeFactories.d());
            w2_2.f(iconNodeComposer, iconLocalMap, nodeFactories.f());
            w2_2.c(iconNodeComposer, iconKeyHash, nodeFactories.c());
            w2_2.d(iconNodeComposer, nodeFactories.a());
            w2_2.f(iconNodeComposer, iconMaterialized, nodeFactories.e());
            // The button shows the fixed drawingTools drawable, not the icon of the active tool.
            G0.d_2 icon = h_2.b(G0.d_2.k, ChartDrawables.drawingTools, composer, 6);
            // Disabled takes priority over active: enabled false with active true still gets the
            // disabled content color, and only enabled together with active gives the accent.
            long tint = !enabled ? colors.getDisabledContent() : active ? colors.getAccent() : colors.getToolbarText();
            m_2 iconModifier = O0_2.p(modifierCompanion, i_2.m(18));
            TradingDashboardColors menuColors = colors;
            C_2.b(icon, null, iconModifier, tint, composer, 432, 0);
            // Closes the inner box before the dropdown is emitted, so the dropdown is a sibling of
            // the icon inside the outer box, which the composer.T() further down closes.
            composer.T();
            // The menu shows only when the holder is true and enabled is true. A holder left true
            // while enabled is false shows nothing, and it is replaced with false when enabled's
            // field next reads 4.
            boolean showMenu = isDropdownExpanded(menuExpanded) && enabled;
            H0_2 menuState = menuExpanded;
            boolean menuStateChanged = composer.V(menuState);
            Object dismiss = composer.g();
            if (menuStateChanged || dismiss == f0.q_2.a.a()) {
                dismiss = (M8.a_2) () -> closeDropdown(menuState);
                composer.L(dismiss);
            }
            // compact is passed as false, and defaults 4 marks it as omitted, so drawingDropdown
            // uses false either way. Flags 3072 (0xc00) mark the content field as supplied by the
            // caller.
            drawingDropdown(showMenu, (M8.a_2) dismiss, false,
                    n_2.d(-900907508, true,
                    (q_2) (dropdownScope, scopeComposer, force) -> toolButtonDropdownContentLambda(menuState,
                    onToolSelected, menuColors, (z_2) dropdownScope, (f0.q_2) scopeComposer, (Integer) force),
                    composer, 54), composer, 3072, 4);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        L1_2 restartScope = composer.x();
        if (restartScope != null) {
            m_2 finalModifier = buttonModifier;
            restartScope.a((scopeComposer, force) -> chartDrawingToolButtonWrapperLambda(enabled, active,
                    onToolSelected, finalModifier, changed, defaults, (f0.q_2) scopeComposer, (Integer) force));
        }
    }

    /**
     * Restart entry: calls chartDrawingToolButton again with the captured arguments and
     * p1_2.a(changed | 1), and the force argument is ignored. The other Wrapper methods follow the
     * same shape.
     */
    private static final A_2 chartDrawingToolButtonWrapper(boolean enabled, boolean active, l_2 onToolSelected,
            m_2 modifier, int changed, int defaults, f0.q_2 composer, int force) {
        chartDrawingToolButton(enabled, active, onToolSelected, modifier, composer, p1_2.a(changed | 1), defaults);
        return A_2.a;
    }

    /**
     * Maps each of the four ChartToolType constants to a drawable, and any other constant throws
     * NoWhenBranchMatchedException. The tool menu iterates every entry, so a new constant needs a
     * case here and in toolLabelRes, or composing the menu throws.
     */
    private static final int toolIconRes(ChartToolType toolType) {
        switch (toolType) {
            case LINE:
                return ChartDrawables.lineTool;
            case HORIZONTAL_LINE:
                return ChartDrawables.horizontalLineTool;
            case RAY:
                return ChartDrawables.rayTool;
            case HORIZONTAL_RAY:
                return ChartDrawables.horizontalRayTool;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Writes value into the tool button's Boolean holder; toggleDropdown, closeDropdown and
     * toolTypeSelect all write through here.
     */
    private static final void setSelectedMode(H0_2 expanded, boolean value) {
        expanded.setValue(value);
    }

    /**
     * Maps SOLID, DASHED and DOTTED to string resources. The style button and every style row use
     * it, so a LineStyle constant without a case throws NoWhenBranchMatchedException in both
     * places.
     */
    private static final int strokeStyleLabelRes(LineStyle lineStyle) {
        switch (lineStyle) {
            case SOLID:
                return ResourceIds.lineStyleSolid;
            case DASHED:
                return ResourceIds.lineStyleDashed;
            case DOTTED:
                return ResourceIds.lineStyleDotted;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Gets the resolved description and the caller's active flag. It carries no label for the
     * current tool.
     */
    private static final A_2 toolSemantics(String description, boolean selected, a1.F_2 $this$semantics) {
        N8.p_2.g($this$semantics, "$this$semantics");
        D_2.Y($this$semantics, description);
        D_2.l0($this$semantics, selected);
        return A_2.a;
    }

    /**
     * String counterpart of toolIconRes with the same four cases and the same exception for
     * anything else.
     */
    private static final int toolLabelRes(ChartToolType toolType) {
        switch (toolType) {
            case LINE:
                return ResourceIds.toolLine;
            case HORIZONTAL_LINE:
                return ResourceIds.toolHorizontalLine;
            case RAY:
                return ResourceIds.toolRay;
            case HORIZONTAL_RAY:
                return ResourceIds.toolHorizontalRay;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Lists ChartToolType.getEntries() in iteration order, with a divider above every row but the
     * first. Each row is a drawingMenuItem with toolTypeItem as its text and toolTypeIcon as its
     * leading content, and a click closes the menu and then reports that type.
     */
    private static final A_2 toolButtonDropdownContent(H0_2 expanded, l_2 onToolSelected,
            TradingDashboardColors colors, z_2 $this$DrawingDropdown, f0.q_2 composer, int changed) {
        N8.p_2.g($this$DrawingDropdown, "$this$DrawingDropdown");
        if (composer.D((changed & 0x11) != 16, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-900907508, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolButton.<anonymous>.<anonymous> (ChartDrawingControls.kt:104)");
            }
            Iterator iterator = ChartToolType.getEntries().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = index + 1;
                // index goes negative only after int overflow; in that case v_2.w() is called
                // before the row is built.
                if (index < 0) {
                    v_2.w();
                }
                ChartToolType toolType = (ChartToolType) item;
                // The divider branch and the no-divider branch pass different keys to composer.W
                // and both close with composer.K(), so row 0 and the later rows are built under
                // different group keys.
                if (index > 0) {
                    composer.W(48449281);
                    drawingDropdownDivider(composer, 0);
                } else {
                    composer.W(1497398489);
                }
                composer.K();
                n0.f_2 label = n_2.d(1980762574, true,
                        (p_2) (scopeComposer, force) -> toolTypeItemLambda(toolType, colors, (f0.q_2) scopeComposer,
                        (Integer) force), composer, 54);
                // The click lambda is rebuilt when the holder, the callback or this row's ordinal
                // is reported changed; the ordinal is what the int check sees for the enum value.
                boolean clickChanged = composer.V(expanded) | composer.V(onToolSelected)
                        | composer.i(toolType.ordinal());
                Object onClick = composer.g();
                if (clickChanged || onClick == f0.q_2.a.a()) {
                    onClick = (M8.a_2) () -> toolTypeSelect(onToolSelected, toolType, expanded);
                    composer.L(onClick);
                }
                // defaults 20 is 4 | 16, so modifier and trailingIcon are omitted and become
                // m_2.a_5 and null, while leadingIcon carries the icon. Flags 3078 (0xc06) mark
                // the text and leading fields as supplied by the caller.
                drawingMenuItem(label, (M8.a_2) onClick, null,
                        n_2.d(1948166187, true,
                        (p_2) (scopeComposer, force) -> toolTypeIconLambda(toolType, colors, (f0.q_2) scopeComposer,
                        (Integer) force), composer, 54),
                        null, composer, 3078, 20);
                index = nextIndex;
            }
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * One SizeKind holder serves both toolbar menus. A width press while WIDTH is open sets null,
     * and a width press while STYLE is open or nothing is open sets WIDTH. For example, STYLE
     * followed by a width press leaves WIDTH, which closes the style menu in the same write.
     */
    private static final A_2 toggleWidthMode(H0_2 openMenu) {
        SizeKind size;
        if (getOpenMenu(openMenu) == SizeKind.WIDTH) {
            size = null;
        } else {
            size = SizeKind.WIDTH;
        }
        setOpenMenu(openMenu, size);
        return A_2.a;
    }

    /**
     * Dismiss action for the width menu. It clears the shared holder, so it would also close the
     * style menu if that one were open.
     */
    private static final A_2 clearWidthMode(H0_2 openMenu) {
        setOpenMenu(openMenu, null);
        return A_2.a;
    }

    /**
     * Mirror of toggleWidthMode for STYLE: a second press closes the menu, and a press while WIDTH
     * is open switches over.
     */
    private static final A_2 toggleStyleMode(H0_2 openMenu) {
        SizeKind size;
        if (getOpenMenu(openMenu) == SizeKind.STYLE) {
            size = null;
        } else {
            size = SizeKind.STYLE;
        }
        setOpenMenu(openMenu, size);
        return A_2.a;
    }

    /**
     * Dismiss action for the style menu; it writes null just as clearWidthMode does.
     */
    private static final A_2 clearSelectedMode(H0_2 openMenu) {
        setOpenMenu(openMenu, null);
        return A_2.a;
    }

    /**
     * null means no toolbar menu is open, and the holder starts at null in chartDrawingToolbar.
     * The cast assumes only SizeKind values or null are stored.
     */
    private static final SizeKind getOpenMenu(H0_2 openMenu) {
        return (SizeKind) openMenu.getValue();
    }

    private static final void setOpenMenu(H0_2 openMenu, SizeKind value) {
        openMenu.setValue(value);
    }

    /**
     * A fixed 18 box that shows a check icon only when selected is true. The empty box keeps the
     * same size when selected is false, so checked and unchecked rows leave the same space in the
     * trailing slot.
     */
    private static final void drawingSelectedCheck(boolean selected, f0.q_2 parentComposer, int changed) {
        f0.q_2 composer = parentComposer.q(183526440);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.c(selected) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // Only one field plus bit 0 here: the first argument is false only when selected's field
        // holds 2 and bit 0 is clear.
        if (composer.D((dirty & 3) != 2, 1 & dirty)) {
            if (B_2.j()) {
                B_2.n(183526440, dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.DrawingSelectedCheck (ChartDrawingControls.kt:325)");
            }
            m_2.a_2 modifierCompanion = m_2.a_5;
            float checkSize = 18;
            m_2 boxModifier = O0_2.p(modifierCompanion, i_2.m(checkSize));
            P_2 measurePolicy = D.j_2.i(u0.e_2.a.e(), false);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, boxModifier);
            T0.g_2.a_2 nodeFactories = T0.g_2.c_4;
            M8.a_2 constructor = nodeFactories.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(constructor);
            } else {
                composer.J();
            }
            f0.q_2 nodeComposer = w2_2.b(composer);
            w2_2.f(nodeComposer, measurePolicy, nodeFactories.d());
            w2_2.f(nodeComposer, localMap, nodeFactories.f());
            w2_2.c(nodeComposer, compositeKeyHash, nodeFactories.c());
            w2_2.d(nodeComposer, nodeFactories.a());
            w2_2.f(nodeComposer, materialized, nodeFactories.e());
            D.p_2 boxScope = D.p_2.a;
            // The icon and the theme tint are read only in this branch, and the two branches pass
            // separate keys to composer.W before the shared composer.K().
            if (selected) {
                composer.W(413667339);
                G0.d_2 checkIcon = Z.b_2.a(Y.a_2.a.a());
                long tint = ((TradingDashboardColors) composer.E(ChartThemes.getClassicThemeLazy())).getToolbarText();
                C_2.b(checkIcon, null, O0_2.p(modifierCompanion, i_2.m(checkSize)), tint, composer, 432, 0);
            } else {
                composer.W(400449652);
            }
            composer.K();
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        L1_2 restartScope = composer.x();
        if (restartScope != null) {
            restartScope.a((scopeComposer, force) -> drawingSelectedCheckWrapperLambda(selected, changed,
                    (f0.q_2) scopeComposer, (Integer) force));
        }
    }

    private static final A_2 drawingSelectedCheckWrapper(boolean selected, int changed, f0.q_2 composer, int force) {
        drawingSelectedCheck(selected, composer, p1_2.a(changed | 1));
        return A_2.a;
    }

    /**
     * Draws a line sample of lineStyle at strokeWidth in the toolbar text color, on a canvas sized
     * by modifier. The masks 6, 0x30 and 0x180 hold the fields for lineStyle (checked through its
     * ordinal), strokeWidth and modifier; there is no defaults argument.
     */
    private static final void drawingStrokePreview(LineStyle lineStyle, int strokeWidth, m_2 modifier,
            f0.q_2 parentComposer, int changed) {
        f0.q_2 composer = parentComposer.q(-1611864550);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.i(lineStyle.ordinal()) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.i(strokeWidth) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.V(modifier) ? 256 : 128;
        }
        boolean noChange = false;
        // 0x93 keeps bit 0 and the low bit of the three fields; 146 is 2 + 16 + 128.
        if (composer.D((dirty & 0x93) != 146, dirty & 1)) {
            if (B_2.j()) {
                B_2.n(-1611864550, dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.DrawingStrokePreview (ChartDrawingControls.kt:304)");
            }
            long color = ((TradingDashboardColors) composer.E(ChartThemes.getClassicThemeLazy())).getToolbarText();
            // The draw lambda is rebuilt when strokeWidth's field reads 32, when lineStyle's field
            // reads 4, or when composer.j reports the color. noChange is false, so the middle term
            // is just (dirty & 0xe) == 4.
            boolean drawChanged = (dirty & 0x70) == 32 | ((dirty & 0xe) == 4 ? true : noChange) | composer.j(color);
            Object onDraw = composer.g();
            if (drawChanged || onDraw == f0.q_2.a.a()) {
                onDraw = (l_2) drawScope -> strokePreviewDrawLambda(strokeWidth, lineStyle, color, (f_2) drawScope);
                composer.L(onDraw);
            }
            // dirty >> 6 & 0xe moves the modifier field from bits 7 to 9 into the first field that
            // x.A_2.b reads; for example 256 becomes 4.
            x.A_2.b(modifier, (l_2) onDraw, composer, dirty >> 6 & 0xe);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        L1_2 restartScope = composer.x();
        if (restartScope != null) {
            restartScope.a((scopeComposer, force) -> drawingStrokePreviewWrapperLambda(lineStyle, strokeWidth,
                    modifier, changed, (f0.q_2) scopeComposer, (Integer) force));
        }
    }

    private static final A_2 drawingStrokePreviewWrapper(LineStyle lineStyle, int strokeWidth, m_2 modifier,
            int changed, f0.q_2 composer, int force) {
        drawingStrokePreview(lineStyle, strokeWidth, modifier, composer, p1_2.a(changed | 1));
        return A_2.a;
    }

    /**
     * Picks a path effect, then draws one horizontal segment. DASHED passes the intervals 8 and 4
     * after conversion by i1. DOTTED passes the stroke width itself followed by 3 after
     * conversion. SOLID keeps pathEffect null. DOTTED also passes B0.H0_2.a.b() as the cap
     * argument where the other styles pass a().
     */
    private static final A_2 strokePreviewDraw(int strokeWidth, LineStyle lineStyle, long color, f_2 $this$Canvas) {
        N8.p_2.g($this$Canvas, "$this$Canvas");
        float strokePx = $this$Canvas.i1(i_2.m(strokeWidth));
        B0.o0_2 pathEffect = null;
        switch (lineStyle) {
            case SOLID:
                break;
            case DASHED:
                pathEffect = B0.o0_2.a_2.b(B0.o0_2.a,
                        new float[]{$this$Canvas.i1(i_2.m(8)), $this$Canvas.i1(i_2.m(4))}, 0.0F, 2, null);
                break;
            case DOTTED:
                pathEffect = B0.o0_2.a_2.b(B0.o0_2.a, new float[]{strokePx, $this$Canvas.i1(i_2.m(3))}, 0.0F, 2,
                        null);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Horizontal line through the vertical center, inset by half the stroke at both ends.
        float halfStroke = strokePx / 2.0F;
        // The value from $this$Canvas.a() is used with its high 32 bits as the x extent and its
        // low 32 bits as the y extent, each holding a float bit pattern. For a 100 by 20 canvas
        // with strokePx 2, halfStroke is 1, the start is (1, 10) and the end is (99, 10).
        float startY = Float.intBitsToFloat((int) ($this$Canvas.a() & 0xffffffffL)) / 2.0F;
        long startXBits = Float.floatToRawIntBits(halfStroke);
        // Each point is packed the same way before A0.f_2.e: x's raw float bits shifted into the
        // high half and y's bits masked into the low half. The mask keeps a negative y's sign bit
        // from spreading into the x half.
        long start = A0.f_2.e(Float.floatToRawIntBits(startY) & 0xffffffffL | startXBits << 32);
        float endX = Float.intBitsToFloat((int) ($this$Canvas.a() >> 32)) - halfStroke;
        float endY = Float.intBitsToFloat((int) ($this$Canvas.a() & 0xffffffffL)) / 2.0F;
        long endXBits = Float.floatToRawIntBits(endX);
        f_2.y1($this$Canvas, color, start, A0.f_2.e(0xffffffffL & Float.floatToRawIntBits(endY) | endXBits << 32),
                strokePx, lineStyle == LineStyle.DOTTED ? B0.H0_2.a.b() : B0.H0_2.a.a(), pathEffect, 0.0F, null, 0,
                448, null);
        return A_2.a;
    }

    /**
     * One menu row passed to d_2.b with text, onClick, optional leading and trailing content, and
     * 12 and 6 from t0_2.f. Defaults bits 4, 8 and 0x10 mark modifier, leadingIcon and
     * trailingIcon as omitted, which makes them m_2.a_5, null and null. For example, the style and
     * width rows pass 8, so they keep their modifier and trailing check and drop the leading slot.
     */
    private static final void drawingMenuItem(p_2 text, M8.a_2 onClick, m_2 modifier, p_2 leadingIcon,
            p_2 trailingIcon, f0.q_2 parentComposer, int changed, int defaults) {
        int dirty = changed;
        f0.q_2 composer = parentComposer.q(1835405301);
        if ((changed & 6) == 0) {
            dirty = (composer.l(text) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.l(onClick) ? 32 : 16;
        }
        int modifierDefault = defaults & 4;
        m_2 itemModifier;
        if (modifierDefault != 0) {
            dirty |= 0x180;
            itemModifier = modifier;
        } else if ((changed & 0x180) == 0) {
            itemModifier = modifier;
            dirty |= composer.V(modifier) ? 256 : 128;
        } else {
            itemModifier = modifier;
        }
        int leadingDefault = defaults & 8;
        p_2 leading;
        if (leadingDefault != 0) {
            dirty |= 0xc00;
            leading = leadingIcon;
        } else if ((changed & 0xc00) == 0) {
            leading = leadingIcon;
            dirty |= composer.l(leadingIcon) ? 2048 : 1024;
        } else {
            leading = leadingIcon;
        }
        int trailingDefault = defaults & 0x10;
        p_2 trailing;
        if (trailingDefault != 0) {
            dirty |= 0x6000;
            trailing = trailingIcon;
        } else if ((changed & 0x6000) == 0) {
            trailing = trailingIcon;
            dirty |= composer.l(trailingIcon) ? 16384 : 8192;
        } else {
            trailing = trailingIcon;
        }
        // 9362 is 2 + 16 + 128 + 1024 + 8192, the low values of the five fields, and 0x2493 also
        // keeps bit 0.
        if (composer.D((dirty & 0x2493) != 9362, dirty & 1)) {
            if (modifierDefault != 0) {
                itemModifier = m_2.a_5;
            }
            if (leadingDefault != 0) {
                leading = null;
            }
            if (trailingDefault != 0) {
                trailing = null;
            }
            if (B_2.j()) {
                B_2.n(1835405301, dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.DrawingMenuItem (ChartDrawingControls.kt:391)");
            }
            // Fixed 44dp height unless the font is scaled up.
            d_2.b(text, onClick, ((p1.e_2) composer.E(e0_2.e())).Z0() <= 1.0F ? O0_2.i(itemModifier, i_2.m(44))
                    : itemModifier, leading, trailing, false, null,
                    t0_2.f(i_2.m(12), i_2.m(6)), null, composer,
                    dirty & 0xe | 0xc00000 | dirty & 0x70 | dirty & 0x1c00 | dirty & 0xe000, 352);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        // The restart block gets the modifier and icons after defaults were applied, plus the
        // original defaults, so a restart applies the same defaults again.
        p_2 finalTrailing = trailing;
        L1_2 restartScope = composer.x();
        if (restartScope != null) {
            m_2 finalModifier = itemModifier;
            p_2 finalLeading = leading;
            restartScope.a((scopeComposer, force) -> drawingMenuItemWrapperLambda(text, onClick, finalModifier,
                    finalLeading, finalTrailing, changed, defaults, (f0.q_2) scopeComposer, (Integer) force));
        }
    }

    private static final A_2 drawingMenuItemWrapper(p_2 text, M8.a_2 onClick, m_2 modifier, p_2 leadingIcon,
            p_2 trailingIcon, int changed, int defaults, f0.q_2 composer, int force) {
        drawingMenuItem(text, onClick, modifier, leadingIcon, trailingIcon, composer, p1_2.a(changed | 1), defaults);
        return A_2.a;
    }

    private static final A_2 drawingDropdownWrapper(boolean expanded, M8.a_2 onDismiss, boolean compact,
            q_2 content, int changed, int defaults, f0.q_2 composer, int force) {
        drawingDropdown(expanded, onDismiss, compact, content, composer, p1_2.a(changed | 1), defaults);
        return A_2.a;
    }

    /**
     * Same call as drawingDropdownWrapper. It is the entry handed over on the early return of a
     * closed dropdown.
     */
    private static final A_2 drawingDropdownHiddenWrapper(boolean expanded, M8.a_2 onDismiss, boolean compact,
            q_2 content, int changed, int defaults, f0.q_2 composer, int force) {
        drawingDropdown(expanded, onDismiss, compact, content, composer, p1_2.a(changed | 1), defaults);
        return A_2.a;
    }

    private static final A_2 drawingDropdownDividerWrapper(int changed, f0.q_2 composer, int force) {
        drawingDropdownDivider(composer, p1_2.a(changed | 1));
        return A_2.a;
    }

    private static final A_2 drawingToolbarButtonWrapper(String label, String stateDescription, M8.a_2 onClick,
            q_2 content, int changed, int defaults, f0.q_2 composer, int force) {
        drawingToolbarButton(label, stateDescription, onClick, content, composer, p1_2.a(changed | 1), defaults);
        return A_2.a;
    }

    /**
     * Always passes the label. State text is added only when stateDescription is non-null, so the
     * delete button, whose state is null, exposes just its label.
     */
    private static final A_2 toolbarButtonSemantics(String label, String stateDescription,
            a1.F_2 $this$semantics) {
        N8.p_2.g($this$semantics, "$this$semantics");
        D_2.Y($this$semantics, label);
        if (stateDescription != null) {
            D_2.q0($this$semantics, stateDescription);
        }
        return A_2.a;
    }

    /**
     * Public entry for editing one drawing: a row holding a color button, a style button with its
     * menu, a width button with its menu, and a delete button, in that order. All five reference
     * arguments are checked by N8.p_2.g first. The field masks run from 6 up to 0x30000 for
     * selection, the four callbacks and modifier, and a nonzero defaults & 0x20 means modifier was
     * omitted.
     */
    public static final void chartDrawingToolbar(DrawingSelection selection, M8.a_2 onColorClick,
            l_2 onStyleSelected, l_2 onWidthSelected, M8.a_2 onDelete, m_2 modifier, f0.q_2 parentComposer,
            int changed, int defaults) {
        int dirty = changed;
        N8.p_2.g(selection, "selection");
        N8.p_2.g(onColorClick, "onColorClick");
        N8.p_2.g(onStyleSelected, "onStyleSelected");
        N8.p_2.g(onWidthSelected, "onWidthSelected");
        N8.p_2.g(onDelete, "onDelete");
        f0.q_2 composer = parentComposer.q(1760188293);
        if ((changed & 6) == 0) {
            dirty = (composer.V(selection) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.l(onColorClick) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.l(onStyleSelected) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.l(onWidthSelected) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.l(onDelete) ? 16384 : 8192;
        }
        int modifierDefault = defaults & 0x20;
        if (modifierDefault != 0) {
            dirty |= 0x30000;
        } else if ((0x30000 & changed) == 0) {
            dirty |= composer.V(modifier) ? 131072 : 65536;
        }
        m_2 toolbarModifier;
        // 74898 is 2 + 16 + 128 + 1024 + 8192 + 65536, the low values of all six fields, and
        // 0x12493 also keeps bit 0.
        if (composer.D((dirty & 0x12493) != 74898, dirty & 1)) {
            if (modifierDefault != 0) {
                toolbarModifier = m_2.a_5;
            } else {
                toolbarModifier = modifier;
            }
            if (B_2.j()) {
                B_2.n(1760188293, dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolbar (ChartDrawingControls.kt:140)");
            }
            // The colors object is read once and reused by every button in the row, captured as
            // toolbarColors for the lambdas.
            TradingDashboardColors colors = (TradingDashboardColors) composer.E(ChartThemes.getClassicThemeLazy());
            String selectionId = selection.getId();
            String selectionKind = selection.getKind();
            long selectionRevision = selection.getRevision();
            // The open menu resets whenever the selection changes.
            boolean selectionChanged = composer.V(selectionId) | composer.V(selectionKind)
                    | composer.j(selectionRevision);
            Object menuState = composer.g();
            if (selectionChanged || menuState == f0.q_2.a.a()) {
                menuState = e2_2.g(null, null, 2, null);
                composer.L(menuState);
            }
            H0_2 openMenu = (H0_2) menuState;
            // The parsed color is keyed on the hex string alone, so Color.parseColor runs again
            // only when getColorHex() returns a different string.
            boolean colorChanged = composer.V(selection.getColorHex());
            Object parsedColor = composer.g();
            if (colorChanged || parsedColor == f0.q_2.a.a()) {
                // Falls back to a default color when the hex string can't be parsed.
                Object result;
                try {
                    y8.q_2.a_2 resultCompanion = y8.q_2.w;
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse. Catching Throwable turns that, or any other failure, into a failed
                    // result through r_2.a.
                    result = y8.q_2.b(K_2.g(M_2.b(Color.parseColor(selection.getColorHex()))));
                } catch (Throwable error) {
                    y8.q_2.a_2 resultCompanion = y8.q_2.w;
                    result = y8.q_2.b(r_2.a(error));
                }
                K_2 fallback = K_2.g(M_2.d(4280391411L));
                // When y8.q_2.f(result) reports failure the fallback is chosen; either way the
                // value is unwrapped with u() and cached, so swatchColor below reads the cached
                // value.
                parsedColor = K_2.g(((K_2) (y8.q_2.f(result) ? fallback : result)).u());
                composer.L(parsedColor);
            }
            long swatchColor = ((K_2) parsedColor).u();
            // The style label is only the button's state text; the style button itself shows a
            // stroke preview.
            String styleLabel = Y0.g_2.a(strokeStyleLabelRes(selection.getLineStyle()), composer, 0);
            // Formats getLineWidth() with ResourceIds.lineWidthValue, the same resource used for
            // every row of the width menu.
            String widthLabel = Y0.g_2.b(ResourceIds.lineWidthValue, new Object[]{selection.getLineWidth()},
                    composer, 0);
            K.f_2 shape = g_2.c(i_2.m(8));
            // The handler is cached once with no inputs, and the constant A_2.a is passed as the
            // key argument, so the same NoOpPointerHandler.INSTANCE stays on the toolbar across
            // recompositions.
            A_2 pointerKey = A_2.a;
            Object pointerHandler = composer.g();
            f0.q_2.a_2 composerCompanion = f0.q_2.a;
            if (pointerHandler == composerCompanion.a()) {
                pointerHandler = NoOpPointerHandler.INSTANCE;
                composer.L(pointerHandler);
            }
            // The caller's modifier gets the pointer handler first, then the 8 shape and toolbar
            // background, then a border step with 1, the toolbar border color and the same shape,
            // and finally 2 through t0_2.n.
            m_2 rowModifier = t0_2.n(x.p_2.h(j_2.b(y0.h_2.a(N0.T_2.d(toolbarModifier, pointerKey,
                    (PointerInputEventHandler) pointerHandler), shape), colors.getToolbarBackground(),
                    null, 2, null), i_2.m(1), colors.getToolbarBorder(), shape), i_2.m(2));
            u0.e_2.a_2 alignments = u0.e_2.a;
            u0.e_2.c_2 centerVertically = alignments.i();
            // Children are laid out with the arrangement from e_2.a.g() and centered vertically,
            // with flags 48 marking the alignment as supplied by the caller.
            P_2 measurePolicy = D.I0_2.b(e_2.a.g(), centerVertically, composer, 48);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, rowModifier);
            T0.g_2.a_2 nodeFactories = T0.g_2.c_4;
            M8.a_2 constructor = nodeFactories.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(constructor);
            } else {
                composer.J();
            }
            f0.q_2 nodeComposer = w2_2.b(composer);
            w2_2.f(nodeComposer, measurePolicy, nodeFactories.d());
            w2_2.f(nodeComposer, localMap, nodeFactories.f());
            w2_2.c(nodeComposer, compositeKeyHash, nodeFactories.c());
            w2_2.d(nodeComposer, nodeFactories.a());
            w2_2.f(nodeComposer, materialized, nodeFactories.e());
            M0_2 rowScope = M0_2.a;
            String colorLabel = Y0.g_2.a(ResourceIds.drawingColor, composer, 0);
            String colorHex = selection.getColorHex();
            // The color click is rebuilt when the holder or onColorClick's field reads 32. It
            // clears any open menu before calling onColorClick, so a style or width menu is closed
            // when the color action runs.
            boolean colorClickChanged = composer.V(openMenu) | (dirty & 0x70) == 32;
            Object colorClick = composer.g();
            if (colorClickChanged || colorClick == composerCompanion.a()) {
                colorClick = (M8.a_2) () -> onColorButtonClick(onColorClick, openMenu);
                composer.L(colorClick);
            }
            M8.a_2 onColorButton = (M8.a_2) colorClick;
            // The swatch lambda captures swatchColor, the cached parsed or fallback value, not the
            // raw hex.
            n0.f_2 colorContent = n_2.d(-2085299617, true,
                    (q_2) (buttonScope, scopeComposer, force) -> colorButtonContentLambda(swatchColor,
                    (D.o_2) buttonScope, (f0.q_2) scopeComposer, (Integer) force), composer, 54);
            String widthText = widthLabel;
            TradingDashboardColors toolbarColors = colors;
            // colorHex is passed as stateDescription, so the color button's semantics carry the
            // raw hex string. Flags 3072 mark the content field as supplied by the caller.
            drawingToolbarButton(colorLabel, colorHex, onColorButton, colorContent, composer, 3072, 0);
            m_2.a_2 modifierCompanion = m_2.a_5;
            // The style button and its dropdown share one box, opened here and closed by the
            // composer.T() after drawingDropdown; the width block below repeats this for its own
            // button and menu.
            P_2 styleBoxPolicy = D.j_2.i(alignments.o(), false);
            int styleKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 styleLocalMap = composer.H();
            m_2 styleMaterialized = k_2.e(composer, modifierCompanion);
            M8.a_2 styleConstructor = nodeFactories.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(styleConstructor);
            } else {
                composer.J();
            }
            f0.q_2 styleNodeComposer = w2_2.b(composer);
            w2_2.f(styleNodeComposer, styleBoxPolicy, nodeFactories.d());
            w2_2.f(styleNodeComposer, styleLocalMap, nodeFactories.f());
            w2_2.c(styleNodeComposer, styleKeyHash, nodeFactories.c());
            w2_2.d(styleNodeComposer, nodeFactories.a());
            w2_2.f(styleNodeComposer, styleMaterialized, nodeFactories.e());
            D.p_2 styleBoxScope = D.p_2.a;
            // The button label is the fixed drawingStyle string, and the current style's name
            // travels as its state text.
            String styleButtonLabel = Y0.g_2.a(ResourceIds.drawingStyle, composer, 0);
            boolean styleToggleChanged = composer.V(openMenu);
            Object styleToggle = composer.g();
            if (styleToggleChanged || styleToggle == composerCompanion.a()) {
                styleToggle = (M8.a_2) () -> toggleStyleMode(openMenu);
                composer.L(styleToggle);
            }
            drawingToolbarButton(styleButtonLabel, styleLabel, (M8.a_2) styleToggle,
                    n_2.d(1872523109, true,
                    (q_2) (buttonScope, scopeComposer, force) -> styleButtonContentLambda(selection,
                    (D.o_2) buttonScope, (f0.q_2) scopeComposer, (Integer) force), composer, 54), composer, 3072, 0);
            // The style menu shows only while the shared holder reads STYLE, so styleMenuOpen and
            // widthMenuOpen are never both true.
            boolean styleMenuOpen = getOpenMenu(openMenu) == SizeKind.STYLE;
            boolean styleDismissChanged = composer.V(openMenu);
            Object styleDismiss = composer.g();
            if (styleDismissChanged || styleDismiss == composerCompanion.a()) {
                styleDismiss = (M8.a_2) () -> clearSelectedMode(openMenu);
                composer.L(styleDismiss);
            }
            // compact is true for the narrow menu. Flags 3456 (0xd80) mark the compact and content
            // fields as supplied by the caller, and defaults 0 keeps compact as passed.
            drawingDropdown(styleMenuOpen, (M8.a_2) styleDismiss, true,
                    n_2.d(-2044993120, true,
                    (q_2) (dropdownScope, scopeComposer, force) -> styleDropdownContentLambda(selection, openMenu,
                    onStyleSelected, (z_2) dropdownScope, (f0.q_2) scopeComposer, (Integer) force), composer, 54),
                    composer, 3456, 0);
            composer.T();
            P_2 widthBoxPolicy = D.j_2.i(alignments.o(), false);
            int widthKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 widthLocalMap = composer.H();
            m_2 widthMaterialized = k_2.e(composer, modifierCompanion);
            M8.a_2 widthConstructor = nodeFactories.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(widthConstructor);
            } else {
                composer.J();
            }
            f0.q_2 widthNodeComposer = w2_2.b(composer);
            w2_2.f(widthNodeComposer, widthBoxPolicy, nodeFactories.d());
            w2_2.f(widthNodeComposer, widthLocalMap, nodeFactories.f());
            w2_2.c(widthNodeComposer, widthKeyHash, nodeFactories.c());
            w2_2.d(widthNodeComposer, nodeFactories.a());
            w2_2.f(widthNodeComposer, widthMaterialized, nodeFactories.e());
            String widthButtonLabel = Y0.g_2.a(ResourceIds.drawingWidth, composer, 0);
            boolean widthToggleChanged = composer.V(openMenu);
            Object widthToggle = composer.g();
            if (widthToggleChanged || widthToggle == composerCompanion.a()) {
                widthToggle = (M8.a_2) () -> toggleWidthMode(openMenu);
                composer.L(widthToggle);
            }
            // Unlike the style button, the width button shows widthText through
            // drawingToolbarButtonLabel, and the same string is also its state text.
            drawingToolbarButton(widthButtonLabel, widthText, (M8.a_2) widthToggle,
                    n_2.d(384618332, true,
                    (q_2) (buttonScope, scopeComposer, force) -> drawingToolbarButtonLabelLambda(widthText,
                    toolbarColors, (D.o_2) buttonScope, (f0.q_2) scopeComposer, (Integer) force), composer, 54),
                    composer, 3072, 0);
            // Read after the width button, so a click that switched STYLE to WIDTH shows only the
            // width menu on the next pass.
            boolean widthMenuOpen = getOpenMenu(openMenu) == SizeKind.WIDTH;
            boolean widthDismissChanged = composer.V(openMenu);
            Object widthDismiss = composer.g();
            if (widthDismissChanged || widthDismiss == composerCompanion.a()) {
                widthDismiss = (M8.a_2) () -> clearWidthMode(openMenu);
                composer.L(widthDismiss);
            }
            drawingDropdown(widthMenuOpen, (M8.a_2) widthDismiss, true,
                    n_2.d(-1957126441, true,
                    (q_2) (dropdownScope, scopeComposer, force) -> widthDropdownContentLambda(selection, openMenu,
                    onWidthSelected, toolbarColors, (z_2) dropdownScope, (f0.q_2) scopeComposer, (Integer) force),
                    composer, 54), composer, 3456, 0);
            composer.T();
            // A saved drawing gets deleteSavedLabel, an unsaved one deleteLabel.
            String deleteLabel = Y0.g_2.a(selection.isSaved() ? ResourceIds.deleteSavedLabel
                    : ResourceIds.deleteLabel, composer, 0);
            // The delete click is rebuilt when the holder or onDelete's field reads 16384.
            boolean deleteChanged = composer.V(openMenu) | (dirty & 0xe000) == 16384;
            Object deleteClick = composer.g();
            if (deleteChanged || deleteClick == composerCompanion.a()) {
                deleteClick = (M8.a_2) () -> onDeleteClick(onDelete, openMenu);
                composer.L(deleteClick);
            }
            // defaults 2 marks stateDescription as omitted, so drawingToolbarButton turns it into
            // null and the delete semantics carry no state text.
            drawingToolbarButton(deleteLabel, null, (M8.a_2) deleteClick,
                    n_2.d(-2036964394, true,
                    (q_2) (buttonScope, scopeComposer, force) -> deleteButtonContentLambda(toolbarColors,
                    (D.o_2) buttonScope, (f0.q_2) scopeComposer, (Integer) force), composer, 54), composer, 3072, 2);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            // When drawing is skipped the modifier default is not applied, so the restart block
            // gets the passed modifier together with the original defaults, and the default is
            // applied on the next full run.
            composer.B();
            toolbarModifier = modifier;
        }
        L1_2 restartScope = composer.x();
        if (restartScope != null) {
            m_2 finalModifier = toolbarModifier;
            restartScope.a((scopeComposer, force) -> chartDrawingToolbarWrapperLambda(selection, onColorClick,
                    onStyleSelected, onWidthSelected, onDelete, finalModifier, changed, defaults,
                    (f0.q_2) scopeComposer, (Integer) force));
        }
    }

    /**
     * Clears the holder before onColorClick.d(), the same order as the style, width and delete
     * actions.
     */
    private static final A_2 onColorButtonClick(M8.a_2 onColorClick, H0_2 openMenu) {
        setOpenMenu(openMenu, null);
        onColorClick.d();
        return A_2.a;
    }

    /**
     * Swatch of the color button: an 18 box shaped with 4 and filled with the given color, which
     * is the fallback when the hex could not be parsed.
     */
    private static final A_2 colorButtonContent(long color, D.o_2 $this$DrawingToolbarButton, f0.q_2 composer,
            int changed) {
        N8.p_2.g($this$DrawingToolbarButton, "$this$DrawingToolbarButton");
        if (composer.D((changed & 0x11) != 16, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-2085299617, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolbar.<anonymous>.<anonymous> (ChartDrawingControls.kt:173)");
            }
            D.j_2.b(j_2.b(y0.h_2.a(O0_2.p(m_2.a_5, i_2.m(18)), g_2.c(i_2.m(4))), color, null, 2, null), composer, 0);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Shows the selection's current line style as a stroke-1 preview in a 22 by 18 area instead of
     * text. Flags 432 mark the width and modifier fields as supplied by the caller.
     */
    private static final A_2 styleButtonContent(DrawingSelection selection, D.o_2 $this$DrawingToolbarButton,
            f0.q_2 composer, int changed) {
        N8.p_2.g($this$DrawingToolbarButton, "$this$DrawingToolbarButton");
        if (composer.D((changed & 0x11) != 16, changed & 1)) {
            if (B_2.j()) {
                B_2.n(1872523109, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolbar.<anonymous>.<anonymous>.<anonymous> (ChartDrawingControls.kt:188)");
            }
            drawingStrokePreview(selection.getLineStyle(), 1, O0_2.i(O0_2.u(m_2.a_5, i_2.m(22)), i_2.m(18)), composer,
                    432);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Lists LineStyle.getEntries() in order, with dividers between rows. Each row uses a stroke-2
     * preview as its text, a check when it equals the selection's style, and semantics made from
     * the resolved label plus that match flag.
     */
    private static final A_2 styleDropdownContent(DrawingSelection selection, H0_2 openMenu, l_2 onStyleSelected,
            z_2 $this$DrawingDropdown, f0.q_2 composer, int changed) {
        N8.p_2.g($this$DrawingDropdown, "$this$DrawingDropdown");
        if (composer.D((changed & 0x11) != 16, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-2044993120, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolbar.<anonymous>.<anonymous>.<anonymous> (ChartDrawingControls.kt:199)");
            }
            Iterator iterator = LineStyle.getEntries().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = index + 1;
                if (index < 0) {
                    v_2.w();
                }
                LineStyle lineStyle = (LineStyle) item;
                // Separate composer.W keys for the divider and no-divider branches, as in the tool
                // menu.
                if (index > 0) {
                    composer.W(1536614350);
                    drawingDropdownDivider(composer, 0);
                } else {
                    composer.W(382374604);
                }
                composer.K();
                String styleLabel = Y0.g_2.a(strokeStyleLabelRes(lineStyle), composer, 0);
                m_2.a_2 modifierCompanion = m_2.a_5;
                // The semantics are keyed on the resolved label, the selection object and the
                // ordinal, so a new label string or a new selection rebuilds them.
                boolean semanticsChanged = composer.V(styleLabel) | composer.V(selection)
                        | composer.i(lineStyle.ordinal());
                Object semantics = composer.g();
                if (semanticsChanged || semantics == f0.q_2.a.a()) {
                    semantics = (l_2) receiver -> styleItemSemanticsLambda(styleLabel, selection, lineStyle,
                            (a1.F_2) receiver);
                    composer.L(semantics);
                }
                m_2 itemModifier = t_2.d(modifierCompanion, false, (l_2) semantics, 1, null);
                n0.f_2 preview = n_2.d(73620667, true,
                        (p_2) (scopeComposer, force) -> styleItemPreviewLambda(lineStyle, (f0.q_2) scopeComposer,
                        (Integer) force), composer, 54);
                // The click is keyed on the holder, the callback and the ordinal; each row keeps
                // its own cached lambda.
                boolean clickChanged = composer.V(openMenu) | composer.V(onStyleSelected)
                        | composer.i(lineStyle.ordinal());
                Object onClick = composer.g();
                if (clickChanged || onClick == f0.q_2.a.a()) {
                    onClick = (M8.a_2) () -> selectStyle(onStyleSelected, lineStyle, openMenu);
                    composer.L(onClick);
                }
                // defaults 8 drops leadingIcon. Flags 24582 (0x6006) mark the text and trailing
                // fields as supplied by the caller, while the click and modifier fields are
                // checked inside drawingMenuItem.
                drawingMenuItem(preview, (M8.a_2) onClick, itemModifier, null,
                        n_2.d(-1547530441, true,
                        (p_2) (scopeComposer, force) -> styleItemCheckLambda(selection, lineStyle,
                        (f0.q_2) scopeComposer, (Integer) force), composer, 54),
                        composer, 24582, 8);
                index = nextIndex;
            }
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    private static final A_2 styleItemSemantics(String styleLabel, DrawingSelection selection, LineStyle lineStyle,
            a1.F_2 $this$semantics) {
        N8.p_2.g($this$semantics, "$this$semantics");
        D_2.Y($this$semantics, styleLabel);
        // For example, the DASHED row of a selection whose style is DASHED gets true, and the
        // other rows get false.
        D_2.l0($this$semantics, selection.getLineStyle() == lineStyle);
        return A_2.a;
    }

    private static final A_2 styleItemPreview(LineStyle lineStyle, f0.q_2 composer, int changed) {
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(73620667, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolbar.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChartDrawingControls.kt:208)");
            }
            // Stroke 2 with a height of 20, against stroke 1 on the style button, so the rows show
            // a thicker sample.
            drawingStrokePreview(lineStyle, 2, O0_2.i(O0_2.h(m_2.a_5, 0.0F, 1, null), i_2.m(20)), composer, 432);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Clears the holder and then reports lineStyle, so the menu is already closed when the
     * callback runs.
     */
    private static final A_2 selectStyle(l_2 onStyleSelected, LineStyle lineStyle, H0_2 openMenu) {
        setOpenMenu(openMenu, null);
        onStyleSelected.invoke(lineStyle);
        return A_2.a;
    }

    private static final A_2 styleItemCheck(DrawingSelection selection, LineStyle lineStyle, f0.q_2 composer,
            int changed) {
        boolean matched = true;
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-1547530441, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolbar.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChartDrawingControls.kt:214)");
            }
            // matched is always true, so the argument is simply whether the selection's style
            // equals lineStyle.
            drawingSelectedCheck(selection.getLineStyle() != lineStyle ? false : matched, composer, 0);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Builds one row for each width that T8.j_2(1, 4) yields. Each row shows a solid preview at
     * that stroke width with its formatted value, and a check on the current width. A click closes
     * the menu and reports the int through onWidthSelected.
     */
    private static final A_2 widthDropdownContent(DrawingSelection selection, H0_2 openMenu, l_2 onWidthSelected,
            TradingDashboardColors colors, z_2 $this$DrawingDropdown, f0.q_2 composer, int changed) {
        N8.p_2.g($this$DrawingDropdown, "$this$DrawingDropdown");
        if (composer.D((changed & 0x11) != 16, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-1957126441, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolbar.<anonymous>.<anonymous>.<anonymous> (ChartDrawingControls.kt:238)");
            }
            Iterator iterator = new T8.j_2(1, 4).iterator();
            while (iterator.hasNext()) {
                int width = ((O_2) iterator).b();
                // Widths above 1 get a divider above them, so the width-1 row has none.
                if (width > 1) {
                    composer.W(1030731479);
                    drawingDropdownDivider(composer, 0);
                } else {
                    composer.W(1878182435);
                }
                composer.K();
                m_2.a_2 modifierCompanion = m_2.a_5;
                // The semantics are keyed on the selection object and the width, so the check
                // state follows the selection's width.
                boolean semanticsChanged = composer.V(selection) | composer.i(width);
                Object semantics = composer.g();
                if (semanticsChanged || semantics == f0.q_2.a.a()) {
                    semantics = (l_2) receiver -> widthItemSemanticsLambda(selection, width, (a1.F_2) receiver);
                    composer.L(semantics);
                }
                m_2 itemModifier = t_2.d(modifierCompanion, false, (l_2) semantics, 1, null);
                n0.f_2 row = n_2.d(1257793978, true,
                        (p_2) (scopeComposer, force) -> widthItemRowLambda(width, colors, (f0.q_2) scopeComposer,
                        (Integer) force), composer, 54);
                // The click is keyed on the holder, the callback and the width.
                boolean clickChanged = composer.V(openMenu) | composer.V(onWidthSelected) | composer.i(width);
                Object onClick = composer.g();
                if (clickChanged || onClick == f0.q_2.a.a()) {
                    onClick = (M8.a_2) () -> selectWidth(onWidthSelected, width, openMenu);
                    composer.L(onClick);
                }
                // Same flags as the style rows: defaults 8 drops the leading slot, and the check
                // goes in the trailing slot.
                drawingMenuItem(row, (M8.a_2) onClick, itemModifier, null,
                        n_2.d(-1334938434, true,
                        (p_2) (scopeComposer, force) -> widthItemCheckLambda(selection, width,
                        (f0.q_2) scopeComposer, (Integer) force), composer, 54),
                        composer, 24582, 8);
            }
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Unlike the style rows, only the selected flag is passed, with no label.
     */
    private static final A_2 widthItemSemantics(DrawingSelection selection, int width, a1.F_2 $this$semantics) {
        N8.p_2.g($this$semantics, "$this$semantics");
        D_2.l0($this$semantics, selection.getLineWidth() == width);
        return A_2.a;
    }

    /**
     * A centered row holding a solid preview at this width (width 1 draws a stroke of 1, width 3 a
     * stroke of 3), then D.R0_2.a with 12, then the width text at size 13 from
     * ResourceIds.lineWidthValue.
     */
    private static final A_2 widthItemRow(int width, TradingDashboardColors colors, f0.q_2 composer, int changed) {
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(1257793978, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolbar.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChartDrawingControls.kt:243)");
            }
            u0.e_2.c_2 centerVertically = u0.e_2.a.i();
            m_2.a_2 modifierCompanion = m_2.a_5;
            P_2 measurePolicy = D.I0_2.b(e_2.a.g(), centerVertically, composer, 48);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, modifierCompanion);
            T0.g_2.a_2 nodeFactories = T0.g_2.c_4;
            M8.a_2 constructor = nodeFactories.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(constructor);
            } else {
                composer.J();
            }
            f0.q_2 nodeComposer = w2_2.b(composer);
            w2_2.f(nodeComposer, measurePolicy, nodeFactories.d());
            w2_2.f(nodeComposer, localMap, nodeFactories.f());
            w2_2.c(nodeComposer, compositeKeyHash, nodeFactories.c());
            w2_2.d(nodeComposer, nodeFactories.a());
            w2_2.f(nodeComposer, materialized, nodeFactories.e());
            M0_2 rowScope = M0_2.a;
            // The preview's modifier comes from D.L0_2.b with the row scope and 1.0F, with height
            // 20 added.
            drawingStrokePreview(LineStyle.SOLID, width,
                    O0_2.i(D.L0_2.b(rowScope, modifierCompanion, 1.0F, false, 2, null), i_2.m(20)), composer, 6);
            D.R0_2.a(O0_2.u(modifierCompanion, i_2.m(12)), composer, 6);
            I0_2.b(Y0.g_2.b(ResourceIds.lineWidthValue, new Object[]{width}, composer, 0), null,
                    colors.getPrimaryText(), p1.x_2.f(13), null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Clears the holder before reporting width, the same order as selectStyle.
     */
    private static final A_2 selectWidth(l_2 onWidthSelected, int width, H0_2 openMenu) {
        setOpenMenu(openMenu, null);
        onWidthSelected.invoke(width);
        return A_2.a;
    }

    private static final A_2 widthItemCheck(DrawingSelection selection, int width, f0.q_2 composer, int changed) {
        boolean matched = true;
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-1334938434, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolbar.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChartDrawingControls.kt:257)");
            }
            // matched is always true, so the check follows getLineWidth() == width alone.
            drawingSelectedCheck(selection.getLineWidth() != width ? false : matched, composer, 0);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Clears any open menu before onDelete.d(), so no style or width menu stays open when the
     * delete callback runs.
     */
    private static final A_2 onDeleteClick(M8.a_2 onDelete, H0_2 openMenu) {
        setOpenMenu(openMenu, null);
        onDelete.d();
        return A_2.a;
    }

    /**
     * Delete icon at 22, tinted with the toolbar text color, with the same content shape as the
     * other toolbar buttons.
     */
    private static final A_2 deleteButtonContent(TradingDashboardColors colors, D.o_2 $this$DrawingToolbarButton,
            f0.q_2 composer, int changed) {
        N8.p_2.g($this$DrawingToolbarButton, "$this$DrawingToolbarButton");
        if (composer.D((changed & 0x11) != 16, changed & 1)) {
            if (B_2.j()) {
                B_2.n(-2036964394, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ChartDrawingToolbar.<anonymous>.<anonymous> (ChartDrawingControls.kt:273)");
            }
            G0.d_2 icon = h_2.b(G0.d_2.k, ChartDrawables.deleteIcon, composer, 6);
            long tint = colors.getToolbarText();
            C_2.b(icon, null, O0_2.p(m_2.a_5, i_2.m(22)), tint, composer, 432, 0);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        return A_2.a;
    }

    /**
     * Restart entry for the toolbar: it calls chartDrawingToolbar with the captured arguments and
     * p1_2.a(changed | 1), and force is ignored.
     */
    private static final A_2 chartDrawingToolbarWrapper(DrawingSelection selection, M8.a_2 onColorClick,
            l_2 onStyleSelected, l_2 onWidthSelected, M8.a_2 onDelete, m_2 modifier, int changed, int defaults,
            f0.q_2 composer, int force) {
        chartDrawingToolbar(selection, onColorClick, onStyleSelected, onWidthSelected, onDelete, modifier, composer,
                p1_2.a(changed | 1), defaults);
        return A_2.a;
    }

    /**
     * Public forwarders called from the lambdas above; each passes its arguments unchanged to the
     * private method of the same stem and returns its result.
     */
    public static A_2 drawingToolbarButtonWrapperLambda(String label, String stateDescription, M8.a_2 onClick,
            q_2 content, int changed, int defaults, f0.q_2 composer, int force) {
        return drawingToolbarButtonWrapper(label, stateDescription, onClick, content, changed, defaults, composer,
                force);
    }

    public static A_2 toolButtonDropdownContentLambda(H0_2 expanded, l_2 onToolSelected,
            TradingDashboardColors colors, z_2 dropdownScope, f0.q_2 composer, int changed) {
        return toolButtonDropdownContent(expanded, onToolSelected, colors, dropdownScope, composer, changed);
    }

    public static A_2 styleDropdownContentLambda(DrawingSelection selection, H0_2 openMenu, l_2 onStyleSelected,
            z_2 dropdownScope, f0.q_2 composer, int changed) {
        return styleDropdownContent(selection, openMenu, onStyleSelected, dropdownScope, composer, changed);
    }

    public static A_2 styleItemSemanticsLambda(String styleLabel, DrawingSelection selection, LineStyle lineStyle,
            a1.F_2 receiver) {
        return styleItemSemantics(styleLabel, selection, lineStyle, receiver);
    }

    public static A_2 drawingDropdownColumnLambda(float maxWidth, boolean compact, float maxHeight, q_2 content,
            f0.q_2 composer, int changed) {
        return drawingDropdownColumn(maxWidth, compact, maxHeight, content, composer, changed);
    }

    public static A_2 drawingDropdownSurfaceLambda(float maxWidth, boolean compact, float maxHeight, q_2 content,
            f0.q_2 composer, int changed) {
        return drawingDropdownSurface(maxWidth, compact, maxHeight, content, composer, changed);
    }

    public static A_2 drawingStrokePreviewWrapperLambda(LineStyle lineStyle, int strokeWidth, m_2 modifier,
            int changed, f0.q_2 composer, int force) {
        return drawingStrokePreviewWrapper(lineStyle, strokeWidth, modifier, changed, composer, force);
    }

    /**
     * Target of the block handed over on the early return of a closed dropdown, and it ends in the
     * same drawingDropdown call as drawingDropdownWrapperLambda.
     */
    public static A_2 drawingDropdownHiddenWrapperLambda(boolean expanded, M8.a_2 onDismiss, boolean compact,
            q_2 content, int changed, int defaults, f0.q_2 composer, int force) {
        return drawingDropdownHiddenWrapper(expanded, onDismiss, compact, content, changed, defaults, composer, force);
    }

    public static A_2 drawingSelectedCheckWrapperLambda(boolean selected, int changed, f0.q_2 composer, int force) {
        return drawingSelectedCheckWrapper(selected, changed, composer, force);
    }

    public static A_2 toolTypeIconLambda(ChartToolType toolType, TradingDashboardColors colors, f0.q_2 composer,
            int changed) {
        return toolTypeIcon(toolType, colors, composer, changed);
    }

    public static A_2 widthItemRowLambda(int width, TradingDashboardColors colors, f0.q_2 composer, int changed) {
        return widthItemRow(width, colors, composer, changed);
    }

    public static A_2 chartDrawingToolButtonWrapperLambda(boolean enabled, boolean active, l_2 onToolSelected,
            m_2 modifier, int changed, int defaults, f0.q_2 composer, int force) {
        return chartDrawingToolButtonWrapper(enabled, active, onToolSelected, modifier, changed, defaults, composer,
                force);
    }

    public static A_2 widthItemSemanticsLambda(DrawingSelection selection, int width, a1.F_2 receiver) {
        return widthItemSemantics(selection, width, receiver);
    }

    public static A_2 drawingToolbarButtonLabelLambda(String text, TradingDashboardColors colors,
            D.o_2 buttonScope, f0.q_2 composer, int changed) {
        return drawingToolbarButtonLabel(text, colors, buttonScope, composer, changed);
    }

    public static A_2 colorButtonContentLambda(long color, D.o_2 buttonScope, f0.q_2 composer, int changed) {
        return colorButtonContent(color, buttonScope, composer, changed);
    }

    public static A_2 toolSemanticsLambda(String description, boolean selected, a1.F_2 receiver) {
        return toolSemantics(description, selected, receiver);
    }

    public static A_2 styleItemCheckLambda(DrawingSelection selection, LineStyle lineStyle, f0.q_2 composer,
            int changed) {
        return styleItemCheck(selection, lineStyle, composer, changed);
    }

    public static A_2 widthItemCheckLambda(DrawingSelection selection, int width, f0.q_2 composer, int changed) {
        return widthItemCheck(selection, width, composer, changed);
    }

    public static A_2 styleItemPreviewLambda(LineStyle lineStyle, f0.q_2 composer, int changed) {
        return styleItemPreview(lineStyle, composer, changed);
    }

    public static A_2 deleteButtonContentLambda(TradingDashboardColors colors, D.o_2 buttonScope, f0.q_2 composer,
            int changed) {
        return deleteButtonContent(colors, buttonScope, composer, changed);
    }

    /**
     * Called from the draw lambda cached in drawingStrokePreview, with the converted canvas as
     * drawScope.
     */
    public static A_2 strokePreviewDrawLambda(int strokeWidth, LineStyle lineStyle, long color, f_2 drawScope) {
        return strokePreviewDraw(strokeWidth, lineStyle, color, drawScope);
    }

    public static A_2 toolbarButtonSemanticsLambda(String label, String stateDescription, a1.F_2 receiver) {
        return toolbarButtonSemantics(label, stateDescription, receiver);
    }

    public static A_2 drawingMenuItemWrapperLambda(p_2 text, M8.a_2 onClick, m_2 modifier, p_2 leadingIcon,
            p_2 trailingIcon, int changed, int defaults, f0.q_2 composer, int force) {
        return drawingMenuItemWrapper(text, onClick, modifier, leadingIcon, trailingIcon, changed, defaults, composer,
                force);
    }

    public static A_2 drawingDropdownContentLambda(float maxWidth, boolean compact, float maxHeight, q_2 content,
            f0.q_2 composer, int changed) {
        return drawingDropdownContent(maxWidth, compact, maxHeight, content, composer, changed);
    }

    public static A_2 toolTypeItemLambda(ChartToolType toolType, TradingDashboardColors colors, f0.q_2 composer,
            int changed) {
        return toolTypeItem(toolType, colors, composer, changed);
    }

    public static A_2 drawingDropdownDividerWrapperLambda(int changed, f0.q_2 composer, int force) {
        return drawingDropdownDividerWrapper(changed, composer, force);
    }

    public static A_2 drawingDropdownWrapperLambda(boolean expanded, M8.a_2 onDismiss, boolean compact,
            q_2 content, int changed, int defaults, f0.q_2 composer, int force) {
        return drawingDropdownWrapper(expanded, onDismiss, compact, content, changed, defaults, composer, force);
    }

    public static A_2 styleButtonContentLambda(DrawingSelection selection, D.o_2 buttonScope, f0.q_2 composer,
            int changed) {
        return styleButtonContent(selection, buttonScope, composer, changed);
    }

    public static A_2 chartDrawingToolbarWrapperLambda(DrawingSelection selection, M8.a_2 onColorClick,
            l_2 onStyleSelected, l_2 onWidthSelected, M8.a_2 onDelete, m_2 modifier, int changed, int defaults,
            f0.q_2 composer, int force) {
        return chartDrawingToolbarWrapper(selection, onColorClick, onStyleSelected, onWidthSelected, onDelete,
                modifier, changed, defaults, composer, force);
    }

    /**
     * Forwarder for the width menu content lambda built in chartDrawingToolbar.
     */
    public static A_2 widthDropdownContentLambda(DrawingSelection selection, H0_2 openMenu, l_2 onWidthSelected,
            TradingDashboardColors colors, z_2 dropdownScope, f0.q_2 composer, int changed) {
        return widthDropdownContent(selection, openMenu, onWidthSelected, colors, dropdownScope, composer, changed);
    }
}
