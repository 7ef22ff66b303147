/*
 * Tells the callback whether a document with the given _id exists in the function collection.
 */
package t3.utils.ControlTextProvider;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;

import t3.utils.async.Job;
import t3.utils.async.ResultTask;
import app.utils.connman.MongoConnection;

class HasFunctionTask extends Job {
	final MongoConnection connection;
	final String databaseName;
	final String functionName;
	final ResultTask callback;
	final MongoFunctionStore owner;

	HasFunctionTask(MongoFunctionStore owner, MongoConnection c, String database, String functionName, ResultTask callback) {
		this.owner = owner;
		this.connection = c;
		this.databaseName = database;
		this.functionName = functionName;
		this.callback = callback;
	}

	@Override
	public void doWork() {
		DBCollection collection = owner.getFunctionCollection(connection, databaseName);
		DBObject fn = collection.findOne(new BasicDBObject("_id", functionName));

		// Only the existence of the _id is tested. A document without a value field still gives
		// true, even though GetFunctionTask would reject it.
		if (fn == null) {
			callback.setResult(false);
		} else {
			callback.setResult(true);
		}

	}
}
