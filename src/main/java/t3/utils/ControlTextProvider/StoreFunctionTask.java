/*
 * Runs the synchronous MongoFunctionStore.storeFunction as a Job and passes its boolean outcome to
 * the callback.
 */
package t3.utils.ControlTextProvider;

import java.util.function.Supplier;

import t3.utils.async.Job;
import t3.utils.async.ResultTask;
import app.utils.connman.MongoConnection;

class StoreFunctionTask extends Job {
	final MongoConnection connection;
	final String databaseName;
	final String functionName;
	final String code;
	final Supplier overwrite;
	final ResultTask callback;
	final MongoFunctionStore owner;

	StoreFunctionTask(MongoFunctionStore owner, MongoConnection c, String database, String functionName, String code, Supplier overwrite, ResultTask callback) {
		this.owner = owner;
		this.connection = c;
		this.databaseName = database;
		this.functionName = functionName;
		this.code = code;
		this.overwrite = overwrite;
		this.callback = callback;
	}

	@Override
	public void doWork() {
		// Validation failures and database errors leave doWork as exceptions. False means an
		// existing function was kept because the overwrite supplier declined.
		boolean result = owner.storeFunction(connection, databaseName, functionName, code, overwrite);
		callback.setResult(result);
	}
}
