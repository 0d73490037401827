/*
 * Holds seven fixed pieces of quotes-screen UI as composable lambdas. Each lambda is created once
 * in a static field, and its getter returns that same instance on every call. Each lambda forwards
 * to a private content function. That function checks the changed bits and skips when nothing
 * changed and the composer allows skipping; otherwise it emits its content between optional trace
 * start and end events. Two of the functions draw icons, four draw text button labels from string
 * resources, and one builds a full-width box holding a small rounded bar.
 */
package app.quotes2;

import D.BoxKt;
import D.BoxScopeInstance;
import D.PaddingKt;
import D.RowScope;
import D.SizeKt;
import F0.Painter;
import K.RoundedCornerShapeKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import R0.MeasurePolicy;
import T0.ComposeUiNode;
import Y0.ColorResources_androidKt;
import Y0.PainterResources_androidKt;
import Y0.StringResources_androidKt;
import app.resources2.ChartDrawables;
import app.resources2.ResourceIds;
import app.resources2.ThemeColors;
import app.ui.orderbook.TradingColors;
import app.ui.drag.IconKt;
import app.ui.drag.TextKt;
import f0.ComposablesKt;
import f0.Composer;
import f0.ComposerKt;
import f0.CompositionLocalMap;
import f0.Updater;
import n0.ComposableLambdaKt;
import p1.Dp;
import u0.Alignment;
import u0.ComposedModifierKt;
import u0.Modifier;
import x.BackgroundKt;
import y0.ClipKt;
import kotlin.Unit;

