/*
 * Builds the order-book trading controls as Compose UI. The top area is a toolbar row holding a
 * panel toggle, an order-book toggle, a time-interval dropdown, an extra toggle, a chart-options
 * button, an amount selector and, when the order book is visible, the compression and autoscroll
 * controls. Below it sits an animated bottom panel with the current spot or futures position and
 * two rows of order buttons. TradingControlView is the only public composable: it reads
 * TradingControlUiData, swaps defaulted callbacks for cached no-ops, and hands data and callbacks
 * down to the private composables. Most of those composables keep one 3-bit slot per parameter in
 * their $changed/$dirty words, skip their body when no slot is flagged, and pass composer.x() a
 * lambda that calls them again with the resolved arguments. Each dropdown keeps its open flag in a
 * Boolean holder created once and shared by its trigger, dismiss and selection lambdas.
 */
package app.ui.orderbook;

import B0.K_2;

import D.I0_2;
import D.M0_2;
import D.O0_2;
import D.e_2;
import D.o_2;
import D.p_2;
import D.t0_2;
import D.w0_2;
import D.w_2;
import D.z_2;

import M8.l_2;

import R0.P_2;

import T0.g_2;

import Z.b_2;

import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.ui.drag.F_2;
import app.ui.drag.d_2;
import app.ui.drag.o0_2;

import f0.B_2;
import f0.H0_2;
import f0.L1_2;
import f0.N_2;
import f0.e2_2;
import f0.p1_2;
import f0.q_2;
import f0.w2_2;

import h1.C_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import model.TimeInterval;
import alerts.presentation.TradingControlUiData;

import n0.f_2;
import n0.n_2;

import p1.i_2;
import p1.x_2;

import res.Drawables;
import res.Strings;

import u.t_2;

import u0.k_2;
import u0.m_2;

import x.E_2;
import x.Z0_2;
import x.j_2;

import y0.h_2;

import y8.A_2;

import z8.v_2;

/**
 * Holds only static functions, so no instance state lives here; per-call state is what each
 * function stores through its composer, such as menu flags and cached lambdas.
 */
public abstract class TradingControlView {

    // --- Position visuals ---

