/*
 * Adds each listed collection node back to the app window, then shows the task's exception if
 * there is one.
 */
package t3.dataman.mongodb.app;

import java.util.List;

import t3.utils.navigator.CollectionNode;
import t3.utils.async.AsyncTask;

class ShowEmptiedCollectionsTask extends AsyncTask {
  final List emptiedCollections;
  final AppController controller;

  ShowEmptiedCollectionsTask(AppController controller, List emptiedCollections) {
    this.controller = controller;
    this.emptiedCollections = emptiedCollections;
  }

  @Override
  public void run() {
    // The raw list is cast, so each element must be a CollectionNode or the loop throws
    // ClassCastException.
    for ( CollectionNode node: (List<CollectionNode>)emptiedCollections ) {
      controller.appWindow.addCollection( node );
    }

    if (this.hasError()) {
      controller.appWindow.showError( this.getException() );
    }
  }
}
