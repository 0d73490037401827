/*
 * Supplies two shared composable content lambdas for the chart view. One renders a label from the
 * app string resource chartDialogText, and the other renders the platform OK string as a button's
 * text. LambdaFactory.create builds each static field once at class load around a bridge method;
 * the bridge casts and unboxes the arguments and forwards them to a private compose method. The
 * getters return that same instance every time. A compose method either emits its text between
 * optional trace calls or skips its group when the composer reports no work.
 */
package app.ui.orderbook;

import app.resources2.ResourceIds;
import app.ui.drag.RowPolicy;
import app.ui.modifier.WeightModifier;

import base.VoidResult;

import composing.ComposeTracing;
import composing.UiComposer;

import functions.ComposableLambda2;
import functions.ComposableLambda3;

import lambdas.LambdaFactory;

import resource.StringLookup;

import runtime.Checks;

public final class ChartViewComposables {

    /**
     * Callers reach the getters through this instance, but the lambda fields are static, so every
     * access shares the same two objects.
     */
    public static final ChartViewComposables INSTANCE = new ChartViewComposables();

    /**
     * The number given to create is the one composeLabel passes to traceStart; okButtonContent
     * likewise reuses composeOkButton's number.
     */
    private static ComposableLambda2 textContent = LambdaFactory.create(-1604974765, false,
            (ComposableLambda2) (composer, changed) -> textLambda((UiComposer) composer, (Integer) changed));
    private static ComposableLambda3 okButtonContent = LambdaFactory.create(1924490490, false,
            (ComposableLambda3) (stack, composer, changed) -> okButtonLambda((WeightModifier) stack, (UiComposer) composer, (Integer) changed));

    /**
     * Public bridge called by the okButtonContent lambda after casting its boxed arguments;
     * calling it directly runs the same compose path.
     */
    public static final VoidResult okButtonLambda(WeightModifier stack,
                                             UiComposer composer, int changed) {
        return composeOkButton(stack, composer, changed);
    }

    public static final VoidResult textLambda(UiComposer composer, int changed) {
        return composeLabel(composer, changed);
    }

    /**
     * The receiver modifier is only checked for null and never reaches RowPolicy.text; only the
     * looked-up string and the composer are used.
     */
    private static final VoidResult composeOkButton(WeightModifier $this$TextButton, UiComposer composer, int changed) {
        Checks.checkParam($this$TextButton, "$this$TextButton");
        // Worked bits: changed 16 gives 16 & 17 = 16, so the first argument is false, while
        // changed 17 gives 17, so it is true. The second argument is only the lowest bit of
        // changed.
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceStart(1924490490, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ComposableSingletons$TradingDashboardChartViewKt.lambda$1924490490.<anonymous> (TradingDashboardChartView.kt:408)");
            }
            RowPolicy.text(StringLookup.get(android.R.string.ok, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceEnd();
            }
        } else {
            // Taken when shouldExecute returns false; no text is emitted and no trace is opened,
            // so start and end stay paired.
            composer.skipToGroupEnd();
        }
        return VoidResult.INSTANCE;
    }

    private static final VoidResult composeLabel(UiComposer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceStart(-1604974765, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ComposableSingletons$TradingDashboardChartViewKt.lambda$-1604974765.<anonymous> (TradingDashboardChartView.kt:406)");
            }
            RowPolicy.text(StringLookup.get(ResourceIds.chartDialogText, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return VoidResult.INSTANCE;
    }

    public final ComposableLambda2 getTextContent() {
        return textContent;
    }

    public final ComposableLambda3 getOkButtonContent() {
        return okButtonContent;
    }
}
