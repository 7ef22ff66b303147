/*
 * Applies validator settings to an existing collection by sending one collMod command to the named
 * database. The validator document, validation level and validation action are all read from the
 * same ValidatorSettings object that ReadValidator fills. The settings should therefore hold the
 * complete desired state before this job runs.
 */
package t3.dataman.mongodb.app;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import t3.dataman.addcollection.ValidatorSettings;
import app.utils.connman.MongoConnection;
import t3.utils.r.DocumentConverter;
import t3.utils.async.Job;

class ModifyValidator extends Job {
  final MongoConnection connection;
  final String databaseName, collectionName;
  final ValidatorSettings collectionInfo;
  final AppController controller;

  ModifyValidator(AppController controller, MongoConnection connection, String database, String collection, ValidatorSettings info) {
    this.controller = controller;
    this.connection = connection;
    this.databaseName = database;
    this.collectionName = collection;
    this.collectionInfo = info;
  }
  
  @Override
  public void doWork() {
    DB db = ((MongoClient)connection.getClient()).getDB(databaseName);

    // try to execute this command:
    // db.runCommand( { collMod: "tickers", validator: { identifier: { $regex: "^[A-Z]+$" } } }
    BasicDBObject collMod = new BasicDBObject();
    collMod.append("collMod", collectionName);
    // The stored document is converted to BSON so the driver can serialise it as the validator
    // clause of the command.
    collMod.append("validator", DocumentConverter.toBson(collectionInfo.document));
    
    collMod.append("validationLevel", collectionInfo.validationLevel);
    collMod.append("validationAction", collectionInfo.validationAction);
                
    CommandResult res = db.command(collMod);
    // A failed command becomes an IllegalArgumentException carrying the server's error message, so
    // the job ends with an error rather than returning normally.
    if (res.ok() == false)
      throw new IllegalArgumentException(res.getErrorMessage());
  }
}