    private static final void drawSpotPosition(TradingControlUiData.Position2.Spot spot, M8.a_2 onClick, q_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        q_2 composer = $composer.q(319676541);
        // $changed carries one 3-bit slot per parameter above bit 0: spot uses mask 6 and onClick
        // mask 0x30. When the caller leaves spot's slot at zero, it is filled here with 4 if
        // composer.V(spot) returns true and with 2 otherwise; a non-zero slot from the caller is
        // kept unchanged.
        if (($changed & 6) == 0) {
            $dirty = (composer.V(spot) ? 4 : 2) | $changed;
        }
        // With the default bit set, onClick's slot is forced to 0x30; since 0x30 & 0x13 is 16, a
        // defaulted onClick counts as the low code in the skip test below and never forces a
        // redraw by itself.
        int clickDefault = $default & 2;
        M8.a_2 clickAction;
        if (clickDefault != 0) {
            $dirty |= 0x30;
            clickAction = onClick;
        } else if (($changed & 0x30) == 0) {
            clickAction = onClick;
            $dirty |= composer.l(onClick) ? 32 : 16;
        } else {
            clickAction = onClick;
        }
        // The body runs unless ($dirty & 0x13) equals 18, which happens only when spot's slot
        // holds 2, onClick's holds 16 and bit 0 is clear. Example: spot checked as 4 and onClick
        // as 16 give $dirty 20, and 20 & 0x13 = 16, so the strip is built; spot 2 and onClick 16
        // give 18, and composer.B() runs instead. composer.D receives the test together with bit
        // 0.
        if (composer.D(($dirty & 0x13) != 18, $dirty & 1)) {
            if (clickDefault != 0) {
                // The no-op is built only when composer.g() returns the q_2.a.a() sentinel and is
                // then handed to composer.L; on later passes the stored lambda is read back, so
                // clickAction keeps one instance instead of a fresh lambda on every pass.
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    cached = (M8.a_2) () -> emptySpotAction();
                    composer.L(cached);
                }
                clickAction = (M8.a_2) cached;
            }
            // Guarded by B_2.j(); B_2.n receives the same key that was given to composer.q above,
            // plus the dirty bits, and B_2.m() is reached under the same guard at the end of the
            // body.
            if (B_2.j()) {
                B_2.n(319676541, $dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.SpotPosition (TradingControlView.kt:296)");
            }
            // All colors in the strip come from this one TradingDashboardColors read through
            // composer.E, so a theme swap changes both halves and the text together.
            TradingDashboardColors colors = (TradingDashboardColors) composer.E(LocalThemeColors.current());
            m_2.a_2 companion = m_2.a_5;
            // O0_2.h and O0_2.i(…, 28) size the outer strip, h_2.a applies K.g_2.c(i_2.m(8)), and
            // E_2.m attaches clickAction. Because only the outer strip gets the action, neither
            // half has a handler of its own. The 15 is the mask that goes with the four nulls
            // before clickAction.
            m_2 rowMod = E_2.m(h_2.a(O0_2.i(O0_2.h(companion, 0.0F, 1, null), i_2.m(28)), K.g_2.c(i_2.m(8))), false, null, null,
                    null, clickAction, 15, null);
            e_2.e_3 horizontal = e_2.a.g();
            u0.e_2.a_2 alignment = u0.e_2.a;
            P_2 rowPolicy = I0_2.b(horizontal, alignment.l(), composer, 0);
            // Every layout node in this class is opened with the same sequence: read the composite
            // key hash, the locals map from composer.H() and the materialized modifier; open with
            // composer.s(); take composer.O(factory) or composer.J() depending on composer.n();
            // then run five w2_2 updates for policy, locals, key hash, uiNode.a() and modifier.
            // Keep that order when adding a node, and close each node with exactly one
            // composer.T().
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, rowMod);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory);
            } else {
                composer.J();
            }
            q_2 updater = w2_2.b(composer);
            w2_2.f(updater, rowPolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            M0_2 rowScope = M0_2.a;
            // Left half: 1.0F passed to D.L0_2.b in the row scope plus the spot background. The
            // right half below repeats exactly this modifier, so the two halves stay the same;
            // change both together.
            m_2 leftMod = j_2.b(O0_2.d(D.L0_2.b(rowScope, companion, 1.0F, false, 2, null), 0.0F, 1, null),
                    colors.positionColors().spotBackground(), null, 2, null);
            P_2 leftPolicy = D.j_2.i(alignment.e(), false);
            int compositeKeyHash2 = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap2 = composer.H();
            m_2 materialized2 = k_2.e(composer, leftMod);
            M8.a_2 factory2 = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory2);
            } else {
                composer.J();
            }
            q_2 updater2 = w2_2.b(composer);
            w2_2.f(updater2, leftPolicy, uiNode.d());
            w2_2.f(updater2, localMap2, uiNode.f());
            w2_2.c(updater2, compositeKeyHash2, uiNode.c());
            w2_2.d(updater2, uiNode.a());
            w2_2.f(updater2, materialized2, uiNode.e());
            p_2 boxScope = p_2.a;
            String asset = spot.getAsset();
            long textColor = colors.positionColors().spotText();
            long fontSize = x_2.f(14);
            C_2.a_2 styles = C_2.w;
            C_2 style = styles.f();
            o1.j_2.a_2 textAlign = o1.j_2.b;
            // Asset text at size 14 in spotText. The trailing 199680, 0, 130514 appear on every
            // label call here with this argument pattern; calls that drop the style and alignment,
            // such as timeIntervalButtonContent, pass 3072 and 131058 instead.
            app.ui.drag.I0_2.b(asset, null, textColor, fontSize, null, style, null, 0L, null, o1.j_2.h(textAlign.a()), 0L, 0, false, 0, 0, null, null, composer,
                    199680, 0, 130514);
            // Closes the left half; the spacer of 2 that follows lies between the halves inside
            // the outer strip.
            composer.T();
            D.R0_2.a(O0_2.u(companion, i_2.m(2)), composer, 6);
            m_2 rightMod = j_2.b(O0_2.d(D.L0_2.b(rowScope, companion, 1.0F, false, 2, null), 0.0F, 1, null),
                    colors.positionColors().spotBackground(), null, 2, null);
            P_2 rightPolicy = D.j_2.i(alignment.e(), false);
            int compositeKeyHash3 = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap3 = composer.H();
            m_2 materialized3 = k_2.e(composer, rightMod);
            M8.a_2 factory3 = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory3);
            } else {
                composer.J();
            }
            q_2 updater3 = w2_2.b(composer);
            w2_2.f(updater3, rightPolicy, uiNode.d());
            w2_2.f(updater3, localMap3, uiNode.f());
            w2_2.c(updater3, compositeKeyHash3, uiNode.c());
            w2_2.d(updater3, uiNode.a());
            w2_2.f(updater3, materialized3, uiNode.e());
            // Amount text mirrors the asset text: same color, size 14, style and alignment, so
            // both halves read alike.
            app.ui.drag.I0_2.b(spot.getAmount(), null, colors.positionColors().spotText(), x_2.f(14), null, styles.f(), null, 0L, null,
                    o1.j_2.h(textAlign.a()), 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 130514);
            composer.T();
            // Second close in a row: the first ends the right half and this one ends the outer
            // strip, balancing the three nodes opened above.
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        // composer.x() may return null, and then nothing is registered. Otherwise it gets a lambda
        // that calls drawSpotPositionRestart with the resolved clickAction, which is the cached
        // no-op when onClick was defaulted, together with the original $changed and $default.
        L1_2 endRestartGroup = composer.x();
        if (endRestartGroup != null) {
            M8.a_2 orEmpty = clickAction;
            endRestartGroup.a((nextComposer, changed) -> drawSpotPositionRestart(spot, orEmpty, $changed, $default,
                    (q_2) nextComposer, (Integer) changed));
        }
    }

    private static final A_2 emptySpotAction() {
        return A_2.a;
    }

    /**
     * Calls drawSpotPosition again with bit 0 ORed into $changed before p1_2.a, and with the same
     * $default; the lambda's own changed argument is not used.
     */
    private static final A_2 drawSpotPositionRestart(TradingControlUiData.Position2.Spot spot, M8.a_2 onClick, int $changed,
            int $default, q_2 composer, int changed) {
        drawSpotPosition(spot, onClick, composer, p1_2.a($changed | 1), $default);
        return A_2.a;
    }

    /**
     * Draws a futures position as one row of three parts: a side label box, an amount box whose
     * tap runs onEdit, and a PnL box whose tap runs onClose. Four colors are derived from side and
     * PnL, each cached under its own keys, so they are computed again only when side, PnL or
     * positionColors change. Bits 1 and 2 of $default default onEdit and onClose to cached no-ops.
     */
    private static final void drawFuturesPosition(TradingControlUiData.Position2.Futures futures, M8.a_2 onEdit, M8.a_2 onClose,
            q_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        q_2 composer = $composer.q(-823568337);
        if (($changed & 6) == 0) {
            // Bit 3 of $changed chooses how futures is checked: with the bit clear composer.V is
            // used, with it set composer.l; either way the slot ends up as 4 or 2.
            $dirty = ((($changed & 8) == 0 ? composer.V(futures) : composer.l(futures)) ? 4 : 2) | $changed;
        }
        int editDefault = $default & 2;
        M8.a_2 editAction;
        if (editDefault != 0) {
            $dirty |= 0x30;
            editAction = onEdit;
        } else if (($changed & 0x30) == 0) {
            editAction = onEdit;
            $dirty |= composer.l(onEdit) ? 32 : 16;
        } else {
            editAction = onEdit;
        }
        // onClose owns slot 0x180. When it is defaulted the slot is forced to 0x180, and 0x180 &
        // 0x93 gives 128, the low code, so a defaulted onClose does not trigger a redraw on its
        // own.
        int closeDefault = $default & 4;
        M8.a_2 closeAction;
        if (closeDefault != 0) {
            $dirty |= 0x180;
            closeAction = onClose;
        } else if (($changed & 0x180) == 0) {
            closeAction = onClose;
            $dirty |= composer.l(onClose) ? 256 : 128;
        } else {
            closeAction = onClose;
        }
        // Three slots: mask 0x93 covers bit 0 and the low codes 2, 16 and 128, and the body is
        // skipped only when the result is 146. Example: futures checked as 4, onEdit 16 and
        // onClose 128 give 148, and 148 & 0x93 = 144, not 146, so the row is built.
        if (composer.D(($dirty & 0x93) != 146, $dirty & 1)) {
            // The defaulted onEdit and onClose get separate stored lambdas, read one after the
            // other, so each keeps its own instance across passes.
            if (editDefault != 0) {
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    cached = (M8.a_2) () -> emptyFuturesAction();
                    composer.L(cached);
                }
                editAction = (M8.a_2) cached;
            }
            if (closeDefault != 0) {
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    cached = (M8.a_2) () -> emptyEditAction();
                    composer.L(cached);
                }
                closeAction = (M8.a_2) cached;
            }
            if (B_2.j()) {
                B_2.n(-823568337, $dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.FuturesPosition (TradingControlView.kt:344)");
            }
            TradingDashboardColors colors = (TradingDashboardColors) composer.E(LocalThemeColors.current());
            TradingControlUiData.Side side = futures.getSide();
            PositionColors positionColors = colors.positionColors();
            // The fill is keyed on side.ordinal() and on positionColors. The non-short-circuit |
            // runs both checks on every pass, so the second check is still made when the first
            // already reports a change.
            boolean sideChanged = composer.i(side.ordinal()) | composer.V(positionColors);
            Object cachedFill = composer.g();
            if (sideChanged || cachedFill == q_2.a.a()) {
                TradingControlUiData.Side currentSide = futures.getSide();
                long colorValue;
                // BUY takes buyBackground and SELL takes sellBackground. Any other Side constant
                // reaches the default branch and throws NoWhenBranchMatchedException, so a new
                // side needs a case here and in the text-color switch below.
                switch (currentSide) {
                    case BUY:
                        colorValue = colors.positionColors().buyBackground();
                        break;
                    case SELL:
                        colorValue = colors.positionColors().sellBackground();
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // The chosen long is wrapped with K_2.g before it is stored and read back through
                // u() below, so the stored value is a K_2, not a raw long.
                cachedFill = K_2.g(colorValue);
                composer.L(cachedFill);
            }
            long fillColor = ((K_2) cachedFill).u();
            TradingControlUiData.Side side2 = futures.getSide();
            PositionColors positionColors2 = colors.positionColors();
            // Text color uses the same keys as the fill but its own stored value, giving buyText
            // or sellText for the label and the amount.
            boolean sideChanged2 = composer.i(side2.ordinal()) | composer.V(positionColors2);
            Object cachedText = composer.g();
            if (sideChanged2 || cachedText == q_2.a.a()) {
                TradingControlUiData.Side currentSide = futures.getSide();
                long colorValue2;
                switch (currentSide) {
                    case BUY:
                        colorValue2 = colors.positionColors().buyText();
                        break;
                    case SELL:
                        colorValue2 = colors.positionColors().sellText();
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                cachedText = K_2.g(colorValue2);
                composer.L(cachedText);
            }
            long textColor = ((K_2) cachedText).u();
            TradingControlUiData.Pnl pnl = futures.getPnl();
            PositionColors positionColors3 = colors.positionColors();
            // PnL colors follow the PnL kind, not the side: Profit takes the buy palette and Loss
            // the sell palette. Example: a SELL position in profit shows the sell fill on the side
            // and amount boxes and the buy background on the PnL box.
            boolean pnlChanged = composer.V(pnl) | composer.V(positionColors3);
            Object cachedPnlBackground = composer.g();
            if (pnlChanged || cachedPnlBackground == q_2.a.a()) {
                TradingControlUiData.Pnl currentPnl = futures.getPnl();
                long colorValue;
                if (currentPnl instanceof TradingControlUiData.Pnl.Profit) {
                    colorValue = colors.positionColors().buyBackground();
                } else {
                    // A Pnl that is neither Profit nor Loss throws NoWhenBranchMatchedException;
                    // the PnL text color and the PnL string below follow the same rule.
                    if (!(currentPnl instanceof TradingControlUiData.Pnl.Loss)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    colorValue = colors.positionColors().sellBackground();
                }
                cachedPnlBackground = K_2.g(colorValue);
                composer.L(cachedPnlBackground);
            }
            long pnlBackground = ((K_2) cachedPnlBackground).u();
            TradingControlUiData.Pnl pnl2 = futures.getPnl();
            PositionColors positionColors4 = colors.positionColors();
            boolean pnlChanged2 = composer.V(pnl2) | composer.V(positionColors4);
            Object cachedPnlText = composer.g();
            if (pnlChanged2 || cachedPnlText == q_2.a.a()) {
                TradingControlUiData.Pnl currentPnl = futures.getPnl();
                long colorValue2;
                if (currentPnl instanceof TradingControlUiData.Pnl.Profit) {
                    colorValue2 = colors.positionColors().buyText();
                } else {
                    if (!(currentPnl instanceof TradingControlUiData.Pnl.Loss)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    colorValue2 = colors.positionColors().sellText();
                }
                cachedPnlText = K_2.g(colorValue2);
                composer.L(cachedPnlText);
            }
            long pnlText = ((K_2) cachedPnlText).u();
            // The PnL string depends only on futures.getPnl(), so positionColors is not part of
            // its key; Profit and Loss each supply the text through their own getText().
            boolean pnlValueChanged = composer.V(futures.getPnl());
            Object cachedPnlValue = composer.g();
            if (pnlValueChanged || cachedPnlValue == q_2.a.a()) {
                TradingControlUiData.Pnl currentPnl = futures.getPnl();
                if (currentPnl instanceof TradingControlUiData.Pnl.Profit) {
                    cachedPnlValue = ((TradingControlUiData.Pnl.Profit) futures.getPnl()).getText();
                } else {
                    if (!(currentPnl instanceof TradingControlUiData.Pnl.Loss)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    cachedPnlValue = ((TradingControlUiData.Pnl.Loss) futures.getPnl()).getText();
                }
                composer.L(cachedPnlValue);
            }
            String pnlValue = (String) cachedPnlValue;
            m_2.a_2 companion = m_2.a_5;
            // The outer row gets no click action; only the amount box and the PnL box attach one,
            // so the side label box never responds to a tap.
            m_2 rowMod = O0_2.i(O0_2.h(companion, 0.0F, 1, null), i_2.m(28));
            e_2 arrangement = e_2.a;
            e_2.e_3 horizontal = arrangement.g();
            u0.e_2.a_2 alignment = u0.e_2.a;
            P_2 rowPolicy = I0_2.b(horizontal, alignment.l(), composer, 0);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, rowMod);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory);
            } else {
                composer.J();
            }
            q_2 updater = w2_2.b(composer);
            w2_2.f(updater, rowPolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            M0_2 rowScope = M0_2.a;
            // The left group passes 2.0F to D.L0_2.b while the PnL box passes 1.0F, and the side
            // and amount boxes inside the left group pass 1.0F each; resizing any of them changes
            // how the row is split.
            m_2 leftMod = O0_2.d(D.L0_2.b(rowScope, companion, 2.0F, false, 2, null), 0.0F, 1, null);
            u0.e_2.c_2 centerVertically = alignment.i();
            P_2 leftPolicy = I0_2.b(arrangement.g(), centerVertically, composer, 48);
            int compositeKeyHash2 = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap2 = composer.H();
            m_2 materialized2 = k_2.e(composer, leftMod);
            M8.a_2 factory2 = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory2);
            } else {
                composer.J();
            }
            q_2 updater2 = w2_2.b(composer);
            w2_2.f(updater2, leftPolicy, uiNode.d());
            w2_2.f(updater2, localMap2, uiNode.f());
            w2_2.c(updater2, compositeKeyHash2, uiNode.c());
            w2_2.d(updater2, uiNode.a());
            w2_2.f(updater2, materialized2, uiNode.e());
            m_2 symbolMod = D.L0_2.b(rowScope, companion, 1.0F, false, 2, null);
            float f4 = 24;
            m_2 mod = O0_2.i(symbolMod, i_2.m(f4));
            // radius 8 goes to the first and fourth arguments of K.g_2.d for the side box and to
            // the second and third for the PnL box, so these two boxes form mirrored ends of the
            // row. The amount box between them gets no shape call.
            float radius = 8;
            float topStart = i_2.m(radius);
            float bottomStart = i_2.m(radius);
            float zero = 0;
            m_2 sideBg = j_2.b(h_2.a(mod, K.g_2.d(topStart, i_2.m(zero), i_2.m(zero), bottomStart)), fillColor, null, 2, null);
            P_2 boxMeasurePolicy = D.j_2.i(alignment.e(), false);
            int compositeKeyHash3 = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap3 = composer.H();
            m_2 materialized3 = k_2.e(composer, sideBg);
            M8.a_2 factory3 = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory3);
            } else {
                composer.J();
            }
            q_2 updater3 = w2_2.b(composer);
            w2_2.f(updater3, boxMeasurePolicy, uiNode.d());
            w2_2.f(updater3, localMap3, uiNode.f());
            w2_2.c(updater3, compositeKeyHash3, uiNode.c());
            w2_2.d(updater3, uiNode.a());
            w2_2.f(updater3, materialized3, uiNode.e());
            p_2 boxScope = p_2.a;
            // The side label uses textColor, the side-based text color, at size 10, the same size
            // as the amount and PnL texts.
            String strA = futures.getSideLabel();
            long jF = x_2.f(10);
            C_2.a_2 styles = C_2.w;
            C_2 style = styles.f();
            o1.j_2.a_2 textAlign = o1.j_2.b;
            app.ui.drag.I0_2.b(strA, null, textColor, jF, null, style, null, 0L, null, o1.j_2.h(textAlign.a()), 0L, 0, false, 0, 0, null, null,
                    composer, 199680, 0, 130514);
            composer.T();
            // A spacer of 1 sits between the side box and the amount box, and another of 1 between
            // the left group and the PnL area.
            float spacer = 1;
            D.R0_2.a(O0_2.u(companion, i_2.m(spacer)), composer, 6);
            // editAction is attached to the amount box, which is filled with fillColor, the same
            // side-based fill as the side box, and is 24 high like it.
            m_2 amountMod = E_2.m(j_2.b(O0_2.i(D.L0_2.b(rowScope, companion, 1.0F, false, 2, null), i_2.m(f4)), fillColor, null, 2, null), false,
                    null, null, null, editAction, 15, null);
            P_2 boxMeasurePolicy2 = D.j_2.i(alignment.e(), false);
            int compositeKeyHash4 = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap4 = composer.H();
            m_2 materialized4 = k_2.e(composer, amountMod);
            M8.a_2 factory4 = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory4);
            } else {
                composer.J();
            }
            q_2 updater4 = w2_2.b(composer);
            w2_2.f(updater4, boxMeasurePolicy2, uiNode.d());
            w2_2.f(updater4, localMap4, uiNode.f());
            w2_2.c(updater4, compositeKeyHash4, uiNode.c());
            w2_2.d(updater4, uiNode.a());
            w2_2.f(updater4, materialized4, uiNode.e());
            app.ui.drag.I0_2.b(futures.getAmount(), null, textColor, x_2.f(10), null, styles.f(), null, 0L, null, o1.j_2.h(textAlign.a()), 0L, 0, false, 0, 0,
                    null, null, composer, 199680, 0, 130514);
            composer.T();
            composer.T();
            D.R0_2.a(O0_2.u(companion, i_2.m(spacer)), composer, 6);
            // The PnL area is two nested nodes: this outer one carries closeAction, and the inner
            // one below carries the PnL background and the shape. The three closes at the end of
            // the body end the inner box, the outer box and the outer row, in that order.
            m_2 pnlMod = E_2.m(O0_2.d(D.L0_2.b(rowScope, companion, 1.0F, false, 2, null), 0.0F, 1, null), false, null, null, null,
                    closeAction, 15, null);
            P_2 boxMeasurePolicy3 = D.j_2.i(alignment.e(), false);
            int compositeKeyHash5 = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap5 = composer.H();
            m_2 materialized5 = k_2.e(composer, pnlMod);
            M8.a_2 factory5 = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory5);
            } else {
                composer.J();
            }
            q_2 updater5 = w2_2.b(composer);
            w2_2.f(updater5, boxMeasurePolicy3, uiNode.d());
            w2_2.f(updater5, localMap5, uiNode.f());
            w2_2.c(updater5, compositeKeyHash5, uiNode.c());
            w2_2.d(updater5, uiNode.a());
            w2_2.f(updater5, materialized5, uiNode.e());
            m_2 pnlSized = O0_2.i(O0_2.h(companion, 0.0F, 1, null), i_2.m(f4));
            float topStart2 = i_2.m(zero);
            float bottomStart2 = i_2.m(zero);
            m_2 pnlBg = j_2.b(h_2.a(pnlSized, K.g_2.d(topStart2, i_2.m(radius), i_2.m(radius), bottomStart2)), pnlBackground, null, 2, null);
            P_2 boxMeasurePolicy4 = D.j_2.i(alignment.e(), false);
            int compositeKeyHash6 = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap6 = composer.H();
            m_2 materialized6 = k_2.e(composer, pnlBg);
            M8.a_2 factory6 = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory6);
            } else {
                composer.J();
            }
            q_2 updater6 = w2_2.b(composer);
            w2_2.f(updater6, boxMeasurePolicy4, uiNode.d());
            w2_2.f(updater6, localMap6, uiNode.f());
            w2_2.c(updater6, compositeKeyHash6, uiNode.c());
            w2_2.d(updater6, uiNode.a());
            w2_2.f(updater6, materialized6, uiNode.e());
            app.ui.drag.I0_2.b(pnlValue, null, pnlText, x_2.f(10), null, styles.f(), null, 0L, null, o1.j_2.h(textAlign.a()), 0L, 0, false, 0, 0, null,
                    null, composer, 199680, 0, 130514);
            composer.T();
            composer.T();
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        L1_2 endRestartGroup = composer.x();
        if (endRestartGroup != null) {
            // Captures the resolved actions in final locals so the restart lambda passes the
            // cached no-ops for defaulted callbacks rather than the raw parameters.
            M8.a_2 orEmpty = editAction;
            M8.a_2 orEmpty2 = closeAction;
            endRestartGroup.a((nextComposer, changed) -> drawFuturesPositionRestart(futures, orEmpty, orEmpty2, $changed, $default,
                    (q_2) nextComposer, (Integer) changed));
        }
    }

    /**
     * Stored as the defaulted onEdit when bit 1 of $default is set; returns A_2.a and does nothing
     * else.
     */
    private static final A_2 emptyFuturesAction() {
        return A_2.a;
    }

    /**
     * Stored as the defaulted onClose when bit 2 of $default is set; returns A_2.a and does
     * nothing else.
     */
    private static final A_2 emptyEditAction() {
        return A_2.a;
    }

    /**
     * Calls drawFuturesPosition again with bit 0 ORed into $changed and with the original
     * $default.
     */
    private static final A_2 drawFuturesPositionRestart(TradingControlUiData.Position2.Futures futures, M8.a_2 onEdit, M8.a_2 onClose,
            int $changed, int $default, q_2 composer, int changed) {
        drawFuturesPosition(futures, onEdit, onClose, composer, p1_2.a($changed | 1), $default);
        return A_2.a;
    }

    /**
     * Wraps content in one box that E_2.m makes clickable with onClick, and calls content with
     * p_2.a as its scope. Only modifier can be defaulted (bit 0 of $default), and then m_2.a_5 is
     * used; onClick and content are always checked with composer.l.
     */
    private static final void simpleButton(m_2 modifier, M8.a_2 onClick, M8.q_2 content, q_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        q_2 composer = $composer.q(-1748955327);
        int modifierDefault = $default & 1;
        m_2 modifierValue;
        if (modifierDefault != 0) {
            // A defaulted modifier forces slot 0 to 6; 6 & 0x93 is 2, the low code, so it does not
            // make the body run on its own.
            $dirty = $changed | 6;
            modifierValue = modifier;
        } else if (($changed & 6) == 0) {
            modifierValue = modifier;
            $dirty = (composer.V(modifier) ? 4 : 2) | $changed;
        } else {
            modifierValue = modifier;
        }
        if (($changed & 0x30) == 0) {
            $dirty |= composer.l(onClick) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= composer.l(content) ? 256 : 128;
        }
        // Mask 0x93 again covers bit 0 and the three low codes; the body is skipped when the
        // result is 146.
        if (composer.D(($dirty & 0x93) != 146, $dirty & 1)) {
            if (modifierDefault != 0) {
                modifierValue = m_2.a_5;
            }
            if (B_2.j()) {
                B_2.n(-1748955327, $dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.SimpleButton (TradingControlView.kt:803)");
            }
            m_2 clickable = E_2.m(modifierValue, false, null, null, null, onClick, 15, null);
            P_2 boxMeasurePolicy = D.j_2.i(u0.e_2.a.e(), false);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, clickable);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory);
            } else {
                composer.J();
            }
            q_2 updater = w2_2.b(composer);
            w2_2.f(updater, boxMeasurePolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            // content receives p_2.a, the composer and flags built from $dirty: ($dirty >> 3) &
            // 0x70 moves content's slot from 0x180 down to 0x30, and | 6 fills the scope slot.
            // Example: content checked as 256 arrives as 32 | 6 = 38.
            content.u(p_2.a, composer, $dirty >> 3 & 0x70 | 6);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        L1_2 endRestartGroup = composer.x();
        if (endRestartGroup != null) {
            m_2 modifierCopy = modifierValue;
            endRestartGroup.a((nextComposer, changed) -> simpleButtonRestart(modifierCopy, onClick, content, $changed, $default,
                    (q_2) nextComposer, (Integer) changed));
        }
    }

    /**
     * Calls simpleButton again with bit 0 ORed into $changed and the same $default, using the
     * modifier resolved on the last pass.
     */
    private static final A_2 simpleButtonRestart(m_2 modifier, M8.a_2 onClick, M8.q_2 content, int $changed, int $default,
            q_2 composer, int changed) {
        simpleButton(modifier, onClick, content, composer, p1_2.a($changed | 1), $default);
        return A_2.a;
    }

    /**
     * Shows the selected interval's label as a trigger; a tap runs onOpenTimeIntervalSelectDialog
     * and then opens a menu that lists items with a check on the selected one. The open flag is a
     * Boolean holder created once and shared by the trigger, dismiss and item lambdas. Only mod
     * (bit 0) and onOpenTimeIntervalSelectDialog (bit 3) can be defaulted; the call in
     * TradingControlView passes $default 8, so there the open callback is the cached no-op.
     */
    private static final void timeIntervalDropdownButton(m_2 mod, TimeInterval selected, List items, M8.a_2 onOpenTimeIntervalSelectDialog,
            l_2 onSelect, q_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        q_2 composer = $composer.q(1562489898);
        int modDefault = $default & 1;
        m_2 modValue;
        if (modDefault != 0) {
            $dirty = $changed | 6;
            modValue = mod;
        } else if (($changed & 6) == 0) {
            modValue = mod;
            $dirty = (composer.V(mod) ? 4 : 2) | $changed;
        } else {
            modValue = mod;
        }
        if (($changed & 0x30) == 0) {
            // selected is checked by its ordinal through composer.i, while items and the two
            // callbacks are checked with composer.l.
            $dirty |= composer.i(selected.ordinal()) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= composer.l(items) ? 256 : 128;
        }
        int openDefault = $default & 8;
        M8.a_2 openAction;
        if (openDefault != 0) {
            $dirty |= 0xc00;
            openAction = onOpenTimeIntervalSelectDialog;
        } else if (($changed & 0xc00) == 0) {
            openAction = onOpenTimeIntervalSelectDialog;
            $dirty |= composer.l(onOpenTimeIntervalSelectDialog) ? 2048 : 1024;
        } else {
            openAction = onOpenTimeIntervalSelectDialog;
        }
        if (($changed & 0x6000) == 0) {
            $dirty |= composer.l(onSelect) ? 16384 : 8192;
        }
        // Five slots: mask 0x2493 covers bit 0 and the low codes 2, 16, 128, 1024 and 8192, and
        // the body is skipped only when the result is 9362, their sum.
        if (composer.D(($dirty & 0x2493) != 9362, $dirty & 1)) {
            if (modDefault != 0) {
                modValue = m_2.a_5;
            }
            if (openDefault != 0) {
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    cached = (M8.a_2) () -> emptyTimeIntervalClick();
                    composer.L(cached);
                }
                openAction = (M8.a_2) cached;
            }
            if (B_2.j()) {
                B_2.n(1562489898, $dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.TimeIntervalDropdownButton (TradingControlView.kt:675)");
            }
            TradingDashboardColors colors = (TradingDashboardColors) composer.E(LocalThemeColors.current());
            // The open flag is created from e2_2.g(Boolean.FALSE, …) only when the sentinel is
            // read, and the same holder is read back on later passes, so every lambda built below
            // refers to this one flag.
            Object cachedState = composer.g();
            q_2.a_2 empty = q_2.a;
            if (cachedState == empty.a()) {
                cachedState = e2_2.g(Boolean.FALSE, null, 2, null);
                composer.L(cachedState);
            }
            H0_2 expandedState = (H0_2) cachedState;
            u0.e_2.a_2 alignment = u0.e_2.a;
            // O0_2.A and the box policy both use alignment.o(), so the trigger and the menu are
            // placed from the same alignment.
            m_2 boxMod = O0_2.A(modValue, alignment.o(), false, 2, null);
            P_2 boxMeasurePolicy = D.j_2.i(alignment.o(), false);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, boxMod);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory);
            } else {
                composer.J();
            }
            q_2 updater = w2_2.b(composer);
            w2_2.f(updater, boxMeasurePolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            p_2 boxScope = p_2.a;
            m_2 triggerMod = O0_2.h(O0_2.d(m_2.a_5, 0.0F, 1, null), 0.0F, 1, null);
            // The trigger lambda is rebuilt when onOpen's slot (mask 0x1c00) reads exactly 2048,
            // or when nothing is stored yet. Example: slot 1024 with a stored lambda reuses it;
            // the defaulted case sets 0xc00, which also differs from 2048, so the stored wrapper
            // around the no-op is kept.
            int openChanged = ($dirty & 0x1c00) == 2048 ? 1 : 0;
            Object cachedClick = composer.g();
            if (openChanged != 0 || cachedClick == empty.a()) {
                M8.a_2 openCopy = openAction;
                // Captures openCopy because openAction is reassigned above and cannot be captured
                // directly.
                cachedClick = (M8.a_2) () -> openTimeIntervalMenu(openCopy, expandedState);
                composer.L(cachedClick);
            }
            // The trigger fills the whole box through O0_2.h(O0_2.d(…)). Flags 390 are 0x186:
            // slots 0 and 2 are filled with 6 and 0x180, and the onClick slot is left at zero for
            // simpleButton to check itself.
            simpleButton(triggerMod, (M8.a_2) cachedClick,
                    n_2.d(-66129670, true,
                    (M8.q_2) (scope, innerComposer, changed) -> timeIntervalButtonContent(selected, colors, (o_2) scope,
                    (q_2) innerComposer, (Integer) changed), composer, 54), composer, 390, 0);
            b0.E_2 theme = b0.E_2.a;
            int themeKey = b0.E_2.b;
            // The menu palette copies theme.a(…) with one override, AppColors.menuSurface(), in
            // the sixteenth color position. The mask -32769 is every bit except bit 15, matching
            // that single non-zero argument; moving the override means changing the mask to match.
            F_2.a(b0.o_2.b(theme.a(composer, themeKey), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, AppColors.INSTANCE.menuSurface(), 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -32769, 15, null),
                    o0_2.b(theme.b(composer, themeKey), K.g_2.c(i_2.m(12)), null, null, null, null, 30, null), null,
                    n_2.d(-180476400, true,
                    (M8.p_2) (innerComposer, changed) -> timeIntervalMenu(expandedState, items, onSelect, selected, colors,
                    (q_2) innerComposer, (Integer) changed), composer, 54), composer, 3072, 4);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        L1_2 endRestartGroup = composer.x();
        if (endRestartGroup != null) {
            m_2 modCopy = modValue;
            M8.a_2 openCopy = openAction;
            endRestartGroup.a((nextComposer, changed) -> timeIntervalDropdownButtonRestart(modCopy, selected, items, openCopy, onSelect,
                    $changed, $default, (q_2) nextComposer, (Integer) changed));
        }
    }

    private static final A_2 emptyTimeIntervalClick() {
        return A_2.a;
    }

    /**
     * Reads the flag as a Boolean; this relies on the holder having been created with a Boolean,
     * as timeIntervalDropdownButton does.
     */
    private static final boolean isTimeIntervalMenuOpen(H0_2 state) {
        return (Boolean) state.getValue();
    }

    private static final void setTimeIntervalMenuOpen(H0_2 state, boolean open) {
        state.setValue(open);
    }

    /**
     * Runs the supplied callback first and only then sets the flag, so a callback that throws
     * leaves the menu closed.
     */
    private static final A_2 openTimeIntervalMenu(M8.a_2 onOpen, H0_2 state) {
        onOpen.d();
        setTimeIntervalMenuOpen(state, true);
        return A_2.a;
    }

    /**
     * The trigger label is selected.getLabel() in iconTint at size 13, with no style or alignment
     * arguments, unlike the menu rows.
     */
    private static final A_2 timeIntervalButtonContent(TimeInterval selected, TradingDashboardColors colors, o_2 $this$SimpleButton,
            q_2 $composer, int $changed) {
        N8.p_2.g($this$SimpleButton, "$this$SimpleButton");
        // Content lambdas with a scope check bit 0 and the low code 16 of their second slot; the
        // body is skipped when ($changed & 0x11) is exactly 16.
        if ($composer.D(($changed & 0x11) != 16, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(-66129670, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.TimeIntervalDropdownButton.<anonymous>.<anonymous> (TradingControlView.kt:689)");
            }
            String label = selected.getLabel();
            long fontSize = x_2.f(13);
            app.ui.drag.I0_2.b(label, null, colors.iconTint(), fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 3072,
                    0, 131058);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * Builds the menu itself: expanded comes from the shared flag, a dismiss lambda clears it, and
     * timeIntervalMenuItems fills the rows. The menu background is AppColors.menuBackground() and,
     * unlike the compression menu, no width is set.
     */
    private static final A_2 timeIntervalMenu(H0_2 state, List items, l_2 onSelect, TimeInterval selected, TradingDashboardColors colors,
            q_2 $composer, int $changed) {
        // Lambdas that take only the composer check bit 0 and bit 1 of their single slot; the body
        // is skipped when ($changed & 3) is 2.
        if ($composer.D(($changed & 3) != 2, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(-180476400, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.TimeIntervalDropdownButton.<anonymous>.<anonymous> (TradingControlView.kt:700)");
            }
            boolean expanded = isTimeIntervalMenuOpen(state);
            // Stored without keys, because its only capture is state, the same holder on every
            // pass.
            Object cachedDismiss = $composer.g();
            if (cachedDismiss == q_2.a.a()) {
                cachedDismiss = (M8.a_2) () -> closeTimeIntervalMenu(state);
                $composer.L(cachedDismiss);
            }
            // 432 and 48 are the flags for expanded and the dismiss lambda on this call; the
            // compression menu passes 48 there because its arguments differ.
            d_2.a(expanded, (M8.a_2) cachedDismiss, j_2.b(m_2.a_5, AppColors.INSTANCE.menuBackground(), null, 2, null), 0L, null, null, null, 0L, 0.0F, 0.0F, null,
                    n_2.d(-2103164491, true,
                    (M8.q_2) (scope, innerComposer, changed) -> timeIntervalMenuItems(items, onSelect, selected, colors, state, (z_2) scope,
                    (q_2) innerComposer, (Integer) changed), $composer, 54), $composer, 432, 48, 2040);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    private static final A_2 closeTimeIntervalMenu(H0_2 state) {
        setTimeIntervalMenuOpen(state, false);
        return A_2.a;
    }

    /**
     * Emits one clickable row per item in list order, each showing a check when it equals
     * selected, and closes the menu after a selection.
     */
    private static final A_2 timeIntervalMenuItems(List items, l_2 onSelect, TimeInterval selected, TradingDashboardColors colors, H0_2 state,
            z_2 $this$DropdownMenu, q_2 $composer, int $changed) {
        N8.p_2.g($this$DropdownMenu, "$this$DropdownMenu");
        int index = 0;
        if ($composer.D(($changed & 0x11) != 16, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(-2103164491, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.TimeIntervalDropdownButton.<anonymous>.<anonymous>.<anonymous> (TradingControlView.kt:705)");
            }
            // A running index sits next to the for-each loop; it can go negative only after int
            // overflow, and then v_2.w() is called.
            for (Object item : items) {
                int nextIndex = index + 1;
                if (index < 0) {
                    v_2.w();
                }
                TimeInterval interval = (TimeInterval) item;
                // A divider of 1 in dividerColor is emitted before every item except the first, so
                // n items give n - 1 dividers. The two branches use different W keys and both are
                // closed by the K that follows.
                if (index != 0) {
                    $composer.W(-726275583);
                    b0.x_2.a(null, i_2.m(1), AppColors.INSTANCE.dividerColor(), $composer, 432, 1);
                } else {
                    $composer.W(-755985983);
                }
                $composer.K();
                f_2 itemContent = n_2.d(-1075965647, true,
                        (M8.p_2) (innerComposer, changed) -> timeIntervalItem(interval, selected, colors, (q_2) innerComposer,
                        (Integer) changed), $composer, 54);
                // The click lambda is keyed on onSelect and the interval's ordinal; both checks
                // run every time because of the non-short-circuit |.
                boolean itemChanged = $composer.V(onSelect) | $composer.i(interval.ordinal());
                Object cachedClick = $composer.g();
                if (itemChanged || cachedClick == q_2.a.a()) {
                    // The interval is captured per row, so each row selects its own TimeInterval
                    // even though all rows share onSelect and state.
                    cachedClick = (M8.a_2) () -> selectTimeInterval(onSelect, interval, state);
                    $composer.L(cachedClick);
                }
                d_2.b(itemContent, (M8.a_2) cachedClick, null, null, null, false, null, null, null, $composer, 6, 508);
                index = nextIndex;
            }
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * Draws one menu row: a check slot, the label and a trailing slot of the same size.
     */
    private static final A_2 timeIntervalItem(TimeInterval interval, TimeInterval selected, TradingDashboardColors colors, q_2 $composer,
            int $changed) {
        if ($composer.D(($changed & 3) != 2, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(-1075965647, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.TimeIntervalDropdownButton.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TradingControlView.kt:711)");
            }
            // interval and selected are compared with ==, so the check appears only when both
            // refer to the same TimeInterval value.
            int isSelected = interval == selected ? 1 : 0;
            m_2.a_2 companion = m_2.a_5;
            m_2 rowMod = O0_2.h(companion, 0.0F, 1, null);
            u0.e_2.a_2 alignment = u0.e_2.a;
            u0.e_2.c_2 centerVertically = alignment.i();
            P_2 rowPolicy = I0_2.b(e_2.a.g(), centerVertically, $composer, 48);
            int compositeKeyHash = Long.hashCode(f0.m_2.b($composer, 0));
            N_2 localMap = $composer.H();
            m_2 materialized = k_2.e($composer, rowMod);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if ($composer.v() == null) {
                f0.m_2.d();
            }
            $composer.s();
            if ($composer.n()) {
                $composer.O(factory);
            } else {
                $composer.J();
            }
            q_2 updater = w2_2.b($composer);
            w2_2.f(updater, rowPolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            M0_2 rowScope = M0_2.a;
            // checkSize 20 sizes both the leading box that holds the check and the trailing
            // D.j_2.b node after the label, so the label sits between two equal slots whether or
            // not the check is drawn.
            float checkSize = 20;
            m_2 checkMod = O0_2.u(companion, i_2.m(checkSize));
            P_2 boxMeasurePolicy = D.j_2.i(alignment.h(), false);
            int compositeKeyHash2 = Long.hashCode(f0.m_2.b($composer, 0));
            N_2 localMap2 = $composer.H();
            m_2 materialized2 = k_2.e($composer, checkMod);
            M8.a_2 factory2 = uiNode.b();
            if ($composer.v() == null) {
                f0.m_2.d();
            }
            $composer.s();
            if ($composer.n()) {
                $composer.O(factory2);
            } else {
                $composer.J();
            }
            q_2 updater2 = w2_2.b($composer);
            w2_2.f(updater2, boxMeasurePolicy, uiNode.d());
            w2_2.f(updater2, localMap2, uiNode.f());
            w2_2.c(updater2, compositeKeyHash2, uiNode.c());
            w2_2.d(updater2, uiNode.a());
            w2_2.f(updater2, materialized2, uiNode.e());
            p_2 boxScope = p_2.a;
            // Only the selected row draws the b_2.a(Y.a_2.a.a()) icon in iconTint; other rows
            // leave the box empty under a different W key, and both branches end at the K below.
            if (isSelected != 0) {
                $composer.W(222783200);
                b0.C_2.b(b_2.a(Y.a_2.a.a()), null, null, colors.iconTint(), $composer, 48, 4);
            } else {
                $composer.W(192323995);
            }
            $composer.K();
            $composer.T();
            String label = interval.getLabel();
            long textColor = colors.text();
            long fontSize = x_2.f(16);
            C_2 style = C_2.w.f();
            int textAlign = o1.j_2.b.a();
            // The label alone passes 1.0F to D.L0_2.b, unlike the two fixed checkSize slots around
            // it; text is size 16 in colors.text().
            app.ui.drag.I0_2.b(label, D.L0_2.b(rowScope, companion, 1.0F, false, 2, null), textColor, fontSize, null, style, null, 0L, null, o1.j_2.h(textAlign), 0L, 0,
                    false, 0, 0, null, null, $composer, 199680, 0, 130512);
            D.j_2.b(O0_2.u(companion, i_2.m(checkSize)), $composer, 6);
            $composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * Calls onSelect with the tapped interval before clearing the flag, so the menu stays open if
     * onSelect throws.
     */
    private static final A_2 selectTimeInterval(l_2 onSelect, TimeInterval interval, H0_2 state) {
        onSelect.invoke(interval);
        setTimeIntervalMenuOpen(state, false);
        return A_2.a;
    }

    /**
     * Calls timeIntervalDropdownButton again with bit 0 ORed into $changed, the same $default, and
     * the resolved modifier and open callback.
     */
    private static final A_2 timeIntervalDropdownButtonRestart(m_2 mod, TimeInterval selected, List items, M8.a_2 onOpen, l_2 onSelect,
            int $changed, int $default, q_2 composer, int changed) {
        timeIntervalDropdownButton(mod, selected, items, onOpen, onSelect, composer, p1_2.a($changed | 1), $default);
        return A_2.a;
    }

    /**
     * Lays out a column: a top area with the toolbar, then an animated bottom panel. Parameters 16
     * to 26 (onAmountClick through onChartOptionSelected) can be defaulted through bit n of
     * $default for parameter n. Change bits are split over three words: $changed covers parameters
     * 0 to 9, $changed1 parameters 10 to 19 and $changed2 parameters 20 to 26, with a 3-bit slot
     * per parameter above bit 0.
     */
    public static final void TradingControlView(TradingControlUiData data, boolean orderBookVisible, boolean tradingControlPanelVisible,
            l_2 selectAmount, l_2 selectChartTimeInterval, l_2 selectOrderType, l_2 selectCompression, l_2 placeLimitOrder,
            l_2 placeMarketOrder, M8.a_2 onOpenClosePositionDialog, M8.a_2 onOpenEditVolumes, M8.a_2 onOpenEditCompression,
            M8.a_2 onCancelAllOrders, M8.a_2 enableAutoscroll, M8.a_2 onToggleTradingControlPanelVisibility,
            M8.a_2 onToggleOrderBookVisibility, M8.a_2 onAmountClick, M8.a_2 onCompressionClick, M8.a_2 onAutoscrollClick,
            M8.a_2 onEditPosition, M8.a_2 onClosePosition, boolean amountHighlighted, boolean extraToggleActive,
            M8.a_2 onExtraToggleClick, boolean chartOptionsExpanded, boolean chartOptionsActive, l_2 onChartOptionSelected,
            q_2 $composer, int $changed, int $changed1, int $changed2, int $default) {
        int $dirty = $changed;
        // The fourteen required parameters are each passed with their name to N8.p_2.g before any
        // composer work; the defaultable ones are not.
        N8.p_2.g(data, "data");
        N8.p_2.g(selectAmount, "selectAmount");
        N8.p_2.g(selectChartTimeInterval, "selectChartTimeInterval");
        N8.p_2.g(selectOrderType, "selectOrderType");
        N8.p_2.g(selectCompression, "selectCompression");
        N8.p_2.g(placeLimitOrder, "placeLimitOrder");
        N8.p_2.g(placeMarketOrder, "placeMarketOrder");
        N8.p_2.g(onOpenClosePositionDialog, "onOpenClosePositionDialog");
        N8.p_2.g(onOpenEditVolumes, "onOpenEditVolumes");
        N8.p_2.g(onOpenEditCompression, "onOpenEditCompression");
        N8.p_2.g(onCancelAllOrders, "onCancelAllOrders");
        N8.p_2.g(enableAutoscroll, "enableAutoscroll");
        N8.p_2.g(onToggleTradingControlPanelVisibility, "onToggleTradingControlPanelVisibility");
        N8.p_2.g(onToggleOrderBookVisibility, "onToggleOrderBookVisibility");
        q_2 composer = $composer.q(451111240);
        // unchangedBits0, 1, 5 and 6 hold the low codes of slots 0, 1, 5 and 6 (2, 16, 65536,
        // 524288); they are reused further down for the same slot positions in $changed2.
        int unchangedBits0 = 2;
        if (($changed & 6) == 0) {
            $dirty = $changed | (composer.l(data) ? 4 : 2);
        }
        int unchangedBits1 = 16;
        if (($changed & 0x30) == 0) {
            $dirty |= composer.c(orderBookVisible) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= composer.c(tradingControlPanelVisible) ? 256 : 128;
        }
        if (($changed & 0xc00) == 0) {
            $dirty |= composer.l(selectAmount) ? 2048 : 1024;
        }
        if (($changed & 0x6000) == 0) {
            $dirty |= composer.l(selectChartTimeInterval) ? 16384 : 8192;
        }
        int unchangedBits5 = 65536;
        if (($changed & 0x30000) == 0) {
            $dirty |= composer.l(selectOrderType) ? 131072 : 65536;
        }
        int unchangedBits6 = 524288;
        if (($changed & 0x180000) == 0) {
            $dirty |= composer.l(selectCompression) ? 1048576 : 524288;
        }
        if (($changed & 0xc00000) == 0) {
            $dirty |= composer.l(placeLimitOrder) ? 8388608 : 4194304;
        }
        if (($changed & 0x6000000) == 0) {
            $dirty |= composer.l(placeMarketOrder) ? 67108864 : 33554432;
        }
        // The tenth slot of the first word, 0x30000000, belongs to onOpenClosePositionDialog; the
        // finished word is kept as $dirty0 for the skip test and for the flags handed to children.
        int $dirty0 = ($changed & 0x30000000) == 0 ? $dirty | (composer.l(onOpenClosePositionDialog) ? 536870912 : 268435456) : $dirty;
        int $dirty1 = $changed1;
        if (($changed1 & 6) == 0) {
            $dirty1 = $changed1 | (composer.l(onOpenEditVolumes) ? 4 : 2);
        }
        if (($changed1 & 0x30) == 0) {
            $dirty1 |= composer.l(onOpenEditCompression) ? 32 : 16;
        }
        if (($changed1 & 0x180) == 0) {
            $dirty1 |= composer.l(onCancelAllOrders) ? 256 : 128;
        }
        if (($changed1 & 0xc00) == 0) {
            $dirty1 |= composer.l(enableAutoscroll) ? 2048 : 1024;
        }
        if (($changed1 & 0x6000) == 0) {
            $dirty1 |= composer.l(onToggleTradingControlPanelVisibility) ? 16384 : 8192;
        }
        if (($changed1 & 0x30000) == 0) {
            $dirty1 |= composer.l(onToggleOrderBookVisibility) ? 131072 : 65536;
        }
        // onAmountClick is parameter 16, hence default bit 0x10000 and slot 0x180000 in $dirty1
        // (slot 6 of that word). A defaulted callback fills its whole slot, so it never looks
        // changed.
        int amountClickDefault = $default & 0x10000;
        if (amountClickDefault != 0) {
            $dirty1 |= 0x180000;
        } else if (($changed1 & 0x180000) == 0) {
            $dirty1 |= composer.l(onAmountClick) ? 1048576 : 524288;
        }
        int compressionClickDefault = $default & 0x20000;
        if (compressionClickDefault != 0) {
            $dirty1 |= 0xc00000;
        } else if (($changed1 & 0xc00000) == 0) {
            $dirty1 |= composer.l(onCompressionClick) ? 8388608 : 4194304;
        }
        int autoscrollClickDefault = $default & 0x40000;
        if (autoscrollClickDefault != 0) {
            $dirty1 |= 0x6000000;
        } else if (($changed1 & 0x6000000) == 0) {
            $dirty1 |= composer.l(onAutoscrollClick) ? 67108864 : 33554432;
        }
        int editPositionDefault = $default & 0x80000;
        // 805306368 is 0x30000000, both bits of onEditPosition's slot. It is ORed in as is when
        // defaulted and replaced by 536870912 or 268435456 when composer.l checks the argument.
        int editPositionBits = 805306368;
        if (editPositionDefault == 0) {
            if (($changed1 & 0x30000000) == 0) {
                editPositionBits = composer.l(onEditPosition) ? 536870912 : 268435456;
                $dirty1 |= editPositionBits;
            }
        } else {
            $dirty1 |= editPositionBits;
        }
        int closePositionDefault = $default & 0x100000;
        int $dirty2;
        if (closePositionDefault != 0) {
            // onClosePosition opens the third word because it is parameter 20; its default fills
            // slot 0 with 6.
            $dirty2 = $changed2 | 6;
        } else {
            $dirty2 = $changed2;
            if (($changed2 & 6) == 0) {
                $dirty2 = $changed2 | (composer.l(onClosePosition) ? 4 : unchangedBits0);
            }
        }
        int amountHighlightedDefault = $default & 0x200000;
        if (amountHighlightedDefault != 0) {
            $dirty2 |= 0x30;
        } else if (($changed2 & 0x30) == 0) {
            $dirty2 |= composer.c(amountHighlighted) ? 32 : unchangedBits1;
        }
        int extraToggleActiveDefault = $default & 0x400000;
        int $dirty2b;
        if (extraToggleActiveDefault != 0) {
            $dirty2b = $dirty2 | 0x180;
        } else {
            $dirty2b = ($changed2 & 0x180) == 0 ? $dirty2 | (composer.c(extraToggleActive) ? 256 : 128) : $dirty2;
        }
        int extraToggleClickDefault = $default & 0x800000;
        int $dirty2c;
        if (extraToggleClickDefault != 0) {
            $dirty2c = $dirty2b | 0xc00;
        } else {
            $dirty2c = ($changed2 & 0xc00) == 0 ? $dirty2b | (composer.l(onExtraToggleClick) ? 2048 : 1024) : $dirty2b;
        }
        int chartOptionsExpandedDefault = $default & 0x1000000;
        if (chartOptionsExpandedDefault != 0) {
            $dirty2c |= 0x6000;
        } else if (($changed2 & 0x6000) == 0) {
            $dirty2c |= composer.c(chartOptionsExpanded) ? 16384 : 8192;
        }
        int chartOptionsActiveDefault = $default & 0x2000000;
        if (chartOptionsActiveDefault != 0) {
            $dirty2c |= 0x30000;
        } else if (($changed2 & 0x30000) == 0) {
            $dirty2c |= composer.c(chartOptionsActive) ? 131072 : unchangedBits5;
        }
        int chartOptionSelectedDefault = $default & 0x4000000;
        if (chartOptionSelectedDefault != 0) {
            $dirty2c |= 0x180000;
        } else if (($changed2 & 0x180000) == 0) {
            $dirty2c |= composer.l(onChartOptionSelected) ? 1048576 : unchangedBits6;
        }
        M8.a_2 closeAction;
        M8.a_2 compressionAction;
        M8.a_2 extraToggleAction;
        M8.a_2 editAction;
        M8.a_2 amountAction;
        M8.a_2 autoscrollAction;
        l_2 chartOptionAction;
        // The body runs when $dirty0 or $dirty1, masked with 0x12492493, differs from 306783378
        // (all ten low codes added up), or when $dirty2c, masked with 0x92493, differs from 599186
        // (its seven low codes); bit 0 of $dirty0 is passed separately. One flagged parameter in
        // any word is enough.
        if (composer.D(($dirty0 & 0x12492493) != 306783378 || (0x12492493 & $dirty1) != 306783378 || ($dirty2c & 0x92493) != 599186,
                $dirty0 & 1)) {
            // Each defaulted callback becomes a no-op stored on first use and read back on later
            // passes; the defaulted Booleans below simply become false.
            if (amountClickDefault != 0) {
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    cached = (M8.a_2) () -> emptyAmountAction();
                    composer.L(cached);
                }
                amountAction = (M8.a_2) cached;
            } else {
                amountAction = onAmountClick;
            }
            M8.a_2 compressionResolved;
            if (compressionClickDefault != 0) {
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    cached = (M8.a_2) () -> emptyCompressionAction();
                    composer.L(cached);
                }
                compressionResolved = (M8.a_2) cached;
            } else {
                compressionResolved = onCompressionClick;
            }
            if (autoscrollClickDefault != 0) {
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    cached = (M8.a_2) () -> emptyAutoscrollAction();
                    composer.L(cached);
                }
                autoscrollAction = (M8.a_2) cached;
            } else {
                autoscrollAction = onAutoscrollClick;
            }
            if (editPositionDefault != 0) {
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    cached = (M8.a_2) () -> emptyPositionEditAction();
                    composer.L(cached);
                }
                editAction = (M8.a_2) cached;
            } else {
                editAction = onEditPosition;
            }
            if (closePositionDefault != 0) {
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    cached = (M8.a_2) () -> emptyPositionCloseAction();
                    composer.L(cached);
                }
                closeAction = (M8.a_2) cached;
            } else {
                closeAction = onClosePosition;
            }
            if (amountHighlightedDefault != 0) {
                amountHighlighted = false;
            }
            if (extraToggleActiveDefault != 0) {
                extraToggleActive = false;
            }
            // compressionCopy is final so the order-book lambda can capture it;
            // compressionResolved is assigned in two branches and cannot be.
            M8.a_2 compressionCopy = compressionResolved;
            if (extraToggleClickDefault != 0) {
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    cached = (M8.a_2) () -> emptyExtraToggleAction();
                    composer.L(cached);
                }
                extraToggleAction = (M8.a_2) cached;
            } else {
                extraToggleAction = onExtraToggleClick;
            }
            if (chartOptionsExpandedDefault != 0) {
                chartOptionsExpanded = false;
            }
            chartOptionsActive = chartOptionsActiveDefault != 0 ? false : chartOptionsActive;
            if (chartOptionSelectedDefault != 0) {
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    // The defaulted chart-option callback only passes its argument to N8.p_2.g
                    // through ignoreChartOption and does nothing else.
                    cached = (l_2) option -> ignoreChartOption((ChartOption) option);
                    composer.L(cached);
                }
                chartOptionAction = (l_2) cached;
            } else {
                chartOptionAction = onChartOptionSelected;
            }
            if (B_2.j()) {
                B_2.n(451111240, $dirty0, $dirty1,
                        "com.example.trading.ui.fragment.orderbook.TradingControlView (TradingControlView.kt:104)");
            }
            TradingDashboardColors colors = (TradingDashboardColors) composer.E(LocalThemeColors.current());
            // editLabel wraps the localized editAmounts string and v_2.F0 joins it with the amount
            // labels, which is why onAmountIndexSelected subtracts 1. amountValues holds only the
            // amount values, with no edit entry.
            List editLabel = v_2.e(Y0.g_2.a(Strings.editAmounts, composer, 0));
            Iterable amounts = data.getAmounts();
            Collection amountLabels = new ArrayList<>(v_2.x(amounts, 10));
            // Both loops walk data.getAmounts() in the same order, so amountLabels and
            // amountValues line up index for index.
            for (TradingControlUiData.AmountOption option : (Iterable<TradingControlUiData.AmountOption>) amounts) {
                amountLabels.add(option.getLabel());
            }
            List labels = v_2.F0(editLabel, amountLabels);
            Iterable amounts2 = data.getAmounts();
            ArrayList amountValues = new ArrayList<>(v_2.x(amounts2, 10));
            for (TradingControlUiData.AmountOption option : (Iterable<TradingControlUiData.AmountOption>) amounts2) {
                amountValues.add(option.getValue());
            }
            // The position is kept only when trading is not allowed. Example: panel hidden and
            // trading allowed give position null and bottomPanelVisible false, so the whole bottom
            // panel is hidden; panel hidden with a futures position and trading not allowed shows
            // the panel with just the position row.
            TradingControlUiData.Position2 position = data.getPosition();
            if (data.isTradingAllowed()) {
                position = null;
            }
            boolean bottomPanelVisible = tradingControlPanelVisible || position != null;
            m_2.a_2 companion = m_2.a_5;
            e_2 arrangement = e_2.a;
            // positionCopy exists because position is reassigned above and the bottomPanel lambda
            // can only capture a final local.
            TradingControlUiData.Position2 positionCopy = position;
            e_2.m_2 vertical = arrangement.h();
            u0.e_2.a_2 alignment = u0.e_2.a;
            P_2 columnPolicy = w_2.a(vertical, alignment.k(), composer, 0);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, companion);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory);
            } else {
                composer.J();
            }
            q_2 updater = w2_2.b(composer);
            w2_2.f(updater, columnPolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            D.A_2 columnScope = D.A_2.a;
            // The top area fills the width on colors.background(); a divider of 1 in
            // colors.divider() comes first, then the toolbar.
            m_2 topMod = j_2.b(O0_2.h(companion, 0.0F, 1, null), colors.background(), null, 2, null);
            P_2 topPolicy = w_2.a(arrangement.h(), alignment.k(), composer, 0);
            int compositeKeyHash2 = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap2 = composer.H();
            m_2 materialized2 = k_2.e(composer, topMod);
            M8.a_2 factory2 = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory2);
            } else {
                composer.J();
            }
            q_2 updater2 = w2_2.b(composer);
            w2_2.f(updater2, topPolicy, uiNode.d());
            w2_2.f(updater2, localMap2, uiNode.f());
            w2_2.c(updater2, compositeKeyHash2, uiNode.c());
            w2_2.d(updater2, uiNode.a());
            w2_2.f(updater2, materialized2, uiNode.e());
            D.j_2.b(j_2.b(O0_2.i(O0_2.h(companion, 0.0F, 1, null), i_2.m(1)), colors.divider(), null, 2, null), composer, 0);
            m_2 toolbarWidth = O0_2.h(companion, 0.0F, 1, null);
            float toolbarHeight = 40;
            // The toolbar modifier chains O0_2.i with toolbarHeight 40, Z0_2.c using the value
            // from Z0_2.d(0, composer, 0, 1), and t0_2.r with 4. The same toolbarHeight also sizes
            // the panel toggle and the time-interval button.
            m_2 toolbarMod = t0_2.r(Z0_2.c(O0_2.i(toolbarWidth, i_2.m(toolbarHeight)), Z0_2.d(0, composer, 0, 1), false, null, false, 14, null),
                    i_2.m(4), 0.0F, 0.0F, 0.0F, 14, null);
            P_2 toolbarPolicy = I0_2.b(arrangement.g(), alignment.l(), composer, 0);
            int compositeKeyHash3 = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap3 = composer.H();
            m_2 materialized3 = k_2.e(composer, toolbarMod);
            M8.a_2 factory3 = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory3);
            } else {
                composer.J();
            }
            q_2 updater3 = w2_2.b(composer);
            w2_2.f(updater3, toolbarPolicy, uiNode.d());
            w2_2.f(updater3, localMap3, uiNode.f());
            w2_2.c(updater3, compositeKeyHash3, uiNode.c());
            w2_2.d(updater3, uiNode.a());
            w2_2.f(updater3, materialized3, uiNode.e());
            M0_2 rowScope = M0_2.a;
            m_2 panelToggleMod = O0_2.d(O0_2.u(companion, i_2.m(toolbarHeight)), 0.0F, 1, null);
            // The panel-toggle lambda is rebuilt only when onToggleTradingControlPanelVisibility's
            // slot (0xe000 in $dirty1) reads exactly 16384, or on the first pass.
            int panelToggleChanged = ($dirty1 & 0xe000) == 16384 ? 1 : 0;
            Object cachedPanelToggle = composer.g();
            if (panelToggleChanged != 0 || cachedPanelToggle == q_2.a.a()) {
                cachedPanelToggle = (M8.a_2) () -> togglePanel(onToggleTradingControlPanelVisibility);
                composer.L(cachedPanelToggle);
            }
            // The icon state comes from the tradingControlPanelVisible parameter, not from data,
            // so the caller must flip that flag after the toggle callback for the icon to change.
            simpleButton(panelToggleMod, (M8.a_2) cachedPanelToggle,
                    n_2.d(521234830, true,
                    (M8.q_2) (scope, innerComposer, changed) -> panelToggleIcon(tradingControlPanelVisible, colors, (o_2) scope,
                    (q_2) innerComposer, (Integer) changed), composer, 54), composer, 390, 0);
            float iconButtonWidth = 36;
            m_2 orderBookToggleMod = O0_2.d(O0_2.u(companion, i_2.m(iconButtonWidth)), 0.0F, 1, null);
            // The same rule holds for the order-book toggle: its slot 0x70000 in $dirty1 must read
            // 131072 for the lambda to be rebuilt.
            int orderBookToggleChanged = ($dirty1 & 0x70000) == 131072 ? 1 : 0;
            Object cachedOrderBookToggle = composer.g();
            if (orderBookToggleChanged != 0 || cachedOrderBookToggle == q_2.a.a()) {
                cachedOrderBookToggle = (M8.a_2) () -> toggleOrderBook(onToggleOrderBookVisibility);
                composer.L(cachedOrderBookToggle);
            }
            simpleButton(orderBookToggleMod, (M8.a_2) cachedOrderBookToggle,
                    n_2.d(499128503, true,
                    (M8.q_2) (scope, innerComposer, changed) -> orderBookToggleIcon(colors, (o_2) scope, (q_2) innerComposer,
                    (Integer) changed), composer, 54), composer, 390, 0);
            // Passes null as the open callback with $default 8, so the dropdown uses its own
            // cached no-op. 0xe000 & $dirty0 copies selectChartTimeInterval's slot into onSelect's
            // slot, since both are the fifth parameter of their functions, and | 6 fills the
            // modifier slot.
            timeIntervalDropdownButton(O0_2.u(companion, i_2.m(toolbarHeight)), data.getTimeInterval(), data.getTimeIntervals(), null,
                    selectChartTimeInterval, composer, 0xe000 & $dirty0 | 6, 8);
            // extraToggleActive may be reassigned by its default above, so this final copy is what
            // the icon lambda captures.
            boolean extraToggleCopy = extraToggleActive;
            // ($dirty2c >> 6) & 0x70 moves onExtraToggleClick's slot from 0xc00 to simpleButton's
            // onClick slot 0x30, and 0x186 fills the modifier and content slots. Example: slot
            // 2048 arrives as 32.
            simpleButton(O0_2.d(O0_2.u(companion, i_2.m(iconButtonWidth)), 0.0F, 1, null), extraToggleAction,
                    n_2.d(-1846704746, true,
                    (M8.q_2) (scope, innerComposer, changed) -> extraToggleIcon(extraToggleCopy, colors, (o_2) scope,
                    (q_2) innerComposer, (Integer) changed), composer, 54), composer, $dirty2c >> 6 & 0x70 | 0x186, 0);
            m_2 chartOptionsMod = O0_2.d(O0_2.u(companion, i_2.m(iconButtonWidth)), 0.0F, 1, null);
            // Shifting $dirty2c right by 12 lines the slots up with ChartOptionsButton's
            // parameters: chartOptionsExpanded goes 0x6000 → 6, chartOptionsActive 0x30000 → 0x30,
            // onChartOptionSelected 0x180000 → 0x180. Then 0xc00 fills the fourth slot, for the
            // modifier built here.
            int chartOptionsBits = $dirty2c >> 12;
            ChartOptionsKt.ChartOptionsButton(chartOptionsExpanded, chartOptionsActive, chartOptionAction, chartOptionsMod, composer,
                    chartOptionsBits & 0x380 | (chartOptionsBits & 0xe | 0xc00 | chartOptionsBits & 0x70), 0);
            // The amount selector is offset by t0_2.r with 8 and sized by O0_2.u with 80.
            m_2 amountMod = O0_2.u(t0_2.r(companion, i_2.m(8), 0.0F, 0.0F, 0.0F, 14, null), i_2.m(80));
            String amountText = data.getAmountSelection().getValueText();
            // A value text for which ga.q_2.t0 returns true is replaced by a single dash
            // character; the unit text is passed unchanged.
            if (ga.q_2.t0(amountText)) {
                amountText = "\u2014";
            }
            String unitText = data.getAmountSelection().getUnitText();
            // The index callback is rebuilt when selectAmount's slot reads 2048, when
            // onOpenEditVolumes's slot reads 4, or when composer.l(data) returns true. data must
            // be a key because the lambda indexes data.getAmounts(). composer.l(data) runs on
            // every pass because of the non-short-circuit |.
            boolean amountSelectChanged = ($dirty0 & 0x1c00) == 2048 | ($dirty1 & 0xe) == 4 | composer.l(data);
            Object cachedAmountSelect = composer.g();
            if (amountSelectChanged || cachedAmountSelect == q_2.a.a()) {
                cachedAmountSelect = (l_2) index -> onAmountIndexSelected(onOpenEditVolumes, selectAmount, data, (Integer) index);
                composer.L(cachedAmountSelect);
            }
            // Enabled when trading or ordering is allowed, the same rule as the order buttons.
            // ($dirty1 >> 3) & 0x70000 moves onAmountClick's slot from 0x180000 to 0x30000, the
            // sixth parameter, and ($dirty2c << 18) & 0x1c00000 moves amountHighlighted from 0x30
            // to 0xc00000, the eighth.
            AmountSelectorKt.AmountSelector(amountMod, amountText, unitText, amountValues, labels, amountAction, (l_2) cachedAmountSelect,
                    amountHighlighted, data.isTradingAllowed() || data.isOrderingAllowed(), composer,
                    $dirty1 >> 3 & 0x70000 | 6 | $dirty2c << 18 & 0x1c00000, 0);
            // A spacer node passing 1.0F to D.L0_2.b separates the amount selector from the
            // order-book controls.
            D.R0_2.a(D.L0_2.b(rowScope, companion, 1.0F, false, 2, null), composer, 0);
            M8.a_2 autoscrollCopy = autoscrollAction;
            // The compression and autoscroll controls appear through u.i_2.e keyed on
            // orderBookVisible, whose slot ($dirty0 & 0x70) goes into the flags. The lambda
            // receives the resolved compression and autoscroll actions, not the raw parameters.
            u.i_2.e(rowScope, orderBookVisible, null, t_2.o(null, 0.0F, 3, null).c(t_2.i(null, alignment.j(), false, null, 13, null)),
                    t_2.q(null, 0.0F, 3, null).c(t_2.u(null, alignment.j(), false, null, 13, null)), null,
                    n_2.d(-198469344, true,
                    (M8.q_2) (scope, innerComposer, changed) -> orderBookControls(data, compressionCopy, onOpenEditCompression,
                    selectCompression, autoscrollCopy, enableAutoscroll, colors, (u.j_2) scope, (q_2) innerComposer,
                    (Integer) changed), composer, 54), composer, $dirty0 & 0x70 | 0x186c06, 18);
            // Two closes: the first ends the toolbar row, the second the top area; the outer
            // column stays open for the bottom panel.
            composer.T();
            composer.T();
            M8.a_2 editCopy = editAction;
            M8.a_2 closeCopy = closeAction;
            // The bottom panel is keyed on bottomPanelVisible, which is true when the panel flag
            // is on or a position is shown, and captures the final copies of position and the edit
            // and close actions.
            u.i_2.d(columnScope, bottomPanelVisible, null, t_2.m(null, null, false, null, 15, null), t_2.y(null, null, false, null, 15, null),
                    null,
                    n_2.d(-1802942662, true,
                    (M8.q_2) (scope, innerComposer, changed) -> bottomPanel(colors, tradingControlPanelVisible, positionCopy, editCopy,
                    closeCopy, data, selectOrderType, placeLimitOrder, placeMarketOrder, onOpenClosePositionDialog,
                    onCancelAllOrders, (u.j_2) scope, (q_2) innerComposer, (Integer) changed), composer, 54), composer, 1600518, 18);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
            // compressionAction takes the resolved value, which is the cached no-op when
            // defaulted, so the restart lambda passes that rather than the raw parameter.
            compressionAction = compressionCopy;
        } else {
            // On a skipped pass the raw parameters serve as the action values, so the restart
            // lambda passes them back unchanged.
            composer.B();
            amountAction = onAmountClick;
            compressionAction = onCompressionClick;
            autoscrollAction = onAutoscrollClick;
            editAction = onEditPosition;
            closeAction = onClosePosition;
            extraToggleAction = onExtraToggleClick;
            chartOptionAction = onChartOptionSelected;
        }
        L1_2 endRestartGroup = composer.x();
        if (endRestartGroup != null) {
            M8.a_2 amountCopy = amountAction;
            M8.a_2 compressionCopy = compressionAction;
            M8.a_2 autoscrollCopy = autoscrollAction;
            M8.a_2 editCopy = editAction;
            M8.a_2 closeCopy = closeAction;
            boolean amountHighlightedCopy = amountHighlighted;
            boolean extraToggleActiveCopy = extraToggleActive;
            M8.a_2 extraToggleCopy = extraToggleAction;
            boolean chartOptionsExpandedCopy = chartOptionsExpanded;
            boolean chartOptionsActiveCopy = chartOptionsActive;
            l_2 chartOptionCopy = chartOptionAction;
            // Every resolved value is copied into a final local first; the restart lambda then
            // calls tradingControlViewRestart with those copies and the original change words and
            // $default.
            endRestartGroup.a((nextComposer, changed) -> tradingControlViewRestart(data, orderBookVisible, tradingControlPanelVisible,
                    selectAmount, selectChartTimeInterval, selectOrderType, selectCompression, placeLimitOrder, placeMarketOrder,
                    onOpenClosePositionDialog, onOpenEditVolumes, onOpenEditCompression, onCancelAllOrders, enableAutoscroll,
                    onToggleTradingControlPanelVisibility, onToggleOrderBookVisibility, amountCopy, compressionCopy, autoscrollCopy,
                    editCopy, closeCopy, amountHighlightedCopy, extraToggleActiveCopy, extraToggleCopy, chartOptionsExpandedCopy,
                    chartOptionsActiveCopy, chartOptionCopy, $changed, $changed1, $changed2, $default, (q_2) nextComposer,
                    (Integer) changed));
        }
    }

    /**
     * Stored as the defaulted onAmountClick (bit 16); returns A_2.a.
     */
    private static final A_2 emptyAmountAction() {
        return A_2.a;
    }

    /**
     * Stored as the defaulted onCompressionClick (bit 17); returns A_2.a.
     */
    private static final A_2 emptyCompressionAction() {
        return A_2.a;
    }

    /**
     * Only calls the callback; the visible state is the caller's tradingControlPanelVisible, so
     * nothing changes on screen until the caller passes a new value.
     */
    private static final A_2 togglePanel(M8.a_2 onToggle) {
        onToggle.d();
        return A_2.a;
    }

    /**
     * Switches between the panelShown and panelHidden drawables, each under its own W key, with
     * the same toggleTradingPanel description and iconTint either way.
     */
    private static final A_2 panelToggleIcon(boolean panelVisible, TradingDashboardColors colors, o_2 $this$SimpleButton, q_2 $composer,
            int $changed) {
        N8.p_2.g($this$SimpleButton, "$this$SimpleButton");
        if ($composer.D(($changed & 0x11) != 16, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(521234830, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.TradingControlView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TradingControlView.kt:131)");
            }
            G0.d_2 icon;
            if (panelVisible) {
                $composer.W(-1604497485);
                icon = Y0.h_2.b(G0.d_2.k, Drawables.panelShown, $composer, 6);
                $composer.K();
            } else {
                $composer.W(-1604494063);
                icon = Y0.h_2.b(G0.d_2.k, Drawables.panelHidden, $composer, 6);
                $composer.K();
            }
            b0.C_2.b(icon, Y0.g_2.a(Strings.toggleTradingPanel, $composer, 0), null, colors.iconTint(), $composer, 0, 4);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * Only calls the callback; orderBookVisible is owned by the caller.
     */
    private static final A_2 toggleOrderBook(M8.a_2 onToggle) {
        onToggle.d();
        return A_2.a;
    }

    /**
     * Lays out the order buttons in two rows with a spacing of 6. The top row has market buy, the
     * order-type buttons allowed by availableOrderTypes, then market sell; the bottom row has buy
     * limit, cancel all, then sell limit. Buy and sell share placeMarketOrder and placeLimitOrder
     * and differ only in the Boolean passed: TRUE for buy, FALSE for sell.
     */
    private static final void buttons(TradingControlUiData data, l_2 selectOrderType, l_2 placeLimitOrder, l_2 placeMarketOrder,
            M8.a_2 onOpenClosePositionDialog, M8.a_2 onCancelAllOrders, q_2 $composer, int $changed) {
        int $dirty = $changed;
        q_2 composer = $composer.q(269905164);
        if (($changed & 6) == 0) {
            $dirty = (composer.l(data) ? 4 : 2) | $changed;
        }
        if (($changed & 0x30) == 0) {
            $dirty |= composer.l(selectOrderType) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= composer.l(placeLimitOrder) ? 256 : 128;
        }
        if (($changed & 0xc00) == 0) {
            $dirty |= composer.l(placeMarketOrder) ? 2048 : 1024;
        }
        if (($changed & 0x6000) == 0) {
            $dirty |= composer.l(onOpenClosePositionDialog) ? 16384 : 8192;
        }
        if (($changed & 0x30000) == 0) {
            $dirty |= composer.l(onCancelAllOrders) ? 131072 : 65536;
        }
        // Six slots under mask 0x12493; the body is skipped only at 74898, the sum of the six low
        // codes.
        if (composer.D(($dirty & 0x12493) != 74898, $dirty & 1)) {
            if (B_2.j()) {
                B_2.n(269905164, $dirty, -1, "com.example.trading.ui.fragment.orderbook.Buttons (TradingControlView.kt:457)");
            }
            TradingDashboardColors colors = (TradingDashboardColors) composer.E(LocalThemeColors.current());
            // With isStopOnly() only STOP is offered, so the SL/TP and close-by-limit buttons
            // disappear and Stop takes the freed width.
            List orderTypes = availableOrderTypes(data.isStopOnly());
            // One enabled flag covers every button: true when trading or ordering is allowed.
            boolean enabled = data.isTradingAllowed() || data.isOrderingAllowed();
            e_2 arrangement = e_2.a;
            float spacing = 6;
            e_2.f_2 spaced = arrangement.o(i_2.m(spacing));
            m_2.a_2 companion = m_2.a_5;
            u0.e_2.a_2 alignment = u0.e_2.a;
            P_2 columnPolicy = w_2.a(spaced, alignment.k(), composer, 6);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, companion);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory);
            } else {
                composer.J();
            }
            q_2 updater = w2_2.b(composer);
            w2_2.f(updater, columnPolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            D.A_2 columnScope = D.A_2.a;
            P_2 topRowPolicy = I0_2.b(arrangement.o(i_2.m(spacing)), alignment.l(), composer, 6);
            int compositeKeyHash2 = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap2 = composer.H();
            m_2 materialized2 = k_2.e(composer, companion);
            M8.a_2 factory2 = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory2);
            } else {
                composer.J();
            }
            q_2 updater2 = w2_2.b(composer);
            w2_2.f(updater2, topRowPolicy, uiNode.d());
            w2_2.f(updater2, localMap2, uiNode.f());
            w2_2.c(updater2, compositeKeyHash2, uiNode.c());
            w2_2.d(updater2, uiNode.a());
            w2_2.f(updater2, materialized2, uiNode.e());
            M0_2 rowScope = M0_2.a;
            // Side buttons are 64 wide, the top row 44 high and the bottom row 52. largeRadius 12
            // goes to the first argument of K.g_2.d for market buy, the second for market sell,
            // the fourth for buy limit and the third for sell limit, and smallRadius 4 fills the
            // other positions.
            float sideWidth = 64;
            m_2 buyMarketWidth = O0_2.u(companion, i_2.m(sideWidth));
            float topHeight = 44;
            m_2 buyMarketMod = O0_2.i(buyMarketWidth, i_2.m(topHeight));
            float largeRadius = 12;
            float topStart = i_2.m(largeRadius);
            float smallRadius = 4;
            float topEnd = i_2.m(smallRadius);
            float bottomStart = i_2.m(smallRadius);
            K.f_2 buyMarketShape = K.g_2.d(topStart, topEnd, i_2.m(smallRadius), bottomStart);
            K_2 buyBackground = K_2.g(colors.buyButton());
            K_2 buyText = K_2.g(colors.buttonText());
            // marketBits is placeMarketOrder's slot (0x1c00); the market buy and sell lambdas are
            // both rebuilt only when it reads exactly 2048.
            int marketBits = $dirty & 0x1c00;
            int marketChanged = marketBits == 2048 ? 1 : 0;
            Object cachedMarketBuy = composer.g();
            if (marketChanged != 0 || cachedMarketBuy == q_2.a.a()) {
                cachedMarketBuy = (M8.a_2) () -> placeMarketBuy(placeMarketOrder);
                composer.L(cachedMarketBuy);
            }
            // Flags 390 fill the modifier (6) and text (0x180) slots; $default 96 (0x20 | 0x40)
            // leaves textStyle and selected to dashboardButton, which makes selected false.
            dashboardButton(buyMarketMod, buyMarketShape, "Market", buyBackground, buyText, null, false, enabled, (M8.a_2) cachedMarketBuy, composer, 390, 96);
            TradingControlUiData.OrderType slTp = TradingControlUiData.OrderType.SL_TP;
            // Each order-type button is emitted only if orderTypes contains it. Present buttons
            // use their own W keys, while all three absent cases share 1608171868; every branch is
            // closed by the K after it.
            if (orderTypes.contains(slTp)) {
                composer.W(1627609519);
                m_2 slTpMod = O0_2.i(D.L0_2.b(rowScope, companion, 1.0F, false, 2, null), i_2.m(topHeight));
                boolean slTpSelected = data.getOrderType() == slTp;
                // SL/TP and Stop each rebuild their lambda when selectOrderType's slot (0x70)
                // reads 32, and otherwise keep their own stored lambda.
                int orderTypeChanged = ($dirty & 0x70) == 32 ? 1 : 0;
                Object cachedSlTp = composer.g();
                if (orderTypeChanged != 0 || cachedSlTp == q_2.a.a()) {
                    cachedSlTp = (M8.a_2) () -> selectSlTp(selectOrderType);
                    composer.L(cachedSlTp);
                }
                // $default 58 (2 | 8 | 16 | 32) leaves shape, background, textColor and textStyle
                // to their defaults; selected is true when data.getOrderType() is SL_TP.
                dashboardButton(slTpMod, null, "SL/TP", null, null, null, slTpSelected, enabled, (M8.a_2) cachedSlTp, composer, 384, 58);
            } else {
                composer.W(1608171868);
            }
            composer.K();
            TradingControlUiData.OrderType stop = TradingControlUiData.OrderType.STOP;
            if (orderTypes.contains(stop)) {
                composer.W(1628077650);
                m_2 stopMod = O0_2.i(D.L0_2.b(rowScope, companion, 1.0F, false, 2, null), i_2.m(topHeight));
                boolean stopSelected = data.getOrderType() == stop;
                int orderTypeChanged = ($dirty & 0x70) == 32 ? 1 : 0;
                Object cachedStop = composer.g();
                if (orderTypeChanged != 0 || cachedStop == q_2.a.a()) {
                    cachedStop = (M8.a_2) () -> selectStop(selectOrderType);
                    composer.L(cachedStop);
                }
                dashboardButton(stopMod, null, "Stop", null, null, null, stopSelected, enabled, (M8.a_2) cachedStop, composer, 384, 58);
            } else {
                composer.W(1608171868);
            }
            composer.K();
            TradingControlUiData.OrderType closeByLimit = TradingControlUiData.OrderType.CLOSE_BY_LIMIT;
            if (orderTypes.contains(closeByLimit)) {
                composer.W(1628556135);
                // Close-by-limit opens the close-position dialog instead of selecting an order
                // type. It is enabled only when enabled holds and either trading is allowed or the
                // position is Futures. ($dirty << 12) & 0xe000000 moves
                // onOpenClosePositionDialog's slot from 0xe000 to dashboardButton's onClick slot.
                dashboardButton(O0_2.i(O0_2.u(companion, i_2.m(96)), i_2.m(topHeight)), null, Y0.g_2.a(Strings.closeByLimit, composer, 0), null, null, null,
                        data.getOrderType() == closeByLimit,
                        enabled && (data.isTradingAllowed() || data.getPosition() instanceof TradingControlUiData.Position2.Futures),
                        onOpenClosePositionDialog, composer, $dirty << 12 & 0xe000000 | 6, 58);
            } else {
                composer.W(1608171868);
            }
            composer.K();
            m_2 sellMarketMod = O0_2.i(O0_2.u(companion, i_2.m(sideWidth)), i_2.m(topHeight));
            float sellTopStart = i_2.m(smallRadius);
            float sellTopEnd = i_2.m(largeRadius);
            float sellBottomStart = i_2.m(smallRadius);
            K.f_2 sellMarketShape = K.g_2.d(sellTopStart, sellTopEnd, i_2.m(smallRadius), sellBottomStart);
            K_2 sellBackground = K_2.g(colors.sellButton());
            K_2 sellText = K_2.g(colors.buttonText());
            int marketChanged2 = marketBits == 2048 ? 1 : 0;
            Object cachedMarketSell = composer.g();
            if (marketChanged2 != 0 || cachedMarketSell == q_2.a.a()) {
                cachedMarketSell = (M8.a_2) () -> placeMarketSell(placeMarketOrder);
                composer.L(cachedMarketSell);
            }
            dashboardButton(sellMarketMod, sellMarketShape, "Market", sellBackground, sellText, null, false, enabled, (M8.a_2) cachedMarketSell, composer, 390, 96);
            // Closes the top row; the bottom row is opened next inside the same column.
            composer.T();
            P_2 bottomRowPolicy = I0_2.b(arrangement.o(i_2.m(spacing)), alignment.l(), composer, 6);
            int compositeKeyHash3 = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap3 = composer.H();
            m_2 materialized3 = k_2.e(composer, companion);
            M8.a_2 factory3 = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory3);
            } else {
                composer.J();
            }
            q_2 updater3 = w2_2.b(composer);
            w2_2.f(updater3, bottomRowPolicy, uiNode.d());
            w2_2.f(updater3, localMap3, uiNode.f());
            w2_2.c(updater3, compositeKeyHash3, uiNode.c());
            w2_2.d(updater3, uiNode.a());
            w2_2.f(updater3, materialized3, uiNode.e());
            m_2 buyLimitWidth = O0_2.u(companion, i_2.m(sideWidth));
            float bottomHeight = 52;
            m_2 buyLimitMod = O0_2.i(buyLimitWidth, i_2.m(bottomHeight));
            float limitTopStart = i_2.m(smallRadius);
            float limitTopEnd = i_2.m(smallRadius);
            float limitBottomStart = i_2.m(largeRadius);
            K.f_2 buyLimitShape = K.g_2.d(limitTopStart, limitTopEnd, i_2.m(smallRadius), limitBottomStart);
            String buyLimitLabel = Y0.g_2.a(Strings.buyLimit, composer, 0);
            K_2 buyLimitBackground = K_2.g(colors.buyButton());
            K_2 buyLimitText = K_2.g(colors.buttonText());
            // limitBits is placeLimitOrder's slot (0x380); both limit lambdas are rebuilt only
            // when it reads 256.
            int limitBits = $dirty & 0x380;
            int limitChanged = limitBits == 256 ? 1 : 0;
            Object cachedLimitBuy = composer.g();
            if (limitChanged != 0 || cachedLimitBuy == q_2.a.a()) {
                cachedLimitBuy = (M8.a_2) () -> placeLimitBuy(placeLimitOrder);
                composer.L(cachedLimitBuy);
            }
            dashboardButton(buyLimitMod, buyLimitShape, buyLimitLabel, buyLimitBackground, buyLimitText, null, false, enabled, (M8.a_2) cachedLimitBuy, composer, 6, 96);
            // Cancel all passes C_2.w.f() as its style and onCancelAllOrders directly. ($dirty <<
            // 9) & 0xe000000 moves that callback's slot from 0x70000 to onClick's, 0x30000 fills
            // the textStyle slot, and $default 90 (2 | 8 | 16 | 64) defaults shape, background,
            // textColor and selected.
            dashboardButton(O0_2.i(D.L0_2.b(rowScope, companion, 1.0F, false, 2, null), i_2.m(bottomHeight)), null, Y0.g_2.a(Strings.cancelAll, composer, 0), null,
                    null, C_2.w.f(), false, enabled, onCancelAllOrders, composer, $dirty << 9 & 0xe000000 | 0x30000, 90);
            m_2 sellLimitMod = O0_2.i(O0_2.u(companion, i_2.m(sideWidth)), i_2.m(bottomHeight));
            float sellLimitTopStart = i_2.m(smallRadius);
            float sellLimitTopEnd = i_2.m(smallRadius);
            float sellLimitBottomStart = i_2.m(smallRadius);
            K.f_2 sellLimitShape = K.g_2.d(sellLimitTopStart, sellLimitTopEnd, i_2.m(largeRadius), sellLimitBottomStart);
            String sellLimitLabel = Y0.g_2.a(Strings.sellLimit, composer, 0);
            K_2 sellLimitBackground = K_2.g(colors.sellButton());
            K_2 sellLimitText = K_2.g(colors.buttonText());
            int limitChanged2 = limitBits == 256 ? 1 : 0;
            Object cachedLimitSell = composer.g();
            if (limitChanged2 != 0 || cachedLimitSell == q_2.a.a()) {
                cachedLimitSell = (M8.a_2) () -> placeLimitSell(placeLimitOrder);
                composer.L(cachedLimitSell);
            }
            dashboardButton(sellLimitMod, sellLimitShape, sellLimitLabel, sellLimitBackground, sellLimitText, null, false, enabled, (M8.a_2) cachedLimitSell, composer, 6, 96);
            composer.T();
            // Closes the bottom row, then the column, balancing the three nodes opened in this
            // function.
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
        }
        L1_2 endRestartGroup = composer.x();
        if (endRestartGroup != null) {
            endRestartGroup.a((nextComposer, changed) -> buttonsRestart(data, selectOrderType, placeLimitOrder, placeMarketOrder,
                    onOpenClosePositionDialog, onCancelAllOrders, $changed, (q_2) nextComposer, (Integer) changed));
        }
    }

    /**
     * Draws the orderBook drawable with the toggleOrderBook description in iconTint; unlike the
     * panel toggle it has no state-dependent icon.
     */
    private static final A_2 orderBookToggleIcon(TradingDashboardColors colors, o_2 $this$SimpleButton, q_2 $composer, int $changed) {
        N8.p_2.g($this$SimpleButton, "$this$SimpleButton");
        if ($composer.D(($changed & 0x11) != 16, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(499128503, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.TradingControlView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TradingControlView.kt:148)");
            }
            b0.C_2.b(Y0.h_2.b(G0.d_2.k, Drawables.orderBook, $composer, 6), Y0.g_2.a(Strings.toggleOrderBook, $composer, 0), null, colors.iconTint(), $composer, 0, 4);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * TRUE marks the buy side for placeMarketOrder.
     */
    private static final A_2 placeMarketBuy(l_2 placeMarketOrder) {
        placeMarketOrder.invoke(Boolean.TRUE);
        return A_2.a;
    }

    /**
     * The extraToggle icon is sized with O0_2.p(…, 18) and tinted activeTint when active, iconTint
     * otherwise.
     */
    private static final A_2 extraToggleIcon(boolean active, TradingDashboardColors colors, o_2 $this$SimpleButton, q_2 $composer,
            int $changed) {
        N8.p_2.g($this$SimpleButton, "$this$SimpleButton");
        if ($composer.D(($changed & 0x11) != 16, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(-1846704746, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.TradingControlView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TradingControlView.kt:166)");
            }
            m_2 iconMod = O0_2.p(m_2.a_5, i_2.m(18));
            b0.C_2.b(Y0.h_2.b(G0.d_2.k, Drawables.extraToggle, $composer, 6), Y0.g_2.a(Strings.extraToggle, $composer, 0), iconMod,
                    active ? colors.activeTint() : colors.iconTint(), $composer, 384, 0);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * Selecting SL/TP only reports the type; whether the button shows as selected depends on the
     * next data.getOrderType().
     */
    private static final A_2 selectSlTp(l_2 selectOrderType) {
        selectOrderType.invoke(TradingControlUiData.OrderType.SL_TP);
        return A_2.a;
    }

    /**
     * Example: with amounts A, B and C, index 2 calls selectAmount with B's value. An index beyond
     * the amounts list makes get throw.
     */
    private static final A_2 onAmountIndexSelected(M8.a_2 onOpenEditVolumes, l_2 selectAmount, TradingControlUiData data, int index) {
        // Index 0 is the "edit" entry placed before the amount options.
        if (index == 0) {
            onOpenEditVolumes.d();
        } else {
            selectAmount.invoke(((TradingControlUiData.AmountOption) data.getAmounts().get(index - 1)).getValue());
        }
        return A_2.a;
    }

    /**
     * Reports STOP through the same selectOrderType callback as SL/TP.
     */
    private static final A_2 selectStop(l_2 selectOrderType) {
        selectOrderType.invoke(TradingControlUiData.OrderType.STOP);
        return A_2.a;
    }

    /**
     * Builds the order-book controls row without a skip test, unlike most composables here: the
     * compression dropdown followed by an autoscroll button sized with 36.
     */
    private static final A_2 orderBookControls(TradingControlUiData data, M8.a_2 onCompressionClick, M8.a_2 onOpenEditCompression,
            l_2 selectCompression, M8.a_2 onAutoscrollClick, M8.a_2 enableAutoscroll, TradingDashboardColors colors,
            u.j_2 $this$AnimatedVisibility, q_2 $composer, int $changed) {
        N8.p_2.g($this$AnimatedVisibility, "$this$AnimatedVisibility");
        if (B_2.j()) {
            B_2.n(-198469344, $changed, -1,
                    "com.example.trading.ui.fragment.orderbook.TradingControlView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TradingControlView.kt:205)");
        }
        u0.e_2.c_2 centerVertically = u0.e_2.a.i();
        m_2.a_2 companion = m_2.a_5;
        P_2 rowPolicy = I0_2.b(e_2.a.g(), centerVertically, $composer, 48);
        int compositeKeyHash = Long.hashCode(f0.m_2.b($composer, 0));
        N_2 localMap = $composer.H();
        m_2 materialized = k_2.e($composer, companion);
        g_2.a_2 uiNode = g_2.c_4;
        M8.a_2 factory = uiNode.b();
        if ($composer.v() == null) {
            f0.m_2.d();
        }
        $composer.s();
        if ($composer.n()) {
            $composer.O(factory);
        } else {
            $composer.J();
        }
        q_2 updater = w2_2.b($composer);
        w2_2.f(updater, rowPolicy, uiNode.d());
        w2_2.f(updater, localMap, uiNode.f());
        w2_2.c(updater, compositeKeyHash, uiNode.c());
        w2_2.d(updater, uiNode.a());
        w2_2.f(updater, materialized, uiNode.e());
        M0_2 rowScope = M0_2.a;
        // Passes 6 for the modifier slot and $default 0, so the dropdown always uses the
        // onCompressionClick handed in here, which is already the cached no-op when
        // TradingControlView defaulted it.
        compressionDropdownButton(companion, data.getCompressionLabel(), data.getCompression(), data.getCompressions(), onCompressionClick,
                onOpenEditCompression, selectCompression, $composer, 6, 0);
        m_2 autoscrollMod = O0_2.d(O0_2.u(companion, i_2.m(36)), 0.0F, 1, null);
        // The autoscroll lambda is keyed on both callbacks through composer.V, since it calls both
        // of them.
        boolean autoscrollChanged = $composer.V(onAutoscrollClick) | $composer.V(enableAutoscroll);
        Object cachedAutoscroll = $composer.g();
        if (autoscrollChanged || cachedAutoscroll == q_2.a.a()) {
            cachedAutoscroll = (M8.a_2) () -> autoscroll(onAutoscrollClick, enableAutoscroll);
            $composer.L(cachedAutoscroll);
        }
        simpleButton(autoscrollMod, (M8.a_2) cachedAutoscroll,
                n_2.d(260420690, true,
                (M8.q_2) (scope, innerComposer, changed) -> autoscrollIcon(colors, (o_2) scope, (q_2) innerComposer, (Integer) changed),
                $composer, 54), $composer, 390, 0);
        $composer.T();
        if (B_2.j()) {
            B_2.m();
        }
        return A_2.a;
    }

    /**
     * FALSE marks the sell side for placeMarketOrder.
     */
    private static final A_2 placeMarketSell(l_2 placeMarketOrder) {
        placeMarketOrder.invoke(Boolean.FALSE);
        return A_2.a;
    }

    /**
     * Calls onAutoscrollClick before enableAutoscroll; if the first throws, the second is not
     * called.
     */
    private static final A_2 autoscroll(M8.a_2 onAutoscrollClick, M8.a_2 enableAutoscroll) {
        onAutoscrollClick.d();
        enableAutoscroll.d();
        return A_2.a;
    }

    /**
     * TRUE marks the buy side for placeLimitOrder.
     */
    private static final A_2 placeLimitBuy(l_2 placeLimitOrder) {
        placeLimitOrder.invoke(Boolean.TRUE);
        return A_2.a;
    }

    /**
     * Draws the autoscroll drawable with its description in iconTint; it does not reflect whether
     * autoscroll is on.
     */
    private static final A_2 autoscrollIcon(TradingDashboardColors colors, o_2 $this$SimpleButton, q_2 $composer, int $changed) {
        N8.p_2.g($this$SimpleButton, "$this$SimpleButton");
        if ($composer.D(($changed & 0x11) != 16, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(260420690, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.TradingControlView.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TradingControlView.kt:223)");
            }
            b0.C_2.b(Y0.h_2.b(G0.d_2.k, Drawables.autoscroll, $composer, 6), Y0.g_2.a(Strings.autoscroll, $composer, 0), null, colors.iconTint(), $composer, 0, 4);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * FALSE marks the sell side for placeLimitOrder.
     */
    private static final A_2 placeLimitSell(l_2 placeLimitOrder) {
        placeLimitOrder.invoke(Boolean.FALSE);
        return A_2.a;
    }

    /**
     * Bottom panel: a divider of 1, then a padded column with the position row (futures or spot)
     * and, animated on tradingControlPanelVisible, the order buttons. Horizontal padding is 16 on
     * both sides.
     */
    private static final A_2 bottomPanel(TradingDashboardColors colors, boolean tradingControlPanelVisible,
            TradingControlUiData.Position2 position, M8.a_2 onEditPosition, M8.a_2 onClosePosition, TradingControlUiData data,
            l_2 selectOrderType, l_2 placeLimitOrder, l_2 placeMarketOrder, M8.a_2 onOpenClosePositionDialog,
            M8.a_2 onCancelAllOrders, u.j_2 $this$AnimatedVisibility, q_2 $composer, int $changed) {
        N8.p_2.g($this$AnimatedVisibility, "$this$AnimatedVisibility");
        if (B_2.j()) {
            B_2.n(-1802942662, $changed, -1,
                    "com.example.trading.ui.fragment.orderbook.TradingControlView.<anonymous>.<anonymous> (TradingControlView.kt:238)");
        }
        m_2.a_2 companion = m_2.a_5;
        m_2 panelMod = j_2.b(O0_2.h(companion, 0.0F, 1, null), colors.background(), null, 2, null);
        e_2 arrangement = e_2.a;
        e_2.m_2 vertical = arrangement.h();
        u0.e_2.a_2 alignment = u0.e_2.a;
        P_2 columnPolicy = w_2.a(vertical, alignment.k(), $composer, 0);
        int compositeKeyHash = Long.hashCode(f0.m_2.b($composer, 0));
        N_2 localMap = $composer.H();
        m_2 materialized = k_2.e($composer, panelMod);
        g_2.a_2 uiNode = g_2.c_4;
        M8.a_2 factory = uiNode.b();
        if ($composer.v() == null) {
            f0.m_2.d();
        }
        $composer.s();
        if ($composer.n()) {
            $composer.O(factory);
        } else {
            $composer.J();
        }
        q_2 updater = w2_2.b($composer);
        w2_2.f(updater, columnPolicy, uiNode.d());
        w2_2.f(updater, localMap, uiNode.f());
        w2_2.c(updater, compositeKeyHash, uiNode.c());
        w2_2.d(updater, uiNode.a());
        w2_2.f(updater, materialized, uiNode.e());
        D.A_2 columnScope = D.A_2.a;
        D.j_2.b(j_2.b(O0_2.i(O0_2.h(companion, 0.0F, 1, null), i_2.m(1)), colors.divider(), null, 2, null), $composer, 0);
        m_2 contentWidth = O0_2.h(companion, 0.0F, 1, null);
        float horizontalPadding = 16;
        float start = i_2.m(horizontalPadding);
        float end = i_2.m(horizontalPadding);
        // The two conditional values are 8 when the panel is visible and 4 otherwise. Example: a
        // spot position with the panel hidden gets 4 for both; showing the panel switches both to
        // 8.
        m_2 contentMod = t0_2.q(contentWidth, start, i_2.m(tradingControlPanelVisible ? (float) 8 : 4), end,
                i_2.m(tradingControlPanelVisible ? (float) 8 : 4));
        P_2 contentPolicy = w_2.a(arrangement.h(), alignment.k(), $composer, 0);
        int compositeKeyHash2 = Long.hashCode(f0.m_2.b($composer, 0));
        N_2 localMap2 = $composer.H();
        m_2 materialized2 = k_2.e($composer, contentMod);
        M8.a_2 factory2 = uiNode.b();
        if ($composer.v() == null) {
            f0.m_2.d();
        }
        $composer.s();
        if ($composer.n()) {
            $composer.O(factory2);
        } else {
            $composer.J();
        }
        q_2 updater2 = w2_2.b($composer);
        w2_2.f(updater2, contentPolicy, uiNode.d());
        w2_2.f(updater2, localMap2, uiNode.f());
        w2_2.c(updater2, compositeKeyHash2, uiNode.c());
        w2_2.d(updater2, uiNode.a());
        w2_2.f(updater2, materialized2, uiNode.e());
        // Futures and Spot each draw inside their own W group. Any other Position2 subtype still
        // balances its W and K before throwing NoWhenBranchMatchedException, and null draws
        // nothing. Both draw calls receive onEditPosition, so the spot strip and the futures
        // amount box share one callback.
        if (position instanceof TradingControlUiData.Position2.Futures) {
            $composer.W(-1461433154);
            drawFuturesPosition((TradingControlUiData.Position2.Futures) position, onEditPosition, onClosePosition, $composer, 0, 0);
            $composer.K();
        } else if (position instanceof TradingControlUiData.Position2.Spot) {
            $composer.W(-1461423452);
            drawSpotPosition((TradingControlUiData.Position2.Spot) position, onEditPosition, $composer, 0, 0);
            $composer.K();
        } else {
            if (position != null) {
                $composer.W(-1461435545);
                $composer.K();
                throw new NoWhenBranchMatchedException();
            }
            $composer.W(-1461417742);
            $composer.K();
        }
        // The spacer of 6 appears only when there is a position and the panel is visible,
        // separating the position row from the buttons.
        if (position != null) {
            $composer.W(1940763757);
            if (tradingControlPanelVisible) {
                $composer.W(1940820735);
                D.R0_2.a(O0_2.i(companion, i_2.m(6)), $composer, 6);
            } else {
                $composer.W(1928926996);
            }
            $composer.K();
        } else {
            $composer.W(1928926996);
        }
        $composer.K();
        // The order buttons animate with tradingControlPanelVisible while the position row stays,
        // using the same t_2.m/t_2.y pair as the outer panel.
        u.i_2.d(columnScope, tradingControlPanelVisible, null, t_2.m(null, null, false, null, 15, null), t_2.y(null, null, false, null, 15, null), null,
                n_2.d(-1898864138, true,
                (M8.q_2) (scope, innerComposer, changed) -> bottomButtons(data, selectOrderType, placeLimitOrder, placeMarketOrder,
                onOpenClosePositionDialog, onCancelAllOrders, (u.j_2) scope, (q_2) innerComposer, (Integer) changed), $composer, 54),
                $composer, 1600518, 18);
        // Two closes: the padded content column, then the outer panel column.
        $composer.T();
        $composer.T();
        if (B_2.j()) {
            B_2.m();
        }
        return A_2.a;
    }

    /**
     * Calls buttons again with bit 0 ORed into $changed; buttons has no $default because none of
     * its parameters can be defaulted.
     */
    private static final A_2 buttonsRestart(TradingControlUiData data, l_2 selectOrderType, l_2 placeLimitOrder, l_2 placeMarketOrder,
            M8.a_2 onOpenClosePositionDialog, M8.a_2 onCancelAllOrders, int $changed, q_2 composer, int changed) {
        buttons(data, selectOrderType, placeLimitOrder, placeMarketOrder, onOpenClosePositionDialog, onCancelAllOrders, composer,
                p1_2.a($changed | 1));
        return A_2.a;
    }

    /**
     * Passes 0 as $changed, so buttons checks every parameter itself with composer.l.
     */
    private static final A_2 bottomButtons(TradingControlUiData data, l_2 selectOrderType, l_2 placeLimitOrder, l_2 placeMarketOrder,
            M8.a_2 onOpenClosePositionDialog, M8.a_2 onCancelAllOrders, u.j_2 $this$AnimatedVisibility, q_2 $composer, int $changed) {
        N8.p_2.g($this$AnimatedVisibility, "$this$AnimatedVisibility");
        if (B_2.j()) {
            B_2.n(-1898864138, $changed, -1,
                    "com.example.trading.ui.fragment.orderbook.TradingControlView.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TradingControlView.kt:277)");
        }
        buttons(data, selectOrderType, placeLimitOrder, placeMarketOrder, onOpenClosePositionDialog, onCancelAllOrders, $composer, 0);
        if (B_2.j()) {
            B_2.m();
        }
        return A_2.a;
    }

    /**
     * Trigger with the compression icon and label; a tap runs onClick and then opens a menu with
     * an edit entry followed by one row per option. The open flag, the menu width and the item
     * padding are stored separately, each under its own key. Only modifier (bit 0) and onClick
     * (bit 4) can be defaulted.
     */
    private static final void compressionDropdownButton(m_2 modifier, String label, int selectedCompression, List options,
            M8.a_2 onClick, M8.a_2 onOpenEditCompression, l_2 selectCompression, q_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        q_2 composer = $composer.q(-356136537);
        int modifierDefault = $default & 1;
        m_2 modifierValue;
        if (modifierDefault != 0) {
            $dirty = $changed | 6;
            modifierValue = modifier;
        } else if (($changed & 6) == 0) {
            modifierValue = modifier;
            $dirty = (composer.V(modifier) ? 4 : 2) | $changed;
        } else {
            modifierValue = modifier;
        }
        if (($changed & 0x30) == 0) {
            // label is checked with composer.V and selectedCompression, an int, with composer.i;
            // the list and the two callbacks are checked with composer.l.
            $dirty |= composer.V(label) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= composer.i(selectedCompression) ? 256 : 128;
        }
        if (($changed & 0xc00) == 0) {
            $dirty |= composer.l(options) ? 2048 : 1024;
        }
        int clickDefault = $default & 0x10;
        if (clickDefault != 0) {
            $dirty |= 0x6000;
        } else if (($changed & 0x6000) == 0) {
            $dirty |= composer.l(onClick) ? 16384 : 8192;
        }
        if ((0x30000 & $changed) == 0) {
            $dirty |= composer.l(onOpenEditCompression) ? 131072 : 65536;
        }
        if (($changed & 0x180000) == 0) {
            $dirty |= composer.l(selectCompression) ? 1048576 : 524288;
        }
        M8.a_2 clickAction;
        // Seven slots under mask 0x92493; the body is skipped only at 599186.
        if (composer.D(($dirty & 0x92493) != 599186, $dirty & 1)) {
            if (modifierDefault != 0) {
                modifierValue = m_2.a_5;
            }
            if (clickDefault != 0) {
                Object cached = composer.g();
                if (cached == q_2.a.a()) {
                    cached = (M8.a_2) () -> emptyCompressionClick();
                    composer.L(cached);
                }
                clickAction = (M8.a_2) cached;
            } else {
                clickAction = onClick;
            }
            if (B_2.j()) {
                B_2.n(-356136537, $dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.CompressionDropdownButton (TradingControlView.kt:550)");
            }
            TradingDashboardColors colors = (TradingDashboardColors) composer.E(LocalThemeColors.current());
            Object cachedState = composer.g();
            q_2.a_2 empty = q_2.a;
            if (cachedState == empty.a()) {
                cachedState = e2_2.g(Boolean.FALSE, null, 2, null);
                composer.L(cachedState);
            }
            H0_2 expandedState = (H0_2) cachedState;
            // screenWidthDp is read from the Configuration local, and the width is recomputed only
            // when composer.i reports it changed. Example: 360 gives i_2.m(144.0F); 411 gives
            // 164.4.
            int screenWidthDp = ((Configuration) composer.E(AndroidCompositionLocals_androidKt.c())).screenWidthDp;
            boolean widthChanged = composer.i(screenWidthDp);
            Object cachedWidth = composer.g();
            if (widthChanged || cachedWidth == empty.a()) {
                cachedWidth = i_2.i(i_2.m(screenWidthDp * 0.4F));
                composer.L(cachedWidth);
            }
            float menuWidth = ((i_2) cachedWidth).r();
            // Item padding (12, 6) has no keys, so it is built once and shared by the edit row and
            // every option row.
            Object cachedPadding = composer.g();
            if (cachedPadding == empty.a()) {
                cachedPadding = t0_2.f(i_2.m(12), i_2.m(6));
                composer.L(cachedPadding);
            }
            w0_2 itemPadding = (w0_2) cachedPadding;
            u0.e_2.a_2 alignment = u0.e_2.a;
            u0.e_2 topStart = alignment.o();
            // Final copies of the width and padding let the menu lambda capture them.
            float menuWidthCopy = menuWidth;
            w0_2 itemPaddingCopy = itemPadding;
            m_2 boxMod = O0_2.A(modifierValue, topStart, false, 2, null);
            P_2 boxMeasurePolicy = D.j_2.i(alignment.o(), false);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, boxMod);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory);
            } else {
                composer.J();
            }
            q_2 updater = w2_2.b(composer);
            w2_2.f(updater, boxMeasurePolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            p_2 boxScope = p_2.a;
            m_2 triggerMod = O0_2.d(m_2.a_5, 0.0F, 1, null);
            // The trigger lambda is rebuilt when onClick's slot (0xe000) reads exactly 16384, or
            // when nothing is stored yet.
            int clickChanged = (0xe000 & $dirty) == 16384 ? 1 : 0;
            Object cachedClick = composer.g();
            if (clickChanged != 0 || cachedClick == empty.a()) {
                M8.a_2 clickCopy = clickAction;
                cachedClick = (M8.a_2) () -> openCompressionMenu(clickCopy, expandedState);
                composer.L(cachedClick);
            }
            simpleButton(triggerMod, (M8.a_2) cachedClick,
                    n_2.d(-1920444713, true,
                    (M8.q_2) (scope, innerComposer, changed) -> compressionButtonContent(colors, label, (o_2) scope, (q_2) innerComposer,
                    (Integer) changed), composer, 54), composer, 390, 0);
            b0.E_2 theme = b0.E_2.a;
            int themeKey = b0.E_2.b;
            // The same single-override palette as the time-interval menu: menuSurface in the
            // sixteenth color position, matched by the mask -32769.
            F_2.a(b0.o_2.b(theme.a(composer, themeKey), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, AppColors.INSTANCE.menuSurface(), 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -32769, 15, null),
                    o0_2.b(theme.b(composer, themeKey), K.g_2.c(i_2.m(12)), null, null, null, null, 30, null), null,
                    n_2.d(91557505, true,
                    (M8.p_2) (innerComposer, changed) -> compressionMenu(menuWidthCopy, expandedState, onOpenEditCompression,
                    itemPaddingCopy, options, colors, selectCompression, selectedCompression, (q_2) innerComposer,
                    (Integer) changed), composer, 54), composer, 3072, 4);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
            // On a skipped pass clickAction keeps the raw onClick, so the restart lambda passes
            // that back.
            clickAction = onClick;
        }
        L1_2 endRestartGroup = composer.x();
        if (endRestartGroup != null) {
            m_2 modifierCopy = modifierValue;
            M8.a_2 clickCopy = clickAction;
            endRestartGroup.a((nextComposer, changed) -> compressionDropdownButtonRestart(modifierCopy, label, selectedCompression,
                    options, clickCopy, onOpenEditCompression, selectCompression, $changed, $default, (q_2) nextComposer,
                    (Integer) changed));
        }
    }

    /**
     * Calls TradingControlView again with the resolved values. Only $changed gets bit 0 ORed in;
     * $changed1 and $changed2 go through p1_2.a without it.
     */
    private static final A_2 tradingControlViewRestart(TradingControlUiData data, boolean orderBookVisible,
            boolean tradingControlPanelVisible, l_2 selectAmount, l_2 selectChartTimeInterval, l_2 selectOrderType,
            l_2 selectCompression, l_2 placeLimitOrder, l_2 placeMarketOrder, M8.a_2 onOpenClosePositionDialog,
            M8.a_2 onOpenEditVolumes, M8.a_2 onOpenEditCompression, M8.a_2 onCancelAllOrders, M8.a_2 enableAutoscroll,
            M8.a_2 onToggleTradingControlPanelVisibility, M8.a_2 onToggleOrderBookVisibility, M8.a_2 onAmountClick,
            M8.a_2 onCompressionClick, M8.a_2 onAutoscrollClick, M8.a_2 onEditPosition, M8.a_2 onClosePosition,
            boolean amountHighlighted, boolean extraToggleActive, M8.a_2 onExtraToggleClick, boolean chartOptionsExpanded,
            boolean chartOptionsActive, l_2 onChartOptionSelected, int $changed, int $changed1, int $changed2, int $default,
            q_2 composer, int changed) {
        TradingControlView(data, orderBookVisible, tradingControlPanelVisible, selectAmount, selectChartTimeInterval, selectOrderType,
                selectCompression, placeLimitOrder, placeMarketOrder, onOpenClosePositionDialog, onOpenEditVolumes,
                onOpenEditCompression, onCancelAllOrders, enableAutoscroll, onToggleTradingControlPanelVisibility,
                onToggleOrderBookVisibility, onAmountClick, onCompressionClick, onAutoscrollClick, onEditPosition, onClosePosition,
                amountHighlighted, extraToggleActive, onExtraToggleClick, chartOptionsExpanded, chartOptionsActive,
                onChartOptionSelected, composer, p1_2.a($changed | 1), p1_2.a($changed1), p1_2.a($changed2), $default);
        return A_2.a;
    }

    /**
     * Stored as the defaulted onClick of compressionDropdownButton (bit 4); returns A_2.a.
     */
    private static final A_2 emptyCompressionClick() {
        return A_2.a;
    }

    /**
     * Stored as the defaulted onAutoscrollClick (bit 18); returns A_2.a.
     */
    private static final A_2 emptyAutoscrollAction() {
        return A_2.a;
    }

    /**
     * Reads the compression menu flag as a Boolean; this relies on the holder having been created
     * with Boolean.FALSE.
     */
    private static final boolean isCompressionMenuOpen(H0_2 state) {
        return (Boolean) state.getValue();
    }

    /**
     * Stored as the defaulted onEditPosition (bit 19); returns A_2.a.
     */
    private static final A_2 emptyPositionEditAction() {
        return A_2.a;
    }

    private static final void setCompressionMenuOpen(H0_2 state, boolean open) {
        state.setValue(open);
    }

    /**
     * Stored as the defaulted onClosePosition (bit 20); returns A_2.a.
     */
    private static final A_2 emptyPositionCloseAction() {
        return A_2.a;
    }

    /**
     * Runs the callback before setting the flag, so a throwing callback leaves the menu closed.
     */
    private static final A_2 openCompressionMenu(M8.a_2 onClick, H0_2 state) {
        onClick.d();
        setCompressionMenuOpen(state, true);
        return A_2.a;
    }

    /**
     * Stored as the defaulted onExtraToggleClick (bit 23); returns A_2.a.
     */
    private static final A_2 emptyExtraToggleAction() {
        return A_2.a;
    }

    /**
     * The trigger row is padded by t0_2.p(…, 7) and holds the compression icon with its
     * description, a spacer of 3 and the label at size 12, all in iconTint.
     */
    private static final A_2 compressionButtonContent(TradingDashboardColors colors, String label, o_2 $this$SimpleButton, q_2 $composer,
            int $changed) {
        N8.p_2.g($this$SimpleButton, "$this$SimpleButton");
        if ($composer.D(($changed & 0x11) != 16, 1 & $changed)) {
            if (B_2.j()) {
                B_2.n(-1920444713, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.CompressionDropdownButton.<anonymous>.<anonymous> (TradingControlView.kt:565)");
            }
            m_2.a_2 companion = m_2.a_5;
            m_2 rowMod = t0_2.p(companion, i_2.m(7), 0.0F, 2, null);
            u0.e_2.c_2 centerVertically = u0.e_2.a.i();
            P_2 rowPolicy = I0_2.b(e_2.a.g(), centerVertically, $composer, 48);
            int compositeKeyHash = Long.hashCode(f0.m_2.b($composer, 0));
            N_2 localMap = $composer.H();
            m_2 materialized = k_2.e($composer, rowMod);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if ($composer.v() == null) {
                f0.m_2.d();
            }
            $composer.s();
            if ($composer.n()) {
                $composer.O(factory);
            } else {
                $composer.J();
            }
            q_2 updater = w2_2.b($composer);
            w2_2.f(updater, rowPolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            M0_2 rowScope = M0_2.a;
            b0.C_2.b(Y0.h_2.b(G0.d_2.k, Drawables.compression, $composer, 6), Y0.g_2.a(Strings.compression, $composer, 0), null, colors.iconTint(), $composer, 0, 4);
            D.R0_2.a(O0_2.u(companion, i_2.m(3)), $composer, 6);
            long fontSize = x_2.f(12);
            app.ui.drag.I0_2.b(label, null, colors.iconTint(), fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 3072,
                    0, 131058);
            $composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * The argument still goes to N8.p_2.g under the name "it"; beyond that the option is ignored.
     */
    private static final A_2 ignoreChartOption(ChartOption it) {
        N8.p_2.g(it, "it");
        return A_2.a;
    }

    /**
     * The menu background is sized by O0_2.u with menuWidth, unlike the time-interval menu, and
     * the dismiss lambda is stored once because it captures only state.
     */
    private static final A_2 compressionMenu(float menuWidth, H0_2 state, M8.a_2 onOpenEditCompression, w0_2 itemPadding, List options,
            TradingDashboardColors colors, l_2 selectCompression, int selectedCompression, q_2 $composer, int $changed) {
        if ($composer.D(($changed & 3) != 2, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(91557505, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.CompressionDropdownButton.<anonymous>.<anonymous> (TradingControlView.kt:587)");
            }
            boolean expanded = isCompressionMenuOpen(state);
            Object cachedDismiss = $composer.g();
            if (cachedDismiss == q_2.a.a()) {
                cachedDismiss = (M8.a_2) () -> closeCompressionMenu(state);
                $composer.L(cachedDismiss);
            }
            d_2.a(expanded, (M8.a_2) cachedDismiss, j_2.b(O0_2.u(m_2.a_5, menuWidth), AppColors.INSTANCE.menuBackground(), null, 2, null), 0L, null, null, null, 0L, 0.0F,
                    0.0F, null,
                    n_2.d(669815420, true,
                    (M8.q_2) (scope, innerComposer, changed) -> compressionMenuItems(onOpenEditCompression, itemPadding, options, colors,
                    state, selectCompression, selectedCompression, (z_2) scope, (q_2) innerComposer, (Integer) changed),
                    $composer, 54), $composer, 48, 48, 2040);
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * buttons only calls contains() on this list, so its order does not affect the layout, which
     * always places SL/TP, Stop and close-by-limit in that fixed sequence.
     */
    public static final List availableOrderTypes(boolean stopOnly) {
        if (stopOnly) {
            return v_2.e(TradingControlUiData.OrderType.STOP);
        }
        return v_2.p(new TradingControlUiData.OrderType[]{TradingControlUiData.OrderType.SL_TP, TradingControlUiData.OrderType.STOP,
                TradingControlUiData.OrderType.CLOSE_BY_LIMIT});
    }

    /**
     * Clears the flag without calling any other callback, so dismissing selects nothing.
     */
    private static final A_2 closeCompressionMenu(H0_2 state) {
        setCompressionMenuOpen(state, false);
        return A_2.a;
    }

    /**
     * The edit entry comes first, then each option after a divider of 1. Unlike the time-interval
     * menu, the first option also gets a divider, so n options give n dividers.
     */
    private static final A_2 compressionMenuItems(M8.a_2 onOpenEditCompression, w0_2 itemPadding, List options,
            TradingDashboardColors colors, H0_2 state, l_2 selectCompression, int selectedCompression,
            z_2 $this$DropdownMenu, q_2 $composer, int $changed) {
        N8.p_2.g($this$DropdownMenu, "$this$DropdownMenu");
        if ($composer.D(($changed & 0x11) != 16, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(669815420, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.CompressionDropdownButton.<anonymous>.<anonymous>.<anonymous> (TradingControlView.kt:594)");
            }
            f_2 editContent = n_2.d(996086348, true,
                    (M8.p_2) (innerComposer, changed) -> editCompressionItem(colors, (q_2) innerComposer, (Integer) changed), $composer, 54);
            // The edit lambda is keyed only on onOpenEditCompression; state is the same holder on
            // every pass.
            boolean editChanged = $composer.V(onOpenEditCompression);
            Object cachedEdit = $composer.g();
            if (editChanged || cachedEdit == q_2.a.a()) {
                cachedEdit = (M8.a_2) () -> editCompression(onOpenEditCompression, state);
                $composer.L(cachedEdit);
            }
            d_2.b(editContent, (M8.a_2) cachedEdit, null, null, null, false, null, itemPadding, null, $composer, 12582918, 380);
            for (TradingControlUiData.CompressionOption option : (List<TradingControlUiData.CompressionOption>) options) {
                b0.x_2.a(null, i_2.m(1), AppColors.INSTANCE.dividerColor(), $composer, 432, 1);
                f_2 optionContent = n_2.d(1435080496, true,
                        (M8.p_2) (innerComposer, changed) -> compressionItem(option, selectedCompression, colors, (q_2) innerComposer,
                        (Integer) changed), $composer, 54);
                // Each option's select lambda is keyed on selectCompression and on the option
                // object itself, with both checks run every time.
                boolean optionChanged = $composer.V(selectCompression) | $composer.V(option);
                Object cachedSelect = $composer.g();
                if (optionChanged || cachedSelect == q_2.a.a()) {
                    cachedSelect = (M8.a_2) () -> selectCompressionOption(selectCompression, option, state);
                    $composer.L(cachedSelect);
                }
                d_2.b(optionContent, (M8.a_2) cachedSelect, null, null, null, false, null, itemPadding, null, $composer, 12582918, 380);
            }
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * Edit row: the editCompression label in colors.text() at size 16 with C_2.w.g() style and
     * 1.0F through D.L0_2.b, then a spacer of 12 and the edit icon sized 16. It has no check slot,
     * so its label does not line up with the option labels.
     */
    private static final A_2 editCompressionItem(TradingDashboardColors colors, q_2 $composer, int $changed) {
        if ($composer.D(($changed & 3) != 2, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(996086348, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.CompressionDropdownButton.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TradingControlView.kt:596)");
            }
            m_2.a_2 companion = m_2.a_5;
            m_2 rowMod = O0_2.h(companion, 0.0F, 1, null);
            P_2 rowPolicy = I0_2.b(e_2.a.f(), u0.e_2.a.i(), $composer, 54);
            int compositeKeyHash = Long.hashCode(f0.m_2.b($composer, 0));
            N_2 localMap = $composer.H();
            m_2 materialized = k_2.e($composer, rowMod);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if ($composer.v() == null) {
                f0.m_2.d();
            }
            $composer.s();
            if ($composer.n()) {
                $composer.O(factory);
            } else {
                $composer.J();
            }
            q_2 updater = w2_2.b($composer);
            w2_2.f(updater, rowPolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            M0_2 rowScope = M0_2.a;
            String label = Y0.g_2.a(Strings.editCompression, $composer, 0);
            long textColor = colors.text();
            long fontSize = x_2.f(16);
            C_2 style = C_2.w.g();
            app.ui.drag.I0_2.b(label, D.L0_2.b(rowScope, companion, 1.0F, false, 2, null), textColor, fontSize, null, style, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, null, $composer, 199680, 0, 131024);
            D.R0_2.a(O0_2.u(companion, i_2.m(12)), $composer, 6);
            G0.d_2 icon = Y0.h_2.b(G0.d_2.k, Drawables.edit, $composer, 6);
            long tint = colors.iconTint();
            b0.C_2.b(icon, null, O0_2.p(companion, i_2.m(16)), tint, $composer, 432, 0);
            $composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * Opens the compression editor before closing the menu; if the callback throws, the menu stays
     * open.
     */
    private static final A_2 editCompression(M8.a_2 onOpenEditCompression, H0_2 state) {
        onOpenEditCompression.d();
        setCompressionMenuOpen(state, false);
        return A_2.a;
    }

    /**
     * Draws one option row with the same check slot, label and trailing slot layout as the
     * time-interval rows, at check size 20.
     */
    private static final A_2 compressionItem(TradingControlUiData.CompressionOption option, int selectedCompression,
            TradingDashboardColors colors, q_2 $composer, int $changed) {
        if ($composer.D(($changed & 3) != 2, $changed & 1)) {
            if (B_2.j()) {
                B_2.n(1435080496, $changed, -1,
                        "com.example.trading.ui.fragment.orderbook.CompressionDropdownButton.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TradingControlView.kt:627)");
            }
            // Selection is plain int equality of option.getValue() with selectedCompression, so
            // several options sharing one value would all show the check.
            int isSelected = option.getValue() == selectedCompression ? 1 : 0;
            m_2.a_2 companion = m_2.a_5;
            m_2 rowMod = O0_2.h(companion, 0.0F, 1, null);
            u0.e_2.a_2 alignment = u0.e_2.a;
            u0.e_2.c_2 centerVertically = alignment.i();
            P_2 rowPolicy = I0_2.b(e_2.a.g(), centerVertically, $composer, 48);
            int compositeKeyHash = Long.hashCode(f0.m_2.b($composer, 0));
            N_2 localMap = $composer.H();
            m_2 materialized = k_2.e($composer, rowMod);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if ($composer.v() == null) {
                f0.m_2.d();
            }
            $composer.s();
            if ($composer.n()) {
                $composer.O(factory);
            } else {
                $composer.J();
            }
            q_2 updater = w2_2.b($composer);
            w2_2.f(updater, rowPolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            M0_2 rowScope = M0_2.a;
            float checkSize = 20;
            m_2 checkMod = O0_2.u(companion, i_2.m(checkSize));
            P_2 boxMeasurePolicy = D.j_2.i(alignment.h(), false);
            int compositeKeyHash2 = Long.hashCode(f0.m_2.b($composer, 0));
            N_2 localMap2 = $composer.H();
            m_2 materialized2 = k_2.e($composer, checkMod);
            M8.a_2 factory2 = uiNode.b();
            if ($composer.v() == null) {
                f0.m_2.d();
            }
            $composer.s();
            if ($composer.n()) {
                $composer.O(factory2);
            } else {
                $composer.J();
            }
            q_2 updater2 = w2_2.b($composer);
            w2_2.f(updater2, boxMeasurePolicy, uiNode.d());
            w2_2.f(updater2, localMap2, uiNode.f());
            w2_2.c(updater2, compositeKeyHash2, uiNode.c());
            w2_2.d(updater2, uiNode.a());
            w2_2.f(updater2, materialized2, uiNode.e());
            p_2 boxScope = p_2.a;
            // The check icon here is sized with O0_2.p(…, 16), while the time-interval rows pass
            // no size.
            if (isSelected != 0) {
                $composer.W(-695538608);
                G0.d_2 checkIcon = b_2.a(Y.a_2.a.a());
                long tint = colors.iconTint();
                b0.C_2.b(checkIcon, null, O0_2.p(companion, i_2.m(16)), tint, $composer, 432, 0);
            } else {
                $composer.W(-722572344);
            }
            $composer.K();
            $composer.T();
            String label = option.getLabel();
            long textColor = colors.text();
            long fontSize = x_2.f(16);
            C_2 style = C_2.w.f();
            int textAlign = o1.j_2.b.a();
            app.ui.drag.I0_2.b(label, D.L0_2.b(rowScope, companion, 1.0F, false, 2, null), textColor, fontSize, null, style, null, 0L, null, o1.j_2.h(textAlign), 0L, 0,
                    false, 0, 0, null, null, $composer, 199680, 0, 130512);
            D.j_2.b(O0_2.u(companion, i_2.m(checkSize)), $composer, 6);
            $composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            $composer.B();
        }
        return A_2.a;
    }

    /**
     * Reports the option's int value, not the option, then closes the menu; a throwing callback
     * leaves the menu open.
     */
    private static final A_2 selectCompressionOption(l_2 selectCompression, TradingControlUiData.CompressionOption option, H0_2 state) {
        selectCompression.invoke(option.getValue());
        setCompressionMenuOpen(state, false);
        return A_2.a;
    }

    /**
     * Calls compressionDropdownButton again with bit 0 ORed into $changed, the same $default and
     * the resolved modifier and click action.
     */
    private static final A_2 compressionDropdownButtonRestart(m_2 modifier, String label, int selectedCompression, List options,
            M8.a_2 onClick, M8.a_2 onOpenEditCompression, l_2 selectCompression, int $changed, int $default, q_2 composer,
            int changed) {
        compressionDropdownButton(modifier, label, selectedCompression, options, onClick, onOpenEditCompression, selectCompression,
                composer, p1_2.a($changed | 1), $default);
        return A_2.a;
    }

    /**
     * Generic order button: the text sits in a box that carries the shape, the background and the
     * click handling. Background priority is disabled, then selected, then pressed, then the given
     * background, then buttonBackground. Text color priority is disabled, then selected, then the
     * given textColor, then text(); pressing changes only the background.
     */
    private static final void dashboardButton(m_2 modifier, K.f_2 shape, String text, K_2 background, K_2 textColor, C_2 textStyle,
            boolean selected, boolean enabled, M8.a_2 onClick, q_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        q_2 composer = $composer.q(-1574294422);
        int modifierDefault = $default & 1;
        m_2 modifierValue;
        if (modifierDefault != 0) {
            $dirty = $changed | 6;
            modifierValue = modifier;
        } else if (($changed & 6) == 0) {
            modifierValue = modifier;
            $dirty = (composer.V(modifier) ? 4 : 2) | $changed;
        } else {
            modifierValue = modifier;
        }
        K.f_2 shapeValue;
        // A defaulted shape always records 16, whatever the argument. Its slot is cleared again
        // with & ~0x70 once the default applies, so the shape argument never counts as a change in
        // that case.
        if (($changed & 0x30) == 0) {
            int shapeBits;
            if (($default & 2) == 0) {
                shapeValue = shape;
                if (composer.V(shape)) {
                    shapeBits = 32;
                } else {
                    shapeBits = 16;
                }
            } else {
                shapeValue = shape;
                shapeBits = 16;
            }
            $dirty |= shapeBits;
        } else {
            shapeValue = shape;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= composer.V(text) ? 256 : 128;
        }
        int backgroundDefault = $default & 8;
        if (backgroundDefault != 0) {
            $dirty |= 0xc00;
        } else if (($changed & 0xc00) == 0) {
            $dirty |= composer.V(background) ? 2048 : 1024;
        }
        int textColorDefault = $default & 0x10;
        K_2 textColorValue;
        if (textColorDefault != 0) {
            $dirty |= 0x6000;
            textColorValue = textColor;
        } else if (($changed & 0x6000) == 0) {
            textColorValue = textColor;
            $dirty |= composer.V(textColor) ? 16384 : 8192;
        } else {
            textColorValue = textColor;
        }
        int textStyleDefault = $default & 0x20;
        C_2 textStyleValue;
        if (textStyleDefault != 0) {
            $dirty |= 0x30000;
            textStyleValue = textStyle;
        } else if (($changed & 0x30000) == 0) {
            textStyleValue = textStyle;
            $dirty |= composer.V(textStyle) ? 131072 : 65536;
        } else {
            textStyleValue = textStyle;
        }
        int selectedDefault = $default & 0x40;
        if (selectedDefault != 0) {
            $dirty |= 0x180000;
        } else if (($changed & 0x180000) == 0) {
            $dirty |= composer.c(selected) ? 1048576 : 524288;
        }
        int enabledDefault = 0x80 & $default;
        if (enabledDefault != 0) {
            $dirty |= 0xc00000;
        } else if (($changed & 0xc00000) == 0) {
            $dirty |= composer.c(enabled) ? 8388608 : 4194304;
        }
        if (($changed & 0x6000000) == 0) {
            $dirty |= composer.l(onClick) ? 67108864 : 33554432;
        }
        K_2 backgroundValue;
        // Nine slots under mask 0x2492493; the body is skipped only at 38347922.
        if (composer.D(($dirty & 0x2492493) != 38347922, $dirty & 1)) {
            // Default resolution happens between composer.p() and composer.U().
            composer.p();
            // When bit 0 of $changed is set and composer.I() is false, defaults are not
            // recomputed: the given arguments stand, and only the shape slot is cleared if shape
            // was defaulted.
            if (($changed & 1) != 0 && !composer.I()) {
                composer.B();
                if (($default & 2) != 0) {
                    $dirty &= ~0x70;
                }
                backgroundValue = background;
            } else {
                if (modifierDefault != 0) {
                    modifierValue = m_2.a_5;
                }
                if (($default & 2) != 0) {
                    // The default shape is K.g_2.c(i_2.m(4)), used by SL/TP, Stop, close-by-limit
                    // and cancel all, which pass null for shape.
                    shapeValue = K.g_2.c(i_2.m(4));
                    $dirty &= ~0x70;
                }
                // A defaulted background or textColor becomes null, and null later selects
                // colors.buttonBackground() or colors.text().
                K_2 resolvedTextColor = null;
                if (backgroundDefault != 0) {
                    backgroundValue = null;
                } else {
                    backgroundValue = background;
                }
                if (textColorDefault == 0) {
                    resolvedTextColor = textColorValue;
                }
                if (textStyleDefault != 0) {
                    // A defaulted textStyle becomes C_2.w.h(), which differs from the C_2.w.f()
                    // that cancel all passes explicitly.
                    textStyleValue = C_2.w.h();
                }
                if (selectedDefault != 0) {
                    selected = false;
                }
                if (enabledDefault != 0) {
                    // A defaulted enabled becomes true; selected, when defaulted, is false.
                    enabled = true;
                    textColorValue = resolvedTextColor;
                } else {
                    textColorValue = resolvedTextColor;
                }
            }
            composer.U();
            if (B_2.j()) {
                B_2.n(-1574294422, $dirty, -1,
                        "com.example.trading.ui.fragment.orderbook.DashboardButton (TradingControlView.kt:761)");
            }
            TradingDashboardColors colors = (TradingDashboardColors) composer.E(LocalThemeColors.current());
            // The interaction source is stored once without keys, so its press state carries over
            // between passes of the same button.
            Object cachedSource = composer.g();
            if (cachedSource == q_2.a.a()) {
                cachedSource = B.k_2.a();
                composer.L(cachedSource);
            }
            B.l_2 interactionSource = (B.l_2) cachedSource;
            f0.r2 pressedState = B.o_2.a(interactionSource, composer, 6);
            // Example: an enabled, unselected button that is not pressed, with background null,
            // gets buttonBackground; pressing it gives pressedBackground; setting selected shows
            // selectedBackground even while pressed; enabled false overrides all of them.
            long backgroundColor = !enabled ? colors.disabledBackground() : selected ? colors.selectedBackground() : isPressed(pressedState)
                    ? colors.pressedBackground() : backgroundValue != null ? backgroundValue.u() : colors.buttonBackground();
            long contentColor = !enabled ? colors.disabledText() : selected ? colors.selectedText() : textColorValue != null
                    ? textColorValue.u() : colors.text();
            // E_2.k receives the interaction source, enabled and onClick; the 24 is the mask for
            // the two nulls around enabled.
            m_2 buttonMod = E_2.k(j_2.b(h_2.a(modifierValue, shapeValue), backgroundColor, null, 2, null), interactionSource, null, enabled,
                    null, null, onClick, 24, null);
            P_2 boxMeasurePolicy = D.j_2.i(u0.e_2.a.e(), false);
            int compositeKeyHash = Long.hashCode(f0.m_2.b(composer, 0));
            N_2 localMap = composer.H();
            m_2 materialized = k_2.e(composer, buttonMod);
            g_2.a_2 uiNode = g_2.c_4;
            M8.a_2 factory = uiNode.b();
            if (composer.v() == null) {
                f0.m_2.d();
            }
            composer.s();
            if (composer.n()) {
                composer.O(factory);
            } else {
                composer.J();
            }
            q_2 updater = w2_2.b(composer);
            w2_2.f(updater, boxMeasurePolicy, uiNode.d());
            w2_2.f(updater, localMap, uiNode.f());
            w2_2.c(updater, compositeKeyHash, uiNode.c());
            w2_2.d(updater, uiNode.a());
            w2_2.f(updater, materialized, uiNode.e());
            p_2 boxScope = p_2.a;
            // ($dirty >> 6) & 0xe moves the text slot from 0x380 to slot 0 of the label call, and
            // 0x70000 & $dirty keeps textStyle's slot where the label call's style argument sits;
            // 0xc00 fills the font-size slot for size 10.
            app.ui.drag.I0_2.b(text, null, contentColor, x_2.f(10), null, textStyleValue, null, 0L, null, o1.j_2.h(o1.j_2.b.a()), 0L, 0, false, 0, 0,
                    null, null, composer, $dirty >> 6 & 0xe | 0xc00 | 0x70000 & $dirty, 0, 130514);
            composer.T();
            if (B_2.j()) {
                B_2.m();
            }
        } else {
            composer.B();
            backgroundValue = background;
        }
        L1_2 endRestartGroup = composer.x();
        if (endRestartGroup != null) {
            // The resolved modifier, shape, colors, style and flags are copied into final locals
            // so the restart lambda calls dashboardButton again with exactly what this pass used.
            m_2 modifierCopy = modifierValue;
            K.f_2 shapeCopy = shapeValue;
            K_2 backgroundCopy = backgroundValue;
            K_2 textColorCopy = textColorValue;
            C_2 textStyleCopy = textStyleValue;
            boolean selectedCopy = selected;
            boolean enabledCopy = enabled;
            endRestartGroup.a((nextComposer, changed) -> dashboardButtonRestart(modifierCopy, shapeCopy, text, backgroundCopy,
                    textColorCopy, textStyleCopy, selectedCopy, enabledCopy, onClick, $changed, $default, (q_2) nextComposer,
                    (Integer) changed));
        }
    }

    /**
     * Reads the pressed flag from B.o_2.a's result as a Boolean; only the background choice uses
     * it.
     */
    private static final boolean isPressed(f0.r2 pressedState) {
        return (Boolean) pressedState.getValue();
    }

    /**
     * Calls dashboardButton again with bit 0 ORed into $changed and the original $default.
     */
    private static final A_2 dashboardButtonRestart(m_2 modifier, K.f_2 shape, String text, K_2 background, K_2 textColor,
            C_2 textStyle, boolean selected, boolean enabled, M8.a_2 onClick, int $changed, int $default, q_2 composer, int changed) {
        dashboardButton(modifier, shape, text, background, textColor, textStyle, selected, enabled, onClick, composer,
                p1_2.a($changed | 1), $default);
        return A_2.a;
    }
}
