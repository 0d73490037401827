/*
 * Lets a Kotlin one-argument function serve as an androidx lifecycle Observer by forwarding every
 * changed value to it and discarding the return value. equals and hashCode are defined by the
 * wrapped function, so separate wrappers of the same function are equal.
 */
package com.syvaria.trading.ui.fragment.navigation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

import kotlin.Function;

final class NavigationFunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    NavigationFunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {
        function.invoke(value);
    }

    @Override
    public final Function getFunctionDelegate() {
        return function;
    }

    @Override
    public final boolean equals(Object observer) {
        // Other classes qualify as long as they implement both Observer and FunctionAdapter, and
        // only the delegates are compared.
        if (!(observer instanceof Observer) || !(observer instanceof FunctionAdapter)) {
            return false;
        }
        return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) observer).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, since both depend solely on the delegate.
        return getFunctionDelegate().hashCode();
    }
}
