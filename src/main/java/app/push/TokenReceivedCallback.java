/*
 * Receives the token from the success listener and, while the continuation is still active,
 * resumes the waiting fetch with it through Result.b.
 */
package app.push;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CancellableContinuation;

import kotlin.jvm.functions.Function1;

import kotlin.Result;
import kotlin.Unit;

final class TokenReceivedCallback implements Function1 {
    final CancellableContinuation $continuation;

    TokenReceivedCallback(CancellableContinuation cancellableContinuation) {
        this.$continuation = cancellableContinuation;
    }

    public final void onTokenReceived(String token) {
        if (this.$continuation.isActive()) {
            // Throws if the task delivered a null token, instead of resuming with null.
            Intrinsics.checkNotNull(token);
            // A blank token is reported as no token.
            this.$continuation.resumeWith(Result.b(StringsKt.isBlank(token) ? null : token));
        }
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(Object obj) {
        // The cast throws ClassCastException if the task result is not a String.
        onTokenReceived((String) obj);
        return Unit.INSTANCE;
    }
}
