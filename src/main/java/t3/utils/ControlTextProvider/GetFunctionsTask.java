/*
 * Fetches several stored functions with one $in query and delivers a map from each document's _id
 * string to its source text. Requested names that have no document are simply absent from the map.
 */
package t3.utils.ControlTextProvider;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

import t3.utils.async.Job;
import t3.utils.async.ResultTask;
import app.utils.connman.MongoConnection;

class GetFunctionsTask extends Job {
	final MongoConnection connection;
	final String databaseName;
	final List names;
	final ResultTask callback;
	final MongoFunctionStore owner;

	GetFunctionsTask(MongoFunctionStore owner, MongoConnection c, String database, List names, ResultTask callback) {
		this.owner = owner;
		this.connection = c;
		this.databaseName = database;
		this.names = names;
		this.callback = callback;
	}

	@Override
	public void doWork() {
		DBCursor cursor = owner.getFunctionCollection(connection, databaseName).find(new BasicDBObject("_id", new BasicDBObject("$in", names)));
		Map<String, String> functions = new HashMap<>();
		// A document whose code cannot be extracted, such as one without the value field, is
		// logged at debug level and left out, so the rest of the batch still succeeds.
		cursor.forEach(x -> {
			try {
				String code = owner.extractCode(x);
				functions.put(x.get("_id").toString(), code);
			} catch (Exception e) {
				Logger.debug(e);
			}
		});
		// An empty map is never delivered. Asking for ["a","b"] when neither yields code ends in
		// an error instead.
		if (!functions.isEmpty()) {
			callback.setResult(functions);
		} else {
			throw new IllegalStateException("No functions found");
		}

	}
}
