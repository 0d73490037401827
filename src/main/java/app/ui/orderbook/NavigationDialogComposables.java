/*
 * Supplies four shared composable content lambdas for the navigation dialogs: a dismiss label from
 * navigationDismissLabel, the platform cancel and OK strings as button text, and a close-icon slot
 * that renders the text navigationDialogText. LambdaFactory.create builds each static field once
 * around a public bridge, which casts the boxed arguments and forwards them to a private compose
 * method. Each getter returns that one shared instance. The three button lambdas take a receiver
 * modifier and check it for null; the close-icon lambda takes only the composer and flags.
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

public final class NavigationDialogComposables {

    public static final NavigationDialogComposables INSTANCE = new NavigationDialogComposables();

    /**
     * Each field's create number equals the number its compose method passes to traceStart, for
     * example -597266179 for the dismiss button.
     */
    private static ComposableLambda3 dismissButton = LambdaFactory.create(-597266179, false,
            (ComposableLambda3) (button, composer, changed) -> dismissButtonLambda((WeightModifier) button, (UiComposer) composer, (Integer) changed));
    private static ComposableLambda3 cancelButton = LambdaFactory.create(1912297855, false,
            (ComposableLambda3) (button, composer, changed) -> cancelButtonLambda((WeightModifier) button, (UiComposer) composer, (Integer) changed));
    private static ComposableLambda3 okButton = LambdaFactory.create(-1558891394, false,
            (ComposableLambda3) (button, composer, changed) -> okButtonLambda((WeightModifier) button, (UiComposer) composer, (Integer) changed));
    /**
     * The bridge's second parameter is named i, but it is passed on as the changed flags, as in
     * the other lambdas.
     */
    private static ComposableLambda2 closeIcon = LambdaFactory.create(-335876411, false,
            (ComposableLambda2) (composer, i) -> closeIconLambda((UiComposer) composer, (Integer) i));

    public static final VoidResult dismissButtonLambda(WeightModifier button, UiComposer composer, int changed) {
        return composeDismissButton(button, composer, changed);
    }

    public static final VoidResult cancelButtonLambda(WeightModifier button, UiComposer composer, int changed) {
        return composeCancelButton(button, composer, changed);
    }

    public static final VoidResult okButtonLambda(WeightModifier button, UiComposer composer, int changed) {
        return composeOkButton(button, composer, changed);
    }

    public static final VoidResult closeIconLambda(UiComposer composer, int i) {
        return composeCloseIcon(composer, i);
    }

    private static final VoidResult composeCancelButton(WeightModifier $this$TextButton, UiComposer composer, int changed) {
        Checks.checkParam($this$TextButton, "$this$TextButton");
        // Mask 17 against 16: changed 16 or 48 gives 16 and a false first argument, while 0, 1 or
        // 17 gives true. Only the lowest bit is passed as the second argument.
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceStart(1912297855, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ComposableSingletons$TradingNavigationDialogsKt.lambda$1912297855.<anonymous> (TradingNavigationDialogs.kt:61)");
            }
            // The platform cancel string is looked up with 6 as its last argument, as is the OK
            // string below, while app resources use 0.
            RowPolicy.text(StringLookup.get(android.R.string.cancel, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceEnd();
            }
        } else {
            // Reached when shouldExecute returns false; nothing is emitted and no trace begins, so
            // trace start and end stay paired.
            composer.skipToGroupEnd();
        }
        return VoidResult.INSTANCE;
    }

    private static final VoidResult composeOkButton(WeightModifier $this$TextButton, UiComposer composer, int changed) {
        Checks.checkParam($this$TextButton, "$this$TextButton");
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceStart(-1558891394, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ComposableSingletons$TradingNavigationDialogsKt.lambda$-1558891394.<anonymous> (TradingNavigationDialogs.kt:76)");
            }
            RowPolicy.text(StringLookup.get(android.R.string.ok, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return VoidResult.INSTANCE;
    }

    private static final VoidResult composeCloseIcon(UiComposer composer, int changed) {
        // Mask 3 against 2, as in the other receiver-less lambdas: changed 2 gives false, and 3
        // gives true.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceStart(-335876411, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ComposableSingletons$TradingNavigationDialogsKt.lambda$-335876411.<anonymous> (TradingNavigationDialogs.kt:66)");
            }
            // Despite the icon name, this emits a text label, not an image.
            RowPolicy.text(StringLookup.get(ResourceIds.navigationDialogText, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return VoidResult.INSTANCE;
    }

    private static final VoidResult composeDismissButton(WeightModifier $this$TextButton, UiComposer composer, int changed) {
        // checkParam runs before the composer check, so a null receiver fails even on a pass that
        // would have been skipped.
        Checks.checkParam($this$TextButton, "$this$TextButton");
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceStart(-597266179, changed, -1,
                        "com.example.trading.ui.fragment.orderbook.ComposableSingletons$TradingNavigationDialogsKt.lambda$-597266179.<anonymous> (TradingNavigationDialogs.kt:57)");
            }
            // Uses the app resource navigationDismissLabel with 0, unlike the platform strings in
            // the cancel and OK lambdas.
            RowPolicy.text(StringLookup.get(ResourceIds.navigationDismissLabel, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposeTracing.isTracing()) {
                ComposeTracing.traceEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return VoidResult.INSTANCE;
    }


    /**
     * Getters return the static instances, so every caller shares the same lambda object.
     */
    public final ComposableLambda2 getCloseIcon() {
        return closeIcon;
    }

    public final ComposableLambda3 getDismissButton() {
        return dismissButton;
    }

    public final ComposableLambda3 getCancelButton() {
        return cancelButton;
    }

    public final ComposableLambda3 getOkButton() {
        return okButton;
    }
}
