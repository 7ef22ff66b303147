/*
 * Lists the _id of every stored function in ascending order and passes the list, together with a
 * timestamp, to a pair callback.
 */
package t3.utils.ControlTextProvider;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;

import java.util.ArrayList;
import java.util.Date;

import org.pmw.tinylog.Logger;

import t3.utils.async.Job;
import t3.utils.async.PairTask;
import app.utils.connman.MongoConnection;

class ListFunctionsTask extends Job {
	final MongoConnection connection;
	final String databaseName;
	final PairTask callback;
	final MongoFunctionStore owner;

	ListFunctionsTask(MongoFunctionStore owner, MongoConnection c, String database, PairTask callback) {
		this.owner = owner;
		this.connection = c;
		this.databaseName = database;
		this.callback = callback;
	}

	@Override
	public void doWork() {
		DBCollection collection = owner.getFunctionCollection(connection, databaseName);
		DBCursor n = collection.find().sort(new BasicDBObject("_id", 1));
		// The date is taken before the cursor is read, so it marks when the listing started, not
		// when it finished.
		callback.setSecond(new Date());
		ArrayList s = new ArrayList();
		n.forEach(x -> {
			Object o = x.get("_id");
			// Documents with no _id are logged as errors and skipped, so no null entry is added.
			if (o != null) {
				s.add(o.toString());
			} else {
				Logger.error("Document with null _id found: " + x);
			}
		});
		callback.setFirst(s);

	}
}
