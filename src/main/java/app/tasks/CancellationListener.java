/*
 * Forwards a Task's cancellation to an OnCanceledListener on a given executor. onComplete ignores
 * tasks that finished without being canceled, checks under the lock that a listener is present,
 * and only then posts a CancelRunnable.
 */
package app.tasks;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class CancellationListener implements OnCompleteListener {
   private final Object lock = new Object();
   private final Executor executor;
   private OnCanceledListener listener;

   public CancellationListener(Executor threadPoolExecutor, OnCanceledListener listener) {
      this.executor = threadPoolExecutor;
      this.listener = listener;
   }

   static OnCanceledListener getListener(CancellationListener cancellationListener) {
      return cancellationListener.listener;
   }

   static Object getLock(CancellationListener cancellationListener) {
      return cancellationListener.lock;
   }

   @Override
   public final void onComplete(Task task) {
      if (task.isCanceled()) {
         Object taskLock = this.lock;
         synchronized (taskLock) {
            if (this.listener == null) {
               return;
            }
         }

         // The lock is released before posting; CancelRunnable takes the same lock again and
         // rereads the listener itself before calling it.
         this.executor.execute(new CancelRunnable(this));
      }
   }
}
