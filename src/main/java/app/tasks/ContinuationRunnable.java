/*
 * Applies a ContinuationListener's continuation to a finished task and reports the outcome to the
 * listener's source. If the task's n returns true, the continuation is skipped and only u is
 * called. Otherwise the continuation's return value goes to t, and a thrown exception goes to s
 * instead, returning before t is reached.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

final class ContinuationRunnable implements Runnable {
   final ContinuationListener owner;
   final Task task;

   ContinuationRunnable(ContinuationListener owner, Task task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public final void run() {
      if (this.task.n()) {
         ContinuationListener.getSource(this.owner).u();
      } else {
         Object out;
         try {
            out = ContinuationListener.getContinuation(this.owner).a(this.task);
         } catch (RuntimeExecutionException executionException) {
            if (executionException.getCause() instanceof Exception) {
               ContinuationListener.getSource(this.owner).s((Exception)executionException.getCause());
            } else {
               ContinuationListener.getSource(this.owner).s(executionException);
            }
            return;
         } catch (Exception exception) {
            ContinuationListener.getSource(this.owner).s(exception);
            return;
         }
         ContinuationListener.getSource(this.owner).t(out);
      }
   }
}
