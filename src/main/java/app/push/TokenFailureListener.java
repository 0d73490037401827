/*
 * When the token task fails, resumes the waiting fetch with null through Result.b and drops the
 * exception, so callers see a failure only as a missing token. Inactive continuations are left
 * alone.
 */
package app.push;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CancellableContinuation;

import kotlin.Result;

import app.tasks.OnFailureListener;

final class TokenFailureListener implements OnFailureListener {
    final CancellableContinuation $continuation;

    TokenFailureListener(CancellableContinuation cancellableContinuation) {
        this.$continuation = cancellableContinuation;
    }

    @Override // app.tasks.OnFailureListener
    public final void onFailure(Exception it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (this.$continuation.isActive()) {
            this.$continuation.resumeWith(Result.b(null));
        }
    }
}
