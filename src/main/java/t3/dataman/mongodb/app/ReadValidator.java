/*
 * Loads a collection's current validator settings into a ValidatorSettings object by running
 * listCollections filtered on the exact collection name. It scans the first batch of the returned
 * cursor for the entry whose name matches. It converts options.validator into the app's document
 * form, and copies validationLevel and validationAction when they are strings. If no entry
 * matches, the settings object is left untouched.
 */
package t3.dataman.mongodb.app;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import t3.dataman.addcollection.ValidatorSettings;
import app.utils.MongoHelper;
import app.utils.connman.MongoConnection;
import t3.utils.r.DocumentConverter;
import t3.utils.async.Job;

class ReadValidator extends Job {
  final MongoConnection connection;
  final String databaseName, collectionName;
  final ValidatorSettings collectionInfo;
  final AppController controller;

  ReadValidator(AppController controller, MongoConnection connection, String database, String collection, ValidatorSettings callback) {
    this.controller = controller;
    this.connection = connection;
    this.databaseName = database;
    this.collectionName = collection;
    this.collectionInfo = callback;
  }
  
  @Override
  public void doWork() {
    DB db = ((MongoClient)connection.getClient()).getDB(databaseName);

    // try to execute a command like the following:
    // db.runCommand( {listCollections: 1.0, filter: { name: /^s/ } })
    BasicDBObject filter = new BasicDBObject("name", collectionName);
    BasicDBObject querycmd = new BasicDBObject();
    querycmd.append("listCollections", 1);
    querycmd.append("filter", filter);
    CommandResult cmdres = db.command(querycmd);
    
    if (false == cmdres.ok())
      throw new IllegalArgumentException(cmdres.getErrorMessage());

    // Only the first batch is read; if the reply has no cursor list, nothing is changed and the
    // job ends normally.
    Object cursor = MongoHelper.getNestedValue(cmdres, "cursor.firstBatch");
    if (cursor instanceof BasicBSONList) {
      BasicBSONList batch = (BasicBSONList) cursor;
      for (int n = 0, count = batch.size(); n!=count; ++n) {
        Object x = batch.get(n);

        // Entries that are not documents, or whose name differs, are skipped rather than treated
        // as errors.
        if ( (x instanceof DBObject) == false ) continue; 
        
        DBObject entry = (DBObject) x;
        if ( collectionName.equals(entry.get("name")) == false) continue;
            
        // it is possible that they are null
        Object validator = MongoHelper.getNestedValueAs(entry, "options.validator", BSONObject.class);
        // document is overwritten even when the collection has no validator, in which case
        // fromBson receives a null value.
        collectionInfo.document = DocumentConverter.fromBson((BSONObject)validator, "");
        Object validationLevel = MongoHelper.getNestedValue(entry, "options.validationLevel");
        Object validationAction = MongoHelper.getNestedValue(entry, "options.validationAction");
        
        // An absent or non-string level or action leaves the value already held in the settings
        // object as it was.
        if (validationLevel instanceof String)
          collectionInfo.validationLevel = (String)validationLevel;
        
        if (validationAction instanceof String)
          collectionInfo.validationAction = (String)validationAction;
        
        return;    // we found the entry, we can stop
      }
    }
  }
 }
