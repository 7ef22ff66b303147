/*
 * Removes the listed indexes from the app window, then shows the task's exception if there is one,
 * so indexes dropped before a failure still disappear.
 */
package t3.dataman.mongodb.app;

import java.util.List;

import t3.utils.async.AsyncTask;

class ShowDroppedIndexesTask extends AsyncTask {
  final List droppedIndexes;
  final AppController controller;

  ShowDroppedIndexesTask(AppController controller, List droppedIndexes) {
    this.controller = controller;
    this.droppedIndexes = droppedIndexes;
  }

  @Override
  public void run() {
    controller.appWindow.removeIndexes(droppedIndexes);

    if (this.hasError()) {
      controller.appWindow.showError( this.getException() );
    }
  }
}
