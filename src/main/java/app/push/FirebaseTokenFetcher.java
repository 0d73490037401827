/*
 * Suspends the calling coroutine until the Firebase Messaging token task finishes, then resumes it
 * with the token, or with null when the task fails, is cancelled or yields a blank token.
 */
package app.push;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import com.google.firebase.messaging.FirebaseMessaging;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class FirebaseTokenFetcher {
    public final Object fetchToken(Continuation<? super String> continuation) {
        CancellableContinuationImpl cancellableContinuationImpl = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cancellableContinuationImpl.initCancellability();
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new TokenSuccessListener(new TokenReceivedCallback(cancellableContinuationImpl))).addOnFailureListener(new TokenFailureListener(cancellableContinuationImpl)).addOnCanceledListener(new TokenCompleteListener(cancellableContinuationImpl));
        // Holds the value directly if a listener already resumed the continuation; otherwise it is
        // the suspension marker, which tells the caller to wait for a listener.
        Object result = cancellableContinuationImpl.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }
}
