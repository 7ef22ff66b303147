/*
 * Deletes every function whose _id is in the given list with a single remove, then reports the
 * deleted count as progress.
 */
package t3.utils.ControlTextProvider;

import com.mongodb.BasicDBObject;
import com.mongodb.WriteResult;

import java.util.List;

import t3.utils.async.Job;
import t3.utils.async.RunnableTask;
import app.utils.connman.MongoConnection;

class RemoveFunctionsTask extends Job {
	final MongoConnection connection;
	final String databaseName;
	final List ids;
	final RunnableTask callback;
	final MongoFunctionStore owner;

	RemoveFunctionsTask(MongoFunctionStore owner, MongoConnection c, String database, List functionIds, RunnableTask callback) {
		this.owner = owner;
		this.connection = c;
		this.databaseName = database;
		this.ids = functionIds;
		this.callback = callback;
	}

	@Override
	public void doWork() {
		WriteResult result = owner.getFunctionCollection(connection, databaseName).remove(new BasicDBObject("_id", new BasicDBObject("$in", ids)));
		// getN counts only the documents actually removed. Removing ["a","b"] when only "a" exists
		// reports 1.
		callback.setProgress(result.getN());
	}
}
