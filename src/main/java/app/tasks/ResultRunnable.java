/*
 * Delivers a task to a ResultDispatcher's listener while holding the dispatcher's lock, doing
 * nothing when no listener is set at the moment it runs.
 */
package app.tasks;

final class ResultRunnable implements Runnable {
   final ResultDispatcher owner;
   final Task task;

   ResultRunnable(ResultDispatcher owner, Task task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public final void run() {
      Object lock = ResultDispatcher.getLock(this.owner);
      synchronized (lock) {
         if (ResultDispatcher.getListener(this.owner) != null) {
            ResultDispatcher.getListener(this.owner).a(this.task);
         }
      }
   }
}
