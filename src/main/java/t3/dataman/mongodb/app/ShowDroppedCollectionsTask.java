/*
 * Removes the listed collections from the app window, then shows the task's exception if there is
 * one, so a partial drop still updates the view.
 */
package t3.dataman.mongodb.app;

import java.util.List;

import t3.utils.async.AsyncTask;

class ShowDroppedCollectionsTask extends AsyncTask {
  final List collections;
  final AppController controller;

  ShowDroppedCollectionsTask(AppController controller, List collections) {
    this.controller = controller;
    this.collections = collections;
  }

  @Override
  public void run() {
    controller.appWindow.removeCollections(collections);

    if (this.hasError()) {
      controller.appWindow.showError( this.getException() );
    }
  }
}