public final class QuotesScreenComposables {
    /**
     * Singleton access point; all lambdas live in static fields, so the instance carries no state
     * of its own.
     */
    public static final QuotesScreenComposables INSTANCE = new QuotesScreenComposables();
    /**
     * The key 1110576525 is reused as the trace key in iconContent, and false is passed as the
     * tracked flag. The wrapper unboxes the changed Integer and returns the Unit from the content
     * function.
     */
    private static Function2 lambda$1110576525 = ComposableLambdaKt.composableLambdaInstance(1110576525, false, new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            Unit result;
            result = QuotesScreenComposables.iconContent((Composer) composer, ((Integer) changed).intValue());
            return result;
        }
    });
    /**
     * Same wrapping for the row icon; each field pairs one distinct key with one content function.
     */
    private static Function2 lambda$375706636 = ComposableLambdaKt.composableLambdaInstance(375706636, false, new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            Unit result;
            result = QuotesScreenComposables.rowIconContent((Composer) composer, ((Integer) changed).intValue());
            return result;
        }
    });
    /**
     * Function3 lambdas take a RowScope receiver first, followed by the composer and the changed
     * bits; the key matches the negative number in the field name.
     */
    private static Function3 lambda$n1108246462 = ComposableLambdaKt.composableLambdaInstance(-1108246462, false, new Function3() {
        @Override
        public final Object invoke(Object rowScope, Object composer, Object changed) {
            Unit result;
            result = QuotesScreenComposables.accentTextButtonContent((RowScope) rowScope, (Composer) composer, ((Integer) changed).intValue());
            return result;
        }
    });
    private static Function3 lambda$n159459779 = ComposableLambdaKt.composableLambdaInstance(-159459779, false, new Function3() {
        @Override
        public final Object invoke(Object rowScope, Object composer, Object changed) {
            Unit result;
            result = QuotesScreenComposables.secondaryTextButtonContent((RowScope) rowScope, (Composer) composer, ((Integer) changed).intValue());
            return result;
        }
    });
    private static Function3 lambda$n784554547 = ComposableLambdaKt.composableLambdaInstance(-784554547, false, new Function3() {
        @Override
        public final Object invoke(Object rowScope, Object composer, Object changed) {
            Unit result;
            result = QuotesScreenComposables.tertiaryTextButtonContent((RowScope) rowScope, (Composer) composer, ((Integer) changed).intValue());
            return result;
        }
    });
    private static Function3 lambda$n9986586 = ComposableLambdaKt.composableLambdaInstance(-9986586, false, new Function3() {
        @Override
        public final Object invoke(Object rowScope, Object composer, Object changed) {
            Unit result;
            result = QuotesScreenComposables.textButtonContent((RowScope) rowScope, (Composer) composer, ((Integer) changed).intValue());
            return result;
        }
    });
    private static Function2 lambda$1832780597 = ComposableLambdaKt.composableLambdaInstance(1832780597, false, new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            Unit result;
            result = QuotesScreenComposables.headerRowContent((Composer) composer, ((Integer) changed).intValue());
            return result;
        }
    });

    /**
     * Returns the lambda that renders accentTextButtonContent, the accent-colored label.
     */
    public final Function3 getTextButtonIconLambda() {
        return lambda$n1108246462;
    }

    /**
     * Returns the lambda that renders secondaryTextButtonContent.
     */
    public final Function3 getTextButtonSecondaryLambda() {
        return lambda$n159459779;
    }

    /**
     * Returns the lambda that renders tertiaryTextButtonContent.
     */
    public final Function3 getTextButtonTertiaryLambda() {
        return lambda$n784554547;
    }

    /**
     * Returns the lambda that renders textButtonContent.
     */
    public final Function3 getTextButtonLambda() {
        return lambda$n9986586;
    }

    /**
     * Returns the lambda that renders iconContent.
     */
    public final Function2 getIconLambda() {
        return lambda$1110576525;
    }

    /**
     * Returns the lambda that renders headerRowContent, the full-width box with the bar.
     */
    public final Function2 getHeaderRowLambda() {
        return lambda$1832780597;
    }

    /**
     * Returns the lambda that renders rowIconContent.
     */
    public final Function2 getRowIconLambda() {
        return lambda$375706636;
    }

    /**
     * Emits an icon painted from ChartDrawables.icon, with a string resource as its content
     * description. With changed = 2, (2 & 3) equals 2, so shouldExecute gets false and the
     * composer may skip. With changed = 3 the result is 3, so shouldExecute gets true and the body
     * runs.
     */
    private static final Unit iconContent(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1110576525, changed, -1, "com.example.markets.ui.fragment.quotes.ComposableSingletons$QuotesScreenKt.lambda$1110576525.<anonymous> (QuotesScreen.kt:236)");
            }
            // The painter and the description are resolved through the composer on each execution;
            // 12 dp and 20 dp are passed through SizeKt on a fresh Modifier.
            IconKt.a(PainterResources_androidKt.painterResource(ChartDrawables.icon, composer, 0), StringResources_androidKt.stringResource(ResourceIds.iconDescription, composer, 0), SizeKt.i(SizeKt.u(Modifier.Companion, Dp.m(12)), Dp.m(20)), 0L, composer, Painter.$stable | 384, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // A skipped body still has to close its group, so skipToGroupEnd keeps the composer in
            // step with the content it did not run.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Like iconContent, but uses ChartDrawables.rowIcon, its own description string and a single
     * 14 dp value passed through SizeKt.
     */
    private static final Unit rowIconContent(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(375706636, changed, -1, "com.example.markets.ui.fragment.quotes.ComposableSingletons$QuotesScreenKt.lambda$375706636.<anonymous> (QuotesScreen.kt:425)");
            }
            IconKt.a(PainterResources_androidKt.painterResource(ChartDrawables.rowIcon, composer, 0), StringResources_androidKt.stringResource(ResourceIds.rowIconDescription, composer, 0), SizeKt.p(Modifier.Companion, Dp.m(14)), 0L, composer, Painter.$stable | 384, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Shows the accent label, colored from ThemeColors.accentTextColor; the remaining arguments
     * are passed as null or zero values. Under mask 17 the skip case is 16: 16 & 17 = 16 gives
     * false to shouldExecute, while 17 & 17 = 17 gives true.
     */
    private static final Unit accentTextButtonContent(RowScope rowScope, Composer composer, int changed) {
        // The receiver must be non-null; this check throws before any composition work starts.
        Intrinsics.checkNotNullParameter(rowScope, "$this$TextButton");
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1108246462, changed, -1, "com.example.markets.ui.fragment.quotes.ComposableSingletons$QuotesScreenKt.lambda$-1108246462.<anonymous> (QuotesScreen.kt:349)");
            }
            TextKt.b(StringResources_androidKt.stringResource(ResourceIds.accentTextButtonLabel, composer, 0), null, ColorResources_androidKt.colorResource(ThemeColors.accentTextColor, composer, 0), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Same shape as accentTextButtonContent, but uses the secondary label and passes 0L in the
     * color position instead of a theme color.
     */
    private static final Unit secondaryTextButtonContent(RowScope rowScope, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(rowScope, "$this$TextButton");
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-159459779, changed, -1, "com.example.markets.ui.fragment.quotes.ComposableSingletons$QuotesScreenKt.lambda$-159459779.<anonymous> (QuotesScreen.kt:341)");
            }
            TextKt.b(StringResources_androidKt.stringResource(ResourceIds.secondaryTextButtonLabel, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Same shape as secondaryTextButtonContent, but uses the tertiary label resource.
     */
    private static final Unit tertiaryTextButtonContent(RowScope rowScope, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(rowScope, "$this$TextButton");
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-784554547, changed, -1, "com.example.markets.ui.fragment.quotes.ComposableSingletons$QuotesScreenKt.lambda$-784554547.<anonymous> (QuotesScreen.kt:588)");
            }
            TextKt.b(StringResources_androidKt.stringResource(ResourceIds.tertiaryTextButtonLabel, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Same shape as secondaryTextButtonContent, but uses the plain text button label resource.
     */
    private static final Unit textButtonContent(RowScope rowScope, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(rowScope, "$this$TextButton");
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-9986586, changed, -1, "com.example.markets.ui.fragment.quotes.ComposableSingletons$QuotesScreenKt.lambda$-9986586.<anonymous> (QuotesScreen.kt:345)");
            }
            TextKt.b(StringResources_androidKt.stringResource(ResourceIds.textButtonLabel, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Builds a Box layout node directly on the composer. It first computes the modifier, measure
     * policy, key hash and local map. It then opens a reusable node, creating it when the composer
     * is inserting and reusing the existing node otherwise. Next it writes the computed values
     * through the Updater, emits the child, and closes the node. startReusableNode and endNode
     * must stay paired around the updates and the child.
     */
    private static final Unit headerRowContent(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1832780597, changed, -1, "com.example.markets.ui.fragment.quotes.ComposableSingletons$QuotesScreenKt.lambda$1832780597.<anonymous> (QuotesScreen.kt:1052)");
            }
            // Full-width modifier, which is then passed through PaddingKt with 6 dp and 8 dp
            // values.
            Modifier modifier = PaddingKt.r(SizeKt.fillMaxWidth$default(Modifier.Companion, 0.0f, 1, null), 0.0f, Dp.m(6), 0.0f, Dp.m(8), 5, null);
            // Measure policy for the outer box, built from an Alignment.Companion alignment and
            // false.
            MeasurePolicy measurePolicy = BoxKt.i(Alignment.Companion.e(), false);
            // Composite key hash of the current position, later written onto the node through
            // setCompositeKeyHash.
            int currentHash = Long.hashCode(ComposablesKt.b(composer, 0));
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(composer, modifier);
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            Function0 constructor = companion.getConstructor();
            // A null applier means nodes cannot be inserted here, so invalidApplier is called
            // before any node work.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            composer.startReusableNode();
            // Inserting means no node exists at this position yet; otherwise the existing node is
            // reused and only updated below.
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            // The measure policy, resolved composition locals and key hash are written before the
            // modifier.
            Composer updater = Updater.b(composer);
            Updater.f(updater, measurePolicy, companion.getSetMeasurePolicy());
            Updater.f(updater, localMap, companion.getSetResolvedCompositionLocals());
            Updater.c(updater, currentHash, companion.getSetCompositeKeyHash());
            Updater.d(updater, companion.a());
            Updater.f(updater, materializedModifier, companion.getSetModifier());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // The only child is a Box whose modifier passes 36 dp and 4 dp through SizeKt, clips
            // to a RoundedCornerShapeKt shape built with 2 dp, and goes through BackgroundKt with
            // TradingColors' secondary blue.
            BoxKt.Box(BackgroundKt.b(ClipKt.clip(SizeKt.r(Modifier.Companion, Dp.m(36), Dp.m(4)), RoundedCornerShapeKt.c(Dp.m(2))), TradingColors.INSTANCE.getSecondaryBlue(), null, 2, null), composer, 0);
            // Closes the node opened by startReusableNode; the child has already been emitted
            // inside it.
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
