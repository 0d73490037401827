/*
 * When a task completes, posts a ContinuationRunnable to the stored executor; the runnable reads
 * the continuation and source back through the static accessors, so the continuation runs wherever
 * that executor puts it.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ContinuationListener implements OnCompleteListener {
   private final Executor executor;
   private final Continuation continuation;
   private final CompletionSource source;

   public ContinuationListener(Executor executor, Continuation continuation, CompletionSource source) {
      this.executor = executor;
      this.continuation = continuation;
      this.source = source;
   }

   static Continuation getContinuation(ContinuationListener listener) {
      return listener.continuation;
   }

   static CompletionSource getSource(ContinuationListener listener) {
      return listener.source;
   }

   @Override
   public final void onComplete(Task task) {
      this.executor.execute(new ContinuationRunnable(this, task));
   }
}
