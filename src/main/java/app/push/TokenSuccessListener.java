/*
 * Adapts a Kotlin Function1 to OnSuccessListener, so the token task's result reaches the
 * TokenReceivedCallback that the fetcher passes in.
 */
package app.push;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import app.tasks.OnSuccessListener;

final class TokenSuccessListener implements OnSuccessListener {
    private final Function1 function;

    TokenSuccessListener(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override // app.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        this.function.invoke(obj);
    }
}
