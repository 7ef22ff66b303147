/*
 * Adapts a ThrowableRunnable to the ThrowingSupplier that ConfigStore.execute takes: it runs the
 * task and returns null.
 */
package t3.utils.settings;

import app.utils.ThrowableRunnable;
import app.utils.ThrowingSupplier;

class RunnableTask implements ThrowingSupplier {
  
  final ThrowableRunnable task;
  final ConfigStore store;
  
  RunnableTask(final ConfigStore store, final ThrowableRunnable task) {
    this.store = store;
    this.task = task;
  }
  
  public Object get() throws Throwable {
    this.task.run();
    return null;
  }
}
