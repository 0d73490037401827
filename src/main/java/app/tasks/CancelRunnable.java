/*
 * Runs on the executor chosen by CancellationListener and, holding that listener's lock, calls
 * onCanceled only if the listener field is still set.
 */
package app.tasks;

final class CancelRunnable implements Runnable {
   final CancellationListener owner;

   CancelRunnable(CancellationListener owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      Object lock = CancellationListener.getLock(this.owner);
      synchronized (lock) {
         if (CancellationListener.getListener(this.owner) != null) {
            CancellationListener.getListener(this.owner).onCanceled();
         }
      }
   }
}
