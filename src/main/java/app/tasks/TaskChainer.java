/*
 * Chains a continuation that itself returns a Task: onComplete posts a ChainedTaskRunnable to the
 * executor, which runs the continuation and registers this object on the returned task. onSuccess,
 * onFailure and onCanceled each forward straight to the source's t, s and u.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class TaskChainer implements SuccessListener, FailureListener, CancelListener, OnCompleteListener {
   private final Executor executor;
   private final Continuation continuation;
   private final CompletionSource source;

   public TaskChainer(Executor executor, Continuation continuation, CompletionSource source) {
      this.executor = executor;
      this.continuation = continuation;
      this.source = source;
   }

   static Continuation getContinuation(TaskChainer chainer) {
      return chainer.continuation;
   }

   static CompletionSource getSource(TaskChainer chainer) {
      return chainer.source;
   }

   @Override
   public final void onSuccess(Object result) {
      this.source.t(result);
   }

   @Override
   public final void onCanceled() {
      this.source.u();
   }

   @Override
   public final void onComplete(Task task) {
      this.executor.execute(new ChainedTaskRunnable(this, task));
   }

   @Override
   public final void onFailure(Exception e) {
      this.source.s(e);
   }
}
