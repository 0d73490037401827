/*
 * A TaskBase backed by its own CompletionSource; each added completion callback is wrapped in
 * ListenerRegistration and registered with the main-thread executor.
 */
package app.tasks;

final class CompletionTask extends TaskBase {
   private final CompletionSource source = new CompletionSource();

   @Override
   public final TaskBase addOnCompleteListener(CompletionCallback taskCompletedListener) {
      this.source.g(
         TaskExecutors.MAIN_THREAD, new ListenerRegistration(this, taskCompletedListener)
      );
      return this;
   }

   public final void reset() {
      this.source.w(null);
   }
}
