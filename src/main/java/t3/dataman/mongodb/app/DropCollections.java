/*
 * Drops each given collection on the server, using the client of the connection that its navigator
 * node resolves to. Each success is recorded in a list the caller supplies. For every node the
 * loop walks node, database, connection node and connection manager in turn, and throws
 * IllegalStateException at the first missing link. Collections dropped before that point stay
 * dropped and stay recorded, so droppedCollections holds exactly what succeeded.
 */
package t3.dataman.mongodb.app;

import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import java.util.List;

import app.utils.connman.MongoConnection;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.GroupChildNode;
import t3.utils.async.Job;

class DropCollections extends Job {
  final List collections;
  final List droppedCollections;
  final AppController controller;
  
  DropCollections(AppController controller, List collections, List droppedCollections) {
    this.controller = controller;
    this.collections = collections;
    this.droppedCollections = droppedCollections;
  }

  @Override
  public void doWork() {
    // The raw list is cast, so any element that is not a GroupChildNode throws ClassCastException
    // when the loop reaches it.
    for (GroupChildNode collectionInfo: (List<GroupChildNode>)collections) {
      DatabaseNode databaseInfo = collectionInfo.getDatabase();
      if (databaseInfo == null)
        throw new IllegalStateException("Couldn't determine database for '" + collectionInfo.getName() + "'");

      ConnectionNode connectionInfo = databaseInfo.getConnection();
      if (connectionInfo == null)
        throw new IllegalStateException("No connection found for '" + collectionInfo.getName() + "'");
      
      MongoConnection connection = connectionInfo.getConnectionManager();
      if (connection == null)
        throw new IllegalStateException("No connection available for '" + collectionInfo.getName() + "'");

      MongoClient m = (MongoClient)connection.getClient();
      DB db = m.getDB(databaseInfo.getName());
      DBCollection collection = db.getCollection(collectionInfo.getName());
      // The node is added to droppedCollections only after drop returns, so a failing drop never
      // lands in the list.
      collection.drop();

      // notify the UI
      droppedCollections.add(collectionInfo);
    }
  }
}
