/*
 * When the token task is cancelled, resumes the waiting token fetch with null, passed through
 * Result.b. The isActive check skips a continuation that was already resumed or cancelled.
 */
package app.push;

import kotlinx.coroutines.CancellableContinuation;

import kotlin.Result;

import app.tasks.OnCanceledListener;

final class TokenCompleteListener implements OnCanceledListener {
    final CancellableContinuation $continuation;

    TokenCompleteListener(CancellableContinuation cancellableContinuation) {
        this.$continuation = cancellableContinuation;
    }

    @Override // app.tasks.OnCanceledListener
    public final void onCanceled() {
        if (this.$continuation.isActive()) {
            this.$continuation.resumeWith(Result.b(null));
        }
    }
}
