/*
 * Runs a TaskChainer's continuation on the given task; the continuation must return another Task,
 * and the same chainer is then registered on that returned task through the background executor.
 * Any exception from the continuation is handed to the chainer's source through s instead.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.Executor;

final class ChainedTaskRunnable implements Runnable {
   final TaskChainer owner;
   final Task task;

   ChainedTaskRunnable(TaskChainer owner, Task task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public final void run() {
      Task continuationResult;
      try {
         continuationResult = (Task)TaskChainer.getContinuation(this.owner).a(this.task);
      } catch (RuntimeExecutionException executionException) {
         // Unwraps one level: a RuntimeExecutionException wrapping an IOException reports the
         // IOException, while a cause that is an Error or null reports the wrapper itself.
         if (executionException.getCause() instanceof Exception) {
            TaskChainer.getSource(this.owner).s((Exception)executionException.getCause());
         } else {
            TaskChainer.getSource(this.owner).s(executionException);
         }
         return;
      } catch (Exception exception) {
         TaskChainer.getSource(this.owner).s(exception);
         return;
      }
      if (continuationResult != null) {
         Executor executor = TaskExecutors.BACKGROUND;
         continuationResult.g(executor, this.owner);
         continuationResult.e(executor, this.owner);
         continuationResult.a(executor, this.owner);
      } else {
         // A null result is reported through the chainer's own onFailure, which hands this
         // NullPointerException to the source's s.
         this.owner.onFailure(new NullPointerException("Continuation returned null"));
      }
   }
}
