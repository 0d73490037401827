/*
 * Supplies three shared composable content lambdas for the trading dashboard screen: button text
 * from dashboardButtonLabel, dialog text from dashboardDialogText, and a slot that renders the
 * whole TradingDashboardScreenPreview. LambdaFactory.create builds each static field once around a
 * public bridge method, which casts its arguments and calls a private compose method. The getters
 * hand out those shared instances. Every compose method asks the composer whether to run, wraps
 * the work in trace start and end only while tracing is on, and otherwise skips to the group end.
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

public final class DashboardScreenComposables {


    public static final DashboardScreenComposables INSTANCE = new DashboardScreenComposables();

    private static ComposableLambda3 buttonContent = LambdaFactory.create(265317248, false,
            (ComposableLambda3) (stack, composer, changed) -> buttonLambda((WeightModifier) stack, (UiComposer) composer, (Integer) changed));

    private static ComposableLambda2 textContent = LambdaFactory.create(-970356332, false,
            (ComposableLambda2) (composer, changed) -> textLambda((UiComposer) composer, (Integer) changed));

    /**
     * Although named as icon content, this lambda draws the dashboard screen preview, not an icon.
     */
    private static ComposableLambda2 iconContent = LambdaFactory.create(1592769914, false,
            (ComposableLambda2) (composer, changed) -> iconLambda((UiComposer) composer, (Integer) changed));


    public static VoidResult textLambda(UiComposer composer, int changed) {
        return composeText(composer, changed);
    }

    public static VoidResult buttonLambda(WeightModifier stack, UiComposer composer, int changed) {
        return composeButton(stack, composer, changed);
    }

    public static VoidResult iconLambda(UiComposer composer, int changed) {
        return composeIcon(composer, changed);
    }

    private static final VoidResult composeIcon(UiComposer composer, int changed) {
        // Mask 3 against 2: changed 2 or 6 both give 2 and make the first argument false, while 0,
        // 1 or 3 make it true.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceStart(1592769914, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ComposableSingletons$TradingDashboardScreenKt.lambda$1592769914.<anonymous> (TradingDashboardScreen.kt:1267)");
            }
            // Passes 0 as the flags argument, so the preview receives none of this lambda's own
            // changed bits.
            TradingDashboardScreenKt.TradingDashboardScreenPreview(composer, 0);
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return VoidResult.INSTANCE;
    }

    private static final VoidResult composeButton(WeightModifier $this$Button, UiComposer composer, int changed) {
        // Throws through checkParam when the receiver is null, before the composer is consulted;
        // past that check the receiver is not used.
        Checks.checkParam($this$Button, "$this$Button");
        // The receiver-taking lambdas test mask 17 against 16, while the receiver-less ones test 3
        // against 2. Here changed 16 gives false, and 0 or 17 give true.
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceStart(265317248, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ComposableSingletons$TradingDashboardScreenKt.lambda$265317248.<anonymous> (TradingDashboardScreen.kt:892)");
            }
            RowPolicy.text(StringLookup.get(ResourceIds.dashboardButtonLabel, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return VoidResult.INSTANCE;
    }

    private static final VoidResult composeText(UiComposer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceStart(-970356332, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ComposableSingletons$TradingDashboardScreenKt.lambda$-970356332.<anonymous> (TradingDashboardScreen.kt:881)");
            }
            // Text from an app resource passes 0 to StringLookup.get, while the platform OK and
            // cancel strings in the sibling classes pass 6.
            RowPolicy.text(StringLookup.get(ResourceIds.dashboardDialogText, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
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

    public final ComposableLambda2 getIconContent() {
        return iconContent;
    }

    public final ComposableLambda3 getButtonContent() {
        return buttonContent;
    }
}
