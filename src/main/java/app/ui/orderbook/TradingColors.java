/*
 * Singleton holding fourteen fixed long values, computed once in the static initializer either
 * from literals through M_2.d or from the K_2.b companion, and read through getters.
 */
package app.ui.orderbook;

import B0.K_2;
import B0.M_2;

public final class TradingColors {
    public static final TradingColors INSTANCE;
    private static final long axisText;
    private static final long buyBackground;
    private static final long buyText;
    private static final long defaultBackground;
    private static final long defaultText;
    private static final long gridLine;
    private static final long neutralBackground;
    private static final long neutralText;
    private static final long primaryBlue;
    private static final long secondaryBlue;
    private static final long sellBackground;
    private static final long sellText;
    private static final long spotBackground;
    private static final long spotText;

    static {
        // INSTANCE is set before any value is computed; every other field is static, so the
        // instance carries no state of its own.
        TradingColors tradingColors = new TradingColors();
        INSTANCE = tradingColors;
        primaryBlue = M_2.d(4278782732L);
        secondaryBlue = M_2.d(4284441199L);
        // defaultBackground and neutralBackground both come from the companion call f(), and
        // defaultText comes from d(), rather than from literals.
        K_2.a_2 colorCompanion = K_2.b;
        defaultBackground = colorCompanion.f();
        buyBackground = M_2.d(4281303277L);
        // buyText is built from the same literal as secondaryBlue.
        buyText = M_2.d(4284441199L);
        sellBackground = M_2.d(4279967263L);
        sellText = M_2.d(4284177760L);
        spotBackground = M_2.d(4279572248L);
        spotText = M_2.d(4292085031L);
        neutralBackground = colorCompanion.f();
        neutralText = M_2.d(4289507515L);
        gridLine = M_2.d(3642433055L);
        axisText = M_2.d(4284835173L);
        defaultText = colorCompanion.d();
    }

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private TradingColors() {
    }

    public final long getAxisText() {
        return axisText;
    }

    public final long getBuyBackground() {
        return buyBackground;
    }

    public final long getBuyText() {
        return buyText;
    }

    public final long getDefaultBackground() {
        return defaultBackground;
    }

    public final long getDefaultText() {
        return defaultText;
    }

    public final long getGridLine() {
        return gridLine;
    }

    public final long getNeutralBackground() {
        return neutralBackground;
    }

    public final long getNeutralText() {
        return neutralText;
    }

    public final long getPrimaryBlue() {
        return primaryBlue;
    }

    public final long getSecondaryBlue() {
        return secondaryBlue;
    }

    public final long getSellBackground() {
        return sellBackground;
    }

    public final long getSellText() {
        return sellText;
    }

    public final long getSpotBackground() {
        return spotBackground;
    }

    public final long getSpotText() {
        return spotText;
    }
}
