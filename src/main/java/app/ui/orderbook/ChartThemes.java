/*
 * Provides two prebuilt TradingDashboardColors sets, Default and Alternate, and a
 * composition-local handle whose fallback lambda reads DashboardTheme.CLASSIC. Both sets are built
 * once in the static initializer. Each is passed top-level entries, then nested
 * TradingPositionColors, TradingChartColors and OrderBookColors groups, with several entries taken
 * from the palette read from K_2.b. The getters only hand out these static references, so every
 * caller shares the same instances.
 */
package app.ui.orderbook;

import B0.K_2;

public abstract class ChartThemes {
    // Composition local that falls back to the classic theme's colors.
    private static final f0.k1_2 LocalDashboardColors = f0.M_2.j(() -> classicColors());
    private static final TradingDashboardColors Default;
    private static final TradingDashboardColors Alternate;

    static {
        // Read once and reused in both Default and Alternate, so the palette.a() and palette.f()
        // slots of the two sets hold the same values.
        K_2.a_2 palette = K_2.b;
        // All arguments are positional, and nothing names a slot, so the order must follow the
        // TradingDashboardColors, TradingPositionColors, TradingChartColors and OrderBookColors
        // constructors exactly. Each constructor ends with a null argument.
        Default = new TradingDashboardColors(palette.a(), B0.M_2.d(4293125611L), B0.M_2.d(4283979872L), palette.f(),
                K_2.k(palette.f(), 0.14F, 0.0F, 0.0F, 0.0F, 14, null), B0.M_2.d(4278782732L), B0.M_2.b(1297372246),
                B0.M_2.b(863533184), B0.M_2.d(4293125611L), B0.M_2.d(4278782732L), B0.M_2.d(4284177760L),
                B0.M_2.b(444102784), B0.M_2.d(4284441199L), palette.f(), B0.M_2.d(4280787300L), B0.M_2.d(4292085031L),
                B0.M_2.d(4280787300L), B0.M_2.d(4292085031L),
                new TradingPositionColors(B0.M_2.b(444102784), palette.f(), B0.M_2.b(1294442852), B0.M_2.b(869532967),
                B0.M_2.d(4280787300L), B0.M_2.d(4292085031L), null),
                new TradingChartColors(B0.M_2.d(4278782732L), B0.M_2.d(4293125611L), B0.M_2.d(4283979872L),
                B0.M_2.d(4278782732L), B0.M_2.d(4278782732L), B0.M_2.d(4279901214L), B0.M_2.d(4282881656L),
                B0.M_2.d(4291121754L), B0.M_2.d(4281354816L), B0.M_2.d(4283771694L), null),
                new OrderBookColors(B0.M_2.d(4280230180L), B0.M_2.d(4278782732L), palette.a(), B0.M_2.d(4285214765L),
                B0.M_2.d(4279648818L), B0.M_2.d(4284945674L), B0.M_2.d(4278464801L), B0.M_2.d(4289034504L),
                B0.M_2.d(4285074127L), palette.f(), palette.f(), palette.f(), B0.M_2.d(4289999403L),
                B0.M_2.d(4279004993L), B0.M_2.d(4292842266L), B0.M_2.d(4279900698L), B0.M_2.d(4279900698L),
                B0.M_2.d(2147483648L), palette.f(), B0.M_2.d(3423241471L), B0.M_2.d(3439304458L),
                B0.M_2.d(3859352332L), B0.M_2.d(4293125611L), null), null);
        // Uses the same constructor shape as Default and shares some entries with it, such as the
        // palette values and a few identical literals, but most slots hold its own values.
        Alternate = new TradingDashboardColors(B0.M_2.d(4279834906L), B0.M_2.d(4293125610L), B0.M_2.d(4287203721L),
                B0.M_2.d(4293125610L), B0.M_2.d(4280230180L), B0.M_2.d(4279834906L), B0.M_2.d(4280230180L),
                B0.M_2.b(863533184), B0.M_2.d(4282072383L), B0.M_2.d(4293125610L), B0.M_2.d(4282072383L),
                B0.M_2.b(444102784), B0.M_2.d(4287203721L), palette.f(), B0.M_2.d(4285508144L), B0.M_2.d(4291053872L),
                B0.M_2.d(4285508144L), B0.M_2.d(4291053872L),
                new TradingPositionColors(B0.M_2.d(4280230179L), palette.f(), B0.M_2.b(1299491642), B0.M_2.b(868501808),
                B0.M_2.d(4285508144L), B0.M_2.d(4291053872L), null),
                new TradingChartColors(B0.M_2.d(4279834906L), B0.M_2.d(4287203721L), B0.M_2.d(4287203721L),
                B0.M_2.d(4280230180L), B0.M_2.d(4280230180L), B0.M_2.d(4280953902L), B0.M_2.d(4285508144L),
                B0.M_2.d(4291053872L), B0.M_2.d(4283058762L), B0.M_2.d(4283058762L), null),
                new OrderBookColors(B0.M_2.d(4280230180L), B0.M_2.d(4279834906L), B0.M_2.d(4279834906L),
                B0.M_2.d(4284177243L), B0.M_2.d(4284177243L), B0.M_2.d(4290993995L), B0.M_2.d(4287213664L),
                B0.M_2.d(4289111718L), B0.M_2.d(4294615074L), B0.M_2.d(4280492840L), B0.M_2.d(4280492840L),
                B0.M_2.d(4293125610L), B0.M_2.d(4292959026L), B0.M_2.d(4284128044L), B0.M_2.d(4294950400L),
                B0.M_2.d(4288728142L), B0.M_2.d(4291456048L), B0.M_2.d(4292335575L), palette.a(),
                B0.M_2.d(4290326826L), B0.M_2.d(4290416181L), B0.M_2.d(3860404506L), B0.M_2.d(4293125610L), null),
                null);
    }

    /**
     * Used only by the LocalDashboardColors fallback lambda.
     */
    private static TradingDashboardColors classicColors() {
        return DashboardTheme.CLASSIC.getColors();
    }

    /**
     * Returns the instance built in the static initializer, and the same object on every call.
     */
    public static TradingDashboardColors getAlternate() {
        return Alternate;
    }

    /**
     * Returns the instance built in the static initializer, and the same object on every call.
     */
    public static TradingDashboardColors getDefault() {
        return Default;
    }

    /**
     * Returns the single handle created when the class initializes.
     */
    public static f0.k1_2 getLocalDashboardColors() {
        return LocalDashboardColors;
    }
}
