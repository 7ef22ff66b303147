/*
 * Loads one stored function by name in a Job and gives its JavaScript source to the callback. A
 * missing document, or one without the value field, is raised as an exception rather than returned
 * as a result.
 */
package t3.utils.ControlTextProvider;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;

import t3.utils.async.Job;
import t3.utils.async.ResultTask;
import app.utils.connman.MongoConnection;

class GetFunctionTask extends Job {
	final MongoConnection connection;
	final String databaseName;
	final String functionName;
	final ResultTask callback;
	final MongoFunctionStore owner;

	GetFunctionTask(MongoFunctionStore owner, MongoConnection c, String database, String functionName, ResultTask callback) {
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
		// Null means no document has this _id. It is reported as an error, never as a null result.
		if (fn == null) {
			throw new IllegalStateException("Selected function does not exist anymore.");
		}
		// This check comes first because extractCode calls getClass on the field value and would
		// throw a NullPointerException if the field were absent.
		if (fn.containsField(MongoFunctionStore.VALUE_FIELD)) {
			callback.setResult(owner.extractCode(fn));
		} else {
			throw new IllegalStateException("Selected function has no \"" + MongoFunctionStore.VALUE_FIELD + "\" field");
		}
	}
}
