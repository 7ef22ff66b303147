package t3.utils.ControlTextProvider;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.DuplicateKeyException;

import java.util.function.Supplier;

import t3.utils.async.Job;
import t3.utils.async.ResultTask;
import app.utils.connman.MongoConnection;

class CopyFunctionTask extends Job {
	final MongoConnection connection;
	final String databaseName;
	final String sourceName;
	final String targetName;
	final Supplier overwrite;
	final ResultTask callback;
	final MongoFunctionStore owner;

	CopyFunctionTask(MongoFunctionStore owner, MongoConnection c, String database, String source, String target, Supplier overwrite, ResultTask callback) {
		this.owner = owner;
		this.connection = c;
		this.databaseName = database;
		this.sourceName = source;
		this.targetName = target;
		this.overwrite = overwrite;
		this.callback = callback;
	}

	@Override
	public void doWork() {
		DBCollection collection = owner.getFunctionCollection(connection, databaseName);
		DBObject source = collection.findOne(new BasicDBObject("_id", sourceName));
		if (source == null) {
			throw new IllegalArgumentException("Function " + sourceName + " not found");
		}
		try {
			// The stored value is copied as is, without validation. A source with no value field
			// copies as null.
			collection.insert(new BasicDBObject("_id", targetName).append(MongoFunctionStore.VALUE_FIELD, source.get(MongoFunctionStore.VALUE_FIELD)));
		} catch (DuplicateKeyException dke) {
			// Overwrite if function exists and overwrite is true (or null)
			if (overwrite == null || (boolean) overwrite.get()) {
				collection.update(new BasicDBObject("_id", targetName), new BasicDBObject("$set", new BasicDBObject(MongoFunctionStore.VALUE_FIELD, source.get(MongoFunctionStore.VALUE_FIELD))), true, false);
			} else {
				callback.setResult(false);
				return;
			}
		}
		// The source is deleted after the copy, so this acts as a move, unless it is the target
		// itself. When overwrite declines, the task returns before this point and the source
		// remains.
		if (!sourceName.equals(targetName)) {
			collection.remove(source);
		}
		callback.setResult(true);

	}
}
