package app.push;

import N8.Intrinsics;

import ga.StringsKt;

import ja.CancellableContinuation;

import M8.Function1;

import y8.Result;
import y8.Unit;

/**
 * Resumes the fetcher's continuation with the token from a successful task.
 */
final class TokenReceivedCallback implements Function1 {
    final CancellableContinuation $continuation;

    TokenReceivedCallback(CancellableContinuation cancellableContinuation) {
        this.$continuation = cancellableContinuation;
    }

    public final void onTokenReceived(String token) {
        // The isActive check skips a continuation that is cancelled or already resumed, avoiding a
        // second resume.
        if (this.$continuation.isActive()) {
            Intrinsics.checkNotNull(token);
            // A blank token is reported as no token.
            this.$continuation.resumeWith(Result.b(StringsKt.isBlank(token) ? null : token));
        }
    }

    @Override // M8.Function1
    public Unit invoke(Object obj) {
        onTokenReceived((String) obj);
        return Unit.INSTANCE;
    }
}
