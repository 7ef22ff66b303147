/*
 * Drops each given index, by name, from the collection its navigator node points to, using that
 * collection's connection. Each dropped index is appended to the list passed in as remover. A
 * missing collection or connection stops the loop with IllegalStateException; indexes dropped
 * earlier stay dropped and recorded.
 */
package t3.dataman.mongodb.app;

import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import java.util.List;

import app.utils.connman.MongoConnection;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.IndexNode;
import t3.utils.async.Job;

class DropIndexes extends Job {
  final List indexes;
  final List droppedIndexes;
  final AppController controller;
  
  /**
   * The remover list is filled in place, so the caller can read the same reference afterwards to
   * see which indexes went.
   */
  DropIndexes(AppController controller, List indexes, List remover) {
    this.controller = controller;
    this.indexes = indexes;
    this.droppedIndexes = remover;
  }

  @Override
  public void doWork() {
    for (IndexNode indexInfo: (List<IndexNode>)indexes) {
      CollectionNode collectionInfo = indexInfo.getCollection();
      if (collectionInfo == null)
        throw new IllegalStateException("Couldn't determine collection of this index");

      MongoConnection connection = collectionInfo.getConnectionManager();
      if (connection == null)
        throw new IllegalStateException("Currently not connected");

      MongoClient m = (MongoClient)connection.getClient();
      DB db = m.getDB(collectionInfo.getDatabaseName());
      DBCollection collection = db.getCollection(collectionInfo.getName());
      collection.dropIndex(indexInfo.getName());

      // update the model
      droppedIndexes.add(indexInfo);
    }
  }
}
